/*
 * Pairs an employee's id, name and image with a project id and a flag for whether the employee is
 * in that project, and parcels them for passing between Android components. The Parcel stream
 * holds int, string, int, byte, string, which is the same order as the constructor's arguments.
 * The membership flag is the only mutable field, and its current value is what gets written out.
 */
package app.pelnevia.knackclock.ModelClass;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelClassSelectProjectEmployees implements Parcelable {
    private int empId;
    private String name;
    private int proId;
    private String img;
    private boolean isInProject;

    public ModelClassSelectProjectEmployees(int empId, String name, int proId, boolean isInProject, String img) {
        this.empId = empId;
        this.name = name;
        this.proId = proId;
        this.isInProject = isInProject;
        this.img = img;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; reordering one side alone
     * misassigns everything after the change.
     */
    protected ModelClassSelectProjectEmployees(Parcel in) {
        empId = in.readInt();
        name = in.readString();
        proId = in.readInt();
        // Any non-zero byte becomes true.
        isInProject = in.readByte() != 0;
        img = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(empId);
        dest.writeString(name);
        dest.writeInt(proId);
        dest.writeByte((byte) (isInProject ? 1 : 0));
        dest.writeString(img);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModelClassSelectProjectEmployees> CREATOR = new Creator<ModelClassSelectProjectEmployees>() {
        @Override
        public ModelClassSelectProjectEmployees createFromParcel(Parcel in) {
            return new ModelClassSelectProjectEmployees(in);
        }

        @Override
        public ModelClassSelectProjectEmployees[] newArray(int size) {
            return new ModelClassSelectProjectEmployees[size];
        }
    };

    public String getImg() {
        return img;
    }

    /**
     * A toggled value is written by writeToParcel, so it travels with the object through a Parcel.
     */
    public void setInProject(boolean inProject) {
        isInProject = inProject;
    }

    public int getEmpId() {
        return empId;
    }

    public String getName() {
        return name;
    }

    public int getProId() {
        return proId;
    }

    public boolean isInProject() {
        return isInProject;
    }
}
