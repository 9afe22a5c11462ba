/*
 * Carries one expense category, linked to a project by projectId, as five Strings that can pass
 * between Android components through Parcel. The object cannot change after construction. Either
 * the five-argument constructor fills it, or CREATOR does through the Parcel constructor.
 * writeToParcel writes the fields in the order that constructor reads them.
 */
package app.pelnevia.knackclock.ModelClass;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelClassExpenseCategory implements Parcelable {
    /**
     * isActive and isBillable are held as Strings rather than booleans, so callers compare text
     * values instead of testing flags.
     */
    private String  id,projectId,name,isActive,isBillable;

    public ModelClassExpenseCategory(String id, String projectId, String name, String isActive, String isBillable) {
        this.id = id;
        this.projectId = projectId;
        this.name = name;
        this.isActive = isActive;
        this.isBillable = isBillable;
    }

    /**
     * Must read the five Strings in the same order writeToParcel writes them: id, projectId, name,
     * isActive, isBillable.
     */
    protected ModelClassExpenseCategory(Parcel in) {
        id = in.readString();
        projectId = in.readString();
        name = in.readString();
        isActive = in.readString();
        isBillable = in.readString();
    }

    public static final Creator<ModelClassExpenseCategory> CREATOR = new Creator<ModelClassExpenseCategory>() {
        @Override
        public ModelClassExpenseCategory createFromParcel(Parcel in) {
            return new ModelClassExpenseCategory(in);
        }

        @Override
        public ModelClassExpenseCategory[] newArray(int size) {
            return new ModelClassExpenseCategory[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getName() {
        return name;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getIsBillable() {
        return isBillable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(projectId);
        dest.writeString(name);
        dest.writeString(isActive);
        dest.writeString(isBillable);
    }
}
