/*
 * Single callback that delivers a date string and a clock-out time string.
 */
package app.pelnevia.knackclock.Interfaces;

public interface IDialogDashboardClockOutHandler {
    void onClockOutWithDateTime(String date, String timeOut);
}
