/*
 * Runs the manual time-log form, opened from the pin pad, against data the test builds through
 * AllAPIOperations: a company, employees, projects and tasks. Date and time dialogs are found in
 * the form fragment's child fragment manager. The pickers are separate activities (SelectTimezone
 * and AddManualLogSettings), which the test builds with Robolectric from the intent HomeScreen
 * started and answers with receiveResult. Results are checked on the time cards screen or through
 * the server's time entries. Every sign-in goes through signIn, which closes the previous
 * HomeScreen and clears the stored user. The @After method closes the last HomeScreen. Config
 * fixes a portrait screen size for each test.
 */
package app.pelnevia.knackclock.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import app.pelnevia.knackclock.Activities.AddManualLogSettings;
import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.Activities.SelectTimezone;
import app.pelnevia.knackclock.Adapters.AdapterTimeCards;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.TestSupport;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

/** Manual time logs, added from the pin pad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port")
public class AddManualLogTest {

    /**
     * Prints month, day and year, with two-digit month and day and a four-digit year, the way the
     * form prints its date values.
     */
    private static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.ENGLISH);

    /**
     * A log entered for a past day shows on that day's time card with the hours worked.
     */
    @Test
    public void manualLogForADayShowsOnThatDaysCard() {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        String email = TestSupport.email("eve");
        JSONObject eve = TestSupport.registerEmployee(admin.optString("companyCode"), "Eve", email, "secret2");
        // The project is assigned to Eve's employeId, and its projectId is kept so a task can be
        // added to it.
        String project = project(admin, "Depot", eve.optString("employeId"));
        TestSupport.call((c, h) -> AllAPIOperations.addTask(c, false, project, "Loading", h));

        HomeScreen home = signIn(email, "secret2");
        View form = openFormWithTask(home, "Depot", "Loading");
        assertEquals("Loading", text(form, R.id.add_manual_log_task_value));

        LocalDate day = LocalDate.now().minusDays(2);
        TestSupport.click(home, R.id.add_manual_log_clock_in_lyt);
        // The date and time dialogs are children of the form fragment, so they are looked up in
        // its child fragment manager.
        FragmentManager dialogs = current(home).getChildFragmentManager();
        pickDate(dialogs, day);
        // The time dialog follows the date dialog, so the date must be picked first.
        pickTime(dialogs, 9, 0);
        assertEquals(day.format(US) + " 09:00 AM", text(form, R.id.add_manual_log_clock_in_value));
        // The clock-out value in add_manual_log_settings_copy_till_date_value defaults to eight
        // hours after clock-in: 09:00 AM gives 05:00 PM on the same day.
        assertEquals(day.format(US) + " 05:00 PM", text(form, R.id.add_manual_log_settings_copy_till_date_value));
        ((EditText) form.findViewById(R.id.add_manual_log_note)).setText("Stocktake");
        TestSupport.click(home, R.id.add_manual_log_save_btn);
        // A successful save replaces the form with another fragment.
        TestSupport.idleUntil(() -> !(current(home) instanceof AddManualLog));
        assertEquals("Time entry added.", ShadowToast.getTextOfLatestToast());

        TestSupport.click(home, R.id.drawer_btn_time_cards);
        RecyclerView list = current(home).getView().findViewById(R.id.time_card_rv);
        TestSupport.idleUntil(() -> list.getAdapter() instanceof AdapterTimeCards);
        // The time cards calendar starts elsewhere, so the day is tapped, paging back a week if
        // needed.
        pickDay(current(home).getView().findViewById(R.id.time_card_calender_view), day);
        TestSupport.idleUntil(() -> list.getAdapter() instanceof AdapterTimeCards && list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        // From 09:00 to 17:00 is 8 hours and 0 minutes.
        assertEquals("Work Hrs : 8 hr 0 min", text(list.getChildAt(0), R.id.time_card_time));
        assertEquals("09:00 AM", text(list.getChildAt(0), R.id.time_card_clock_in_time));
        assertEquals("05:00 PM", text(list.getChildAt(0), R.id.time_card_clock_out_time));
    }

    /**
     * Picking a different project empties the chosen task, and the saved entry carries the new
     * project and no task.
     */
    @Test
    public void anotherProjectClearsThePickedTask() throws Exception {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        String email = TestSupport.email("eve");
        JSONObject eve = TestSupport.registerEmployee(admin.optString("companyCode"), "Eve", email, "secret2");
        String depot = project(admin, "Depot", eve.optString("employeId"));
        TestSupport.call((c, h) -> AllAPIOperations.addTask(c, false, depot, "Loading", h));
        // A second project, with no tasks, is assigned to Eve.
        project(admin, "Yard", eve.optString("employeId"));

        HomeScreen home = signIn(email, "secret2");
        View form = openFormWithTask(home, "Depot", "Loading");
        TestSupport.click(home, R.id.add_manual_log_project_lyt);
        pick(home, "Yard");
        // Switching to Yard clears the task that was picked under Depot.
        assertEquals("", text(form, R.id.add_manual_log_task_value));

        TestSupport.click(home, R.id.add_manual_log_clock_in_lyt);
        FragmentManager dialogs = current(home).getChildFragmentManager();
        pickDate(dialogs, LocalDate.now().minusDays(1));
        pickTime(dialogs, 9, 0);
        TestSupport.click(home, R.id.add_manual_log_save_btn);
        TestSupport.idleUntil(() -> !(current(home) instanceof AddManualLog));
        // Only one entry is saved here, so index 0 is the one just made.
        JSONObject entry = entries(eve).getJSONObject(0);
        assertEquals("Yard", entry.getString("projectName"));
        // The clock cycle's detail rows are fetched, and the first one holds the task name, which
        // is empty here.
        JSONObject in = TestSupport.call((c, h) -> AllAPIOperations.getTimeCardDetails(c, false,
                String.valueOf(eve.optInt("userId")), entry.getString("clockCycleId"), h)).getJSONArray("data").getJSONObject(0);
        assertEquals("", in.getString("taskName"));
    }

    /**
     * Eve has no project at all, so the form cannot be saved.
     */
    @Test
    public void logWithoutProjectAndTaskIsNotSent() {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        String email = TestSupport.email("eve");
        JSONObject eve = TestSupport.registerEmployee(admin.optString("companyCode"), "Eve", email, "secret2");

        HomeScreen home = signIn(email, "secret2");
        View form = openForm(home);
        TestSupport.settle();
        TestSupport.click(home, R.id.add_manual_log_clock_in_lyt);
        FragmentManager dialogs = current(home).getChildFragmentManager();
        pickDate(dialogs, LocalDate.now());
        pickTime(dialogs, 0, 30);
        TestSupport.click(home, R.id.add_manual_log_save_btn);
        // The refusal shows both as a toast and on the form's project error label.
        assertEquals("Please Select Project & Task", ShadowToast.getTextOfLatestToast());
        assertEquals("Please Select Project & Task", text(form, R.id.add_manual_log_err_project));
        TestSupport.settle();
        // After settling, the form is still open and the server has no entries for Eve.
        assertTrue(current(home) instanceof AddManualLog);
        assertEquals(0, entries(eve).length());
    }

    /**
     * A supervisor unticks himself, picks Eve, and copies one log onto Mondays and Wednesdays up
     * to yesterday. Only Eve gets entries.
     */
    @Test
    public void supervisorLogsForAChosenEmployeeOnChosenWeekdaysUntilADate() {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        JSONObject eve = TestSupport.registerEmployee(admin.optString("companyCode"), "Eve", TestSupport.email("eve"), "secret2");
        String supEmail = TestSupport.email("sam");
        // Sam is added through addEmployee. His empId and employeCode are used below.
        JSONObject sam = TestSupport.call((c, h) -> AllAPIOperations.addEmployee(c, false, "Sam", "Boss", "5550003333", supEmail,
                admin.optString("companyId"), false, "", "", "1", h));
        // Eve is linked to Sam, which lets him choose her in the employee picker.
        TestSupport.call((c, h) -> AllAPIOperations.setSelectedEmployeeForSupervisor(c, false, eve.optString("employeId"), sam.optString("empId"), h));
        // Both employees share the project, passed as comma-separated ids.
        project(admin, "Depot", eve.optString("employeId") + "," + sam.optString("empId"));

        // Sam signs in with his employeCode as the password.
        HomeScreen home = signIn(supEmail, sam.optString("employeCode"));
        View form = openForm(home);
        TestSupport.idleUntil(() -> text(form, R.id.add_manual_log_project_value).equals("Depot"));
        CompoundButton myself = form.findViewById(R.id.add_manual_log_my_self_cb);
        assertTrue(myself.isChecked());
        myself.performClick();
        assertFalse(myself.isChecked());
        TestSupport.click(home, R.id.add_manual_log_employees_lyt);
        pickMany(home, "Eve Worker");
        assertEquals("Eve Worker", text(form, R.id.add_manual_log_emps));

        LocalDate start = LocalDate.now().minusDays(7), until = LocalDate.now().minusDays(1);
        TestSupport.click(home, R.id.add_manual_log_clock_in_lyt);
        FragmentManager dialogs = current(home).getChildFragmentManager();
        pickDate(dialogs, start);
        pickTime(dialogs, 8, 0);

        TestSupport.click(home, R.id.add_manual_log_copy_till_date_lyt);
        // The copy-till row starts AddManualLogSettings, which the test builds from that request.
        Intent request = shadowOf(home).getNextStartedActivity();
        AddManualLogSettings settings = Robolectric.buildActivity(AddManualLogSettings.class, request).setup().get();
        settings.findViewById(R.id.manual_log_settings_copy_till).performClick();
        // This date dialog belongs to the settings activity's own fragment manager.
        pickDate(settings.getSupportFragmentManager(), until);
        int[] days = {R.id.manual_log_settings_mon, R.id.manual_log_settings_tue, R.id.manual_log_settings_wed,
                R.id.manual_log_settings_thu, R.id.manual_log_settings_fri, R.id.manual_log_settings_sat, R.id.manual_log_settings_sun};
        // Every weekday box is set, and only Monday and Wednesday are left ticked.
        for (int id : days) {
            ((CheckBox) settings.findViewById(id)).setChecked(id == R.id.manual_log_settings_mon || id == R.id.manual_log_settings_wed);
        }
        settings.findViewById(R.id.manual_log_settings_save_btn).performClick();
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        // The summary is the end date followed by the ticked days in brackets.
        assertEquals(until.format(US) + " [Mon, Wed]", text(form, R.id.add_manual_log_settings_value));

        TestSupport.click(home, R.id.add_manual_log_save_btn);
        TestSupport.idleUntil(() -> !(current(home) instanceof AddManualLog));
        // Counts one entry for the start day, plus one for each Monday or Wednesday from the next
        // day through the end date. For example, if the start is a Tuesday, the six days from
        // Wednesday to Monday add one Wednesday and one Monday, so the count is 3.
        int expected = 1;
        for (LocalDate day = start.plusDays(1); !day.isAfter(until); day = day.plusDays(1)) {
            if (day.getDayOfWeek() == DayOfWeek.MONDAY || day.getDayOfWeek() == DayOfWeek.WEDNESDAY) {
                expected++;
            }
        }
        assertEquals(expected, entries(eve).length());
        JSONObject samLogin = TestSupport.login(supEmail, sam.optString("employeCode"));
        // Sam, who was unticked, has no entries.
        assertEquals(0, entries(samLogin).length());
    }

    // ---- helpers ----

    private HomeScreen mHome;

    /** Signs in on the login screen, as the app's last user signed out first. */
    private HomeScreen signIn(String email, String password) {
        // Closes the previous HomeScreen before another one starts.
        closeApp();
        // Clears the stored user, so the login screen is shown rather than the last session.
        new ViewModel(RuntimeEnvironment.getApplication()).clearAllData();
        // The last screen's permission requests are no part of this sign-in.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        // The new screen is kept so closeApp can close it after the test.
        mHome = TestSupport.signIn(email, password);
        return mHome;
    }

    /** Closes the screen as Android does when the app goes away: the next HomeScreen takes over the shared pin pad. */
    @After
    public void closeApp() {
        // The null check makes this safe to run both from signIn and from @After, even when no one
        // is signed in.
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

    /** Opens the manual-log form from the pin pad (a supervisor starts on the dashboard). */
    private static View openForm(HomeScreen home) {
        // If the manual-log button is missing, the screen is not the pin pad, so the pin pad is
        // opened from the drawer first.
        if (home.findViewById(R.id.lyt_add_manual_log) == null) {
            TestSupport.click(home, R.id.drawer_btn_pin_pad);
        }
        TestSupport.click(home, R.id.lyt_add_manual_log);
        TestSupport.idleUntil(() -> current(home) instanceof AddManualLog);
        return current(home).getView();
    }

    /** Opens the form, waits until it shows the first project and its tasks, and picks that task. */
    private static View openFormWithTask(HomeScreen home, String project, String task) {
        View form = openForm(home);
        // Waits until the first project is filled in and the task row has become visible, because
        // the task cannot be picked before that.
        TestSupport.idleUntil(() -> text(form, R.id.add_manual_log_project_value).equals(project)
                && form.findViewById(R.id.add_manual_log_task_lyt).getVisibility() == View.VISIBLE);
        TestSupport.click(home, R.id.add_manual_log_task_lyt);
        pick(home, task);
        return form;
    }

    /** The material dialog shown last in this fragment manager. */
    private static Dialog shownDialog(FragmentManager manager) {
        // A one-element array lets the lambda hand its result back out.
        Dialog[] found = new Dialog[1];
        TestSupport.idleUntil(() -> {
            // The slot is reset on each poll, and the last showing dialog found is the one
            // returned.
            found[0] = null;
            for (Fragment fragment : manager.getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    found[0] = (Dialog) ((DialogFragment) fragment).getDialog();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void pickDate(FragmentManager manager, LocalDate day) {
        DatePickerDialog dialog = (DatePickerDialog) shownDialog(manager);
        // The dialog takes a zero-based month, so March (3) is passed as 2. Arguments go day,
        // month, year.
        dialog.date(day.getDayOfMonth(), day.getMonthValue() - 1, day.getYear());
        // The positive button confirms the choice, as a user's OK would.
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        TestSupport.settle();
    }

    private static void pickTime(FragmentManager manager, int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) shownDialog(manager);
        // The hour is given on a 24-hour clock, so 9 shows as 09:00 AM.
        dialog.hour(hour);
        dialog.minute(minute);
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        TestSupport.settle();
    }

    /** Picks one row of the list picker the form started and hands the answer back. */
    private static void pick(HomeScreen home, String label) {
        // Takes the activity HomeScreen started for this picker, runs it, and returns its result
        // to the form.
        Intent request = shadowOf(home).getNextStartedActivity();
        SelectTimezone picker = Robolectric.buildActivity(SelectTimezone.class, request).setup().get();
        row(picker, label).performClick();
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestSupport.settle();
    }

    /** Ticks one row of the employee picker, presses Done and hands the answer back. */
    private static void pickMany(HomeScreen home, String label) {
        Intent request = shadowOf(home).getNextStartedActivity();
        SelectTimezone picker = Robolectric.buildActivity(SelectTimezone.class, request).setup().get();
        row(picker, label).performClick();
        // The multi-select picker gives its result only after Done is pressed.
        picker.findViewById(R.id.select_timezone_done).performClick();
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestSupport.settle();
    }

    private static View row(SelectTimezone picker, String label) {
        RecyclerView rows = picker.findViewById(R.id.select_timezone_rv);
        TextView[] found = new TextView[1];
        // Polls until the rows are laid out and one of them matches. If several match, the last
        // one wins.
        TestSupport.idleUntil(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView row = rows.getChildAt(i).findViewById(R.id.timezone_content_tv);
                if (row.getText().toString().equals(label)) {
                    found[0] = row;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the day on the time cards' week calendar, paging back a week while it is not shown. */
    private static void pickDay(View calendar, LocalDate day) {
        // Tries the shown week and then up to two earlier weeks, pressing "<" after each miss. It
        // fails if the day is never found.
        for (int week = 0; week < 3; week++) {
            // Matches on the day-of-month number only, so the first clickable cell showing that
            // number is taken.
            TextView cell = cell((ViewGroup) calendar, String.valueOf(day.getDayOfMonth()));
            if (cell != null) {
                cell.performClick();
                TestSupport.settle();
                return;
            }
            cell((ViewGroup) calendar, "<").performClick();
        }
        throw new AssertionError("no day " + day);
    }

    private static TextView cell(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Only clickable TextViews count, so plain labels that show the same number are passed
            // over.
            if (child instanceof TextView && child.hasOnClickListeners() && ((TextView) child).getText().toString().equals(label)) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = cell((ViewGroup) child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String project(JSONObject admin, String name, String empIds) {
        // Creates a project for the company with the given employee ids and returns its projectId.
        return TestSupport.call((c, h) -> AllAPIOperations.addProject(c, false, name, "", admin.optString("companyId"),
                "1", "", "", "", empIds, h)).optString("projectId");
    }

    /** All of this person's time entries, any day. */
    private static JSONArray entries(JSONObject who) {
        JSONObject answer = TestSupport.call((c, h) -> AllAPIOperations.getTimeEntry(c, false, "Employee", who.optString("companyId"),
                who.optString("employeId"), "", "", "", "", h));
        // An answer with no data array counts as no entries, so callers can check length() safely.
        JSONArray data = answer.optJSONArray("data");
        return data == null ? new JSONArray() : data;
    }
}
