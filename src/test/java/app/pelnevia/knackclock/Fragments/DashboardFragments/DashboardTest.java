/*
 * Robolectric tests that drive the home screen's dashboard as a supervisor, after setting up a
 * company, a supervisor and two employees through direct API calls. Each test records punches
 * through the API, signs in, and then reads the live, recently-completed and overdue tabs through
 * their RecyclerViews, search boxes and dialogs, checking the server's answers or the lists kept
 * in SharedPrefManager. The helpers at the bottom chain together: team() calls addEmployee and
 * addProject, punch() delegates to punchOn(), and chooseClockOutAt() builds on pressAndConfirm(),
 * which forceClockOut() and clockOutBobFromTheResults() then finish. Several tests hold the lock
 * of the API's store while acting on the screen, so that a tab's search or delete happens while
 * its request is still outstanding.
 */
package app.pelnevia.knackclock.Fragments.DashboardFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Activities.Login;
import app.pelnevia.knackclock.Adapters.AdapterDashboardRecyclerView;
import app.pelnevia.knackclock.Fragments.PunchOptions.PinPad;
import app.pelnevia.knackclock.ModelClass.ModelClassDashboard;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.TestSupport;
import app.pelnevia.knackclock.Utils.GPSBackgroundTrackerService;
import app.pelnevia.knackclock.Utils.PermissionManager;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

/** The dashboard: who is live and who has finished, forcing a clock-out, the way to the pin pad. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Dates are formatted in English so that the digits and separators match the strings the
     * server and the cards produce. TODAY keys the punches and the expected endDateTime, and
     * TODAY_US is the date form the cards show.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    private static final String TODAY_US = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date());
    /**
     * Clock-ins placed on this day are the ones the overdue tab (tab 2) is expected to list.
     */
    private static final String YESTERDAY = yesterday();

    /**
     * The first employee only clocks in (mode "1"), so that entry stays live. The second clocks in
     * and then out (mode "0") a minute later, so that entry is completed. Each tab should
     * therefore hold exactly one card.
     */
    @Test
    public void supervisorSeesTheTeamLiveAndRecentlyCompleted() throws Exception {
        TestSupport.api();
        Team team = team();
        punch(team, team.ann, "1", "00:00:00");
        punch(team, team.bob, "1", "00:00:00");
        punch(team, team.bob, "0", "00:01:00");

        HomeScreen home = TestSupport.signIn(team.samEmail, team.sam.getString("employeCode"));
        assertTrue(current(home) instanceof Dashboard);
        View live = onlyCard(home, R.id.currently_live_rv);
        assertEquals("Ann Crew", text(live, R.id.dashboard_name));
        // A punch at 00:00:00 is shown on the 12-hour clock as 12:00 AM, after the US-style date
        // and a comma.
        assertEquals("CLOCK-IN : " + TODAY_US + ", 12:00 AM", text(live, R.id.dashboard_clock_in));
        assertEquals("Clock-Out", text(live, R.id.dashboard_clock_out));

        // Tab positions as these tests use them: 0 is live, 1 is recently completed and 2 is
        // overdue.
        openTab(home, 1);
        View done = onlyCard(home, R.id.recent_comp_rv);
        assertEquals("Bob Crew", text(done, R.id.dashboard_name));
        // The completed card reuses the dashboard_clock_in view for its clock-out line, so
        // 00:01:00 appears here as 12:01 AM.
        assertEquals("CLOCK-OUT : " + TODAY_US + ", 12:01 AM", text(done, R.id.dashboard_clock_in));
    }

    /**
     * Hour 0 and minute 30 from the time picker must appear as 12:30 AM, both in the chooser's
     * label and in the endDateTime the server stores for today.
     */
    @Test
    public void supervisorForcesAClockOutAtAChosenTime() throws Exception {
        TestSupport.api();
        Team team = team();
        punch(team, team.ann, "1", "00:00:00");
        TestSupport.setLocation(40.7128, -74.0060);

        HomeScreen home = TestSupport.signIn(team.samEmail, team.sam.getString("employeCode"));
        Dialog chooser = forceClockOut(home, 0, 30);
        assertEquals("Time : 12:30 AM", text(chooser.getWindow().getDecorView(), R.id.dialog_clock_out_clock_out_time_tv));
        assertClockedOutAt(home, team, TODAY + " 12:30 AM");
    }

    /**
     * A clock-in at 09:00 followed by a forced clock-out picked as hour 12, minute 30 must be
     * stored as 12:30 PM. The noon hour is read as after the morning clock-in, not as 00:30.
     */
    @Test
    public void clockOutInTheNoonHourIsTakenAfterAMorningClockIn() throws Exception {
        TestSupport.api();
        Team team = team();
        punch(team, team.ann, "1", "09:00:00");
        TestSupport.setLocation(40.7128, -74.0060);

        HomeScreen home = TestSupport.signIn(team.samEmail, team.sam.getString("employeCode"));
        forceClockOut(home, 12, 30);
        assertClockedOutAt(home, team, TODAY + " 12:30 PM");
    }

    /**
     * Only the supervisor has punched, so the live list's single card must be the supervisor's own
     * entry.
     */
    @Test
    public void supervisorsOwnLiveCardShowsTheirClockIn() throws Exception {
        TestSupport.api();
        Team team = team();
        punch(team, team.sam, "1", "00:00:00");

        HomeScreen home = TestSupport.signIn(team.samEmail, team.sam.getString("employeCode"));
        View own = onlyCard(home, R.id.currently_live_rv);
        assertEquals("Sam Crew", text(own, R.id.dashboard_name));
        assertEquals("CLOCK-IN : " + TODAY_US + ", 12:00 AM", text(own, R.id.dashboard_clock_in));
    }

    /**
     * The adapter is built directly on a Login activity, with no dashboard behind it. The first
     * entry has a photo URL under the API's base URL for both its picture and its first thumbnail,
     * and the second has empty strings for both.
     */
    @Test
    public void recycledCardDropsThePreviousEmployeesPhotos() {
        String photo = TestSupport.api().baseUrl() + "uploads/ann.jpg";
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        AdapterDashboardRecyclerView adapter = new AdapterDashboardRecyclerView(screen,
                Arrays.asList(finished("Ann", photo, photo), finished("Bob", "", "")), null, null);
        // Each array holds what one image view showed for the first and then the second entry,
        // read through a single holder. The assertions require the first thumbnail to be set and
        // the second entry not to keep the first's drawables.
        Drawable[] pictures = TestSupport.picturesOfOneHolder(screen, adapter, R.id.dashboard_pro_pic_iv);
        Drawable[] thumbs = TestSupport.picturesOfOneHolder(screen, adapter, R.id.dashboard_img_1);
        assertNotNull(thumbs[0]);
        assertNotSame(pictures[0], pictures[1]);
        assertNotSame(thumbs[0], thumbs[1]);
    }

    /**
     * After sign-in the frame holds the dashboard. A tap on the pin-pad button must replace it
     * with PinPad, and a back press must bring the dashboard back.
     */
    @Test
    public void pinPadButtonOpensThePinPadOverTheDashboard() throws Exception {
        TestSupport.api();
        Team team = team();
        HomeScreen home = TestSupport.signIn(team.samEmail, team.sam.getString("employeCode"));
        assertTrue(current(home) instanceof Dashboard);

        View button = home.findViewById(R.id.dashboard_pin_pad_btn);
        long now = SystemClock.uptimeMillis();
        // A down and an up event 80 ms apart, with a one-pixel move between them, go through the
        // button's touch handling as a real tap would.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 6, 6, 0));
        // The main looper is idled so that the fragment transaction started by the tap has run
        // before the frame is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(home) instanceof PinPad);

        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(home) instanceof Dashboard);
    }

    /**
     * The tab's first list is held back at the server while "bob" is typed. Clocking that employee
     * out from the filtered results must still leave the other entry both on screen and in the
     * stored live list.
     */
    @Test
    public void liveTabSearchedBeforeItsListAndClockedOutFromTheResultsKeepsTheOthers() throws Exception {
        TestSupport.api();
        Team team = team();
        punch(team, team.ann, "1", "00:00:00");
        punch(team, team.bob, "1", "00:00:00");
        TestSupport.setLocation(40.7128, -74.0060);
        HomeScreen first = TestSupport.signIn(team.samEmail, team.sam.getString("employeCode"));
        SharedPrefManager prefs = SharedPrefManager.getInstance(first);
        // The first session runs only until the live list has been stored, so that there is a
        // stored list whose timestamp can be pushed back by 120000 ms, which is two minutes.
        TestSupport.idleUntil(() -> prefs.getCurrentlyLive() != null);
        TestSupport.close(first);
        // Two minutes later the stored list is too old, so the app asks the server again.
        prefs.setCurrentlyLive(new Date(System.currentTimeMillis() - 120000), prefs.getCurrentlyLive());

        HomeScreen home;
        synchronized (TestSupport.api().store()) {
            // The tab's first list waits at the server while the user types.
            home = Robolectric.buildActivity(HomeScreen.class).setup().get();
            search(home, R.id.currently_search_box, "bob");
        }
        clockOutBobFromTheResults(home, R.id.currently_search_box, R.id.currently_live_rv);
        assertEquals("Ann Crew", text(onlyCard(home, R.id.currently_live_rv), R.id.dashboard_name));
        // The stored list shrinks from two entries to one, so the clock-out removed only the
        // matching entry and did not replace the list with the filtered results.
        assertEquals(1, prefs.getCurrentlyLive().size());
    }

    /**
     * The same scenario as the live tab, applied to yesterday's clock-ins in the overdue tab. The
     * check is on SharedPrefManager's overdue entries.
     */
    @Test
    public void overdueTabSearchedBeforeItsListAndClockedOutFromTheResultsKeepsTheOthers() throws Exception {
        TestSupport.api();
        Team team = team();
        punchOn(team, team.ann, YESTERDAY, "1", "00:00:00");
        punchOn(team, team.bob, YESTERDAY, "1", "00:00:00");
        TestSupport.setLocation(40.7128, -74.0060);

        HomeScreen home = TestSupport.signIn(team.samEmail, team.sam.getString("employeCode"));
        synchronized (TestSupport.api().store()) {
            // The tab's first list waits at the server while the user types.
            openTab(home, 2);
            search(home, R.id.over_due_search_box, "bob");
        }
        clockOutBobFromTheResults(home, R.id.over_due_search_box, R.id.over_due_rv);
        assertEquals("Ann Crew", text(onlyCard(home, R.id.over_due_rv), R.id.dashboard_name));
        assertEquals(1, SharedPrefManager.getInstance(home).getOverdueEntries().size());
    }

    /**
     * Both employees clock in and out, so the completed tab starts with two entries. The search is
     * typed while the list is still held at the server, and is typed again once items exist so
     * that the arrived list gets filtered. The card's button then deletes the single result.
     */
    @Test
    public void recentlyCompletedSearchedBeforeItsListAndDeletedFromTheResultsKeepsTheOthers() throws Exception {
        TestSupport.api();
        Team team = team();
        for (JSONObject who : new JSONObject[]{team.ann, team.bob}) {
            punch(team, who, "1", "00:00:00");
            punch(team, who, "0", "00:01:00");
        }

        HomeScreen home = TestSupport.signIn(team.samEmail, team.sam.getString("employeCode"));
        synchronized (TestSupport.api().store()) {
            openTab(home, 1);
            search(home, R.id.recent_comp_search_box, "bob");
        }
        RecyclerView list = home.findViewById(R.id.recent_comp_rv);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        search(home, R.id.recent_comp_search_box, "bob");
        pressAndConfirm(onlyCard(home, R.id.recent_comp_rv));
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 0);

        // Clearing the search must bring back only the remaining entry, and the stored
        // recently-completed list must hold exactly one item.
        search(home, R.id.recent_comp_search_box, "");
        assertEquals("Ann Crew", text(onlyCard(home, R.id.recent_comp_rv), R.id.dashboard_name));
        assertEquals(1, SharedPrefManager.getInstance(home).getRecentlyCompleted().size());
    }

    /**
     * The delete is confirmed and the home screen closed while the store's lock still holds the
     * request back. Once the lock is released, the stored recently-completed list must still
     * become empty, even though the screen that asked is gone.
     */
    @Test
    public void aDeleteAnsweredAfterTheDashboardClosedIsStillKept() throws Exception {
        TestSupport.api();
        Team team = team();
        punch(team, team.bob, "1", "00:00:00");
        punch(team, team.bob, "0", "00:01:00");

        HomeScreen home = TestSupport.signIn(team.samEmail, team.sam.getString("employeCode"));
        openTab(home, 1);
        View card = onlyCard(home, R.id.recent_comp_rv);
        synchronized (TestSupport.api().store()) {
            pressAndConfirm(card);
            TestSupport.close(home);
        }
        TestSupport.idleUntil(() -> SharedPrefManager.getInstance(home).getRecentlyCompleted().isEmpty());
    }

    /**
     * The test passes as long as the call returns without throwing on a fragment that has no view
     * yet.
     */
    @Test
    public void recentlyCompletedMarkedVisibleBeforeItsViewExistsWaitsForTheView() {
        // As a pager marks its first page visible before the page's view is made.
        new RecentlyCompleted().setUserVisibleHint(true);
    }

    /**
     * Services started during sign-in are cleared first, so that only the effect of the two
     * permission results below is seen. A denied fine-location result must start nothing. A
     * granted result must start GPSBackgroundTrackerService.
     */
    @Test
    public void locationTrackingStartsOnlyWhenThePermissionIsGranted() throws Exception {
        TestSupport.api();
        Team team = team();
        TestSupport.setLocation(40.7128, -74.0060);
        HomeScreen home = TestSupport.signIn(team.samEmail, team.sam.getString("employeCode"));
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        application.clearStartedServices();
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};

        current(home).onRequestPermissionsResult(PermissionManager.ALL_PERMISSION, fine, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(application.getNextStartedService());

        current(home).onRequestPermissionsResult(PermissionManager.ALL_PERMISSION, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GPSBackgroundTrackerService.class.getName(), application.getNextStartedService().getComponent().getClassName());
    }

    // ---- helpers ----

    /** A company with a supervisor (Sam) whose team is Ann and Bob, all three on one project. */
    private static final class Team {
        /**
         * These are the API answers for each person; the ids and employeCode used by the later
         * calls are read from them. The supervisor's e-mail is kept because sign-in uses it
         * together with employeCode as the password.
         */
        JSONObject admin, sam, ann, bob;
        String samEmail, project;
    }

    /**
     * Order matters here: the supervisor must exist before the two employees, whose supervisor id
     * is the supervisor's empId. The project comes last, because its member list is the three
     * empIds joined with commas.
     */
    private static Team team() throws Exception {
        Team team = new Team();
        team.admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        team.samEmail = TestSupport.email("sam");
        team.sam = addEmployee(team.admin, "Sam", team.samEmail, "1", "");
        team.ann = addEmployee(team.admin, "Ann", TestSupport.email("ann"), "0", team.sam.getString("empId"));
        team.bob = addEmployee(team.admin, "Bob", TestSupport.email("bob"), "0", team.sam.getString("empId"));
        String members = team.ann.getString("empId") + "," + team.bob.getString("empId") + "," + team.sam.getString("empId");
        team.project = TestSupport.call((c, h) -> AllAPIOperations.addProject(c, false, "Harbour", "", team.admin.getString("companyId"),
                "1", "", "", "", members, h)).getString("projectId");
        return team;
    }

    /** A supervisor (role "1") or employee added by the admin; the PIN is the first password. */
    private static JSONObject addEmployee(JSONObject admin, String first, String email, String role, String supervisorIds) {
        // The whole answer is used as the assertion message, so a refused add shows the server's
        // reply.
        JSONObject answer = TestSupport.call((c, h) -> AllAPIOperations.addEmployee(c, false, first, "Crew", "5550003333", email,
                admin.getString("companyId"), false, "", supervisorIds, role, h));
        assertEquals(answer.toString(), "True", answer.optString("status"));
        return answer;
    }

    /** A clocked-out entry as the recently completed list holds it, with that picture and first thumbnail. */
    private static ModelClassDashboard finished(String first, String picture, String thumb) {
        // The duration string "0 hr 1 min" matches the 12:00 AM to 12:01 AM span. The picture sits
        // in the third argument and the thumbnail in the seventeenth.
        return new ModelClassDashboard(first + " Crew", TODAY, picture, "", "0 hr 1 min", "0", "Harbour", TODAY + " 12:00 AM",
                TODAY + " 12:01 AM", "", "", "", "", "", "", "", thumb, "", "", "", "", "", "", "", 0, "", "", false, "1", first);
    }

    /** Forces the one live card's clock-out at that time today through the date and time dialog; hands the dialog. */
    private static Dialog forceClockOut(HomeScreen home, int hour, int minute) {
        // The chooser is returned after its clock-out button has been clicked, so that callers can
        // still read the time label it showed.
        Dialog chooser = chooseClockOutAt(onlyCard(home, R.id.currently_live_rv), hour, minute);
        chooser.findViewById(R.id.dialog_clock_out_clock_out).performClick();
        return chooser;
    }

    /** Waits for the live card to go and checks the one completed entry ends at that time. */
    private static void assertClockedOutAt(HomeScreen home, Team team, String endDateTime) throws Exception {
        // The live list is looked up through the current fragment's view and must empty first. The
        // server is then asked for the supervisor's recently completed entries, and exactly one is
        // expected, ending at the given "yyyy-MM-dd h:mm AM/PM" string.
        RecyclerView list = current(home).getView().findViewById(R.id.currently_live_rv);
        TestSupport.idleUntil(() -> list.getChildCount() == 0);
        JSONArray completed = TestSupport.call((c, h) -> AllAPIOperations.getRecentlyCompleted(c, false,
                team.admin.getString("companyId"), team.sam.getString("empId"), h)).getJSONArray("data");
        assertEquals(1, completed.length());
        assertEquals(endDateTime, completed.getJSONObject(0).getString("endDateTime"));
    }

    /** The employee's own punch today at that time. */
    private static void punch(Team team, JSONObject who, String mode, String time) {
        punchOn(team, who, TODAY, mode, time);
    }

    /** The employee's own punch on that day ("yyyy-MM-dd") at that time. */
    private static void punchOn(Team team, JSONObject who, String day, String mode, String time) {
        // Mode "1" clocks in and "0" clocks out. Day and time are sent as given ("yyyy-MM-dd",
        // "HH:mm:ss"), against the team's project, and a status other than "True" fails the test
        // with the full answer.
        JSONObject answer = TestSupport.call((c, h) -> AllAPIOperations.timeClock(c, false, who.getString("userId"),
                team.admin.getString("companyId"), mode, who.getString("employeCode"), day, time, "1 Main St", "",
                "40.0", "-74.0", team.project, "", "", h));
        assertEquals(answer.toString(), "True", answer.optString("status"));
    }

    private static Fragment current(HomeScreen home) {
        // This is the fragment currently in the home screen's main frame, which is where the
        // dashboard, the pin pad and other screens are swapped in.
        return home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout);
    }

    /** The view's text with runs of spaces as one (as HTML shows them). */
    private static String text(View parent, int id) {
        // For example, a label and a value split by a newline or by several spaces compare equal
        // to the one-line strings asserted above.
        return ((TextView) parent.findViewById(id)).getText().toString().replaceAll("\\s+", " ");
    }

    /** Waits for the tab's list to show its answer and hands its one card. */
    private static View onlyCard(HomeScreen home, int listId) {
        // The list is looked up again on each pass because after a tab switch its view may not
        // exist yet; the one-element array lets the lambda hand the view out. Both the adapter
        // count and the laid-out child count must be exactly 1.
        RecyclerView[] list = new RecyclerView[1];
        TestSupport.idleUntil(() -> {
            list[0] = home.findViewById(listId);
            return list[0] != null && list[0].getChildCount() > 0;
        });
        assertEquals(1, list[0].getAdapter().getItemCount());
        assertEquals(1, list[0].getChildCount());
        return list[0].getChildAt(0);
    }

    /**
     * Calendar rolls the month and year back when needed, so on the 1st of a month this gives the
     * previous month's last day.
     */
    private static String yesterday() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime());
    }

    /**
     * The tab's own view is clicked, and the looper idled, so that the tab switch and its fragment
     * have run before the caller looks up the tab's list.
     */
    private static void openTab(HomeScreen home, int position) {
        TabLayout tabs = home.findViewById(R.id.dashboard_tab_layout);
        tabs.getTabAt(position).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the tab's search box (each edit filters the tab's list). */
    private static void search(HomeScreen home, int boxId, String text) {
        ((EditText) home.findViewById(boxId)).setText(text);
    }

    /** Presses the card's button (Clock-Out or Delete) and says yes in the question that follows. */
    private static void pressAndConfirm(View card) {
        // This one button is Clock-Out on live and overdue cards and Delete on completed ones. The
        // positive button of the newest AlertDialog answers its question.
        card.findViewById(R.id.dashboard_clock_out).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the card's forced clock-out and picks that time today in the chooser, which it answers unsent. */
    private static Dialog chooseClockOutAt(View card, int hour, int minute) {
        // After the confirmation, the newest dialog is the clock-out chooser, and its time button
        // must be visible. updateTime takes a 24-hour hour, so 0 means 12 AM and 12 means 12 PM.
        // The chooser's own clock-out button is left for the caller.
        pressAndConfirm(card);
        Dialog chooser = ShadowDialog.getLatestDialog();
        View timeButton = chooser.findViewById(R.id.dialog_clock_out_clock_out_time_btn);
        assertTrue(timeButton.isShown());
        timeButton.performClick();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(hour, minute);
        clock.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        return chooser;
    }

    /**
     * Lets the tab's list arrive, searches it for Bob, clocks Bob out from the one result and
     * clears the search.
     */
    private static void clockOutBobFromTheResults(HomeScreen home, int boxId, int listId) {
        // The search is typed only after the adapter has items, so that it filters the list that
        // actually arrived. The empty adapter afterwards shows that the filtered result was
        // removed. Clearing the box then restores whatever remains.
        RecyclerView list = home.findViewById(listId);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        search(home, boxId, "bob");
        chooseClockOutAt(onlyCard(home, listId), 0, 30).findViewById(R.id.dialog_clock_out_clock_out).performClick();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        search(home, boxId, "");
    }
}
