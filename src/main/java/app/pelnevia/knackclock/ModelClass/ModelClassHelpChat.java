/*
 * Holds one help-chat message in a plain object that is not Parcelable: its ids, reply target,
 * status, text and timestamps. All values come from the single constructor, and only isSuccess can
 * change afterwards, through setSuccess.
 */
package app.pelnevia.knackclock.ModelClass;

public class ModelClassHelpChat {
    private int id, uId, replyTo, status;
    private String createdAt, msg, updatedAt;
    private boolean isSuccess;

    /**
     * Stores each argument as given, with no check or conversion.
     */
    public ModelClassHelpChat(int id, int uId, int replyTo, int status,
                              String createdAt, String msg, String updatedAt,
                              boolean isSuccess) {
        this.id = id;
        this.uId = uId;
        this.replyTo = replyTo;
        this.status = status;
        this.createdAt = createdAt;
        this.msg = msg;
        this.updatedAt = updatedAt;
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public int getId() {
        return id;
    }

    public int getuId() {
        return uId;
    }

    public int getReplyTo() {
        return replyTo;
    }

    public int getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getMsg() {
        return msg;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
