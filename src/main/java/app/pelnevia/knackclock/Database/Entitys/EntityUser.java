/*
 * Maps one user record to a Room table row, with one private field per column and a plain getter
 * and setter for each. Room builds an entity through the no-argument constructor and fills it by
 * calling the setters. When writing a row, it reads the values back through the getters. No method
 * validates or converts a value, so whatever the caller sets is exactly what gets stored.
 */
package app.pelnevia.knackclock.Database.Entitys;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The signed-in user: one row of UserTbl. Columns, types and nullability are the ones
 * AppDatabase_Impl creates and validates (version 5): String fields are nullable TEXT, int fields
 * are INTEGER NOT NULL, userId is the primary key.
 */
@Entity(tableName = "UserTbl")
public class EntityUser {
    @PrimaryKey
    @ColumnInfo(name = "userId")
    private int userId;

    /**
     * The name given in ColumnInfo, not the field name, is the column name. Changing it alters the
     * schema the database checks, so it needs a matching migration.
     */
    @ColumnInfo(name = "companyId")
    private String companyId;

    @ColumnInfo(name = "employeId")
    private String employeId;

    @ColumnInfo(name = "employeCode")
    private String employeCode;

    @ColumnInfo(name = "companyCode")
    private String companyCode;

    @ColumnInfo(name = "companyName")
    private String companyName;

    @ColumnInfo(name = "type")
    private String type;

    @ColumnInfo(name = "firstName")
    private String firstName;

    @ColumnInfo(name = "lastName")
    private String lastName;

    @ColumnInfo(name = "contactNumber")
    private String contactNumber;

    @ColumnInfo(name = "imagePath")
    private String imagePath;

    /**
     * Unlike the int flags from isSupervisor onward, these three flags are held as text and may be
     * null. No mapping to boolean happens here, so readers see the raw stored string.
     */
    @ColumnInfo(name = "isNotification")
    private String isNotification;

    @ColumnInfo(name = "isEmailNotification")
    private String isEmailNotification;

    @ColumnInfo(name = "isLocation")
    private String isLocation;

    /**
     * This is a primitive int, so an entity built without calling the setter stores 0 in this NOT
     * NULL column rather than null.
     */
    @ColumnInfo(name = "isSupervisor")
    private int isSupervisor;

    @ColumnInfo(name = "canApproveExpense")
    private int canApproveExpense;

    @ColumnInfo(name = "canAddEmployee")
    private int canAddEmployee;

    @ColumnInfo(name = "displaySSNoField")
    private int displaySSNoField;

    @ColumnInfo(name = "requiredSSnoField")
    private int requiredSSnoField;

    @ColumnInfo(name = "drivingLicenseImage")
    private String drivingLicenseImage;

    /**
     * The value is stored as given in a TEXT column, and the setter does no formatting or
     * checking.
     */
    @ColumnInfo(name = "socialSecurityNo")
    private String socialSecurityNo;

    /**
     * Room needs these accessors because the fields are private, and it pairs each one with its
     * field by name. Renaming a field, its getter or its setter on its own makes Room fail to find
     * the match at build time.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getEmployeId() {
        return employeId;
    }

    public void setEmployeId(String employeId) {
        this.employeId = employeId;
    }

    public String getEmployeCode() {
        return employeCode;
    }

    public void setEmployeCode(String employeCode) {
        this.employeCode = employeCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getIsNotification() {
        return isNotification;
    }

    public void setIsNotification(String isNotification) {
        this.isNotification = isNotification;
    }

    public String getIsEmailNotification() {
        return isEmailNotification;
    }

    public void setIsEmailNotification(String isEmailNotification) {
        this.isEmailNotification = isEmailNotification;
    }

    public String getIsLocation() {
        return isLocation;
    }

    public void setIsLocation(String isLocation) {
        this.isLocation = isLocation;
    }

    public int getIsSupervisor() {
        return isSupervisor;
    }

    public void setIsSupervisor(int isSupervisor) {
        this.isSupervisor = isSupervisor;
    }

    public int getCanApproveExpense() {
        return canApproveExpense;
    }

    public void setCanApproveExpense(int canApproveExpense) {
        this.canApproveExpense = canApproveExpense;
    }

    public int getCanAddEmployee() {
        return canAddEmployee;
    }

    public void setCanAddEmployee(int canAddEmployee) {
        this.canAddEmployee = canAddEmployee;
    }

    public int getDisplaySSNoField() {
        return displaySSNoField;
    }

    public void setDisplaySSNoField(int displaySSNoField) {
        this.displaySSNoField = displaySSNoField;
    }

    public int getRequiredSSnoField() {
        return requiredSSnoField;
    }

    public void setRequiredSSnoField(int requiredSSnoField) {
        this.requiredSSnoField = requiredSSnoField;
    }

    public String getDrivingLicenseImage() {
        return drivingLicenseImage;
    }

    public void setDrivingLicenseImage(String drivingLicenseImage) {
        this.drivingLicenseImage = drivingLicenseImage;
    }

    public String getSocialSecurityNo() {
        return socialSecurityNo;
    }

    /**
     * Every setter in this class simply assigns its argument. Nothing is trimmed or checked, and
     * each String field accepts null.
     */
    public void setSocialSecurityNo(String socialSecurityNo) {
        this.socialSecurityNo = socialSecurityNo;
    }
}
