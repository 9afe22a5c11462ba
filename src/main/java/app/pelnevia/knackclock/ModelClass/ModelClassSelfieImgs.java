/*
 * Immutable pair of a mode string and an image string, set once in the constructor and only read
 * back afterwards.
 */
package app.pelnevia.knackclock.ModelClass;

public class ModelClassSelfieImgs {
    private String mode;
    private String img;

    public ModelClassSelfieImgs(String mode, String img) {
        this.mode = mode;
        this.img = img;
    }

    public String getMode() {
        return mode;
    }

    public String getImg() {
        return img;
    }
}
