/*
 * Single callback that reports an integer status from the add-project action.
 */
package app.pelnevia.knackclock.Interfaces;

public interface IDialogAddProject {
    void OnDialogAddProjectClicked(int status);
}
