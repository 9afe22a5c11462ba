/*
 * Declares the calls the app makes on the stored user row: one insert, one delete, update queries
 * that set a few columns, and single-column reads. Plain reads return on the calling thread. The
 * LiveData reads run their query in the background and deliver it again whenever UserTbl changes.
 */
package app.pelnevia.knackclock.Database.DAOs;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.pelnevia.knackclock.Database.Entitys.EntityUser;

/**
 * Queries on UserTbl, which holds at most the one signed-in user, so no query filters by user.
 * The implementation is DAOUser_Impl (no annotation processor runs in this build).
 */
@Dao
public interface DAOUser {

    // A new login replaces the stored row of the same user.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addUser(EntityUser... mEntityUser);

    /**
     * Empties the table, so every later read returns its no-row default: 0, null or false.
     */
    @Query("DELETE FROM UserTbl")
    void deleteUserData();

    /**
     * Returns 0 when no user is stored.
     */
    @Query("SELECT userId FROM UserTbl")
    int getUserId();

    /**
     * No WHERE clause, so every stored row gets the value. The status is stored as text.
     */
    @Query("UPDATE UserTbl SET isLocation = :isLocation")
    void updateIsLocation(String isLocation);

    /**
     * Returns null both when no row exists and when the column holds NULL.
     */
    @Query("SELECT isLocation FROM UserTbl")
    String isLocation();

    /**
     * Sets only these six profile columns. Ids, flags and notification settings keep their values.
     */
    @Query("UPDATE UserTbl SET firstName = :firstName, lastName = :lastName, contactNumber = :contactNumber, "
            + "imagePath = :imagePath, drivingLicenseImage = :drivingLicenseImage, socialSecurityNo = :socialSecurityNo")
    void updateProfileData(String firstName, String lastName, String contactNumber, String imagePath,
                           String drivingLicenseImage, String socialSecurityNo);

    @Query("SELECT employeId FROM UserTbl")
    String getEmployeeId();

    @Query("SELECT employeCode FROM UserTbl")
    String getEmployeeCode();

    @Query("SELECT companyCode FROM UserTbl")
    String getCompanyCode();

    @Query("SELECT companyId FROM UserTbl")
    String getCompanyId();

    @Query("SELECT companyName FROM UserTbl")
    String getCompanyName();

    /**
     * Integer flags read as 0 when no row exists.
     */
    @Query("SELECT canApproveExpense FROM UserTbl")
    int getCanApproveExpense();

    @Query("SELECT type FROM UserTbl")
    String getType();

    @Query("SELECT isSupervisor FROM UserTbl")
    int getIsSupervisor();

    @Query("SELECT firstName FROM UserTbl")
    String getFirstName();

    @Query("SELECT lastName FROM UserTbl")
    String getLastName();

    @Query("SELECT contactNumber FROM UserTbl")
    String getContactNumber();

    /**
     * Observers of these LiveData reads get a new value after any write to UserTbl, for example
     * updateProfileData or deleteUserData.
     */
    @Query("SELECT firstName FROM UserTbl")
    LiveData<String> getFirstNameLiveData();

    @Query("SELECT lastName FROM UserTbl")
    LiveData<String> getLastNameLiveData();

    @Query("SELECT contactNumber FROM UserTbl")
    LiveData<String> getContactNumberLiveData();

    @Query("SELECT drivingLicenseImage FROM UserTbl")
    LiveData<String> getDrivingLicenceImage();

    @Query("SELECT socialSecurityNo FROM UserTbl")
    String getSSCode();

    /**
     * The stored integer reads as true when it is not 0, and as false when no row exists.
     */
    @Query("SELECT displaySSNoField FROM UserTbl")
    boolean isDisplaySSCode();

    @Query("SELECT requiredSSnoField FROM UserTbl")
    boolean isRequiredSSCode();

    @Query("SELECT imagePath FROM UserTbl")
    LiveData<String> getImagePath();

    @Query("SELECT isNotification FROM UserTbl")
    String getIsNotification();

    @Query("SELECT isEmailNotification FROM UserTbl")
    String getIsEmailNotification();

    /**
     * Like updateIsLocation, the status is plain text applied to every row.
     */
    @Query("UPDATE UserTbl SET isNotification = :status")
    void updateNotification(String status);

    @Query("UPDATE UserTbl SET isEmailNotification = :status")
    void updateEmailNotification(String status);

    /**
     * Read as an integer flag, like canApproveExpense, with 0 when empty.
     */
    @Query("SELECT canAddEmployee FROM UserTbl")
    int getCanAddEmployee();
}
