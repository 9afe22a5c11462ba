/*
 * Builds the full address of each server endpoint as a static string, fixed once when the class is
 * first initialized. A base address comes from the JVM system property knackclock.api.url, or a
 * built-in default when that property is absent. WEB_URL appends "API/" to the base, and every
 * endpoint field appends its own path to WEB_URL. The endpoint fields are not final, so code can
 * reassign any one of them after initialization without affecting the others.
 */
package app.pelnevia.knackclock.Volley;

public class URLS {
    /**
     * The property is read only once, during class initialization, so it must be set before URLS
     * is first used; setting it later leaves URL unchanged. A supplied value must end with "/",
     * because WEB_URL is formed by plain concatenation: a value ending in "index.php" would give
     * "index.phpAPI/".
     */
    public static final String URL = System.getProperty("knackclock.api.url", "https://api-server.example/index.php/");
    /**
     * Both bases are declared first, so they are set before any endpoint field below is built
     * from them.
     */
    public static final String WEB_URL = URL + "API/";


    /**
     * Each endpoint copies WEB_URL's value at initialization, so with the default base
     * EMP_REGISTER is the base followed by "API/employeRegister". Paths are joined exactly as
     * spelled here, with no case change or separator added, so spellings such as "employeRegister"
     * or "UploadSelfieForClockCycleDetails" reach the server unchanged.
     */
    public static String EMP_REGISTER = WEB_URL + "employeRegister";


    public static String COM_REGISTER = WEB_URL + "companyregister";

    public static String CHECKCOMPCODE = WEB_URL + "checkCompanyCode";
    public static String CHECKEMPCODE = WEB_URL + "checkEmployeeCode";

    public static String TIMEZONE = WEB_URL + "getTimezone";
    public static String EDITCOMPPROFILE = WEB_URL + "editCompanyProfile";
    public static String EDIT_EMPLOYEE = WEB_URL + "editEmpProfile";
    public static String LOGOUT = WEB_URL + "logout";
    public static String ENTER_TIMEPORT = WEB_URL + "entertimeport";
    public static String SET_SELECTED_EMP_PROJECT = WEB_URL + "setEmployeesInProject";
    public static String GETCOUNTRY = WEB_URL + "getCountry";
    public static String WEB_LOGIN = WEB_URL + "login";
    /**
     * This path has two segments, so the result is the base followed by "API/webview/faq", one
     * level deeper than the other endpoints.
     */
    public static String WEB_FAQ = WEB_URL + "webview/faq";
    public static String DELETE_TIME_ENTRY = WEB_URL + "deleteClockCycle";

    public static String GETSTATE = WEB_URL + "getState";
    public static String GETINDUSTRY = WEB_URL + "getIndustrialType";
    public static String GETPROJECT = WEB_URL + "getProjectList";
    public static String GET_ALL_PROJECT = WEB_URL + "getAllProjectList";
    public static String EMPLOYEELIST = WEB_URL + "getEmployeeList";
    public static String ACTIVE_EMPLOYEE_LIST_FOR_SELECTION = WEB_URL + "getActiveEmployeesForSelection";
    public static String FORGOTPASSWORD = WEB_URL + "forgotPassword";
    public static String ADDPROJECT = WEB_URL + "addProject";

    /**
     * These supervisor variants are separate paths from ADDPROJECT, ADD_EMPLOYEE and
     * EDIT_EMPLOYEE. Nothing in this class picks between the two sets; the calling code chooses
     * which constant to use.
     */
    public static String ADDPROJECT_BY_SUPERVISOR = WEB_URL + "addProjectBySupervisor";
    public static String ADD_EMPLOYEE_BY_SUPERVISOR = WEB_URL + "addEmployeeBySupervisor";
    public static String EDIT_EMPLOYEE_BY_SUPERVISOR = WEB_URL + "editEmpProfileBySupervisor";

    public static String ADD_EMPLOYEE = WEB_URL + "addEmployee";
    public static String EDITPROJECT = WEB_URL + "editProject";

    public static String DELETEPROJECT = WEB_URL + "deleteProject";

    public static String TIME_ENTRY = WEB_URL + "getTimeEntry";

    public static String TIME_ENTRY_DETAILS = WEB_URL + "getTimeEntryDetails";
    public static String EDIT_TASK = WEB_URL + "editTaskForProject";

    public static String GET_SUB_INDUSTRY = WEB_URL + "getSubIndustrialType";

    public static String BACKGROUND_LAT_LONG = WEB_URL + "updateLongLat";
    public static String LAST_FOUR_MONTH_DATA = WEB_URL + "getLastMonthsEmployeeWorkHoursHistory";
    public static String CURRENTLY_LIVE = WEB_URL + "getCurrentlyLive";
    public static String GET_SUPERVISORS_LIST = WEB_URL + "getSupervisorList";
    public static String GET_SUPERVISOR_IDS_EMP = WEB_URL + "getSupervisorIdsForEmp";
    public static String GET_EMPLOYEES_FOR_SUPERVISOR = WEB_URL + "getEmployeesForSupervisor";
    public static String SET_EMPLOYEES_FOR_SUPERVISOR = WEB_URL + "setEmployeesForSupervisor";
    public static String RECENTLY_COMPLETED = WEB_URL + "getRecentlyCompleted";
    public static String OVERDUE_ENTRIES = WEB_URL + "getOverdueEntries";
    public static String GET_PROJECT_EMPLOYEES = WEB_URL + "getEmployeesStatusForProject";
    public static String ADD_EXPENSE = WEB_URL + "addExpenseReq";
    public static String GET_EXPENSE_CATEGORY = WEB_URL + "getExpenseCategoriesForProject";
    /**
     * This constant and GET_EXPENSE_CATEGORY resolve to different paths
     * ("getAllExpenseCatsForProject" versus "getExpenseCategoriesForProject") despite their
     * similar names, so they are not interchangeable.
     */
    public static String GET_EXPENSE_CATEGORY_FOR_PROJECT = WEB_URL + "getAllExpenseCatsForProject";
    public static String UPDATE_EXPENSE_CATEGORY = WEB_URL + "editExpenseCategoryForProject";
    public static String ADD_EXPENSE_CATEGORY = WEB_URL + "addExpenseCategoryForProject";
    public static String DELETE_EXPENSE_CATEGORY = WEB_URL + "deleteExpenseCategoryForProject";
    public static String GET_EMP_SETTINGS = WEB_URL + "getEmployeeSettings";
    public static String GET_COMP_SETTINGS = WEB_URL + "getCompanySettings";
    public static String APPROVE_VERIFICATION_DATE_TIME = WEB_URL + "approveRequestVerification";
    public static String REJECT_VERIFICATION_DATE_TIME = WEB_URL + "rejectRequestVerification";
    public static String DELETE_VERIFICATION_DATE_TIME = WEB_URL + "deleteRequestVerification";
    public static String REQUEST_VERIFICATION_DATE_TIME = WEB_URL + "requestVerificationDateTime";
    public static String GET_EXPENSE_DETAILS = WEB_URL + "getExpenseDetails";
    public static String APPROVE_EXPENSE = WEB_URL + "approveExpenseRequest";
    public static String REJECT_EXPENSE = WEB_URL + "rejectExpenseRequest";
    public static String DELETE_EXPENSE = WEB_URL + "deleteExpenseRequest";
    public static String EDIT_EMAIL_NOTIFICATION = WEB_URL + "editPushNotification";
    public static String UPLOAD_ATTACHMENT = WEB_URL + "addAttachmentForExpense";
    public static String DELETE_ATTACHMENT = WEB_URL + "deleteExpenseAttachment";

    public static String UPLOAD_IMG = WEB_URL + "uploadImagesForClockCycle";
    /**
     * The path here starts with a capital letter, unlike its neighbours; concatenation keeps it
     * exactly as written.
     */
    public static String UPLOAD_SELFIE_IMG = WEB_URL + "UploadSelfieForClockCycleDetails";

    public static String GETIMAGELIST = WEB_URL + "getImageList";
    public static String IMAGE_DELETE = WEB_URL + "deleteImage";
    public static String CHANGE_TASK_FOR_CLOCK_CYCLE = WEB_URL + "changeTaskForClockCycleDetails";
    public static String RESEND_EMAIL = WEB_URL + "reSendVerificationLinkToEmail";
    public static String CHANGEPASSWORD = WEB_URL + "changePassword";

    public static String EDIT_NOTIFICATION = WEB_URL + "editNotification";
    public static String GET_TASK_LIST = WEB_URL + "getAllTaskForProject";
    public static String ADD_TASK = WEB_URL + "addTaskForProject";
    public static String DELETE_TASK = WEB_URL + "deleteTaskForProject";
    public static String ADD_MANUAL_LOG = WEB_URL + "addManualLogReq";

    public static String SENT_HELP_CHAT = WEB_URL + "sendSupportChat";
    public static String GET_HELP_CHAT = WEB_URL + "getSupportChat";

    public static String GET_NOTES = WEB_URL + "getNotes";
    public static String EDIT_NOTES = WEB_URL + "editNotes";
    public static String CHECK_FOR_ANY_UPDATE = WEB_URL + "checkForAnyUpdate";


}
