/*
 * Holds an admin registration's values as mutable string fields plus one integer, and can be
 * passed between Android components as a Parcelable. Callers build it with the no-argument
 * constructor and setters. Android rebuilds a copy through CREATOR, which calls the protected
 * Parcel constructor. That constructor and writeToParcel must handle the same nineteen strings
 * followed by the one int, in the same order, because a Parcel holds values by position, not by
 * name.
 */
package app.pelnevia.knackclock.ModelClass;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelClassAdminRegistration implements Parcelable {
    /**
     * Every string field starts as null until its setter runs. writeString and readString carry
     * null through a Parcel, so an unset field is still null after transfer.
     */
    private String fName;
    private String lName;
    private String compName;
    private String timezone;
    private String compAddress;
    private String contactNo;
    private String country;
    private String state;
    private String currency;
    private String industrialType;
    private String subIndustrialType;
    private String newIndustrialType;
    private String newSubIndustrialType;
    private String payrollType;
    private String weekStart;
    private String email;
    private String password;
    private String confPassword;
    private String image;


    /**
     * newIndustrialType and newSubIndustrialType are kept apart from industrialType and
     * subIndustrialType, and they are parceled right after that pair.
     */
    public String getNewIndustrialType() {
        return newIndustrialType;
    }

    public void setNewIndustrialType(String newIndustrialType) {
        this.newIndustrialType = newIndustrialType;
    }

    public String getNewSubIndustrialType() {
        return newSubIndustrialType;
    }

    public void setNewSubIndustrialType(String newSubIndustrialType) {
        this.newSubIndustrialType = newSubIndustrialType;
    }

    /**
     * Declared after the accessors above but parceled last, as the only int. With the no-argument
     * constructor it stays 0 until setDemoProject runs.
     */
    private int demoProject;

    /**
     * Leaves every field at its default so values can be filled in one at a time through the
     * setters.
     */
    public ModelClassAdminRegistration(){}

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances and arrays
     * from a Parcel. createFromParcel passes the work to the protected constructor.
     */
    public static final Creator<ModelClassAdminRegistration> CREATOR = new Creator<ModelClassAdminRegistration>() {
        @Override
        public ModelClassAdminRegistration createFromParcel(Parcel in) {
            return new ModelClassAdminRegistration(in);
        }

        @Override
        public ModelClassAdminRegistration[] newArray(int size) {
            return new ModelClassAdminRegistration[size];
        }
    };

    /**
     * Returns the same CREATOR instance and adds no behaviour beyond the field itself.
     */
    public static Creator<ModelClassAdminRegistration> getCREATOR() {
        return CREATOR;
    }

    public String getSubIndustrialType() {
        return subIndustrialType;
    }

    public void setSubIndustrialType(String subIndustrialType) {
        this.subIndustrialType = subIndustrialType;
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

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setCompAddress(String compAddress) {
        this.compAddress = compAddress;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setIndustrialType(String industrialType) {
        this.industrialType = industrialType;
    }

    public void setPayrollType(String payrollType) {
        this.payrollType = payrollType;
    }

    public void setWeekStart(String weekStart) {
        this.weekStart = weekStart;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfPassword(String confPassword) {
        this.confPassword = confPassword;
    }

    public void setDemoProject(int demoProject) {
        this.demoProject = demoProject;
    }

    /**
     * Reads fields back in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later value into the wrong field. For
     * example, dropping the timezone read here would put the compAddress value into timezone,
     * contactNo into compAddress, and so on.
     */
    protected ModelClassAdminRegistration(Parcel in) {
        fName = in.readString();
        lName = in.readString();
        compName = in.readString();
        timezone = in.readString();
        compAddress = in.readString();
        contactNo = in.readString();
        country = in.readString();
        state = in.readString();
        currency = in.readString();
        industrialType = in.readString();
        subIndustrialType = in.readString();
        newIndustrialType = in.readString();
        newSubIndustrialType = in.readString();
        payrollType = in.readString();
        weekStart = in.readString();
        email = in.readString();
        password = in.readString();
        confPassword = in.readString();
        image = in.readString();
        // The int is read last because writeToParcel writes it last, after all nineteen strings.
        demoProject = in.readInt();
    }

    /**
     * Writes the nineteen strings first and demoProject last, mirroring the Parcel constructor;
     * flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fName);
        dest.writeString(lName);
        dest.writeString(compName);
        dest.writeString(timezone);
        dest.writeString(compAddress);
        dest.writeString(contactNo);
        dest.writeString(country);
        dest.writeString(state);
        dest.writeString(currency);
        dest.writeString(industrialType);
        dest.writeString(subIndustrialType);
        dest.writeString(newIndustrialType);
        dest.writeString(newSubIndustrialType);
        dest.writeString(payrollType);
        dest.writeString(weekStart);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(confPassword);
        dest.writeString(image);
        dest.writeInt(demoProject);
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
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

    public String getTimezone() {
        return timezone;
    }

    public String getCompAddress() {
        return compAddress;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCurrency() {
        return currency;
    }

    public String getIndustrialType() {
        return industrialType;
    }

    public String getPayrollType() {
        return payrollType;
    }

    public String getWeekStart() {
        return weekStart;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getConfPassword() {
        return confPassword;
    }

    public int getDemoProject() {
        return demoProject;
    }

    /**
     * image is parceled between confPassword and demoProject, so a new field placed near it must
     * keep that position on both sides.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
