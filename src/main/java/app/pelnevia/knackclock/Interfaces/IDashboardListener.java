/*
 * Three no-argument callbacks, one for each of three dashboard selections.
 */
package app.pelnevia.knackclock.Interfaces;

public interface IDashboardListener {
    void selectCurrentlyLive();
    void selectOverrideEntries();
    void selectRecentlyCompleted();
}
