/*
 * Single callback that delivers a time-card spinner model to the implementer.
 */
package app.pelnevia.knackclock.Interfaces;

import app.pelnevia.knackclock.ModelClass.ModelClassTimeCardSpinner;

public interface ITimeCardSpinnerListener {
    void OnSpinnerListener(ModelClassTimeCardSpinner spinner);
}
