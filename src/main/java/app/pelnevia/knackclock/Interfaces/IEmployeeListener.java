/*
 * Callbacks that pass an employee model either to clock it in or out or to select it.
 */
package app.pelnevia.knackclock.Interfaces;

import app.pelnevia.knackclock.ModelClass.ModelClassEmployees;

public interface IEmployeeListener {
    void empClockInOut(ModelClassEmployees employee);
    void selectedEmployee(ModelClassEmployees employee);
}
