package app.pelnevia.knackclock.Database;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.pelnevia.knackclock.Database.Entitys.EntityUser;

/**
 * Every call goes straight to the DAO on the calling thread, so non-LiveData getters block until
 * the query returns.
 */
public class ViewModel extends AndroidViewModel {

    public enum enumIsSupervisor {
        EMPLOYEE, SUPERVISOR, ADMIN
    }

    private AppDatabase mDatabase;

    public ViewModel(@NonNull Application application) {
        super(application);
        mDatabase = AppDatabase.getDatabase(application);
    }

    // Add New User.
    public void addNewUser(final EntityUser... mEntityUser) {
        mDatabase.mDaoUser().addUser(mEntityUser);
    }

    // Delete All User Data.
    public void clearAllData() {
        mDatabase.mDaoUser().deleteUserData();
    }

    // Get User Id.
    public int userId() {
        return mDatabase.mDaoUser().getUserId();
    }

    // Update Location Status.
    public void updateIsLocation(String isLocation) {
        mDatabase.mDaoUser().updateIsLocation(isLocation);
    }

    // Get IsLocation.
    public String isLocation() {
        return mDatabase.mDaoUser().isLocation();
    }

    // Update Profile Data..
    public void updateProfile(String firstName, String lastname, String contectNo, String imageUrl, String mDrivingLicence, String mSCode) {
        mDatabase.mDaoUser().updateProfileData(firstName, lastname, contectNo, imageUrl, mDrivingLicence, mSCode);
    }

    // Get Employee Id.
    public String employeeId() {
        return mDatabase.mDaoUser().getEmployeeId();
    }

    // Get Employee Code.
    public String employeeCode() {
        return mDatabase.mDaoUser().getEmployeeCode();
    }

    // Get Company Code.
    public String companyCode() {
        return mDatabase.mDaoUser().getCompanyCode();
    }

    // Get Company Id.
    public String companyId() {
        return mDatabase.mDaoUser().getCompanyId();
    }

    // Get Company Name.
    public String companyName() {
        return mDatabase.mDaoUser().getCompanyName();
    }

    // Can Approve Expense.
    public int canApproveExpense(){
        return mDatabase.mDaoUser().getCanApproveExpense();
    }

    // Get User Type.
    public String type() {
        return mDatabase.mDaoUser().getType();
    }

    // Get IsSupervisor Status.
    public enumIsSupervisor isSupervisor() {
        // getIsSupervisor is queried up to three times. A value of 2, or any value other than 0, 1
        // or 3, falls back to EMPLOYEE.
        if (mDatabase.mDaoUser().getIsSupervisor() == 0) {
            return enumIsSupervisor.EMPLOYEE;
        } else if (mDatabase.mDaoUser().getIsSupervisor() == 1) {
            return enumIsSupervisor.SUPERVISOR;
        } else if (mDatabase.mDaoUser().getIsSupervisor() == 3) {
            return enumIsSupervisor.ADMIN;
        } else
            return enumIsSupervisor.EMPLOYEE;
    }

    // Get First Name.
    public String firstName() {
        return mDatabase.mDaoUser().getFirstName();
    }

    // Get Last Name.
    public String lastName() {
        return mDatabase.mDaoUser().getLastName();
    }

    // Get Contect Number.
    public String contactNumber() {
        return mDatabase.mDaoUser().getContactNumber();
    }

    // Get Live First Name.
    public LiveData<String> firstNameLiveData() {
        // These LiveData variants update observers whenever UserTbl changes, unlike the plain
        // String getters.
        return mDatabase.mDaoUser().getFirstNameLiveData();
    }

    // Get Live Last Name.
    public LiveData<String> lastNameLiveData() {
        return mDatabase.mDaoUser().getLastNameLiveData();
    }

    // Get Live Contect Number.
    public LiveData<String> contactNumberLiveData() {
        return mDatabase.mDaoUser().getContactNumberLiveData();
    }

    // Get Driving Licence Image Path.
    public LiveData<String> drivingLicence() {
        return mDatabase.mDaoUser().getDrivingLicenceImage();
    }

    // Get Social Security Code.
    public String getSSCode() {
        return mDatabase.mDaoUser().getSSCode();
    }

    // Is DisplaySS Code.
    public boolean isDisplaySSCode() {
        // isDisplaySSCode and isRequiredSSCode come from the INTEGER flag columns added in
        // migration 3 to 4, which default to 0 on migrated rows.
        return mDatabase.mDaoUser().isDisplaySSCode();
    }

    // Is SSCode Required.
    public boolean isRequiredSSCode() {
        return mDatabase.mDaoUser().isRequiredSSCode();
    }

    // Get User Profile Image Path.
    public LiveData<String> imagePath() {
        return mDatabase.mDaoUser().getImagePath();
    }

    // Get Is Notification Enable Or Not.
    public String isNotification() {
        return mDatabase.mDaoUser().getIsNotification();
    }

    // Get Is Email Notification Enable Or Not.
    public String isEmailNotification() {
        return mDatabase.mDaoUser().getIsEmailNotification();
    }

    // Update Notification Status
    public void isNotificationUpdate(String status) {
        mDatabase.mDaoUser().updateNotification(status);
    }

    // Update Email Notification Status
    public void isEmailNotificationUpdate(String status) {
        mDatabase.mDaoUser().updateEmailNotification(status);
    }

    // Can Add Employee Enable or Not...
    public int canAddEmployee(){
        return mDatabase.mDaoUser().getCanAddEmployee();
    }

}
