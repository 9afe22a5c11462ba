/*
 * Holds one employee record as plain fields and lets it pass between Android components as a
 * Parcelable. Three constructors fill the fields directly. CREATOR rebuilds an instance through
 * the protected Parcel constructor, and writeToParcel flattens it in the same field order that
 * constructor reads back. Only the two names, status, email, profilePic, cell, isActive,
 * isSelfieReq and isSelected have setters, so every other value changes only by building a new
 * object.
 */
package app.pelnevia.knackclock.ModelClass;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelClassEmployees implements Parcelable {

    /**
     * Numeric fields start at 0 when a constructor does not set them. The four-argument
     * constructor leaves uId, isActive, statusNum and userRole at 0.
     */
    private int empId, uId, isActive, statusNum, userRole;
    private String fName, lName, empCode, email, profilePic, cell, address, status;
    private String position, lastClockIn;
    /**
     * isSelected starts false under the sixteen-argument constructor, which does not set it. It is
     * the last value written to and read from the parcel.
     */
    private boolean isSelfieReq,isSelected;

    /**
     * Sets every field, including isSelected. The argument order differs from the parcel order:
     * lastClockIn comes before isActive here but after it in the parcel. A change to one order
     * does not carry over to the other.
     */
    public ModelClassEmployees(int empId, String fName, String lName, String empCode,
                               String email, String profilePic, String cell, String address,
                               String position, int uId, String status, int statusNum, String lastClockIn,
                               int isActive, boolean isSelfieReq, int userRole, boolean isSelected) {
        this.empId = empId;
        this.fName = fName;
        this.lName = lName;
        this.empCode = empCode;
        this.email = email;
        this.profilePic = profilePic;
        this.cell = cell;
        this.address = address;
        this.position = position;
        this.uId = uId;
        this.statusNum = statusNum;
        this.status = status;
        this.lastClockIn=lastClockIn;
        this.isActive=isActive;

        this.isSelfieReq = isSelfieReq;
        this.userRole = userRole;
        this.isSelected = isSelected;

    }

    /**
     * Builds a light record with only the id, both names and the selection flag. Every other
     * String stays null and every other number 0, so callers of getters such as getEmail or
     * getStatusNum get those defaults.
     */
    public ModelClassEmployees(int empId,String fName,String lName,boolean isSelected){
        this.empId = empId;
        this.fName = fName;
        this.lName = lName;
        this.isSelected=isSelected;
    }
    /**
     * Same assignments as the full constructor except isSelected, which keeps its default false.
     */
    public ModelClassEmployees(int empId, String fName, String lName, String empCode,
                               String email, String profilePic, String cell, String address,
                               String position, int uId, String status, int statusNum, String lastClockIn,
                               int isActive, boolean isSelfieReq, int userRole) {
        this.empId = empId;
        this.fName = fName;
        this.lName = lName;
        this.empCode = empCode;
        this.email = email;
        this.profilePic = profilePic;
        this.cell = cell;
        this.address = address;
        this.position = position;
        this.uId = uId;
        this.status = status;
        this.statusNum = statusNum;
        this.lastClockIn=lastClockIn;
        this.isActive=isActive;

        this.isSelfieReq = isSelfieReq;
        this.userRole = userRole;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering, adding or dropping
     * a read without the matching write shifts every later value onto the wrong field.
     */
    protected ModelClassEmployees(Parcel in) {
        empId = in.readInt();
        fName = in.readString();
        lName = in.readString();
        empCode = in.readString();
        email = in.readString();
        profilePic = in.readString();
        cell = in.readString();
        address = in.readString();
        position = in.readString();
        uId = in.readInt();
        status = in.readString();
        statusNum = in.readInt();
        isActive = in.readInt();
        lastClockIn = in.readString();

        // A byte of 0 means false and any other value true, so the 1 written for true comes back
        // as true.
        isSelfieReq = in.readByte() != 0;
        userRole = in.readInt();
        isSelected = in.readByte() != 0;
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel. newArray only allocates
     * an array of nulls of the given size.
     */
    public static final Creator<ModelClassEmployees> CREATOR = new Creator<ModelClassEmployees>() {
        @Override
        public ModelClassEmployees createFromParcel(Parcel in) {
            return new ModelClassEmployees(in);
        }

        @Override
        public ModelClassEmployees[] newArray(int size) {
            return new ModelClassEmployees[size];
        }
    };

    public int getEmpId() {
        return empId;
    }

    public String getfName() {
        return fName;
    }

    public String getlName() {
        return lName;
    }

    public String getEmpCode() {
        return empCode;
    }

    public String getEmail() {
        return email;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getCell() {
        return cell;
    }

    public String getAddress() {
        return address;
    }

    public String getPosition() {
        return position;
    }

    public int getuId() {
        return uId;
    }

    public String getStatus() {
        return status;
    }

    public int getStatusNum() {
        return statusNum;
    }

    public String getLastClockIn() {
        return lastClockIn;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public void setIsActive(int isActive) {
        this.isActive=isActive;
    }

    public boolean isSelfieReq() {
        return isSelfieReq;
    }

    public void setSelfieReq(boolean selfieReq) {
        isSelfieReq = selfieReq;
    }

    public int getUserRole() {
        return userRole;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(empId);
        dest.writeString(fName);
        dest.writeString(lName);
        dest.writeString(empCode);
        dest.writeString(email);
        dest.writeString(profilePic);
        dest.writeString(cell);
        dest.writeString(address);
        dest.writeString(position);
        dest.writeInt(uId);
        dest.writeString(status);
        dest.writeInt(statusNum);
        dest.writeInt(isActive);
        dest.writeString(lastClockIn);

        dest.writeByte((byte) (isSelfieReq ? 1 : 0));
        dest.writeInt(userRole);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
