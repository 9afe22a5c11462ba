/*
 * Keeps the app's small persistent state in one private SharedPreferences file: the push token,
 * the signed-in user id and email, the GPS interval and last position, clock-in state and timers,
 * pin-pad session fields, admin and employee registration drafts built over several steps, cached
 * dashboard lists with the time they were stored, and per-weekday clock-in reminder times. Every
 * accessor opens the same file through the static mContext, so getInstance or a constructor call
 * must run before any of them. Setters write through an Editor and getters read with a default
 * when a key is absent. Dates are stored as text in the sdf pattern and lists as Gson JSON, and
 * clearData wipes everything at once.
 */
package app.pelnevia.knackclock.Database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.pelnevia.knackclock.ModelClass.ModelClassAdminRegistration;
import app.pelnevia.knackclock.ModelClass.ModelClassDashboard;
import app.pelnevia.knackclock.ModelClass.ModelClassEmployeeRegistration;
import app.pelnevia.knackclock.ModelClass.ModelClassPinPad;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All instances share the static context and the static singleton, but the sdf formatter is an
 * instance field, so the singleton's getters and setters all use one formatter.
 */
public class SharedPrefManager {
    /**
     * Public so other code can open the same preference file directly. Every key below lives in
     * this one file, so a different name here would leave all previously stored values, including
     * the user id and token, unreachable.
     */
    public static final String SHARED_PREF_NAME = "KnackClock";

    /**
     * Static, so each constructor call overwrites it for every instance, the singleton included.
     * It is null until the first construction, and any accessor called before then fails on the
     * null context.
     */
    private static Context mContext;
    /**
     * Created lazily by getInstance and then returned for the rest of the process.
     */
    private static SharedPrefManager mInstance;

    //This FCM Token
    private static final String FCM_TOKEN = "token";
    /**
     * Read by isFirstTimeLoadApp with a default of true, so a fresh install or a clearData call
     * counts as a first launch again.
     */
    private static final String IS_FIRST_TIME = "isFirst";
    /**
     * Written by both addUserId and addUserIdForTempGPSService, so the two setters share one
     * stored id.
     */
    private static final String USER_ID = "userId";
    private static final String USER_EMAIL_ID = "emailId";
    /**
     * Stored as an int, and getGPSIntervalTime falls back to 60000 when the key is absent.
     */
    private static final String GPS_INTERVAL = "GPSIntervalTime";
    /**
     * Latitude and longitude are kept as plain strings and are written as a pair by setLatLong.
     */
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    /**
     * Written in the same edit as CLOCK_IN_MODE by setLastClockAction, so the action text and the
     * mode flag come from the same clock event.
     */
    private static final String LAST_CLOCK_ACTION = "LastClockAction";
    /**
     * Public, unlike most keys here, so code outside this class can name the stored clock-in mode
     * key directly.
     */
    public static final String CLOCK_IN_MODE = "ClockInMode";
    /**
     * Hold the parts of a running timer as strings. They are separate keys from the PIN_PAD_T_*
     * timer keys, so setTimerData and the pin-pad setters do not overwrite each other.
     */
    private static final String TIMER_HR = "timerHours";
    private static final String TIMER_MIN = "timerMinutes";
    private static final String TIMER_SEC = "timerSeconds";

    /**
     * Holds a captured image path. Its getter returns null, not an empty string, when the key is
     * unset.
     */
    private static final String CAPTURE_IMAGE_PATH = "tempCapturedImg";

    /**
     * The selfie clock cycle id and path are written as a pair by setSelfieImgClockCycleId and
     * read back by separate getters.
     */
    private static final String SEL_IMG_CLOCK_ID = "SelfieImgClockCycleID";
    private static final String SEL_IMG_PATH = "SelfieImagePath";

    //Pin Pad Class Keys
    private static final String PIN_PAD_EMP_ID = "empId";
    private static final String PIN_PAD_EMP_CODE = "empCode";
    private static final String PIN_PAD_EMP_F_NAME = "fName";
    private static final String PIN_PAD_EMP_L_NAME = "lName";
    private static final String PIN_PAD_COMP_NAME = "compName";
    private static final String PIN_PAD_MODE = "mode";
    private static final String PIN_PAD_MODE_TYPE = "modeType";
    /**
     * Differs from IMG_CLOCK_ID only in the case of its first letter. Preference keys are case
     * sensitive, so the pin-pad clock cycle id and the image-upload clock cycle id are stored
     * independently.
     */
    private static final String PIN_PAD_CLOCK_ID = "clockCycleId";
    private static final String PIN_PAD_NOTES = "notes";
    private static final String PIN_PAD_IMG1 = "img1";
    private static final String PIN_PAD_IMG2 = "img2";
    private static final String PIN_PAD_IMG3 = "img3";
    private static final String PIN_PAD_IMG4 = "img4";
    private static final String PIN_PAD_IMG5 = "img5";
    private static final String PIN_PAD_IMG6 = "img6";
    /**
     * Thumbnail keys are written only by setPinPadData. setPinPadModelData leaves them as they
     * were, but getPiPadData reads them back either way.
     */
    private static final String PIN_PAD_THUMB1 = "thumb1";
    private static final String PIN_PAD_THUMB2 = "thumb2";
    private static final String PIN_PAD_THUMB3 = "thumb3";
    private static final String PIN_PAD_THUMB4 = "thumb4";
    private static final String PIN_PAD_THUMB5 = "thumb5";
    private static final String PIN_PAD_THUMB6 = "thumb6";
    private static final String PIN_PAD_SELFIE_REQ = "selfieReq";
    private static final String PIN_PAD_SELFIE_REQ_TEXT = "selfieReqText";
    /**
     * Pin-pad timer parts, which getPiPadData reads back with "-1" when absent. The TIMER_*
     * getters use an empty string instead.
     */
    private static final String PIN_PAD_T_HR = "timerHr";
    private static final String PIN_PAD_T_MIN = "timerMin";
    private static final String PIN_PAD_T_SEC = "timerSec";
    private static final String PIN_PAD_PROJECT_ID = "projectId";
    private static final String PIN_PAD_DETAIL_OF_TASK = "clockCycleDetailsIdOfTask";
    /**
     * Holds the same key string as PIN_PAD_CURRENT_SELECTED_ID, so the two constants address one
     * stored int, and a write through either one replaces the value written through the other.
     */
    private static final String PIN_PAD_CURR_PRO_ID = "currentSelectedProjectId";
    private static final String PIN_PAD_CURR_PRO_NAME = "currentSelectedProjectName";
    private static final String PIN_PAD_CURR_TASK_ID = "currentSelectedProjectTaskId";
    private static final String PIN_PAD_CURR_TASK_NAME = "currentSelectedProjectTaskName";
    private static final String PIN_PAD_IS_TASK_EXIST = "isTaskExists";
    /**
     * Written only by setPinPadData and read by getExtraBreakHrs, which defaults to false.
     */
    private static final String PIN_PAD_EXTRA_BREAK_HRS = "canLogExtraBreakHours";
    private static final String PIN_PAD_CURRENT_SELECTED_ID = "currentSelectedProjectId";
    /**
     * Written by setPinPadData from its projectId argument. It has its own key, so later writes to
     * the current-project id leave it unchanged.
     */
    private static final String PIN_PAD_FIRST_SELECTED_ID = "firstSelectedProjectId";

    //Admin Registration Class Keys
    private static final String ADMIN_REG_F_NAME = "AdminRegFName";
    /**
     * Admin registration keys are filled in three steps (basic, contact and location, other
     * details) and read back together by getAdminRegistrationData. Each step writes only its own
     * keys.
     */
    private static final String ADMIN_REG_L_NAME = "AdminRegLName";
    private static final String ADMIN_REG_COMP_NAME = "AdminRegCompName";
    private static final String ADMIN_REG_TIMEZONE = "AdminRegTimeZone";
    private static final String ADMIN_REG_COMP_ADDRESS = "AdminRegCompAddress";
    private static final String ADMIN_REG_CELL = "AdminRegCell";
    private static final String ADMIN_REG_COUNTRY = "AdminRegCountry";
    private static final String ADMIN_REG_STATE = "AdminRegState";
    private static final String ADMIN_REG_CURRENCY = "AdminRegCurrency";
    private static final String ADMIN_REG_IND_TYPE = "AdminRegIndType";
    private static final String ADMIN_REG_SUB_IND_TYPE = "AdminRegSubIndType";
    private static final String ADMIN_REG_NEW_IND_TYPE = "AdminRegNewIndType";
    private static final String ADMIN_REG_NEW_SUB_IND_TYPE = "AdminRegNewSubIndType";
    private static final String ADMIN_REG_WEEK_START = "AdminRegWeekStart";
    private static final String ADMIN_REG_PAY_ROLL_TYPE = "AdminRegPayRoll";
    /**
     * The only int among the admin keys, read back with a default of 0.
     */
    private static final String ADMIN_REG_DEMO_PROJECT = "AdminRegDemoProject";
    /**
     * Holds the encoded registration image string, kept apart from the admin model and read by
     * getRegistrationImage.
     */
    private static final String REGISTRATION_IMG = "AdminRegImage";

    //Employee Registration Class Keys
    private static final String EMP_REG_F_NAME = "EmpFName";
    /**
     * Employee registration keys come from setEmpBasicDetails and setEmpOtherDetails.
     * getEmpRegistrationData returns the seven string fields, while the two SS-code flags and the
     * licence image are read through their own getters.
     */
    private static final String EMP_REG_L_NAME = "EmpLName";
    private static final String EMP_REG_COMP_CODE = "EmpCompCode";
    private static final String EMP_REG_CELL = "EmpCell";
    private static final String EMP_REG_HOME_ADD = "EmpHomeAdd";
    private static final String EMP_REG_POSITION = "EmpPosition";
    private static final String EMP_REG_SS_CODE = "EmpSocialSecurityCode";
    private static final String EMP_REG_DRIVING_LICENCE_IMAGE = "EmpDrivingLicenceImage";
    private static final String EMP_REG_DISPLAY_SS_CODE = "EmpDisplaySSCode";
    private static final String EMP_REG_REQ_SS_CODE = "EmpRequiredSSCode";

    /**
     * Written together by setImageUploadData. The getters shown for these keys default to null
     * rather than an empty string.
     */
    private static final String IMG_CLOCK_ID = "ClockCycleId";
    private static final String IMG_ONE = "Image1";
    private static final String IMG_TWO = "Image2";
    private static final String IMG_THREE = "Image3";
    private static final String IMG_Four = "Image4";
    private static final String IMG_Five = "Image5";
    private static final String IMG_Six = "Image6";

    //Currently Live
    private static final String CURRENTLY_LIVE_DATA_ID = "CurrentlyLive";
    /**
     * Each dashboard cache pairs a data key holding a JSON list with a time key holding the moment
     * it was stored, formatted with sdf.
     */
    private static final String CURRENTLY_LIVE_TIME_ID = "LastCurrentlyLiveApiCallTime";

    //Recently Completed
    private static final String RECENTLY_COMPLETED_DATA_ID = "RecentlyCompleted";
    private static final String RECENTLY_COMPLETED_TIME_ID = "LastRecentlyCompletedApiCallTime";

    //OverDue Entries
    private static final String OVERDUE_ENTRIES_DATA_ID = "OverdueEntries";
    private static final String OVERDUE_ENTRIES_TIME_ID = "LastOverdueEntriesApiCallTime";

    //CHECK_FOR_ANY_UPDATE
    private static final String CHECK_FOR_ANY_UPDATE_ID = "CheckForAnyUpdate";
    /**
     * The update flag is stored as a boolean. Its time is a formatted string that
     * getCheckForAnyUpdateLastAPiCallDetails hands back unparsed.
     */
    private static final String CHECK_FOR_ANY_UPDATE_TIME_ID = "LastCheckForAnyUpdateApiCallTime";

    //NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME
    private static final String NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_MONDAY = "NextWeekClockInReminderDateTime_monday";
    /**
     * One reminder key per weekday from Monday to Friday. Each key has a setter that takes text
     * and a getter that parses the text back with sdf.
     */
    private static final String NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_TUESDAY = "NextWeekClockInReminderDateTime_tuesday";
    private static final String NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_WEDNESDAY = "NextWeekClockInReminderDateTime_wednesday";
    private static final String NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_THURSDAY = "NextWeekClockInReminderDateTime_thursday";
    private static final String NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_FRIDAY = "NextWeekClockInReminderDateTime_friday";

    //LAST_CLOCK_IN_DATE_TIME
    private static final String LAST_CLOCK_IN_DATE_TIME_MONDAY = "LastCLockInDateTime_monday";
    /**
     * Last clock-in keys use the same per-weekday layout and the same text format as the reminder
     * keys.
     */
    private static final String LAST_CLOCK_IN_DATE_TIME_TUESDAY = "LastCLockInDateTime_tuesday";
    private static final String LAST_CLOCK_IN_DATE_TIME_WEDNESDAY = "LastCLockInDateTime_wednesday";
    private static final String LAST_CLOCK_IN_DATE_TIME_THURSDAY = "LastCLockInDateTime_thursday";
    private static final String LAST_CLOCK_IN_DATE_TIME_FRIDAY = "LastCLockInDateTime_friday";

    //TEMP
    private static final String TEMP_SELECTED_EMPLOYEES = "TempSelectedEmployees";
    /**
     * TEMP_SELECTED_EMPLOYEES, just above, is written by both setSelectedSupervisors and
     * setSelectedEmployees. Whichever of the two ran last decides what getSelectedSupervisors and
     * getSelectedEmployees return.
     */
    private static final String TEMP_SELECTED_EMPLOYEES_NAME = "TempSelectedEmployeesNames";
    private static final String TEMP_ADD_EMP_FLAG = "TempAddEmpFlag";
    /**
     * Flag read by isOpenedTimeCards, which defaults to false.
     */
    private static final String TEMP_IS_OPENED_TIME_CARDS = "TempIsOpenedTimeCardsFlag";

    //SimpleDateFormat Pattern
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);


    /**
     * Public, so extra instances can be built. Each one replaces the static mContext used by all
     * instances and gets its own sdf in the dd/MM/yyyy HH:mm:ss pattern with the English locale.
     * Day, month and time fields are zero-padded and hours run from 00 to 23, so 2:07:09 PM is
     * written as 14:07:09.
     */
    public SharedPrefManager(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so that two threads calling at the same time cannot both see null and build two
     * instances. Only the first call's context is stored; the argument of later calls is ignored
     * while the instance exists.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    /**
     * Stores the push token that getDeviceToken returns later. A null token removes the key,
     * because SharedPreferences treats putting a null string as a removal.
     */
    public void addToken(String token) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FCM_TOKEN, token);
        // apply updates the in-memory values at once and saves to disk in the background. commit
        // saves on the calling thread and returns a success flag.
        editor.apply();
        editor.commit();
    }

    /**
     * Returns whether the stored first-launch flag is still true, and while it is, replaces it
     * with isFirst. For example, the first call with false returns true and stores false, and
     * every later call returns false and writes nothing. Calls that pass true keep the flag true,
     * so the app keeps reporting a first launch until some call passes false.
     */
    public boolean isFirstTimeLoadApp(boolean isFirst) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        boolean isFirstTime = sharedPreferences.getBoolean(IS_FIRST_TIME, true);
        // Writes only while the stored flag is true. Once false is stored, this method never
        // changes it again, and only clearData brings the default of true back.
        if (isFirstTime) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(IS_FIRST_TIME, isFirst);
            editor.apply();
            editor.commit();
        }


        // Returns the value read before the write, so the call that stores false still reports
        // true.
        return isFirstTime;
    }

    /**
     * Returns null, not an empty string, when no token has been stored.
     */
    public String getDeviceToken() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String token = sharedPreferences.getString(FCM_TOKEN, null);
        return token;
    }

    /**
     * Shares the USER_ID key with addUserIdForTempGPSService, so the most recent of the two calls
     * decides what getUserId returns.
     */
    public void addUserId(String userId) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_ID, userId);
        editor.apply();
        editor.commit();
    }

    /**
     * Identical in effect to addUserId: it writes the same key and replaces any id stored by
     * either method.
     */
    public void addUserIdForTempGPSService(String userId) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_ID, userId);
        editor.apply();
        editor.commit();
    }

    /**
     * Returns an empty string when no id has been stored or after clearData.
     */
    public String getUserId() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString(USER_ID, "");
        return userId;
    }

    /**
     * Stores the email read back by getUserEmailId. A null argument removes the key.
     */
    public void addEmailId(String emailId) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_EMAIL_ID, emailId);
        editor.apply();
        editor.commit();
    }

    /**
     * Returns an empty string when unset.
     */
    public String getUserEmailId() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String emailId = sharedPreferences.getString(USER_EMAIL_ID, "");
        return emailId;
    }

    /**
     * Stores the path of a just-captured image. A null argument removes the key, so
     * getTempCapturedImagePath then returns null.
     */
    public void addTempCapturedImg(String tempCapturedImg) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CAPTURE_IMAGE_PATH, tempCapturedImg);
        editor.apply();
        editor.commit();
    }

    /**
     * Returns null when unset, unlike the neighbouring getters that default to an empty string.
     */
    public String getTempCapturedImagePath() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String capturePath = sharedPreferences.getString(CAPTURE_IMAGE_PATH, null);
        return capturePath;
    }

    /**
     * Only apply is called here, so the value is visible to getters at once and reaches disk in
     * the background.
     */
    public void setGPSIntervalTime(int time) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(GPS_INTERVAL, time);
        editor.apply();
    }

    /**
     * Stores the action text and the clock-in mode in one edit. Because an Editor's changes are
     * applied together, a reader sees either both old values or both new ones.
     */
    public void setLastClockAction(String lastClockAction, boolean isClockInMode) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LAST_CLOCK_ACTION, lastClockAction);
        editor.putBoolean(CLOCK_IN_MODE, isClockInMode);
        editor.apply();
    }

    /**
     * Returns an empty string until setLastClockAction has run.
     */
    public String getLastClockAction() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String lastClockAction = sharedPreferences.getString(LAST_CLOCK_ACTION, "");
        return lastClockAction;
    }

    /**
     * Saves the chosen supervisor ids, their display names and whether other supervisors are being
     * added, all in one edit. The ids go under the same key that setSelectedEmployees uses, so
     * this call replaces any employee selection, and that method replaces this one.
     */
    public void setSelectedSupervisors(String selectedSupervisors, String selectedSupervisorsNames, boolean isAddOtherSupervisor) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TEMP_SELECTED_EMPLOYEES, selectedSupervisors);
        editor.putString(TEMP_SELECTED_EMPLOYEES_NAME, selectedSupervisorsNames);
        editor.putBoolean(TEMP_ADD_EMP_FLAG, isAddOtherSupervisor);
        editor.apply();
    }

    /**
     * Returns false until setIsOpenedTimeCards stores true, and again after clearData.
     */
    public boolean isOpenedTimeCards() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(TEMP_IS_OPENED_TIME_CARDS, false);
    }

    /**
     * Overwrites the time-cards flag. Only apply is called, so the disk write happens in the
     * background.
     */
    public void setIsOpenedTimeCards(boolean isOpenTimeCards) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(TEMP_IS_OPENED_TIME_CARDS, isOpenTimeCards);
        editor.apply();
    }

    /**
     * Returns an empty string when no supervisor names are stored or after clearSupervisors.
     */
    public String getSelectedSupervisorsNames() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(TEMP_SELECTED_EMPLOYEES_NAME, "");
    }

    /**
     * Reads the shared selection key, so after a later setSelectedEmployees call this returns the
     * employee selection.
     */
    public String getSelectedSupervisors() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(TEMP_SELECTED_EMPLOYEES, "");
    }

    /**
     * Removes the ids and names but not TEMP_ADD_EMP_FLAG, so isEditSupervisorsIds keeps returning
     * the last stored flag. Because the id key is shared, this also empties what
     * getSelectedEmployees returns.
     */
    public void clearSupervisors() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(TEMP_SELECTED_EMPLOYEES_NAME);
        editor.remove(TEMP_SELECTED_EMPLOYEES);
        editor.apply();
    }

    /**
     * Reads the flag written by setSelectedSupervisors. It is false when never set, and
     * clearSupervisors does not reset it.
     */
    public boolean isEditSupervisorsIds() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        boolean isEdit = sharedPreferences.getBoolean(TEMP_ADD_EMP_FLAG, false);
        return isEdit;
    }

    /**
     * Replaces only the shared selection key. The supervisor names and the add flag are untouched,
     * so getSelectedSupervisorsNames can still return names from an earlier supervisor selection.
     */
    public void setSelectedEmployees(String selectedEmployees) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TEMP_SELECTED_EMPLOYEES, selectedEmployees);
        editor.apply();
    }

    /**
     * Returns an empty string when nothing is selected. It also returns ids stored by
     * setSelectedSupervisors, since both methods use one key.
     */
    public String getSelectedEmployees() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String selEmployees = sharedPreferences.getString(TEMP_SELECTED_EMPLOYEES, "");
        return selEmployees;
    }

    /**
     * Returns false until setLastClockAction stores a mode.
     */
    public boolean getClockInMode() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        boolean isClockInMode = sharedPreferences.getBoolean(CLOCK_IN_MODE, false);
        return isClockInMode;
    }

    /**
     * Returns 60000 when setGPSIntervalTime has never run or after clearData.
     */
    public int getGPSIntervalTime() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        int interval = sharedPreferences.getInt(GPS_INTERVAL, 60000);
        return interval;
    }

    /**
     * Stores both coordinates as the strings given, with no parsing or range check.
     */
    public void setLatLong(String latitude, String longitude) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LATITUDE, latitude);
        editor.putString(LONGITUDE, longitude);
        editor.apply();
        editor.commit();
    }

    /**
     * Returns an empty string when unset, so a caller that parses it as a number has to handle
     * that case.
     */
    public String getLatitude() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String latitude = sharedPreferences.getString(LATITUDE, "");
        return latitude;

    }

    /**
     * Mirrors getLatitude and also defaults to an empty string.
     */
    public String getLongitude() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String longitude = sharedPreferences.getString(LONGITUDE, "");
        return longitude;
    }

    /**
     * Stores hours, minutes and seconds as separate strings under the TIMER_* keys in one edit.
     * getTimerHr, getTimerMin and getTimerSec read them back one at a time.
     */
    public void setTimerData(String hrs, String min, String sec) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TIMER_HR, hrs);
        editor.putString(TIMER_MIN, min);
        editor.putString(TIMER_SEC, sec);
        editor.apply();
        editor.commit();
    }

    /**
     * Links a selfie path to a clock cycle id in one edit, so the pair read back through the two
     * getters belongs to the same call.
     */
    public void setSelfieImgClockCycleId(String clockCycleId, String selfiePath) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SEL_IMG_CLOCK_ID, clockCycleId);
        editor.putString(SEL_IMG_PATH, selfiePath);
        editor.apply();
        editor.commit();
    }

    /**
     * Returns an empty string when no selfie has been recorded.
     */
    public String getSelfieImgClockCycleId() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String clockId = sharedPreferences.getString(SEL_IMG_CLOCK_ID, "");
        return clockId;
    }

    /**
     * Returns an empty string when unset, so an empty result means no path was stored.
     */
    public String getSelfieImgPath() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String selfiePath = sharedPreferences.getString(SEL_IMG_PATH, "");
        return selfiePath;
    }

    /**
     * Returns an empty string, not "-1", when unset; the pin-pad timer read in getPiPadData uses
     * "-1" instead.
     */
    public String getTimerHr() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String timerHr = sharedPreferences.getString(TIMER_HR, "");
        return timerHr;
    }

    /**
     * Same empty-string default as getTimerHr.
     */
    public String getTimerMin() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String timerMin = sharedPreferences.getString(TIMER_MIN, "");
        return timerMin;
    }

    /**
     * Same empty-string default as getTimerHr.
     */
    public String getTimerSec() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String timerSec = sharedPreferences.getString(TIMER_SEC, "");
        return timerSec;
    }

    /**
     * Copies a pin-pad model into preferences. It writes a subset of what setPinPadData writes:
     * the thumbnails, the first-selected project id and the extra-break flag keep their earlier
     * values. getPiPadData can therefore combine this call's fields with thumbnails stored by an
     * earlier setPinPadData call.
     */
    public void setPinPadModelData(ModelClassPinPad modelClassPinPad) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();

        //Strings
        editor.putString(PIN_PAD_EMP_ID, modelClassPinPad.getEmpId());
        editor.putString(PIN_PAD_EMP_CODE, modelClassPinPad.getEmpCode());
        editor.putString(PIN_PAD_EMP_F_NAME, modelClassPinPad.getfName());
        editor.putString(PIN_PAD_EMP_L_NAME, modelClassPinPad.getlName());
        editor.putString(PIN_PAD_COMP_NAME, modelClassPinPad.getCompName());
        editor.putString(PIN_PAD_MODE, modelClassPinPad.getMode());
        editor.putString(PIN_PAD_MODE_TYPE, modelClassPinPad.getModeType());
        editor.putString(PIN_PAD_CLOCK_ID, modelClassPinPad.getClockCycleId());
        editor.putString(PIN_PAD_NOTES, modelClassPinPad.getNote());
        editor.putString(PIN_PAD_IMG1, modelClassPinPad.getImg1());
        editor.putString(PIN_PAD_IMG2, modelClassPinPad.getImg2());
        editor.putString(PIN_PAD_IMG3, modelClassPinPad.getImg3());
        editor.putString(PIN_PAD_IMG4, modelClassPinPad.getImg4());
        editor.putString(PIN_PAD_IMG5, modelClassPinPad.getImg5());
        editor.putString(PIN_PAD_IMG6, modelClassPinPad.getImg6());

        //Boolean
        editor.putBoolean(PIN_PAD_SELFIE_REQ, modelClassPinPad.isSelfieReq());
        editor.putString(PIN_PAD_SELFIE_REQ_TEXT, modelClassPinPad.getIsSelfieReqText());
        editor.putString(PIN_PAD_T_HR, modelClassPinPad.getTimerHr());
        editor.putString(PIN_PAD_T_MIN, modelClassPinPad.getTimerMin());
        editor.putString(PIN_PAD_T_SEC, modelClassPinPad.getTimerSec());

        //Project
        editor.putInt(PIN_PAD_CURRENT_SELECTED_ID, modelClassPinPad.getCurrProId());
        // The current project id above is stored under the key that both getClockInProjectId and
        // getPiPadData read.
        editor.putString(PIN_PAD_CURR_PRO_NAME, modelClassPinPad.getCurrProName());

        editor.putInt(PIN_PAD_CURR_TASK_ID, modelClassPinPad.getCurrTaskId());
        editor.putString(PIN_PAD_CURR_TASK_NAME, modelClassPinPad.getCurrTaskName());
        // The task-exists flag and the task's clock cycle detail id are written in the same edit
        // as the task id and name, so getPiPadData returns them as one set.
        editor.putBoolean(PIN_PAD_IS_TASK_EXIST, modelClassPinPad.isTaskExist());
        editor.putString(PIN_PAD_DETAIL_OF_TASK, modelClassPinPad.getClockCycleDetailsIdOfTask());
        editor.apply();
        editor.commit();
    }

    /**
     * Writes the full pin-pad session from 35 positional arguments. The parameter order alone
     * decides which key each value reaches, so two swapped arguments of the same type still
     * compile and get stored under each other's keys.
     */
    public void setPinPadData(String empId, String empCode, String fName, String lName, String compName,
                              String mode, String modeType, String clockCycleId, String notes, String img1,
                              String img2, String img3, String img4, String img5, String img6, String thumb1,
                              String thumb2, String thumb3, String thumb4, String thumb5, String thumb6,
                              String selfieReqText, boolean selfieReq, String timerHr, String timerMin,
                              String timerSec, int projectId, int currProId, boolean extraBreakHours,
                              int currentSelectedProjectId, String currProName, int currTaskId, String currTaskName,
                              boolean isTaskExist, String _clockCycleDetailId) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();

        //Strings
        editor.putString(PIN_PAD_EMP_ID, empId);
        editor.putString(PIN_PAD_EMP_CODE, empCode);
        editor.putString(PIN_PAD_EMP_F_NAME, fName);
        editor.putString(PIN_PAD_EMP_L_NAME, lName);
        editor.putString(PIN_PAD_COMP_NAME, compName);
        editor.putString(PIN_PAD_MODE, mode);
        editor.putString(PIN_PAD_MODE_TYPE, modeType);
        editor.putString(PIN_PAD_CLOCK_ID, clockCycleId);
        editor.putString(PIN_PAD_NOTES, notes);
        editor.putString(PIN_PAD_IMG1, img1);
        editor.putString(PIN_PAD_IMG2, img2);
        editor.putString(PIN_PAD_IMG3, img3);
        editor.putString(PIN_PAD_IMG4, img4);
        editor.putString(PIN_PAD_IMG5, img5);
        editor.putString(PIN_PAD_IMG6, img6);
        editor.putString(PIN_PAD_THUMB1, thumb1);
        editor.putString(PIN_PAD_THUMB2, thumb2);
        editor.putString(PIN_PAD_THUMB3, thumb3);
        editor.putString(PIN_PAD_THUMB4, thumb4);
        editor.putString(PIN_PAD_THUMB5, thumb5);
        editor.putString(PIN_PAD_THUMB6, thumb6);

        //Boolean
        editor.putBoolean(PIN_PAD_SELFIE_REQ, selfieReq);
        editor.putString(PIN_PAD_SELFIE_REQ_TEXT, selfieReqText);
        editor.putString(PIN_PAD_T_HR, timerHr);
        editor.putString(PIN_PAD_T_MIN, timerMin);
        editor.putString(PIN_PAD_T_SEC, timerSec);
        // projectId goes to the first-selected key, which the current-project writes do not touch.
        editor.putInt(PIN_PAD_FIRST_SELECTED_ID, projectId);
        // currProId is put under the current-project key, which the put below uses again.
        editor.putInt(PIN_PAD_CURRENT_SELECTED_ID, currProId);
        editor.putBoolean(PIN_PAD_EXTRA_BREAK_HRS, extraBreakHours);

        // PIN_PAD_CURR_PRO_ID names the same key as PIN_PAD_CURRENT_SELECTED_ID, and within one
        // edit the later put wins. For example, currProId 7 and currentSelectedProjectId 9 leave 9
        // stored, and getClockInProjectId then returns 9.
        editor.putInt(PIN_PAD_CURR_PRO_ID, currentSelectedProjectId);
        editor.putString(PIN_PAD_CURR_PRO_NAME, currProName);
        editor.putInt(PIN_PAD_CURR_TASK_ID, currTaskId);
        editor.putString(PIN_PAD_CURR_TASK_NAME, currTaskName);
        editor.putBoolean(PIN_PAD_IS_TASK_EXIST, isTaskExist);
        editor.putString(PIN_PAD_DETAIL_OF_TASK, _clockCycleDetailId);
        editor.apply();
        editor.commit();
    }


    /**
     * Returns false unless setPinPadData stored true; setPinPadModelData never writes this flag.
     */
    public boolean getExtraBreakHrs() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(PIN_PAD_EXTRA_BREAK_HRS, false);
    }

    /**
     * Stores the encoded image string as given. The key holds one image, so each call replaces the
     * previous one.
     */
    public void setRegistrationImage(String encodedImg) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(REGISTRATION_IMG, encodedImg);
        editor.apply();
    }

    /**
     * Same scheme as setRegistrationImage under the driving-licence key, read by
     * getDrivingLicenceImage.
     */
    public void setRegistrationDrivingLicenceImage(String encodedImg) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(EMP_REG_DRIVING_LICENCE_IMAGE, encodedImg);
        editor.apply();
    }

    /**
     * First step of employee registration: names, company code, cell number and the two SS-code
     * flags. setEmpOtherDetails writes the remaining keys, and neither method clears the other's
     * keys, so the two steps can run in either order.
     */
    public void setEmpBasicDetails(String empFirstName, String empLastName, String empCompCode, String empCell,
                                   boolean isDisplaySSCodeOn, boolean isSSCodeRequired) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(EMP_REG_F_NAME, empFirstName);
        editor.putString(EMP_REG_L_NAME, empLastName);
        editor.putString(EMP_REG_COMP_CODE, empCompCode);
        editor.putString(EMP_REG_CELL, empCell);
        editor.putBoolean(EMP_REG_DISPLAY_SS_CODE, isDisplaySSCodeOn);
        editor.putBoolean(EMP_REG_REQ_SS_CODE, isSSCodeRequired);
        editor.apply();
    }

    /**
     * Returns false when setEmpBasicDetails has not run.
     */
    public boolean isDisplaySSCode() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(EMP_REG_DISPLAY_SS_CODE, false);
    }

    /**
     * Returns false when setEmpBasicDetails has not run.
     */
    public boolean isRequiredSSCode() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(EMP_REG_REQ_SS_CODE, false);
    }

    /**
     * Reads the current-project key with -1 as the unset value, while getPiPadData reads the same
     * key with 0. Before any pin-pad write, this method returns -1 and the rebuilt model holds 0.
     */
    public int getClockInProjectId() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(PIN_PAD_CURRENT_SELECTED_ID, -1);
    }

    /**
     * Second step of employee registration: home address, position and SS number, saved in one
     * edit.
     */
    public void setEmpOtherDetails(String homeAdd, String position, String ssNo) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(EMP_REG_HOME_ADD, homeAdd);
        editor.putString(EMP_REG_POSITION, position);
        editor.putString(EMP_REG_SS_CODE, ssNo);
        editor.apply();
    }

    /**
     * Builds a new model on each call from seven string keys, each defaulting to an empty string.
     * A partly finished registration therefore yields blanks rather than nulls.
     */
    public ModelClassEmployeeRegistration getEmpRegistrationData() {
        ModelClassEmployeeRegistration registrationEmployeeData = new ModelClassEmployeeRegistration();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        registrationEmployeeData.setfName(sharedPreferences.getString(EMP_REG_F_NAME, ""));
        registrationEmployeeData.setlName(sharedPreferences.getString(EMP_REG_L_NAME, ""));
        registrationEmployeeData.setCompCode(sharedPreferences.getString(EMP_REG_COMP_CODE, ""));
        registrationEmployeeData.setCell(sharedPreferences.getString(EMP_REG_CELL, ""));
        registrationEmployeeData.setHomeAdd(sharedPreferences.getString(EMP_REG_HOME_ADD, ""));
        registrationEmployeeData.setPosition(sharedPreferences.getString(EMP_REG_POSITION, ""));
        registrationEmployeeData.setSsCode(sharedPreferences.getString(EMP_REG_SS_CODE, ""));

        return registrationEmployeeData;
    }

    /**
     * First admin step: names, company name and timezone. The other two steps write separate keys,
     * so the order of the steps does not matter.
     */
    public void setAdminRegBasicDetails(String regFName, String regLName, String regCompName, String regTimezone) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ADMIN_REG_F_NAME, regFName);
        editor.putString(ADMIN_REG_L_NAME, regLName);
        editor.putString(ADMIN_REG_COMP_NAME, regCompName);
        editor.putString(ADMIN_REG_TIMEZONE, regTimezone);
        editor.apply();
    }

    /**
     * Second admin step: company address, cell, country, state and currency, saved in one edit.
     */
    public void setAdminRegContactLocationDetails(String regCompAddress, String regCell, String regCountry,
                                                  String regState, String regCurrency) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ADMIN_REG_COMP_ADDRESS, regCompAddress);
        editor.putString(ADMIN_REG_CELL, regCell);
        editor.putString(ADMIN_REG_COUNTRY, regCountry);
        editor.putString(ADMIN_REG_STATE, regState);
        editor.putString(ADMIN_REG_CURRENCY, regCurrency);
        editor.apply();
    }

    /**
     * Third admin step: the industry types, week start, payroll type and the demo-project int.
     */
    public void setAdminRegOtherDetails(String regIndType, String regSubIndType, String regNewIndType, String regNewSubIndType,
                                        String regWeekStart, String regPayRoll, int regDemoProject) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ADMIN_REG_IND_TYPE, regIndType);
        editor.putString(ADMIN_REG_SUB_IND_TYPE, regSubIndType);
        editor.putString(ADMIN_REG_NEW_IND_TYPE, regNewIndType);
        editor.putString(ADMIN_REG_NEW_SUB_IND_TYPE, regNewSubIndType);
        editor.putString(ADMIN_REG_WEEK_START, regWeekStart);
        editor.putString(ADMIN_REG_PAY_ROLL_TYPE, regPayRoll);
        editor.putInt(ADMIN_REG_DEMO_PROJECT, regDemoProject);
        editor.apply();
    }

    /**
     * Puts all fifteen admin strings and the demo-project int into a new model. Missing strings
     * become empty and a missing int becomes 0.
     */
    public ModelClassAdminRegistration getAdminRegistrationData() {
        ModelClassAdminRegistration registrationData = new ModelClassAdminRegistration();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        registrationData.setfName(sharedPreferences.getString(ADMIN_REG_F_NAME, ""));
        registrationData.setlName(sharedPreferences.getString(ADMIN_REG_L_NAME, ""));
        registrationData.setCompName(sharedPreferences.getString(ADMIN_REG_COMP_NAME, ""));
        registrationData.setTimezone(sharedPreferences.getString(ADMIN_REG_TIMEZONE, ""));
        registrationData.setCompAddress(sharedPreferences.getString(ADMIN_REG_COMP_ADDRESS, ""));
        // The cell number stored by setAdminRegContactLocationDetails is set as the model's
        // contact number.
        registrationData.setContactNo(sharedPreferences.getString(ADMIN_REG_CELL, ""));
        registrationData.setCountry(sharedPreferences.getString(ADMIN_REG_COUNTRY, ""));
        registrationData.setState(sharedPreferences.getString(ADMIN_REG_STATE, ""));
        registrationData.setCurrency(sharedPreferences.getString(ADMIN_REG_CURRENCY, ""));
        registrationData.setIndustrialType(sharedPreferences.getString(ADMIN_REG_IND_TYPE, ""));
        registrationData.setSubIndustrialType(sharedPreferences.getString(ADMIN_REG_SUB_IND_TYPE, ""));
        registrationData.setNewIndustrialType(sharedPreferences.getString(ADMIN_REG_NEW_IND_TYPE, ""));
        registrationData.setNewSubIndustrialType(sharedPreferences.getString(ADMIN_REG_NEW_SUB_IND_TYPE, ""));
        registrationData.setPayrollType(sharedPreferences.getString(ADMIN_REG_PAY_ROLL_TYPE, ""));
        registrationData.setWeekStart(sharedPreferences.getString(ADMIN_REG_WEEK_START, ""));
        registrationData.setDemoProject(sharedPreferences.getInt(ADMIN_REG_DEMO_PROJECT, 0));
        return registrationData;
    }

    /**
     * Returns an empty string when no image has been stored.
     */
    public String getRegistrationImage() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String encodeImg = sharedPreferences.getString(REGISTRATION_IMG, "");
        return encodeImg;
    }

    /**
     * Returns an empty string when no licence image has been stored.
     */
    public String getDrivingLicenceImage() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String encodeImg = sharedPreferences.getString(EMP_REG_DRIVING_LICENCE_IMAGE, "");
        return encodeImg;
    }

    /**
     * Rebuilds the pin-pad model by passing values positionally to the ModelClassPinPad
     * constructor, so the order of these reads must match its parameter order. Strings default to
     * empty, the three timer parts to "-1", the project and task ids to 0 and the booleans to
     * false.
     */
    public ModelClassPinPad getPiPadData() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        // The project id comes from PIN_PAD_CURR_PRO_ID, the key shared with
        // PIN_PAD_CURRENT_SELECTED_ID, so it is the id written last by either pin-pad setter. The
        // first-selected id and the extra-break flag are not read here.
        return new ModelClassPinPad(sharedPreferences.getString(PIN_PAD_EMP_ID, ""), sharedPreferences.getString(PIN_PAD_EMP_CODE, ""), sharedPreferences.getString(PIN_PAD_EMP_F_NAME, ""), sharedPreferences.getString(PIN_PAD_EMP_L_NAME, ""), sharedPreferences.getString(PIN_PAD_COMP_NAME, ""), sharedPreferences.getString(PIN_PAD_MODE, ""), sharedPreferences.getString(PIN_PAD_MODE_TYPE, ""), sharedPreferences.getString(PIN_PAD_CLOCK_ID, ""), sharedPreferences.getString(PIN_PAD_NOTES, ""), sharedPreferences.getString(PIN_PAD_IMG1, ""), sharedPreferences.getString(PIN_PAD_IMG2, ""), sharedPreferences.getString(PIN_PAD_IMG3, ""),
                sharedPreferences.getString(PIN_PAD_IMG4, ""), sharedPreferences.getString(PIN_PAD_IMG5, ""), sharedPreferences.getString(PIN_PAD_IMG6, ""), sharedPreferences.getString(PIN_PAD_THUMB1, ""), sharedPreferences.getString(PIN_PAD_THUMB2, ""), sharedPreferences.getString(PIN_PAD_THUMB3, ""), sharedPreferences.getString(PIN_PAD_THUMB4, ""), sharedPreferences.getString(PIN_PAD_THUMB5, ""), sharedPreferences.getString(PIN_PAD_THUMB6, ""),
                sharedPreferences.getString(PIN_PAD_SELFIE_REQ_TEXT, ""), sharedPreferences.getBoolean(PIN_PAD_SELFIE_REQ, false), sharedPreferences.getString(PIN_PAD_T_HR, "-1"), sharedPreferences.getString(PIN_PAD_T_MIN, "-1"),
                sharedPreferences.getString(PIN_PAD_T_SEC, "-1"), sharedPreferences.getInt(PIN_PAD_CURR_PRO_ID, 0), sharedPreferences.getString(PIN_PAD_CURR_PRO_NAME, ""), sharedPreferences.getInt(PIN_PAD_CURR_TASK_ID, 0), sharedPreferences.getString(PIN_PAD_CURR_TASK_NAME, ""),
                sharedPreferences.getBoolean(PIN_PAD_IS_TASK_EXIST, false), sharedPreferences.getString(PIN_PAD_DETAIL_OF_TASK, ""));
    }

    /**
     * Saves a clock cycle id with six image strings in one edit. A null image removes its key, so
     * the matching getter then returns null.
     */
    public void setImageUploadData(String clockCycleId,
                                   String img1,
                                   String img2,
                                   String img3,
                                   String img4,
                                   String img5,
                                   String img6) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(IMG_CLOCK_ID, clockCycleId);
        editor.putString(IMG_ONE, img1);
        editor.putString(IMG_TWO, img2);
        editor.putString(IMG_THREE, img3);
        editor.putString(IMG_Four, img4);
        editor.putString(IMG_Five, img5);
        editor.putString(IMG_Six, img6);
        editor.apply();
        editor.commit();
    }

    //Clear All Data
    public void clearData() {
        // clear removes every key in this file, not just the session data. The push token, the
        // first-launch flag (so isFirstTimeLoadApp reports true again), the cached dashboard
        // lists, the registration drafts and the reminder times all fall back to their getters'
        // defaults.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        editor.commit();
    }

    /**
     * Returns null when unset, so callers can tell an id that was never stored from an empty one.
     */
    public String getImgClockId() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String clockCycleId = sharedPreferences.getString(IMG_CLOCK_ID, null);
        return clockCycleId;
    }

    /**
     * Returns the stored string, or null when the key is absent.
     */
    public String getImgOne() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String img_one = sharedPreferences.getString(IMG_ONE, null);
        return img_one;
    }

    /**
     * Same null default as getImgOne.
     */
    public String getImgTwo() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String img_two = sharedPreferences.getString(IMG_TWO, null);
        return img_two;
    }

    /**
     * Same null default as getImgOne.
     */
    public String getImgThree() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String img_three = sharedPreferences.getString(IMG_THREE, null);
        return img_three;
    }

    //Currently Live
    public void setCurrentlyLive(Date apiCallTime, List<ModelClassDashboard> ModelClassDashboardList) {
        // Serializes the whole list to one JSON string with Gson and stores it next to the call
        // time. apiCallTime must not be null, because formatting a null Date fails before apply
        // runs. An empty list is stored as [] and reads back as an empty list, not null.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(ModelClassDashboardList);
        editor.putString(CURRENTLY_LIVE_DATA_ID, json);
        // The time is stored as text in the sdf pattern, which has no milliseconds: a Date at
        // 14:07:09.750 is stored as 14:07:09 and parses back at .000.
        editor.putString(CURRENTLY_LIVE_TIME_ID, sdf.format(apiCallTime));
        editor.apply();
        editor.commit();
    }

    //Get Currently Live Last API Call Time
    public Date getCurrentlyLiveLastAPiCallTime() {
        // Returns null when nothing is cached or when the stored text does not match the sdf
        // pattern. Parse failures are sent to Crashlytics and printed, not rethrown.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Date lastApiCallDate = null;
        try {
            // This first lookup only tests whether the key exists; the value is read again on the
            // next line.
            if (sharedPreferences.getString(CURRENTLY_LIVE_TIME_ID, null) != null) {
                String lastApiCallTime = sharedPreferences.getString(CURRENTLY_LIVE_TIME_ID, null);
                lastApiCallDate = sdf.parse(lastApiCallTime);
            }
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return lastApiCallDate;
    }

    //Get Currently Live Data
    public ArrayList<ModelClassDashboard> getCurrentlyLive() {
        // Returns null when nothing is cached, since Gson returns null for a null JSON string. The
        // TypeToken keeps the element type, so each item comes back as a ModelClassDashboard and
        // not as a generic map.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(CURRENTLY_LIVE_DATA_ID, null);
        Type collectionType = new TypeToken<ArrayList<ModelClassDashboard>>() {
        }.getType();
        ArrayList<ModelClassDashboard> currentlyLiveList = gson.fromJson(json, collectionType);

        return currentlyLiveList;
    }

    //Recently Completed
    public void setRecentlyCompleted(Date apiCallTime, List<ModelClassDashboard> ModelClassDashboardList) {
        // Same storage scheme as setCurrentlyLive, using the recently-completed keys. A null
        // apiCallTime fails the same way.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(ModelClassDashboardList);
        editor.putString(RECENTLY_COMPLETED_DATA_ID, json);
        editor.putString(RECENTLY_COMPLETED_TIME_ID, sdf.format(apiCallTime));
        editor.apply();
        editor.commit();
    }

    //Get Recently Completed Last API Call Time
    public Date getRecentlyCompletedLastAPiCallTime() {
        // Same null-on-unset and null-on-parse-failure rules as the currently-live time getter,
        // with failures also sent to Crashlytics.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Date lastApiCallDate = null;
        try {
            if (sharedPreferences.getString(RECENTLY_COMPLETED_TIME_ID, null) != null) {
                String lastApiCallTime = sharedPreferences.getString(RECENTLY_COMPLETED_TIME_ID, null);
                lastApiCallDate = sdf.parse(lastApiCallTime);
            }
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return lastApiCallDate;
    }

    //Get Recently Completed Data
    public ArrayList<ModelClassDashboard> getRecentlyCompleted() {
        // Returns null when the list has never been cached, otherwise the JSON decoded back into
        // an ArrayList.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(RECENTLY_COMPLETED_DATA_ID, null);
        Type collectionType = new TypeToken<ArrayList<ModelClassDashboard>>() {
        }.getType();
        ArrayList<ModelClassDashboard> recentlyCompList = gson.fromJson(json, collectionType);

        return recentlyCompList;
    }

    //OverDue Entries
    public void setOverdueEntries(Date apiCallTime, List<ModelClassDashboard> ModelClassDashboardList) {
        // Same storage scheme as setCurrentlyLive, using the overdue-entries keys.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(ModelClassDashboardList);
        editor.putString(OVERDUE_ENTRIES_DATA_ID, json);
        editor.putString(OVERDUE_ENTRIES_TIME_ID, sdf.format(apiCallTime));
        editor.apply();
        editor.commit();
    }

    //Get OverDue Entries Last API Call Time
    public Date getOverdueEntriesLastAPiCallTime() {
        // Returns null when unset or unparsable; parse failures are sent to Crashlytics.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Date lastApiCallDate = null;
        try {
            if (sharedPreferences.getString(OVERDUE_ENTRIES_TIME_ID, null) != null) {
                String lastApiCallTime = sharedPreferences.getString(OVERDUE_ENTRIES_TIME_ID, null);
                lastApiCallDate = sdf.parse(lastApiCallTime);
            }
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return lastApiCallDate;
    }

    //Get OverDue Entries Data
    public ArrayList<ModelClassDashboard> getOverdueEntries() {
        // Decodes the overdue-entries JSON and returns null when nothing is cached.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(OVERDUE_ENTRIES_DATA_ID, null);
        Type collectionType = new TypeToken<ArrayList<ModelClassDashboard>>() {
        }.getType();
        ArrayList<ModelClassDashboard> recentlyCompList = gson.fromJson(json, collectionType);

        return recentlyCompList;
    }

    //Check For Any Update
    public void setCheckForAnyUpdate(Boolean apiCallBoolean, Date apiCallTime) {
        // apiCallBoolean is unboxed for putBoolean, so a null argument throws before anything is
        // written. The flag and the formatted time are saved in one edit.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(CHECK_FOR_ANY_UPDATE_ID, apiCallBoolean);
        editor.putString(CHECK_FOR_ANY_UPDATE_TIME_ID, sdf.format(apiCallTime));
        editor.apply();
        editor.commit();
    }

    //Check For Any Update
    public void setCheckForAnyUpdateBoolean(Boolean apiCallBoolean) {
        // Updates only the flag and leaves the stored time as it was, so the bundle returned later
        // pairs the new flag with the earlier time.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(CHECK_FOR_ANY_UPDATE_ID, apiCallBoolean);
        editor.apply();
        editor.commit();
    }

    //Get CheckForAnyUpdate Last API Call Bundle
    public Bundle getCheckForAnyUpdateLastAPiCallDetails() {
        // Returns both values in a Bundle under the keys apiCallBoolean and lastApiCallTime. The
        // time stays as formatted text, so a caller that needs a Date has to parse it with the
        // same pattern.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String lastApiCallTime = sharedPreferences.getString(CHECK_FOR_ANY_UPDATE_TIME_ID, null);
        // Defaults to true, unlike most flags here, so before any setter runs, or after clearData,
        // the bundle holds true and a null time.
        boolean checkForAnyUpdateID = sharedPreferences.getBoolean(CHECK_FOR_ANY_UPDATE_ID, true);

        Bundle bundle = new Bundle();
        bundle.putBoolean("apiCallBoolean", checkForAnyUpdateID);
        bundle.putString("lastApiCallTime", lastApiCallTime);

        return bundle;
    }

    //Next Week Clock In Reminder Date Monday
    public void setNextWeekClockInReminderDateTimeMonday(String dateTime) {
        // String.valueOf returns the same text for a non-null String, but turns null into the text
        // "null". That text then fails to parse, so the matching getter returns null.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_MONDAY, String.valueOf(dateTime));
        editor.apply();
        editor.commit();
    }

    //Last Clock In Date Monday
    public void setLastClockInDateTimeMonday(String dateTime) {
        // Same String.valueOf handling as the Monday reminder setter: null is stored as the text
        // "null", which later parses to a null Date.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LAST_CLOCK_IN_DATE_TIME_MONDAY, String.valueOf(dateTime));
        editor.apply();
        editor.commit();
    }

    /**
     * Parses the stored text with sdf and returns null when it is unset or unparsable. Unlike the
     * dashboard time getters, parse failures here are only printed and are not sent to
     * Crashlytics.
     */
    public Date getNextWeekClockInReminderDateTimeMonday() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Date nextWeekClockInReminder = null;
        try {
            if (sharedPreferences.getString(NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_MONDAY, null) != null) {
                String storedDateTime = sharedPreferences.getString(NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_MONDAY, null);
                nextWeekClockInReminder = sdf.parse(storedDateTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nextWeekClockInReminder;
    }

    /**
     * Same parsing and null rules as the Monday reminder getter, applied to the last clock-in key.
     */
    public Date getLastClockInDateTimeMonday() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Date lastClockInReminder = null;
        try {
            if (sharedPreferences.getString(LAST_CLOCK_IN_DATE_TIME_MONDAY, null) != null) {
                String storedDateTime = sharedPreferences.getString(LAST_CLOCK_IN_DATE_TIME_MONDAY, null);
                lastClockInReminder = sdf.parse(storedDateTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lastClockInReminder;
    }

    //Next Week Clock In Reminder Date Tuesday
    public void setNextWeekClockInReminderDateTimeTuesday(String dateTime) {
        // Tuesday counterpart of the Monday reminder setter; null is stored as the text "null".
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_TUESDAY, String.valueOf(dateTime));
        editor.apply();
        editor.commit();
    }

    //Last Clock In Date Tuesday
    public void setLastClockInDateTimeTuesday(String dateTime) {
        // Tuesday counterpart of setLastClockInDateTimeMonday.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LAST_CLOCK_IN_DATE_TIME_TUESDAY, String.valueOf(dateTime));
        editor.apply();
        editor.commit();
    }

    /**
     * Returns null when unset or when the stored text does not match dd/MM/yyyy HH:mm:ss.
     */
    public Date getNextWeekClockInReminderDateTimeTuesday() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Date nextWeekClockInReminder = null;
        try {
            if (sharedPreferences.getString(NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_TUESDAY, null) != null) {
                String storedDateTime = sharedPreferences.getString(NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_TUESDAY, null);
                nextWeekClockInReminder = sdf.parse(storedDateTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nextWeekClockInReminder;
    }

    /**
     * Returns null when unset or unparsable; failures are printed only.
     */
    public Date getLastClockInDateTimeTuesday() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Date lastClockInReminder = null;
        try {
            if (sharedPreferences.getString(LAST_CLOCK_IN_DATE_TIME_TUESDAY, null) != null) {
                String storedDateTime = sharedPreferences.getString(LAST_CLOCK_IN_DATE_TIME_TUESDAY, null);
                lastClockInReminder = sdf.parse(storedDateTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lastClockInReminder;
    }

    //Next Week Clock In Reminder Date Wednesday
    public void setNextWeekClockInReminderDateTimeWednesday(String dateTime) {
        // Wednesday counterpart of the Monday reminder setter.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_WEDNESDAY, String.valueOf(dateTime));
        editor.apply();
        editor.commit();
    }

    //Last Clock In Date Wednesday
    public void setLastClockInDateTimeWednesday(String dateTime) {
        // Wednesday counterpart of setLastClockInDateTimeMonday.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LAST_CLOCK_IN_DATE_TIME_WEDNESDAY, String.valueOf(dateTime));
        editor.apply();
        editor.commit();
    }

    /**
     * Same parse and null rules as the other reminder getters.
     */
    public Date getNextWeekClockInReminderDateTimeWednesday() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Date nextWeekClockInReminder = null;
        try {
            if (sharedPreferences.getString(NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_WEDNESDAY, null) != null) {
                String storedDateTime = sharedPreferences.getString(NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_WEDNESDAY, null);
                nextWeekClockInReminder = sdf.parse(storedDateTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nextWeekClockInReminder;
    }

    /**
     * Same parse and null rules as the other last clock-in getters.
     */
    public Date getLastClockInDateTimeWednesday() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Date lastClockInReminder = null;
        try {
            if (sharedPreferences.getString(LAST_CLOCK_IN_DATE_TIME_WEDNESDAY, null) != null) {
                String storedDateTime = sharedPreferences.getString(LAST_CLOCK_IN_DATE_TIME_WEDNESDAY, null);
                lastClockInReminder = sdf.parse(storedDateTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lastClockInReminder;
    }

    //Next Week Clock In Reminder Date Thursday
    public void setNextWeekClockInReminderDateTimeThursday(String dateTime) {
        // Thursday counterpart of the Monday reminder setter.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_THURSDAY, String.valueOf(dateTime));
        editor.apply();
        editor.commit();
    }

    //Last Clock In Date Thursday
    public void setLastClockInDateTimeThursday(String dateTime) {
        // Thursday counterpart of setLastClockInDateTimeMonday.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LAST_CLOCK_IN_DATE_TIME_THURSDAY, String.valueOf(dateTime));
        editor.apply();
        editor.commit();
    }

    /**
     * Same parse and null rules as the other reminder getters.
     */
    public Date getNextWeekClockInReminderDateTimeThursday() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Date nextWeekClockInReminder = null;
        try {
            if (sharedPreferences.getString(NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_THURSDAY, null) != null) {
                String storedDateTime = sharedPreferences.getString(NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_THURSDAY, null);
                nextWeekClockInReminder = sdf.parse(storedDateTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nextWeekClockInReminder;
    }

    /**
     * Same parse and null rules as the other last clock-in getters.
     */
    public Date getLastClockInDateTimeThursday() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Date lastClockInReminder = null;
        try {
            if (sharedPreferences.getString(LAST_CLOCK_IN_DATE_TIME_THURSDAY, null) != null) {
                String storedDateTime = sharedPreferences.getString(LAST_CLOCK_IN_DATE_TIME_THURSDAY, null);
                lastClockInReminder = sdf.parse(storedDateTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lastClockInReminder;
    }

    //Next Week Clock In Reminder Date Friday
    public void setNextWeekClockInReminderDateTimeFriday(String dateTime) {
        // Unlike the Monday to Thursday setters, this one stores dateTime without String.valueOf,
        // so a null argument removes the key instead of storing the text "null". The getter
        // returns null in both cases.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_FRIDAY, dateTime);
        editor.apply();
        editor.commit();
    }

    //Last Clock In Date Friday
    public void setLastClockInDateTimeFriday(String dateTime) {
        // Stores dateTime directly, so a null argument removes the Friday last clock-in key.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //Create an editor to edit values in shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LAST_CLOCK_IN_DATE_TIME_FRIDAY, dateTime);
        editor.apply();
        editor.commit();
    }

    /**
     * Returns null when the Friday reminder is unset or does not match the sdf pattern.
     */
    public Date getNextWeekClockInReminderDateTimeFriday() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Date nextWeekClockInReminder = null;
        try {
            if (sharedPreferences.getString(NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_FRIDAY, null) != null) {
                String storedDateTime = sharedPreferences.getString(NEXT_WEEK_CLOCK_IN_REMINDER_DATE_TIME_FRIDAY, null);
                nextWeekClockInReminder = sdf.parse(storedDateTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nextWeekClockInReminder;
    }

    /**
     * Returns null when the Friday last clock-in is unset or unparsable.
     */
    public Date getLastClockInDateTimeFriday() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Date lastClockInReminder = null;
        try {
            if (sharedPreferences.getString(LAST_CLOCK_IN_DATE_TIME_FRIDAY, null) != null) {
                String storedDateTime = sharedPreferences.getString(LAST_CLOCK_IN_DATE_TIME_FRIDAY, null);
                lastClockInReminder = sdf.parse(storedDateTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lastClockInReminder;
    }
}
