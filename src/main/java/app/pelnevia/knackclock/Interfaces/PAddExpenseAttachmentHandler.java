/*
 * Callbacks that pass an expense attachment model for a retry action or a delete action.
 */
package app.pelnevia.knackclock.Interfaces;

import app.pelnevia.knackclock.ModelClass.ModelClassAddExpenseAttachment;

public interface PAddExpenseAttachmentHandler {
    void onRetryAttachment(ModelClassAddExpenseAttachment file);
    void onDeleteAttachment(ModelClassAddExpenseAttachment file);
}
