/*
 * Single callback that reports a chosen string value, its position and an integer saying where it
 * came from.
 */
package app.pelnevia.knackclock.Interfaces;

public interface IPayrollDialog {
    void selectedItem(String value,int position, int from);

}
