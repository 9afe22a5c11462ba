/*
 * Single callback that delivers the selected month or months as one string.
 */
package app.pelnevia.knackclock.Interfaces;

public interface ISelectMonthListener {
    void selectedMonth(String months);
}
