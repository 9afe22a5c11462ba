/*
 * Holds one project's id, name and number, optional status, location fields and progress, plus a
 * selection flag, and carries them between Android components through Parcelable. A Parcel has no
 * field names, so writeToParcel and the Parcel constructor must handle the fields in the same
 * order. CREATOR is how the platform rebuilds instances from that stream. Only the selection flag
 * can change after construction; every other field is set once, by one of three constructors or by
 * the Parcel.
 */
package app.pelnevia.knackclock.ModelClass;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelClassProjects implements Parcelable {
    private int projectId;
    private String projectName;
    private String projectNumber;
    private int status;
    private String latitude;
    private String longitude;
    private String radius;
    private boolean isSelected;
    /**
     * Boxed so it can be null; the Parcel encoding below stores null as -1 because writeInt cannot
     * carry a null.
     */
    private Integer progress;

    /**
     * The short form leaves status at 0, latitude, longitude and radius null, isSelected false and
     * progress null, so getters on those return defaults rather than data.
     */
    public ModelClassProjects(int projectId, String projectName, String projectNumber) {
        this.projectId = projectId;
        this.projectName = projectName;
        this.projectNumber = projectNumber;
    }

    public ModelClassProjects(int projectId, String projectName, String projectNumber, int status, String latitude,String longitude, String radius, boolean isSelected, Integer progress) {
        this.projectId = projectId;
        this.projectName = projectName;
        this.projectNumber = projectNumber;
        this.status = status;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.isSelected = isSelected;
        this.progress = progress;
    }

    /**
     * Same as the full constructor except progress stays null, which writeToParcel sends as -1.
     */
    public ModelClassProjects(int projectId, String projectName, String projectNumber, int status, String latitude,String longitude, String radius, boolean isSelected) {
        this.projectId = projectId;
        this.projectName = projectName;
        this.projectNumber = projectNumber;
        this.status = status;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.isSelected = isSelected;
    }

    /**
     * Reads each field in exactly the order writeToParcel writes it; changing one side without the
     * other shifts every later value into the wrong field.
     */
    protected ModelClassProjects(Parcel in) {
        projectId = in.readInt();
        projectName = in.readString();
        projectNumber = in.readString();
        status = in.readInt();
        latitude = in.readString();
        longitude = in.readString();
        radius = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 the writer emits.
        isSelected = in.readByte() != 0;
        // a negative value marks a missing progress
        int progressValue = in.readInt();
        // Example: a stored 40 comes back as 40, while -1, or any other negative such as -5, comes
        // back as null.
        progress = progressValue < 0 ? null : progressValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(projectId);
        dest.writeString(projectName);
        dest.writeString(projectNumber);
        dest.writeInt(status);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(radius);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        // Unboxes progress only when it is non-null, so a null never reaches writeInt.
        dest.writeInt(progress == null ? -1 : progress);
    }

    @Override
    public int describeContents() {
        // None of the fields holds a file descriptor, so no special content flag is reported.
        return 0;
    }

    /**
     * The Android Parcelable machinery looks up this static field to rebuild single instances and
     * arrays.
     */
    public static final Creator<ModelClassProjects> CREATOR = new Creator<ModelClassProjects>() {
        @Override
        public ModelClassProjects createFromParcel(Parcel in) {
            return new ModelClassProjects(in);
        }

        @Override
        public ModelClassProjects[] newArray(int size) {
            return new ModelClassProjects[size];
        }
    };

    public int getStatus() {
        return status;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectNumber() {
        return projectNumber;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRadius() {
        return radius;
    }

    public Integer getProjectProgress() {
        return progress;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The only setter in the class, so selection is the one piece of state that can change on an
     * existing instance.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
