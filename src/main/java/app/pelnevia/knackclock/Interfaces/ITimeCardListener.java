/*
 * Callbacks that pass a time-card model either to select it or to delete it.
 */
package app.pelnevia.knackclock.Interfaces;

import app.pelnevia.knackclock.ModelClass.ModelClassTimeCard;

public interface ITimeCardListener {
    void selectedTimeCard(ModelClassTimeCard card);

    void deleteTimeCard(ModelClassTimeCard card);
}
