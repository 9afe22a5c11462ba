/*
 * Two no-argument callbacks, one for a yes button press and one for a no button press.
 */
package app.pelnevia.knackclock.Interfaces;

public interface IClockOut {
    void onYesBtnPressed();
    void onNoBtnPressed();
}
