/*
 * Two no-argument callbacks the implementer receives when a time edit is cancelled or saved.
 */
package app.pelnevia.knackclock.Interfaces;

public interface IBSEditTimeForTimeEntryDetailsListener {
    void OnCancelEditTime();
    void OnSaveEditTime();
}
