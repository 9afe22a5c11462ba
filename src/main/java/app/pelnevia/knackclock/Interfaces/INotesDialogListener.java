package app.pelnevia.knackclock.Interfaces;

/**
 * Single callback that submits notes text along with a boolean clock-out flag.
 */
public interface INotesDialogListener {
    void submitNotes(boolean clockOut, String notes);
}
