/*
 * Callback pair for camera and gallery selection, each carrying a boolean flag.
 */
package app.pelnevia.knackclock.Interfaces;

public interface IBottomSheetListener {
    void selectCamera(boolean selected);
    void selectGallery(boolean selected);
}
