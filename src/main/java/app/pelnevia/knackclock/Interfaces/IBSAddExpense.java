/*
 * Callback with three no-argument actions, one each named for camera, gallery and file.
 */
package app.pelnevia.knackclock.Interfaces;

public interface IBSAddExpense {
    void openCamera();
    void openGallery();
    void openFile();
}
