/*
 * Callbacks that either continue a clock-out with a note string or skip it.
 */
package app.pelnevia.knackclock.Interfaces;

public interface IClockOutBottomSheetListener {
    void OnClockOutContinue(String note);
    void OnClockOutSkip();
}
