/*
 * Robolectric tests for the people screens reached from the home screen's drawer: adding an
 * employee from the first-run prompt or the add form (as admin or as supervisor), form validation,
 * a profile's monthly hours and time cards, promotion to supervisor with a team, retrying after
 * going offline, and leaving screens before their answer arrives. Each test creates the company
 * and its staff through direct API calls, then signs in through signIn(), which empties the local
 * database and prefs and remembers the screen in mHome so that closeApp() can close it after the
 * test. Results are checked both on screen and by asking the API again.
 */
package app.pelnevia.knackclock.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.Activities.SelectTimezone;
import app.pelnevia.knackclock.CustomDialog.DialogAddProject;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Fragments.PunchOptions.ClockIn;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.TestSupport;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

/** People: the employee and supervisor lists, adding, a profile and editing. */
@RunWith(RobolectricTestRunner.class)
public class EmployeesTest {

    /**
     * This is the day sent with the profile test's punches, formatted as "yyyy-MM-dd" in English.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

    /**
     * A new company with no staff is prompted to add one. The new employee's list row shows "Code
     * : " followed by the code, and that code, typed on the pin pad, must lead to ClockIn.
     */
    @Test
    public void adminAddsFirstEmployeeFromThePromptAndThePinPadTakesTheirPin() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");
        HomeScreen home = signIn(email, "secret1");

        // A company without staff is asked for its first employee.
        shown(DialogAddProject.class).findViewById(R.id.add_project_add_btn).performClick();
        TestSupport.settle();
        fill(home, "Nora", "Field", TestSupport.email("nora"));
        TestSupport.click(home, R.id.add_emp_btn);
        shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();

        RecyclerView list = rows(home, R.id.employees_recycler_view, 1);
        assertEquals("Nora Field", text(list.getChildAt(0), R.id.employees_name));
        // Removing the label leaves only the code, which typePin turns into digit presses.
        String pin = text(list.getChildAt(0), R.id.employees_project).replace("Code : ", "");

        TestSupport.click(home, R.id.drawer_btn_pin_pad);
        typePin(home, pin);
        TestSupport.idleUntil(() -> current(home) instanceof ClockIn);
    }

    @Test
    public void employeeWithoutFirstNameIsNotSent() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        JSONObject admin = TestSupport.registerCompany(email, "secret1");
        HomeScreen home = signIn(email, "secret1");

        TestSupport.click(home, R.id.drawer_btn_employees);
        TestSupport.click(home, R.id.employees_add_fab);
        fill(home, "", "Field", TestSupport.email("nora"));
        TestSupport.click(home, R.id.add_emp_btn);
        TestSupport.settle();

        TextInputLayout firstName = current(home).getView().findViewById(R.id.add_emp_fname_lyt);
        assertEquals("Please Enter First Name", firstName.getError());
        assertTrue(current(home) instanceof AddEmployee);
        JSONObject staff = TestSupport.call((c, h) -> AllAPIOperations.getEmployees(c, false, admin.optString("companyId"), "", h));
        assertEquals(0, staff.optJSONArray("data").length());
    }

    @Test
    public void adminAddsEmployeeToThePickedProjectUnderThePickedSupervisor() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        JSONObject admin = TestSupport.registerCompany(email, "secret1");
        JSONObject sam = addStaff(admin, "Sam", TestSupport.email("sam"), "1");
        String project = project(admin, "");
        HomeScreen home = signIn(email, "secret1");

        TestSupport.click(home, R.id.drawer_btn_employees);
        TestSupport.click(home, R.id.employees_add_fab);
        fill(home, "Nora", "Field", TestSupport.email("nora"));

        // Projects are picked in the list screen, which hands back the ticked ones.
        TestSupport.click(home, R.id.add_emp_project_lyt);
        // The project picker is a separate SelectTimezone activity. It is started from the
        // captured intent, one row is ticked, Done is pressed, and its result code and intent are
        // handed back to the home screen as if Android returned them.
        Intent request = shadowOf(home).getNextStartedActivity();
        SelectTimezone picker = Robolectric.buildActivity(SelectTimezone.class, request).setup().get();
        RecyclerView projects = picker.findViewById(R.id.select_timezone_rv);
        TestSupport.idleUntil(() -> projects.getChildCount() == 1);
        projects.getChildAt(0).findViewById(R.id.timezone_content_tv).performClick();
        picker.findViewById(R.id.select_timezone_done).performClick();
        shadowOf(home).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestSupport.settle();
        assertEquals("Harbour", text(current(home).getView(), R.id.add_emp_projects_value));

        TestSupport.click(home, R.id.add_emp_supervisor_selection);
        // The supervisor picker is an in-screen list; its choice only takes effect once the
        // toolbar's save action runs.
        RecyclerView supervisors = rows(home, R.id.select_pro_emp_rv, 1);
        assertEquals("Sam Lead", text(supervisors.getChildAt(0), R.id.select_pro_emp));
        supervisors.getChildAt(0).findViewById(R.id.select_pro_emp).performClick();
        save(home);
        assertEquals("Sam Lead", text(current(home).getView(), R.id.add_emp_supervisor_value));

        TestSupport.click(home, R.id.add_emp_btn);
        shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        // The list now has the supervisor and the new employee, with the new one in the second
        // row.
        RecyclerView list = rows(home, R.id.employees_recycler_view, 2);
        assertEquals("Nora Field", text(list.getChildAt(1), R.id.employees_name));

        JSONObject team = TestSupport.call((c, h) -> AllAPIOperations.getEmployeesForSupervisor(c, false,
                admin.optString("companyId"), sam.optString("empId"), h));
        JSONObject nora = team.optJSONArray("data").optJSONObject(0);
        assertEquals("Nora Field", nora.optString("name"));
        assertTrue(nora.optBoolean("isAllocated"));
        JSONObject members = TestSupport.call((c, h) -> AllAPIOperations.getProjectEmployees(c, false, project,
                admin.optString("companyId"), h));
        JSONObject member = members.optJSONArray("data").optJSONObject(1);
        assertEquals("Nora Field", member.optString("name"));
        assertTrue(member.optBoolean("isInProject"));
    }

    @Test
    public void supervisorAddsEmployeeToTheirOwnTeam() {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        addStaff(admin, "Eve", TestSupport.email("eve"), "0");
        String email = TestSupport.email("sam");
        JSONObject sam = addStaff(admin, "Sam", email, "1");
        HomeScreen home = signIn(email, sam.optString("employeCode"));

        // A supervisor's list is their team (empty yet, though the company has Eve), and their
        // form has neither the role switch nor the supervisor picker; the e-mail is optional.
        TestSupport.click(home, R.id.drawer_btn_employees);
        TextView noData = current(home).getView().findViewById(R.id.employees_no_data);
        TestSupport.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        TestSupport.click(home, R.id.employees_add_fab);
        assertFalse(home.findViewById(R.id.add_emp_is_supervisor_view).isShown());
        assertFalse(home.findViewById(R.id.add_emp_supervisor_selection).isShown());
        fill(home, "Nora", "Field", "");
        TestSupport.click(home, R.id.add_emp_btn);
        shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();

        RecyclerView list = rows(home, R.id.employees_recycler_view, 1);
        assertEquals("Nora Field", text(list.getChildAt(0), R.id.employees_name));
    }

    @Test
    public void profileShowsThisMonthsHoursAndLeadsToTheTimeCards() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        JSONObject admin = TestSupport.registerCompany(email, "secret1");
        JSONObject eve = TestSupport.registerEmployee(admin.optString("companyCode"), "Eve", TestSupport.email("eve"), "secret2");
        String project = project(admin, eve.optString("employeId"));
        punch(eve, "1", "08:00:00", project);
        punch(eve, "0", "16:30:00", project);
        HomeScreen home = signIn(email, "secret1");

        TestSupport.click(home, R.id.drawer_btn_employees);
        rows(home, R.id.employees_recycler_view, 1).getChildAt(0).findViewById(R.id.employee_main_content_layout).performClick();
        TestSupport.settle();
        View profile = current(home).getView();
        // The profile shows the full name in upper case, with the surname as registerEmployee gave
        // it.
        assertEquals("EVE WORKER", text(profile, R.id.employee_dec_name));
        assertTrue(text(profile, R.id.employee_dec_code).endsWith(eve.optString("employeCode")));
        String month = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(new Date());
        // The month line is waited for by its "MMMM yyyy" prefix, because the hours arrive after
        // the profile is shown.
        TestSupport.idleUntil(() -> text(profile, R.id.employee_dec_month_1).startsWith(month));
        assertTrue(text(profile, R.id.employee_dec_month_1).endsWith("8 hours 30 mins"));
        String day = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date());
        assertEquals(day + ", 08:00 AM", text(profile, R.id.emp_desc_last_clock_in));

        TestSupport.click(home, R.id.emp_desc_clock_in_clock_out_layout);
        assertTrue(current(home) instanceof TimeCards);
        View card = rows(home, R.id.time_card_rv, 1).getChildAt(0);
        assertEquals("Work Hrs : 8 hr 30 min", text(card, R.id.time_card_time));
    }

    @Test
    public void adminMakesEmployeeSupervisorAndGivesThemATeam() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        JSONObject admin = TestSupport.registerCompany(email, "secret1");
        addStaff(admin, "Eve", TestSupport.email("eve"), "0");
        addStaff(admin, "Sam", TestSupport.email("sam"), "0");
        HomeScreen home = signIn(email, "secret1");

        TestSupport.click(home, R.id.drawer_btn_employees);
        openProfileAndUpdate(home, rows(home, R.id.employees_recycler_view, 2).getChildAt(1));
        TestSupport.click(home, R.id.emp_update_is_supervisor);
        TestSupport.click(home, R.id.emp_update_btn);
        shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertTrue(current(home) instanceof Employees);

        TestSupport.click(home, R.id.drawer_btn_supervisors);
        RecyclerView supervisors = rows(home, R.id.employees_recycler_view, 1);
        assertEquals("Sam Lead", text(supervisors.getChildAt(0), R.id.employees_name));
        openProfileAndUpdate(home, supervisors.getChildAt(0));
        TestSupport.click(home, R.id.emp_update_team_layout);
        RecyclerView team = rows(home, R.id.select_pro_emp_rv, 1);
        assertEquals("Eve Lead", text(team.getChildAt(0), R.id.select_pro_emp));
        team.getChildAt(0).findViewById(R.id.select_pro_emp).performClick();
        save(home);
        TestSupport.idleUntil(() -> "Team of Sam Lead saved.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tryAgainAfterNoConnectionTakesTheNoInternetPageAway() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");
        HomeScreen home = signIn(email, "secret1");

        TestSupport.click(home, R.id.drawer_btn_employees);
        TestSupport.click(home, R.id.employees_add_fab);
        // The admin's own address is taken, so the server refuses this employee.
        fill(home, "Nora", "Field", email);
        TestSupport.setOnline(false);
        TestSupport.click(home, R.id.add_emp_btn);
        View noInternet = current(home).getView().findViewById(R.id.add_emp_no_internet);
        assertEquals(View.VISIBLE, noInternet.getVisibility());

        TestSupport.setOnline(true);
        TestSupport.click(home, R.id.add_emp_no_internet_try_btn);
        AlertDialog answer = shown(AlertDialog.class);
        assertEquals("An account with this e-mail address already exists.", shadowOf(answer).getMessage().toString());
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(View.GONE, noInternet.getVisibility());
    }

    @Test
    public void screensLeftBeforeTheirAnswerCameLeaveTheListOnScreen() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        JSONObject admin = TestSupport.registerCompany(email, "secret1");
        addStaff(admin, "Eve", TestSupport.email("eve"), "0");
        HomeScreen home = signIn(email, "secret1");

        // The add form, left while the employee is being added.
        TestSupport.click(home, R.id.drawer_btn_employees);
        rows(home, R.id.employees_recycler_view, 1);
        TestSupport.click(home, R.id.employees_add_fab);
        fill(home, "Nora", "Field", TestSupport.email("nora"));
        // The click goes straight to performClick so that the screen can be left while the add
        // request is still unanswered.
        home.findViewById(R.id.add_emp_btn).performClick();
        TestSupport.leaveBeforeTheAnswer(home);
        assertTrue(current(home) instanceof Employees);

        // A profile, left before its monthly hours came.
        rows(home, R.id.employees_recycler_view, 2).getChildAt(0).findViewById(R.id.employee_main_content_layout).performClick();
        TestSupport.leaveBeforeTheAnswer(home);
        assertTrue(current(home) instanceof Employees);
        JSONObject staff = TestSupport.call((c, h) -> AllAPIOperations.getEmployees(c, false, admin.optString("companyId"), "", h));
        assertEquals(2, staff.optJSONArray("data").length());
    }

    @Test
    public void teamPickerLeftBeforeTheSaveWasAnsweredKeepsTheTeam() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        JSONObject admin = TestSupport.registerCompany(email, "secret1");
        addStaff(admin, "Eve", TestSupport.email("eve"), "0");
        JSONObject sam = addStaff(admin, "Sam", TestSupport.email("sam"), "1");
        HomeScreen home = signIn(email, "secret1");

        TestSupport.click(home, R.id.drawer_btn_supervisors);
        openProfileAndUpdate(home, rows(home, R.id.employees_recycler_view, 1).getChildAt(0));
        TestSupport.click(home, R.id.emp_update_team_layout);
        rows(home, R.id.select_pro_emp_rv, 1).getChildAt(0).findViewById(R.id.select_pro_emp).performClick();
        saveAction(home).run();
        TestSupport.leaveBeforeTheAnswer(home);

        JSONObject team = TestSupport.call((c, h) -> AllAPIOperations.getEmployeesForSupervisor(c, false,
                admin.optString("companyId"), sam.optString("empId"), h));
        assertTrue(team.optJSONArray("data").optJSONObject(0).optBoolean("isAllocated"));
    }

    // ---- helpers ----

    private HomeScreen mHome;

    /** Signs in on the login screen of a fresh install: the database and prefs outlive a test. */
    private HomeScreen signIn(String email, String password) {
        // Both stores are cleared through the application context before any activity exists, so
        // the sign-in starts with empty local data.
        new ViewModel(RuntimeEnvironment.getApplication()).clearAllData();
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).clearData();
        mHome = TestSupport.signIn(email, password);
        return mHome;
    }

    /** Closes the screen as Android does when the app goes away: the next HomeScreen takes over the shared pin pad. */
    @After
    public void closeApp() {
        // Tests that never signed in leave mHome null, so there is nothing to close. Resetting the
        // field keeps a later test from closing a screen twice.
        if (mHome != null) {
            TestSupport.close(mHome);
            mHome = null;
        }
    }

    private static Fragment current(HomeScreen home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Fills the add-employee form on screen. */
    private static void fill(HomeScreen home, String first, String last, String email) {
        // The cell number is always the same, and blank strings are set as given, so tests can
        // leave the first name or the e-mail empty.
        View form = current(home).getView();
        ((EditText) form.findViewById(R.id.add_emp_fname)).setText(first);
        ((EditText) form.findViewById(R.id.add_emp_lname)).setText(last);
        ((EditText) form.findViewById(R.id.add_emp_cell)).setText("5550003333");
        ((EditText) form.findViewById(R.id.add_emp_email)).setText(email);
    }

    /** Waits for the list on screen to show that many rows and hands it. */
    private static RecyclerView rows(HomeScreen home, int id, int count) {
        // The wait is for exactly count laid-out rows, not at least that many, and the list is
        // looked up in the current fragment's view.
        RecyclerView list = current(home).getView().findViewById(id);
        TestSupport.idleUntil(() -> list.getChildCount() == count);
        return list;
    }

    private static void openProfileAndUpdate(HomeScreen home, View row) {
        // The row opens the profile, and the profile's update button opens the edit form. Each
        // step is settled before the next click, so that the button's fragment is on screen.
        row.findViewById(R.id.employee_main_content_layout).performClick();
        TestSupport.settle();
        TestSupport.click(home, R.id.employee_dec_update_btn);
        TestSupport.settle();
    }

    private static void typePin(HomeScreen home, String pin) {
        // Each character is mapped to a view id by name, for example '7' to pin_pad_num7.
        // getIdentifier returns 0 for a name with no id, so the code must contain digits only.
        for (char digit : pin.toCharArray()) {
            TestSupport.click(home, home.getResources().getIdentifier("pin_pad_num" + digit, "id", home.getPackageName()));
        }
    }

    /** The save action of the picker's options menu, as a tap on it runs. */
    private static void save(HomeScreen home) {
        // The tap is run and then settled, so that the save's answer has been handled before the
        // caller checks anything.
        saveAction(home).run();
        TestSupport.settle();
    }

    /** Waits for the picker's save action to be on the menu and hands a tap on it. */
    private static Runnable saveAction(HomeScreen home) {
        // The wait lasts until the picker has put its save item on the toolbar's menu. The
        // returned Runnable calls performIdentifierAction, the path a tap on the item takes, and
        // leaves the timing to the caller.
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        TestSupport.idleUntil(() -> toolbar.getMenu().findItem(R.id.action_save) != null);
        return () -> toolbar.getMenu().performIdentifierAction(R.id.action_save, 0);
    }

    /** An employee (role "0") or supervisor ("1") the admin added, surname "Lead"; answers empId and employeCode. */
    private static JSONObject addStaff(JSONObject admin, String first, String email, String role) {
        // No supervisor ids are sent, so staff added here belong to no supervisor unless a later
        // step assigns them.
        JSONObject answer = TestSupport.call((c, h) -> AllAPIOperations.addEmployee(c, false, first, "Lead", "5550004444", email,
                admin.optString("companyId"), false, "", "", role, h));
        assertEquals(answer.toString(), "True", answer.optString("status"));
        return answer;
    }

    /** A project "Harbour" with those members; answers its id. */
    private static String project(JSONObject admin, String empIds) {
        // empIds is a comma-separated id list, or empty for a project with no members.
        JSONObject answer = TestSupport.call((c, h) -> AllAPIOperations.addProject(c, false, "Harbour", "", admin.optString("companyId"),
                "1", "", "", "", empIds, h));
        assertEquals(answer.toString(), "True", answer.optString("status"));
        return answer.optString("projectId");
    }

    private static void punch(JSONObject who, String mode, String time, String project) {
        // The companyId comes from the employee's own answer, and the punch is recorded for TODAY
        // on the given project.
        JSONObject answer = TestSupport.call((c, h) -> AllAPIOperations.timeClock(c, false, who.optString("userId"),
                who.optString("companyId"), mode, who.optString("employeCode"), TODAY, time, "1 Main St", "",
                "40.0", "-74.0", project, "", "", h));
        assertEquals(answer.toString(), "True", answer.optString("status"));
    }

    /** Waits for a dialog of that kind to be on screen and hands it. */
    private static <T extends Dialog> T shown(Class<T> kind) {
        // Every shown dialog is scanned on each pass, and the last showing one of the requested
        // class in that list is kept. This skips dialogs that were shown earlier and have since
        // closed.
        Dialog[] found = new Dialog[1];
        TestSupport.idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (kind.isInstance(dialog) && dialog.isShowing()) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return kind.cast(found[0]);
    }
}
