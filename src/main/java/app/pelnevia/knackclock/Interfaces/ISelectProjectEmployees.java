/*
 * Callbacks that pass a project-employee model when it becomes unchecked or checked, so the
 * implementer can track the current selection.
 */
package app.pelnevia.knackclock.Interfaces;

import app.pelnevia.knackclock.ModelClass.ModelClassSelectProjectEmployees;

public interface ISelectProjectEmployees {
    void selectedEmployeeUnchecked(ModelClassSelectProjectEmployees emp);
    void selectedEmployeeChecked(ModelClassSelectProjectEmployees emp);
}
