/*
 * Single callback that supplies a new task's name and description strings.
 */
package app.pelnevia.knackclock.Interfaces;

public interface ITaskDialogListener {
    void addTask(String name, String description);
}
