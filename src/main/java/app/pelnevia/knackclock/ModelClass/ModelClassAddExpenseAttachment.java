package app.pelnevia.knackclock.ModelClass;

/**
 * One attachment of an expense being added. The index identifies the entry in the upload, retry
 * and delete callbacks; responseFile and responseFileName are what the server returned for the
 * upload and are sent with the expense.
 */
public class ModelClassAddExpenseAttachment {

    private long index;
    /**
     * The strings start as "", so the getters return null only after a setter was given null.
     */
    private String fileName = "";
    private String imagePath = "";
    /**
     * The two flags are independent: setting one never clears the other, so callers update both.
     */
    private boolean isUploading;
    private boolean isSuccess;
    private String responseFile = "";
    private String responseFileName = "";

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getResponseFile() {
        return responseFile;
    }

    public void setResponseFile(String responseFile) {
        this.responseFile = responseFile;
    }

    public String getResponseFileName() {
        return responseFileName;
    }

    public void setResponseFileName(String responseFileName) {
        this.responseFileName = responseFileName;
    }
}
