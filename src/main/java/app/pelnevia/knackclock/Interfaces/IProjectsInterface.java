/*
 * Groups select and delete callbacks for three model kinds: projects, expense categories and
 * tasks. Each callback takes the affected model object, so a single implementer can handle all
 * three lists.
 */
package app.pelnevia.knackclock.Interfaces;

import app.pelnevia.knackclock.ModelClass.ModelClassExpenseCategory;
import app.pelnevia.knackclock.ModelClass.ModelClassProjects;
import app.pelnevia.knackclock.ModelClass.ModelClassTasks;

public interface IProjectsInterface {
    void selectedProject(ModelClassProjects project);
    void projectDelete(ModelClassProjects project);
    void selectedExpenseCategory(ModelClassExpenseCategory category);
    void expenseCategoryDelete(ModelClassExpenseCategory category);
    void selectedTask(ModelClassTasks task);
    void taskDelete(ModelClassTasks task);


}
