/*
 * Builds and sends the app's requests to its server. Each public static method fills a new HashMap
 * of form fields, always starting with "apiKey" set to API_KEY. It picks an endpoint constant from
 * URLS, creates a new AllWebServices from the caller's Context and loading flag, and passes it the
 * map and the caller's IVolleyHandler. Plain requests go through StringRequestCall as POST. Image
 * and attachment requests go through ApiCallWithFile, which takes one path and a part name, or
 * ApiCallWithFiles, which takes a map of part names to paths. The methods return nothing, so any
 * reply reaches the caller only through the handler they pass on. The static mServices field is
 * overwritten by every call that sends, and only Login and backgroundLtLongUpdate read
 * SharedPrefManager.
 */
package app.pelnevia.knackclock.Volley;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;

import com.android.volley.Request;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;

/*************************************************************************
 * AllAPIOperations Class
 * <p>
 * This class contains methods with urls
 *************************************************************************/

public class AllAPIOperations {

    // Key sent as "apiKey" with every request
    private static final String API_KEY = "YOUR_API_KEY";

    /**
     * Shared by every method and reassigned to a fresh AllWebServices on each call that sends a
     * request, so it only ever holds the instance from the most recent call on any thread. No
     * method reads it again after its own call, so each request depends only on the instance
     * created just before it.
     */
    private static AllWebServices mServices = null;

    /**
     * Sends the login request only when SharedPrefManager already holds a device token. With no
     * token, the user sees a short Toast, nothing is sent, and iVolleyHandler is never handed to
     * AllWebServices, so the caller gets no callback from this method. Callers that wait on the
     * handler must cope with that silent branch.
     */
    public static void Login(Context con, boolean isLoading, String email, String pass, IVolleyHandler iVolleyHandler) throws JSONException {
        // The token is checked for null only. An empty string passes this test and is sent as the
        // "token" field.
        if(SharedPrefManager.getInstance(con).getDeviceToken()==null) {
            // This branch does not touch mServices, so the field keeps whatever instance an
            // earlier call left there.
            Toast.makeText(con, "There is an issue with login. Please close the app and re-open it, do login again.", Toast.LENGTH_SHORT).show();
        } else {
            String URL = URLS.WEB_LOGIN;
            Map<String, String> params = new HashMap<>();
            params.put("apiKey", API_KEY);
            params.put("email", email);
            params.put("password", pass);
            // Login sends the platform as "deviceType", while checkForAnyUpdate sends the same
            // fixed "android" value under "mobileType". The two keys are not interchangeable.
            params.put("deviceType", "android");
            // The token is read a second time rather than reused from the check above, so both
            // reads go to SharedPrefManager.getInstance(con).
            params.put("token", SharedPrefManager.getInstance(con).getDeviceToken());
            mServices = new AllWebServices(con, isLoading);
            mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
        }
    }

    /**
     * Takes no user input, and the request body holds only the API key.
     */
    public static void getTimezone(Context con, boolean isLoading, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.TIMEZONE;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Sends the email under "email", the same key Login uses. resendEmail uses "emailid" for its
     * address.
     */
    public static void forgotPassword(Context con, boolean isLoading, String emailId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.FORGOTPASSWORD;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("email", emailId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Sends the user id, the app version string as given, and the fixed platform value. The caller
     * must supply appVersion in whatever form the handler's reply logic expects, because nothing
     * here formats it.
     */
    public static void checkForAnyUpdate(Context con, boolean isLoading, String userId, String appVersion, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.CHECK_FOR_ANY_UPDATE;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("userId", userId);
        params.put("appVersion", appVersion);
        params.put("mobileType", "android");
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Like getTimezone, sends only the API key. Its result is what getState's countryId argument
     * comes from in a country-then-state flow.
     */
    public static void getCountry(Context con, boolean isLoading, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GETCOUNTRY;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * The countryId argument is sent unchanged under "countryId". companyRegister sends a chosen
     * country under the same key.
     */
    public static void getState(Context con, boolean isLoading, String countryId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GETSTATE;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("countryId", countryId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Sends only the API key. getSubIndustrialTypeList narrows the result by an industrial type
     * value.
     */
    public static void getIndustrialTypeList(Context con, boolean isLoading, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GETINDUSTRY;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * The parameter is sent under "industrialType", the same key companyRegister uses for its
     * industrialtype argument.
     */
    public static void getSubIndustrialTypeList(Context con, boolean isLoading, String industrialtype, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GET_SUB_INDUSTRY;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("industrialType", industrialtype);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * The company code goes under the bare key "code". checkEmployeeCode reuses "code" but adds
     * "companyId", so the two requests differ only in that extra field and their endpoint.
     */
    public static void checkCompanyCode(Context con, boolean isLoading, String companycode, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.CHECKCOMPCODE;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("code", companycode);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * The employerid argument is sent as "companyId", paired with "supervisorId".
     * getRecentlyCompleted, getOverDueEntries, getEmployees, getActiveEmployeeListForSelection and
     * getEmployeesForSupervisor send exactly this pair and differ only in their URLS constant.
     */
    public static void getCurrentlyLive(Context con, boolean isLoading, String employerid, String supervisorId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.CURRENTLY_LIVE;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("companyId", employerid);
        params.put("supervisorId", supervisorId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Sends both the clock cycle id and the user id. The key is "clockCycleId" in lower camel
     * case, unlike the "ClockCycleId" that uploadImages sends.
     */
    public static void deleteTimeEntry(Context con, boolean isLoading, String clockcycleId, String userId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.DELETE_TIME_ENTRY;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("clockCycleId", clockcycleId);
        params.put("userId", userId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Same two fields as getCurrentlyLive, "companyId" and "supervisorId", sent to
     * URLS.RECENTLY_COMPLETED.
     */
    public static void getRecentlyCompleted(Context con, boolean isLoading, String employerid, String supervisorId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.RECENTLY_COMPLETED;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("companyId", employerid);
        params.put("supervisorId", supervisorId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Creates an employee with a role and a list of supervisors. It sends "supervisorIds" (plural)
     * and "userRole", where addEmployeeBySupervisor sends a single "supervisorId" and no role.
     */
    public static void addEmployee(Context con, boolean isLoading, String firstname, String lastname, String contact, String email, String employerid, boolean selfiestatus, String project_id, String supervisor_id, String user_roll, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.ADD_EMPLOYEE;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("firstName", firstname);
        params.put("lastName", lastname);
        params.put("mobile", contact);
        params.put("email", email);
        params.put("companyId", employerid);
        // String concatenation turns the boolean into the text "true" or "false". A selfiestatus
        // of true is sent as "true".
        params.put("selfieRequired", "" + selfiestatus);
        // project_id is sent as given under the plural key "projectIds". Any list formatting, such
        // as joining several ids, is left to the caller.
        params.put("projectIds", project_id);
        params.put("supervisorIds", supervisor_id);
        params.put("userRole", user_roll);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Same fields as addEmployee except the supervisor key and the missing "userRole". The request
     * goes to its own URLS constant, ADD_EMPLOYEE_BY_SUPERVISOR.
     */
    public static void addEmployeeBySupervisor(Context con, boolean isLoading, String firstname, String lastname, String contact, String email, String employerid, boolean selfiestatus, String project_id, String supervisor_id, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.ADD_EMPLOYEE_BY_SUPERVISOR;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("firstName", firstname);
        params.put("lastName", lastname);
        params.put("mobile", contact);
        params.put("email", email);
        params.put("companyId", employerid);
        params.put("selfieRequired", "" + selfiestatus);
        params.put("projectIds", project_id);
        params.put("supervisorId", supervisor_id);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Another company and supervisor pair request; only the URLS.OVERDUE_ENTRIES endpoint tells it
     * apart from getCurrentlyLive.
     */
    public static void getOverDueEntries(Context con, boolean isLoading, String employerid, String supervisorId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.OVERDUE_ENTRIES;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("companyId", employerid);
        params.put("supervisorId", supervisorId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Sends "companyId" and "supervisorId" to URLS.EMPLOYEELIST. Callers choose the supervisor
     * filter only through the supervisorId string they pass.
     */
    public static void getEmployees(Context con, boolean isLoading, String employerid, String supervisorId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.EMPLOYEELIST;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("companyId", employerid);
        params.put("supervisorId", supervisorId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Same pair again, sent to URLS.ACTIVE_EMPLOYEE_LIST_FOR_SELECTION.
     */
    public static void getActiveEmployeeListForSelection(Context con, boolean isLoading, String employerid, String supervisorId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.ACTIVE_EMPLOYEE_LIST_FOR_SELECTION;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("companyId", employerid);
        params.put("supervisorId", supervisorId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Same pair again, sent to URLS.GET_EMPLOYEES_FOR_SUPERVISOR. setSelectedEmployeeForSupervisor
     * writes the selection back with "empIds" and "supervisorId".
     */
    public static void getEmployeesForSupervisor(Context con, boolean isLoading, String employerid, String supervisorId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GET_EMPLOYEES_FOR_SUPERVISOR;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("companyId", employerid);
        params.put("supervisorId", supervisorId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * The help chat requests use snake case "user_id", not the "userId" that most other methods
     * send. Copying a key from a neighbouring method would change the request.
     */
    public static void getHelpChat(Context con, boolean isLoading, String userId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GET_HELP_CHAT;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("user_id", userId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Sends the message and the id it replies to under "msg" and "reply_to". HashMap keeps a null
     * value, so a null replyto is stored under its key rather than being rejected here.
     */
    public static void sendHelpChat(Context con, boolean isLoading, String userId, String msg, String replyto, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.SENT_HELP_CHAT;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("user_id", userId);
        params.put("msg", msg);
        params.put("reply_to", replyto);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Takes the project id first and the company id second, the reverse of the employerid-first
     * order of the company and supervisor requests.
     */
    public static void getProjectEmployees(Context con, boolean isLoading, String projectId, String companyid, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GET_PROJECT_EMPLOYEES;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("projectId", projectId);
        params.put("companyId", companyid);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * The single employee id goes under "employeeId", the same key getLatFourMonthData uses, not
     * the "employeId" spelling of getTimeEntry.
     */
    public static void getSupervisorIdsEmp(Context con, boolean isLoading, String employeeId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GET_SUPERVISOR_IDS_EMP;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("employeeId", employeeId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Filters only by "companyId"; there is no supervisor field.
     */
    public static void getSupervisorsList(Context con, boolean isLoading, String companyid, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GET_SUPERVISORS_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("companyId", companyid);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Posts to URLS.EDIT_EMPLOYEE, the endpoint that editEmployee and editEmpProfile also use.
     * This variant sends the seven profile and status fields but neither "supervisorIds" nor
     * "userRole". The phone number argument goes under "contactNumber", not the "mobile" key that
     * the add-employee requests use.
     */
    public static void editEmployeeBySupervisor(Context con, boolean isLoading, String userid, String fname, String lname, String email, String mobile, String isActive, String selfietakeonly, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.EDIT_EMPLOYEE;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("userId", userid);
        params.put("firstName", fname);
        params.put("lastName", lname);
        params.put("email", email);
        params.put("contactNumber", mobile);
        // isActive and selfietakeonly arrive as Strings and are sent unchanged. Unlike
        // addEmployee's boolean, no "true"/"false" conversion happens here.
        params.put("isActive", isActive);
        params.put("selfieRequired", selfietakeonly);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Lists tasks by "projectId" alone.
     */
    public static void getTaskList(Context con, boolean isLoading, String projectId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GET_TASK_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("projectId", projectId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Links a task to a clock cycle detail. The detail id goes under the longer key
     * "clockCycleDetailsIdOfTask", not the "clockCycleDetailsId" that the verification requests
     * use.
     */
    public static void saveTask(Context con, boolean isLoading, String taskId, String clockCycleDetailsId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.CHANGE_TASK_FOR_CLOCK_CYCLE;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("taskId", taskId);
        params.put("clockCycleDetailsIdOfTask", clockCycleDetailsId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Creates a task under a project from just "projectId" and "taskName"; no active flag is sent.
     */
    public static void addTask(Context con, boolean isLoading, String projid, String taskname, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.ADD_TASK;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("projectId", projid);
        params.put("taskName", taskname);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Mirrors addTask for expense categories, with the name under "expenseCategoryName".
     */
    public static void addExpenseCategory(Context con, boolean isLoading, String projid, String categoryName, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.ADD_EXPENSE_CATEGORY;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("projectId", projid);
        params.put("expenseCategoryName", categoryName);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * The status String goes under "isActive", so a task's name and active state are changed in
     * one request.
     */
    public static void editTask(Context con, boolean isLoading, String task_id, String task_name, String status, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.EDIT_TASK;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("taskId", task_id);
        params.put("taskName", task_name);
        params.put("isActive", status);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Categories are identified by "expCatId", while tasks use "taskId". The name and status
     * fields match those of addExpenseCategory and editTask.
     */
    public static void editExpenseCategory(Context con, boolean isLoading, String categoryId, String categoryName, String status, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.UPDATE_EXPENSE_CATEGORY;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("expCatId", categoryId);
        params.put("expenseCategoryName", categoryName);
        params.put("isActive", status);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Deletes by task id alone.
     */
    public static void deleteTask(Context con, boolean isLoading, String taskid, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.DELETE_TASK;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("taskId", taskid);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Deletes by the same "expCatId" key that editExpenseCategory sends.
     */
    public static void deleteExpenseCategory(Context con, boolean isLoading, String categoryId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.DELETE_EXPENSE_CATEGORY;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("expCatId", categoryId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * The full edit-employee request: the seven fields of editEmployeeBySupervisor plus
     * "supervisorIds" and "userRole". It posts to the same URLS.EDIT_EMPLOYEE endpoint.
     */
    public static void editEmployee(Context con, boolean isLoading, String userid, String fname, String lname, String email, String mobile, String isActive, String selfietakeonly, String supervisorIds, String roll, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.EDIT_EMPLOYEE;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("userId", userid);
        params.put("firstName", fname);
        params.put("lastName", lname);
        params.put("email", email);
        params.put("contactNumber", mobile);
        params.put("isActive", isActive);
        params.put("selfieRequired", selfietakeonly);
        params.put("supervisorIds", supervisorIds);
        params.put("userRole", roll);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Unlike checkCompanyCode, this request scopes the "code" lookup with "companyId".
     */
    public static void checkEmployeeCode(Context con, boolean isLoading, String employerid, String employeecode, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.CHECKEMPCODE;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("companyId", employerid);
        params.put("code", employeecode);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * The lat and lng arguments are sent under "lat" and "long". addProject and timeClock use
     * "latitude" and "longitude" instead.
     */
    public static void getProjects(Context con, boolean isLoading, String employerid, String empId, String lat, String lng, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GETPROJECT;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("companyId", employerid);
        // The employee id goes under "empId", a fourth spelling next to "employeeId", "employeId"
        // and "userId", each tied to its own request.
        params.put("empId", empId);
        params.put("lat", lat);
        params.put("long", lng);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Merges caller-built fields into the request. The API key is put first and the caller's map
     * is copied over it with putAll, so an "apiKey" entry in params1 replaces the class value.
     * Because putAll reads params1, a null map throws NullPointerException before any request is
     * made.
     */
    public static void addManualLog(Context con, boolean isLoading, HashMap<String, String> params1, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.ADD_MANUAL_LOG;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        // putAll copies entries, so later changes to params1 do not alter this request once it is
        // built.
        params.putAll(params1);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * The boolean filter is sent as the text "true" or "false" under "progress". Passing false
     * sends "progress" = "false", not an absent field.
     */
    public static void getAllProjects(Context con, boolean isLoading, String employerid, String supervisorId, boolean isActive, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GET_ALL_PROJECT;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("companyId", employerid);
        params.put("supervisorId", supervisorId);
        params.put("progress", "" + isActive);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * ids is a single String sent under "empIds"; any joining of several employee ids happens
     * before this call.
     */
    public static void setSelectedEmployeeForProject(Context con, boolean isLoading, String ids, String projid, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.SET_SELECTED_EMP_PROJECT;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("empIds", ids);
        params.put("projectId", projid);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Writes an employee selection for a supervisor with the same "empIds" shape that
     * setSelectedEmployeeForProject uses.
     */
    public static void setSelectedEmployeeForSupervisor(Context con, boolean isLoading, String ids, String supervisorId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.SET_EMPLOYEES_FOR_SUPERVISOR;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("empIds", ids);
        params.put("supervisorId", supervisorId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Creates a project with a location and radius. Every value, including the coordinates and
     * radius, arrives as a String and is sent unparsed. Both the name and the code are sent, as
     * "projectName" and "projectNumber".
     */
    public static void addProject(Context con, boolean isLoading, String pro_name, String pro_code, String comp_id, String active_status, String lat, String lng, String radious, String empids, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.ADDPROJECT;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("projectName", pro_name);
        params.put("projectNumber", pro_code);
        params.put("companyId", comp_id);
        params.put("status", active_status);
        params.put("latitude", lat);
        params.put("longitude", lng);
        // The radious argument is sent under the correctly spelled key "radius".
        params.put("radius", radious);
        params.put("empIds", empids);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Same eight project fields as addProject plus "supervisorId", posted to
     * URLS.ADDPROJECT_BY_SUPERVISOR.
     */
    public static void addProjectBySupervisor(Context con, boolean isLoading, String pro_name, String pro_code, String comp_id, String active_status, String lat, String lng, String radious, String empids, String supervisorId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.ADDPROJECT_BY_SUPERVISOR;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("projectName", pro_name);
        params.put("projectNumber", pro_code);
        params.put("companyId", comp_id);
        params.put("status", active_status);
        params.put("latitude", lat);
        params.put("longitude", lng);
        params.put("radius", radious);
        params.put("empIds", empids);
        params.put("supervisorId", supervisorId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Same location and status fields as addProject, plus "projectId" to name the project being
     * changed, but no "empIds". Employee assignment goes through setSelectedEmployeeForProject
     * instead.
     */
    public static void editProject(Context con, boolean isLoading, String pro_name, String pro_code, String pro_id, String comp_id, String active_status, String lat, String lng, String radious, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.EDITPROJECT;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("projectName", pro_name);
        params.put("projectNumber", pro_code);
        params.put("projectId", pro_id);
        params.put("companyId", comp_id);
        params.put("status", active_status);
        params.put("latitude", lat);
        params.put("longitude", lng);
        params.put("radius", radious);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Looks images up by "clockCycleId", the same key that deleteImage, getNotes and updateNotes
     * send.
     */
    public static void getImageList(Context con, boolean isLoading, String clockcycleid, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GETIMAGELIST;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("clockCycleId", clockcycleid);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Sends only the user id; no device token is included, unlike Login.
     */
    public static void logout(Context con, boolean isLoading, String userid, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.LOGOUT;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("userId", userid);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Reads the notes for one clock cycle.
     */
    public static void getNotes(Context con, boolean isLoading, String clockcycleid, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GET_NOTES;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("clockCycleId", clockcycleid);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Names the image to remove through "keyName" together with its clock cycle.
     */
    public static void deleteImage(Context con, boolean isLoading, String clockcycleid, String keyName, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.IMAGE_DELETE;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("clockCycleId", clockcycleid);
        params.put("keyName", keyName);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Deletes by "projectId" alone.
     */
    public static void deleteProject(Context con, boolean isLoading, String projectid, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.DELETEPROJECT;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("projectId", projectid);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Replaces the notes text for a clock cycle under "notes". The argument order puts notes
     * before the id.
     */
    public static void updateNotes(Context con, boolean isLoading, String notes, String clockcycleid, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.EDIT_NOTES;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("notes", notes);
        params.put("clockCycleId", clockcycleid);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Both settings requests send the user id under all-lowercase "userid", different from
     * "userId" and "user_id" elsewhere.
     */
    public static void getCompanySettings(Context con, boolean isLoading, String userId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GET_COMP_SETTINGS;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("userid", userId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Same single field as getCompanySettings, posted to URLS.GET_EMP_SETTINGS.
     */
    public static void getEmployeeSettings(Context con, boolean isLoading, String userId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GET_EMP_SETTINGS;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("userid", userId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Reports a location together with a timestamp and the stored GPS interval. A new formatter is
     * built on every call, since SimpleDateFormat instances are not thread-safe and this method
     * may be reached from background work.
     */
    public static void backgroundLtLongUpdate(Context con, boolean isLoading, String userid, String latitude, String longitude, IVolleyHandler iVolleyHandler) throws JSONException {
        // "HH" is the 0 to 23 hour field. Locale.ENGLISH keeps the digits ASCII whatever the
        // device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
        // Formatting in UTC makes the sent time independent of the device's zone. An instant shown
        // locally as 19:35 in a zone five hours ahead of UTC is sent as 14:35:00.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String URL = URLS.BACKGROUND_LAT_LONG;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("lat", latitude);
        params.put("long", longitude);
        params.put("userId", userid);
        // Calendar.getInstance().getTime() takes the current instant when the map is built, not
        // when AllWebServices sends it, so queue delay is not reflected in "datetime".
        params.put("datetime", "" + simpleDateFormat.format(Calendar.getInstance().getTime()));
        // Reads the interval from SharedPrefManager on each call and sends its string form, so a
        // stored change applies to the next report.
        params.put("timeinterval", "" + SharedPrefManager.getInstance(con).getGPSIntervalTime());
        // Keep the api key out of the log
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("apiKey");
        // Logs at error level with the tag "Params : ", including the coordinates, user id and
        // time.
        Log.e("Params : ", " -=> " + logParams.toString());
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Updates one user's push setting under "isNotification".
     */
    public static void updateNotification(Context con, boolean isLoading, String userId, String notification, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.EDIT_NOTIFICATION;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("userId", userId);
        // isNotification is sent as the given String.
        params.put("isNotification", notification);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Posts to URLS.EDIT_EMAIL_NOTIFICATION, and the flag is sent under the key
     * "isPushNotification", so the key and the endpoint name are not the same word.
     */
    public static void updateEmailNotification(Context con, boolean isLoading, String userId, String isPushNotification, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.EDIT_EMAIL_NOTIFICATION;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("userId", userId);
        params.put("isPushNotification", isPushNotification);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Takes the user id before the clock cycle id and sends both.
     */
    public static void getTimeCardDetails(Context con, boolean isLoading, String userId, String clockcycleid, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.TIME_ENTRY_DETAILS;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("clockCycleId", clockcycleid);
        params.put("userId", userId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Sends profile text fields and one file in a single call. The path argument is handed to
     * ApiCallWithFile with the part name "profilePic", and the four text fields travel in params.
     * It posts to URLS.EDITCOMPPROFILE, not the employee edit endpoint.
     */
    public static void editProfile(Context con, boolean isLoading, String first, String last, String contact, String userId, String path, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.EDITCOMPPROFILE;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("firstName", first);
        params.put("lastName", last);
        params.put("contactNumber", contact);
        params.put("userId", userId);
        mServices = new AllWebServices(con, isLoading);
        mServices.ApiCallWithFile(URL, path, "profilePic", params, iVolleyHandler);
    }

    /**
     * Edits an employee's own profile with two files through ApiCallWithFiles. It posts to
     * URLS.EDIT_EMPLOYEE, the same endpoint as editEmployee. The social security number argument
     * is sent under "ssNo".
     */
    public static void editEmpProfile(Context con, boolean isLoading, String first, String last, String contact, String userId, String path, String path1, String sicuritynumber, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.EDIT_EMPLOYEE;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("firstName", first);
        params.put("lastName", last);
        params.put("contactNumber", contact);
        params.put("userId", userId);
        params.put("ssNo", sicuritynumber);
        // Maps each form part name to its path: path goes to "empImage" and path1 to
        // "drivingLicenseImage". employeeRegistration builds the same two entries.
        Map<String, String> files = new HashMap<>();
        files.put("empImage", path);
        files.put("drivingLicenseImage", path1);
        // Logs each part name with its path at error level. HashMap iteration order is
        // unspecified, so the two lines may appear in either order.
        for (Map.Entry<String, String> file : files.entrySet()) {
            Log.e("Data : ", " -=> " + file.getKey() + " : " + file.getValue());
        }
        mServices = new AllWebServices(con, isLoading);
        mServices.ApiCallWithFiles(URL, files, params, iVolleyHandler);
    }

    /**
     * All three password strings go out unchanged; nothing here checks that newpass and
     * conformpass match. "confirmPassword" is used here, while the registration requests send
     * "rePassword".
     */
    public static void resetPassword(Context con, boolean isLoading, String userid, String oldpass, String newpass, String conformpass, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.CHANGEPASSWORD;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("userId", userid);
        params.put("oldPassword", oldpass);
        params.put("newPassword", newpass);
        params.put("confirmPassword", conformpass);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Sends the address under "emailid", not the "email" key that forgotPassword uses.
     */
    public static void resendEmail(Context con, boolean isLoading, String emailId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.RESEND_EMAIL;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("emailid", emailId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Sends only "employeeId". The period covered is chosen by the endpoint, because no date field
     * is sent.
     */
    public static void getLatFourMonthData(Context con, boolean isLoading, String empid, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.LAST_FOUR_MONTH_DATA;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("employeeId", empid);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Sends the user type under "adminType" and the date as separate day, month and year Strings.
     * Both the single "employeId" and the list "employeIds" are spelled without the second e.
     * getExpenseDetails sends exactly the same eight fields to a different endpoint.
     */
    public static void getTimeEntry(Context con, boolean isLoading, String usertype, String comid, String employeeId, String day, String month, String year, String employeeIds, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.TIME_ENTRY;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("adminType", usertype);
        params.put("companyId", comid);
        params.put("employeId", employeeId);
        params.put("day", day);
        params.put("month", month);
        params.put("year", year);
        params.put("employeIds", employeeIds);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Field for field a copy of getTimeEntry, posted to URLS.GET_EXPENSE_DETAILS. A change to the
     * key set in one should be checked against the other.
     */
    public static void getExpenseDetails(Context con, boolean isLoading, String usertype, String comid, String employeeId, String day, String month, String year, String employeeIds, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GET_EXPENSE_DETAILS;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("adminType", usertype);
        params.put("companyId", comid);
        params.put("employeId", employeeId);
        params.put("day", day);
        params.put("month", month);
        params.put("year", year);
        params.put("employeIds", employeeIds);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * The approved total goes out as the given String under "approveTotalAmount", so any number
     * formatting happens in the caller.
     */
    public static void approveExpenseDetails(Context con, boolean isLoading, String userId, String expenseId, String approveTotalAmount, String approvedReqNotes, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.APPROVE_EXPENSE;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("userId", userId);
        params.put("expenseId", expenseId);
        params.put("approveTotalAmount", approveTotalAmount);
        params.put("approvedReqNotes", approvedReqNotes);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Rejection carries its own notes key, "rejectedReqNotes", where approval uses
     * "approvedReqNotes".
     */
    public static void rejectExpenseDetails(Context con, boolean isLoading, String userId, String expenseId, String rejectedReqNotes, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.REJECT_EXPENSE;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("userId", userId);
        params.put("expenseId", expenseId);
        params.put("rejectedReqNotes", rejectedReqNotes);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Deletes an expense by "expenseId" with the acting "userId".
     */
    public static void deleteExpenseDetails(Context con, boolean isLoading, String userId, String expenseId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.DELETE_EXPENSE;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("userId", userId);
        params.put("expenseId", expenseId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * The clock in or out request sends fourteen fields including the API key. The type argument
     * goes under "mode" and the break time under "extraBreaks". Coordinates use "latitude" and
     * "longitude", as addProject does, and date and time go as separate Strings.
     */
    public static void timeClock(Context context, boolean isLoading, String userid, String companyid, String type, String empcode, String date, String time, String address, String notes, String latitude, String longitude, String projectid, String breaktime, String taskid, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.ENTER_TIMEPORT;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("userId", userid);
        params.put("companyId", companyid);
        params.put("mode", type);
        // The employee code is sent as "employeCode", with the same missing e as getTimeEntry's
        // keys.
        params.put("employeCode", empcode);
        params.put("inoutDate", date);
        params.put("inoutTime", time);
        params.put("address", address);
        params.put("notes", notes);
        params.put("extraBreaks", breaktime);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("projectId", projectid);
        params.put("taskId", taskid);
        mServices = new AllWebServices(context, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    public static void uploadImages(Context con, boolean isLoading, String clockid, String path, String path1, String path2, String path3, String path4, String path5, IVolleyHandler iVolleyHandler) throws JSONException {
        // Logs the clock id and all six paths in one debug line, in argument order.
        Log.d("AllAPIOperations : ", " -=> " + clockid + " - " + path + " - " + path1 + " - " + path2 + " - " + path3 + " - " + path4 + " - " + path5);
        String URL = URLS.UPLOAD_IMG;
        Map<String, String> prams = new HashMap<>();
        prams.put("apiKey", API_KEY);
        // This request capitalises the key as "ClockCycleId", unlike the "clockCycleId" sent by
        // getImageList and deleteImage.
        prams.put("ClockCycleId", clockid);
        // The six paths map to numbered parts shifted by one: path becomes "photo1", path1 becomes
        // "photo2" and so on, with path5 becoming "photo6". HashMap keeps null values, so an
        // unused path stays in the map as a null entry.
        Map<String, String> files = new HashMap<>();
        files.put("photo1", path);
        files.put("photo2", path1);
        files.put("photo3", path2);
        files.put("photo4", path3);
        files.put("photo5", path4);
        files.put("photo6", path5);
        mServices = new AllWebServices(con, isLoading);
        mServices.ApiCallWithFiles(URL, files, prams, iVolleyHandler);
    }

    /**
     * Sends the file under the part name "attachmentfile" with no field besides the API key, so
     * the upload is not tied to any expense or user in this request.
     */
    public static void attachmentUpload(Context con, boolean isLoading, String path, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.UPLOAD_ATTACHMENT;
        Map<String, String> prams = new HashMap<>();
        prams.put("apiKey", API_KEY);
        mServices = new AllWebServices(con, isLoading);
        mServices.ApiCallWithFile(URL, path, "attachmentfile", prams, iVolleyHandler);
    }

    /**
     * Both expense category reads send only "projectId". This one and getExpenseCategoryForProject
     * differ only by URLS constant.
     */
    public static void getExpenseCategory(Context con, boolean isLoading, String projectId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GET_EXPENSE_CATEGORY;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("projectId", projectId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Same body as getExpenseCategory, posted to URLS.GET_EXPENSE_CATEGORY_FOR_PROJECT.
     */
    public static void getExpenseCategoryForProject(Context con, boolean isLoading, String projectId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.GET_EXPENSE_CATEGORY_FOR_PROJECT;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("projectId", projectId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Built like addManualLog: the caller's map is merged after the API key, so a caller "apiKey"
     * entry wins, and a null params1 throws NullPointerException from putAll.
     */
    public static void addExpense(Context con, boolean isLoading, HashMap<String, String> params1, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.ADD_EXPENSE;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.putAll(params1);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Names the file to delete under "file".
     */
    public static void deleteAttachment(Context con, boolean isLoading, String filename, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.DELETE_ATTACHMENT;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("file", filename);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Uploads one selfie for a clock cycle detail with the part name "SelfieImg". The id key is
     * capitalised "ClockCycleDetailsId", unlike the "clockCycleDetailsId" of the verification
     * requests.
     */
    public static void uploadSelfieImage(Context context, boolean isLoading, String clockCycleDetailsId, String filepath, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.UPLOAD_SELFIE_IMG;
        Map<String, String> prams = new HashMap<>();
        prams.put("apiKey", API_KEY);
        prams.put("ClockCycleDetailsId", clockCycleDetailsId);
        mServices = new AllWebServices(context, isLoading);
        mServices.ApiCallWithFile(URL, filepath, "SelfieImg", prams, iVolleyHandler);
    }

    /**
     * Registers a company with twenty text fields and a profile picture sent as part "profilePic"
     * through ApiCallWithFile. Existing and new industry values are sent side by side, under
     * "industrialType" and "subIndustrialType" and under "newIndustrialType" and
     * "newSubIndustrialType".
     */
    public static void companyRegister(Context con, boolean isLoading, String compname, String first, String last, String email, String contact, String address, String country, String state, String currency, String payroll, String industrialtype, String subtype, String newintype, String newsubtype, String day, String username, String pass, String confirmpass, String timzone, String path, int createTestProjectTasks, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.COM_REGISTER;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("companyName", compname);
        params.put("firstName", first);
        params.put("lastName", last);
        params.put("email", email);
        params.put("contactNumber", contact);
        params.put("companyAddress", address);
        params.put("countryId", country);
        params.put("stateId", state);
        params.put("currency", currency);
        params.put("payRollType", payroll);
        params.put("industrialType", industrialtype);
        params.put("subIndustrialType", subtype);
        params.put("newIndustrialType", newintype);
        params.put("newSubIndustrialType", newsubtype);
        params.put("weekStartDay", day);
        params.put("userName", username);
        params.put("password", pass);
        params.put("rePassword", confirmpass);
        params.put("timezone", timzone);
        // The int flag becomes its decimal text, so 1 is sent as "1" and 0 as "0".
        params.put("createTestProjectTasks", String.valueOf(createTestProjectTasks));
        mServices = new AllWebServices(con, isLoading);
        mServices.ApiCallWithFile(URL, path, "profilePic", params, iVolleyHandler);
    }

    /**
     * Registers an employee against a company code, sending nine text fields plus the API key and
     * two files. The files go through ApiCallWithFiles under the same "empImage" and
     * "drivingLicenseImage" part names that editEmpProfile uses.
     */
    public static void employeeRegistration(Context con, boolean isLoading, String companyCode, String fname, String lname, String email, String conatctnumber, String homeaddress, String pass, String conformpass, String postion, String path, String path1, String sicuritynumber, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.EMP_REGISTER;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("companyCode", companyCode);
        params.put("firstName", fname);
        params.put("lastName", lname);
        params.put("email", email);
        params.put("contactNumber", conatctnumber);
        params.put("homeAddress", homeaddress);
        params.put("password", pass);
        params.put("rePassword", conformpass);
        params.put("position", postion);
        params.put("ssNo", sicuritynumber);
        Map<String, String> files = new HashMap<>();
        files.put("empImage", path);
        files.put("drivingLicenseImage", path1);
        mServices = new AllWebServices(con, isLoading);
        mServices.ApiCallWithFiles(URL, files, params, iVolleyHandler);
    }

    /**
     * Asks for an adjustment to a clock cycle detail. adjustmentTime is sent as the given String,
     * so its format is decided by the caller.
     */
    public static void requestVerificationDateTime(Context con, boolean isLoading, String userId, String clockCycleDetailsId, String adjustmentTime, String notes, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.REQUEST_VERIFICATION_DATE_TIME;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("userId", userId);
        params.put("clockCycleDetailsId", clockCycleDetailsId);
        params.put("adjustmentTime", adjustmentTime);
        params.put("notes", notes);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Withdraws a verification request using the same user and detail id pair as
     * requestVerificationDateTime.
     */
    public static void deleteVerificationDateTime(Context con, boolean isLoading, String userId, String clockCycleDetailsId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.DELETE_VERIFICATION_DATE_TIME;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("userId", userId);
        params.put("clockCycleDetailsId", clockCycleDetailsId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Approval sends no notes, while rejectVerificationDateTime requires them.
     */
    public static void approveVerificationDateTime(Context con, boolean isLoading, String userId, String clockCycleDetailsId, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.APPROVE_VERIFICATION_DATE_TIME;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("userId", userId);
        params.put("clockCycleDetailsId", clockCycleDetailsId);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }

    /**
     * Same user and detail id pair, plus a "notes" field giving the rejection text.
     */
    public static void rejectVerificationDateTime(Context con, boolean isLoading, String userId, String clockCycleDetailsId, String notes, IVolleyHandler iVolleyHandler) throws JSONException {
        String URL = URLS.REJECT_VERIFICATION_DATE_TIME;
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", API_KEY);
        params.put("userId", userId);
        params.put("clockCycleDetailsId", clockCycleDetailsId);
        params.put("notes", notes);
        mServices = new AllWebServices(con, isLoading);
        mServices.StringRequestCall(URL, Request.Method.POST, params, iVolleyHandler);
    }
}
