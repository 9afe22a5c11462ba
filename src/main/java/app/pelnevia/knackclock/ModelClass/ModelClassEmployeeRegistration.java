/*
 * Holds an employee registration's ten string values and moves them between Android components as
 * a Parcelable. Instances are built with the no-argument constructor and setters, and Android
 * rebuilds them through CREATOR and the protected Parcel constructor. That constructor must read
 * the strings in the same order writeToParcel writes them, because a Parcel stores values by
 * position.
 */
package app.pelnevia.knackclock.ModelClass;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelClassEmployeeRegistration implements Parcelable {
    private String fName;
    private String lName;
    private String compName;
    private String cell;
    private String homeAdd;
    private String position;
    private String compCode;
    private String image;
    private String ssCode;
    private String drivingLicence;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCompCode() {
        return compCode;
    }

    public void setCompCode(String compCode) {
        this.compCode = compCode;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public void setHomeAdd(String homeAdd) {
        this.homeAdd = homeAdd;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Leaves all ten fields null until their setters run.
     */
    public ModelClassEmployeeRegistration(){}

    /**
     * Reads in write order: fName, lName, compName, cell, homeAdd, position, compCode, image, then
     * ssCode and drivingLicence. A field added to only one side would shift every later value into
     * the wrong field.
     */
    protected ModelClassEmployeeRegistration(Parcel in) {
        fName = in.readString();
        lName = in.readString();
        compName = in.readString();
        cell = in.readString();
        homeAdd = in.readString();
        position = in.readString();
        compCode = in.readString();
        image = in.readString();
        ssCode = in.readString();
        drivingLicence = in.readString();
    }

    public String getfName() {
        return fName;
    }

    public String getlName() {
        return lName;
    }

    public String getCompName() {
        return compName;
    }

    public String getCell() {
        return cell;
    }

    public String getHomeAdd() {
        return homeAdd;
    }

    public String getPosition() {
        return position;
    }

    public String getSsCode() {
        return ssCode;
    }

    public void setSsCode(String ssCode) {
        this.ssCode = ssCode;
    }

    public String getDrivingLicence() {
        return drivingLicence;
    }

    public void setDrivingLicence(String drivingLicence) {
        this.drivingLicence = drivingLicence;
    }

    /**
     * A null string survives the round trip, because readString returns null for a null written by
     * writeString; flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fName);
        dest.writeString(lName);
        dest.writeString(compName);
        dest.writeString(cell);
        dest.writeString(homeAdd);
        dest.writeString(position);
        dest.writeString(compCode);
        dest.writeString(image);
        dest.writeString(ssCode);
        dest.writeString(drivingLicence);
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public static CREATOR that Android looks up by name to unparcel single instances and arrays.
     */
    public static final Creator<ModelClassEmployeeRegistration> CREATOR = new Creator<ModelClassEmployeeRegistration>() {
        @Override
        public ModelClassEmployeeRegistration createFromParcel(Parcel in) {
            return new ModelClassEmployeeRegistration(in);
        }

        @Override
        public ModelClassEmployeeRegistration[] newArray(int size) {
            return new ModelClassEmployeeRegistration[size];
        }
    };
}
