/*
 * Callbacks that hand the implementer a dashboard model and an integer position, one for clock-out
 * and one for delete.
 */
package app.pelnevia.knackclock.Interfaces;

import app.pelnevia.knackclock.ModelClass.ModelClassDashboard;

public interface IDashboardClockOutInterface {
    void OnClockOutCard(ModelClassDashboard session, int employeePosition);
    void OnDeleteCard(ModelClassDashboard session, int employeePosition);
}
