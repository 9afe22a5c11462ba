/*
 * Holds a task record whose fields, including both ids and the active flag, are all strings, and
 * parcels them for transfer between Android components. No value is converted: each is stored,
 * written and read back exactly as given. Parsing an id into a number or the flag into a boolean
 * is left to whatever reads these getters.
 */
package app.pelnevia.knackclock.ModelClass;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelClassTasks implements Parcelable {
    private String id;
    private String projectId;
    private String taskName;
    private String isActive;

    public ModelClassTasks(String id, String projectId, String taskName, String isActive) {
        this.id = id;
        this.projectId = projectId;
        this.taskName = taskName;
        this.isActive = isActive;
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them: id, projectId, taskName,
     * isActive.
     */
    protected ModelClassTasks(Parcel in) {
        id = in.readString();
        projectId = in.readString();
        taskName = in.readString();
        isActive = in.readString();
    }

    public static final Creator<ModelClassTasks> CREATOR = new Creator<ModelClassTasks>() {
        @Override
        public ModelClassTasks createFromParcel(Parcel in) {
            return new ModelClassTasks(in);
        }

        @Override
        public ModelClassTasks[] newArray(int size) {
            return new ModelClassTasks[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getTaskName() {
        return taskName;
    }

    /**
     * Returns the raw string; this class never turns it into a boolean.
     */
    public String getIsActive() {
        return isActive;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this write order must be mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(projectId);
        dest.writeString(taskName);
        dest.writeString(isActive);
    }
}
