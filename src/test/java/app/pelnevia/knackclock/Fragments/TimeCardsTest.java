/*
 * Robolectric tests that drive the time-card screens of HomeScreen against the test API that
 * TestSupport provides. Each test first builds server data through AllAPIOperations: a company,
 * employees, supervisors, a project and today's punches. It then signs in and walks the card list,
 * a card's details, the correction sheets and the answer dialogs, checking texts, visibility and
 * what the server reports afterwards. Helpers at the bottom split into two groups: those that seed
 * the server (project, supervisor, punch, askForChange, timeEntries) and those that drive the UI
 * (signIn, onlyRow, openDetails, answerOk). mHome holds the one open HomeScreen, which is closed
 * before the next sign-in and after every test.
 */
package app.pelnevia.knackclock.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.Activities.SelectTimezone;
import app.pelnevia.knackclock.Adapters.AdapterTimeCards;
import app.pelnevia.knackclock.CustomDialog.DialogBigImage;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.GoogleMapModule.MapsActivity;
import app.pelnevia.knackclock.ModelClass.ModelClassTimeCard;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.TestSupport;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

/** Time cards: the lists, a card's details, corrections and deletions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port")
public class TimeCardsTest {

    /**
     * Computed once when the class loads, so every test and helper shares the same day. This
     * pattern is the date that punch sends, that card builds into its JSON, and that timeEntries
     * splits into parts.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    /**
     * The same day in the form the details screen prints before the time. Entries are compared as
     * TODAY_US + ", 08:00 AM", and correction times are sent in this form too.
     */
    private static final String TODAY_US = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date());

    /**
     * Four punches with a half-hour break, plus a cycle photo and a selfie, must show as one card
     * whose hours exclude the break and whose details list all four entries.
     */
    @Test
    public void shiftShowsOnTheMonthsCardsWithItsHoursAndDetails() throws Exception {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        String email = TestSupport.email("eve");
        JSONObject eve = TestSupport.registerEmployee(admin.optString("companyCode"), "Eve", email, "secret2");
        // The project is assigned to Eve, so each of her punches can name it.
        String project = project(admin, "Harbour", eve.optString("employeId"));
        // Only the clock-in answer is kept, because its clockCycleId and clockCycleDetailsId are
        // what the two uploads below attach to. Modes 1, 2, 3 and 0 come back in the details as
        // Clock-In, Break-In, Break-Out and Clock-Out, as the loop below checks.
        JSONObject in = punch(eve, "1", "08:00:00", project);
        punch(eve, "2", "12:00:00", project);
        punch(eve, "3", "12:30:00", project);
        punch(eve, "0", "16:30:00", project);
        String photo = picture("photo.jpg"), selfie = picture("selfie.jpg");
        // Only the first image slot gets a file and the others are empty strings, which is why the
        // second image view must have no click listener.
        TestSupport.call((c, h) -> AllAPIOperations.uploadImages(c, false, in.optString("clockCycleId"), photo, "", "", "", "", "", h));
        TestSupport.call((c, h) -> AllAPIOperations.uploadSelfieImage(c, false, in.optString("clockCycleDetailsId"), selfie, h));

        HomeScreen home = signIn(email, "secret2");
        TestSupport.click(home, R.id.drawer_btn_time_cards);
        View card = onlyRow(home);
        assertEquals("Eve Worker", text(card, R.id.time_card_name));
        // 08:00 to 16:30 is 8 h 30 min; removing the 12:00 to 12:30 break leaves 8 hr 0 min.
        assertEquals("Work Hrs : 8 hr 0 min", text(card, R.id.time_card_time));
        assertEquals("08:00 AM", text(card, R.id.time_card_clock_in_time));
        assertEquals("04:30 PM", text(card, R.id.time_card_clock_out_time));

        // Four punches, so the entry list is awaited until it shows four rows rather than the
        // default two.
        RecyclerView entries = openDetails(home, card, 4);
        View details = current(home).getView();
        assertEquals("0 Hrs 30 Mins", text(details, R.id.time_card_detail_total_break_hr));
        assertEquals("Harbour", text(details, R.id.time_card_detail_project_name));
        String[] modes = {"Clock-In", "Break-In", "Break-Out", "Clock-Out"};
        String[] times = {"08:00 AM", "12:00 PM", "12:30 PM", "04:30 PM"};
        for (int i = 0; i < 4; i++) {
            assertEquals(modes[i], text(entries.getChildAt(i), R.id.time_Card_Details_mode_type));
            assertEquals(TODAY_US + ", " + times[i], text(entries.getChildAt(i), R.id.time_card_detail_content_time));
        }
        // Only the last row's project label is checked.
        assertEquals("[Harbour]", text(entries.getChildAt(3), R.id.time_card_detail_content_project_name));
        assertEquals("Selfie", text(details, R.id.time_card_detail_selfie_title));
        RecyclerView selfies = details.findViewById(R.id.time_card_detail_selfie_rv);
        // The selfie list fills after its own load, so it is awaited until it holds the single
        // uploaded selfie.
        TestSupport.idleUntil(() -> selfies.getChildCount() == 1);

        // The one photo opens big; the empty places are not photos.
        assertFalse(details.findViewById(R.id.time_card_detail_second_image).hasOnClickListeners());
        details.findViewById(R.id.time_card_detail_first_image).performClick();
        TestSupport.settle();
        // The big image dialog is looked up by the tag "TimeCardDetails", under which the details
        // screen adds it.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("TimeCardDetails") instanceof DialogBigImage);
    }

    /**
     * Tapping a card starts loading its details; leaving before that answer arrives must leave the
     * card list as the current fragment instead of switching to the details.
     */
    @Test
    public void detailsLeftBeforeTheirAnswerCameLeaveTheCardsOnScreen() {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        String email = TestSupport.email("eve");
        JSONObject eve = TestSupport.registerEmployee(admin.optString("companyCode"), "Eve", email, "secret2");
        String project = project(admin, "Harbour", eve.optString("employeId"));
        punch(eve, "1", "08:00:00", project);
        punch(eve, "0", "16:30:00", project);

        HomeScreen home = signIn(email, "secret2");
        TestSupport.click(home, R.id.drawer_btn_time_cards);
        onlyRow(home).findViewById(R.id.time_card_layout).performClick();
        TestSupport.leaveBeforeTheAnswer(home);
        assertTrue(current(home) instanceof TimeCards);
    }

    /**
     * Builds the adapter directly from two local cards, without loading the list from the server.
     * Eve has a photo URL and Max has none. The picture that Eve's card sets must not remain as
     * Max's drawable.
     */
    @Test
    public void recycledCardDropsThePreviousEmployeesPhoto() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");
        HomeScreen home = signIn(email, "secret1");
        // The photo points at the test server, so loading it stays within the test API.
        String photo = TestSupport.api().baseUrl() + "uploads/eve.jpg";
        AdapterTimeCards adapter = new AdapterTimeCards(home, Arrays.asList(card("Eve", photo), card("Max", "")), null);
        Drawable[] pictures = TestSupport.picturesOfOneHolder(home, adapter, R.id.time_card_pro_pic);
        assertNotNull(pictures[0]);
        assertNotSame(pictures[0], pictures[1]);
    }

    /**
     * Walks a correction from request to approval: Eve asks through the UI for a later clock-out,
     * Sam approves it, and the card's end time, hours and status change.
     */
    @Test
    public void correctionRequestedByTheEmployeeIsApprovedBySupervisorAndCardShowsNewTime() {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        String email = TestSupport.email("eve");
        JSONObject eve = TestSupport.registerEmployee(admin.optString("companyCode"), "Eve", email, "secret2");
        String project = project(admin, "Harbour", eve.optString("employeId"));
        punch(eve, "1", "08:00:00", project);
        punch(eve, "0", "16:30:00", project);
        String supEmail = TestSupport.email("sam");
        JSONObject sam = supervisor(admin, supEmail, eve.optString("employeId"));

        HomeScreen home = signIn(email, "secret2");
        TestSupport.click(home, R.id.drawer_btn_time_cards);
        RecyclerView entries = openDetails(home, onlyRow(home));
        // Row 1 of a two-punch card is the clock-out, so the edit button there opens the
        // correction sheet for that punch.
        entries.getChildAt(1).findViewById(R.id.time_card_detail_edit_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.bs_time_edit_edit_btn).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 17:15 on the picker must show as 05:15 PM on today's date in the sheet, before any
        // saving.
        picker.updateTime(17, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(TODAY_US + ", 05:15 PM", text(sheet.findViewById(R.id.bs_time_edit_new_time_view), R.id.bs_time_edit_new_time));
        ((EditText) sheet.findViewById(R.id.bs_time_edit_notes)).setText("Forgot to clock out");
        sheet.findViewById(R.id.bs_time_edit_save_btn).performClick();
        // Saving only sends the request; the shown time stays as it was until a supervisor
        // decides, so the new time appears in its own view of the entry row.
        answerOk("Your request has been sent for approval.");
        TestSupport.idleUntil(() -> entries.getChildCount() == 2
                && entries.getChildAt(1).findViewById(R.id.time_card_details_new_time_view).getVisibility() == View.VISIBLE);
        assertEquals(TODAY_US + ", 05:15 PM", text(entries.getChildAt(1), R.id.time_card_detail_content_new_time));

        // A supervisor's password is the employeCode from addEmployee, as the supervisor helper's
        // comment states.
        HomeScreen supHome = signIn(supEmail, sam.optString("employeCode"));
        TestSupport.click(supHome, R.id.drawer_btn_time_cards);
        View card = onlyRow(supHome);
        // While a request waits, the card's date field shows the verification status rather than a
        // date.
        assertEquals("Not Verified", text(card, R.id.time_card_date));
        RecyclerView supEntries = openDetails(supHome, card);
        View approve = supEntries.getChildAt(1).findViewById(R.id.time_card_detail_approve_btn);
        assertEquals(View.VISIBLE, approve.getVisibility());
        approve.performClick();
        // Approving asks for confirmation first; the server's answer dialog follows and answerOk
        // handles it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answerOk("The new time is approved.");
        // The list is rebuilt after the approval, so this waits until row 1's own time shows the
        // approved 05:15 PM.
        TestSupport.idleUntil(() -> supEntries.getChildCount() == 2
                && text(supEntries.getChildAt(1), R.id.time_card_detail_content_time).equals(TODAY_US + ", 05:15 PM"));

        // The punch's place opens on the map (read-only).
        supEntries.getChildAt(1).findViewById(R.id.time_card_details_location_btn).performClick();
        // The location button starts MapsActivity with KEYCODE 0 and the latitude that punch sent,
        // as the string "40.0".
        Intent map = shadowOf(supHome).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(0, map.getIntExtra("KEYCODE", -1));
        assertEquals("40.0", map.getStringExtra("LATITUDE"));
        // The started intent must be enough to set up MapsActivity on its own.
        assertNotNull(Robolectric.buildActivity(MapsActivity.class, map).setup().get());

        // Going back reloads the card list, so the row is fetched again instead of reusing the
        // view held earlier.
        supHome.onBackPressed();
        TestSupport.settle();
        View updated = onlyRow(supHome);
        assertEquals("05:15 PM", text(updated, R.id.time_card_clock_out_time));
        // 08:00 to 17:15 with no break is 9 hr 15 min.
        assertEquals("Work Hrs : 9 hr 15 min", text(updated, R.id.time_card_time));
        assertEquals("Verified", text(updated, R.id.time_card_date));
    }

    /**
     * The request is made through the API, so only the supervisor's side is driven in the UI;
     * rejecting must leave 04:30 PM in place.
     */
    @Test
    public void supervisorRejectsCorrectionAndTheCardKeepsItsTime() {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        JSONObject eve = TestSupport.registerEmployee(admin.optString("companyCode"), "Eve", TestSupport.email("eve"), "secret2");
        String project = project(admin, "Harbour", eve.optString("employeId"));
        punch(eve, "1", "08:00:00", project);
        punch(eve, "0", "16:30:00", project);
        String supEmail = TestSupport.email("sam");
        JSONObject sam = supervisor(admin, supEmail, eve.optString("employeId"));
        // Index 1 is the clock-out entry of today's card.
        askForChange(eve, 1, TODAY_US + ", 06:00 PM");

        HomeScreen supHome = signIn(supEmail, sam.optString("employeCode"));
        TestSupport.click(supHome, R.id.drawer_btn_time_cards);
        RecyclerView entries = openDetails(supHome, onlyRow(supHome));
        TextView reject = entries.getChildAt(1).findViewById(R.id.time_card_detail_delete_btn);
        // For a supervisor this button reads REJECT; the employee test below sees DELETE on the
        // same view.
        assertEquals("REJECT", reject.getText().toString());
        reject.performClick();
        // Rejecting opens the same sheet used for corrections; its notes carry the reason, and
        // saving asks for confirmation.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.bs_time_edit_notes)).setText("You left at 4:30");
        sheet.findViewById(R.id.bs_time_edit_save_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answerOk("The request is rejected.");
        // The reject button goes away once the request is settled, which marks the list as
        // reloaded.
        TestSupport.idleUntil(() -> entries.getChildCount() == 2
                && entries.getChildAt(1).findViewById(R.id.time_card_detail_delete_btn).getVisibility() == View.GONE);
        assertEquals(TODAY_US + ", 04:30 PM", text(entries.getChildAt(1), R.id.time_card_detail_content_time));

        supHome.onBackPressed();
        TestSupport.settle();
        View card = onlyRow(supHome);
        assertEquals("Rejected", text(card, R.id.time_card_date));
        assertEquals("04:30 PM", text(card, R.id.time_card_clock_out_time));
    }

    /**
     * Eve withdraws her own waiting clock-in request; the entry becomes editable again and the
     * server reports the day as Verified.
     */
    @Test
    public void employeeDeletesOwnWaitingCorrection() {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        String email = TestSupport.email("eve");
        JSONObject eve = TestSupport.registerEmployee(admin.optString("companyCode"), "Eve", email, "secret2");
        String project = project(admin, "Harbour", eve.optString("employeId"));
        punch(eve, "1", "08:00:00", project);
        punch(eve, "0", "16:30:00", project);
        // Index 0 is the clock-in entry.
        askForChange(eve, 0, TODAY_US + ", 07:30 AM");

        HomeScreen home = signIn(email, "secret2");
        TestSupport.click(home, R.id.drawer_btn_time_cards);
        RecyclerView entries = openDetails(home, onlyRow(home));
        TextView delete = entries.getChildAt(0).findViewById(R.id.time_card_detail_delete_btn);
        assertEquals("DELETE", delete.getText().toString());
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answerOk("Your request is deleted.");
        TestSupport.idleUntil(() -> entries.getChildCount() == 2
                && entries.getChildAt(0).findViewById(R.id.time_card_detail_edit_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, entries.getChildAt(0).findViewById(R.id.time_card_details_new_time_view).getVisibility());
        // Checked on the server and not on screen, through the first entry of today's time
        // entries.
        assertEquals("Verified", timeEntries(eve).optJSONArray("data").optJSONObject(0).optString("verificationStatus"));
    }

    /**
     * Sam sees his own card and Eve's. Only Eve's card offers deletion, and once it is deleted her
     * day has no entries on the server.
     */
    @Test
    public void supervisorDeletesTeamMembersCardButNotOwn() {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        JSONObject eve = TestSupport.registerEmployee(admin.optString("companyCode"), "Eve", TestSupport.email("eve"), "secret2");
        String supEmail = TestSupport.email("sam");
        JSONObject sam = supervisor(admin, supEmail, eve.optString("employeId"));
        // The project lists both Eve's employeId and Sam's empId, so both of them can punch on it.
        String project = project(admin, "Harbour", eve.optString("employeId") + "," + sam.optString("empId"));
        punch(eve, "1", "08:00:00", project);
        punch(eve, "0", "16:30:00", project);
        // Punching needs the userId, companyId and employeCode that a login answer carries, which
        // Sam's addEmployee answer is not relied on for.
        JSONObject samLogin = TestSupport.login(supEmail, sam.optString("employeCode"));
        punch(samLogin, "1", "07:00:00", project);
        punch(samLogin, "0", "15:00:00", project);

        HomeScreen supHome = signIn(supEmail, sam.optString("employeCode"));
        TestSupport.click(supHome, R.id.drawer_btn_time_cards);
        RecyclerView list = list(supHome);
        // Both rows must be bound before they are looked up by name.
        TestSupport.idleUntil(() -> list.getAdapter() instanceof AdapterTimeCards && list.getChildCount() == 2);
        View own = rowNamed(list, "Sam Boss");
        View eves = rowNamed(list, "Eve Worker");
        assertEquals(View.GONE, own.findViewById(R.id.time_card_delete).getVisibility());
        eves.findViewById(R.id.time_card_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After deletion, the list is awaited until only Sam's row remains.
        TestSupport.idleUntil(() -> list.getAdapter() instanceof AdapterTimeCards && list.getChildCount() == 1
                && text(list.getChildAt(0), R.id.time_card_name).equals("Sam Boss"));
        // Asking for Eve's entries of today now gives the status "Failed".
        assertEquals("Failed", timeEntries(eve).optString("status"));
    }

    /**
     * The admin reaches one employee's cards from that employee's profile; the list shows only
     * Finn's card, and the title becomes his name.
     */
    @Test
    public void adminOpensOneEmployeesCardsFromTheirProfile() {
        TestSupport.api();
        String adminEmail = TestSupport.email("admin");
        JSONObject admin = TestSupport.registerCompany(adminEmail, "secret1");
        JSONObject eve = TestSupport.registerEmployee(admin.optString("companyCode"), "Eve", TestSupport.email("eve"), "secret2");
        JSONObject finn = TestSupport.registerEmployee(admin.optString("companyCode"), "Finn", TestSupport.email("finn"), "secret3");
        String project = project(admin, "Harbour", eve.optString("employeId") + "," + finn.optString("employeId"));
        punch(eve, "1", "08:00:00", project);
        punch(eve, "0", "16:30:00", project);
        punch(finn, "1", "09:00:00", project);
        punch(finn, "0", "12:00:00", project);

        HomeScreen home = signIn(adminEmail, "secret1");
        TestSupport.click(home, R.id.drawer_btn_employees);
        RecyclerView employees = current(home).getView().findViewById(R.id.employees_recycler_view);
        TestSupport.idleUntil(() -> employees.getChildCount() == 2);
        // The employee row is picked by its name label containing "Finn"; its main layout opens
        // the profile.
        rowNamed(employees, R.id.employees_name, "Finn").findViewById(R.id.employee_main_content_layout).performClick();
        TestSupport.settle();
        TestSupport.click(home, R.id.emp_desc_clock_in_clock_out_layout);
        View card = onlyRow(home);
        assertEquals("Finn Worker", text(card, R.id.time_card_name));
        // 09:00 to 12:00 with no break is 3 hr 0 min.
        assertEquals("Work Hrs : 3 hr 0 min", text(card, R.id.time_card_time));
        assertEquals("Finn Worker", home.getTitle().toString());
    }

    /**
     * The supervisor's filter starts a separate picker activity; choosing Finn and passing its
     * result back must narrow the list to Finn's card and show his name in the filter field.
     */
    @Test
    public void supervisorFiltersTheCardsByEmployee() {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        JSONObject eve = TestSupport.registerEmployee(admin.optString("companyCode"), "Eve", TestSupport.email("eve"), "secret2");
        JSONObject finn = TestSupport.registerEmployee(admin.optString("companyCode"), "Finn", TestSupport.email("finn"), "secret3");
        String supEmail = TestSupport.email("sam");
        JSONObject sam = supervisor(admin, supEmail, eve.optString("employeId") + "," + finn.optString("employeId"));
        String project = project(admin, "Harbour", eve.optString("employeId") + "," + finn.optString("employeId"));
        punch(eve, "1", "08:00:00", project);
        punch(eve, "0", "16:30:00", project);
        punch(finn, "1", "09:00:00", project);
        punch(finn, "0", "12:00:00", project);

        HomeScreen supHome = signIn(supEmail, sam.optString("employeCode"));
        TestSupport.click(supHome, R.id.drawer_btn_time_cards);
        RecyclerView list = list(supHome);
        TestSupport.idleUntil(() -> list.getAdapter() instanceof AdapterTimeCards && list.getChildCount() == 2);

        Menu menu = ((Toolbar) supHome.findViewById(R.id.toolbar)).getMenu();
        // The filter menu action makes the filter field visible; tapping that field starts the
        // picker.
        menu.performIdentifierAction(R.id.action_filter, 0);
        TestSupport.settle();
        TextView filter = current(supHome).getView().findViewById(R.id.time_card_auto_comp_tv);
        assertEquals(View.VISIBLE, filter.getVisibility());
        filter.performClick();
        Intent request = shadowOf(supHome).getNextStartedActivity();
        // The picker is built from the exact intent the home screen started, so it receives the
        // same extras.
        SelectTimezone picker = Robolectric.buildActivity(SelectTimezone.class, request).setup().get();
        RecyclerView people = picker.findViewById(R.id.select_timezone_rv);
        TestSupport.idleUntil(() -> people.getChildCount() == 2);
        rowNamed(people, R.id.timezone_content_tv, "Finn Worker").findViewById(R.id.timezone_content_tv).performClick();
        picker.findViewById(R.id.select_timezone_done).performClick();
        // The result is delivered by hand, because Robolectric does not return the picker's result
        // to the home screen by itself.
        shadowOf(supHome).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestSupport.idleUntil(() -> list.getAdapter() instanceof AdapterTimeCards && list.getChildCount() == 1);
        assertEquals("Finn Worker", text(list.getChildAt(0), R.id.time_card_name));
        assertEquals("Finn Worker", filter.getText().toString());
    }

    // ---- helpers ----

    private HomeScreen mHome;

    /** Signs in on the login screen, as the app's last user signed out first. */
    private HomeScreen signIn(String email, String password) {
        // The previous user's screen is closed before the next one opens, because the fragment
        // checks rely on finding a single current fragment.
        closeApp();
        // The local database is wiped, so the next user starts without the previous user's stored
        // data.
        new ViewModel(RuntimeEnvironment.getApplication()).clearAllData();
        // The last screen's permission requests are no part of this sign-in.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        mHome = TestSupport.signIn(email, password);
        return mHome;
    }

    /** Closes the screen as Android does when the app goes away: the next HomeScreen takes over the shared pin pad. */
    @After
    public void closeApp() {
        // Runs both from signIn and after each test; clearing mHome stops the same screen from
        // being closed twice.
        if (mHome != null) {
            TestSupport.close(mHome);
            mHome = null;
        }
    }

    /**
     * The visible screen is whichever fragment currently sits in home_frame_layout; callers test
     * its type or search its view.
     */
    private static Fragment current(HomeScreen home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout);
    }

    /** Today's verified card of that employee as the month's list gives it, with that photo. */
    private static ModelClassTimeCard card(String first, String photo) {
        // Built through Gson from the same field names the server's JSON uses. Hours and minutes
        // are strings, and the start and end carry today's date with 12-hour times.
        return new Gson().fromJson("{\"firstName\":\"" + first + "\",\"lastName\":\"Worker\",\"profilePic\":\"" + photo
                + "\",\"startDateTime\":\"" + TODAY + " 08:00:00 AM\",\"endDateTime\":\"" + TODAY + " 04:30:00 PM\","
                + "\"projectName\":\"Harbour\",\"hours\":\"8\",\"min\":\"30\",\"verificationStatus\":\"Verified\"}", ModelClassTimeCard.class);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * parent has no view with that id.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(HomeScreen home) {
        return current(home).getView().findViewById(R.id.time_card_rv);
    }

    /** Waits for the time-card list to show its answer and hands its one row. */
    private static View onlyRow(HomeScreen home) {
        RecyclerView list = list(home);
        // Waits until the adapter is the time-card adapter and at least one row is bound, then
        // fails unless there is exactly one row.
        TestSupport.idleUntil(() -> list.getAdapter() instanceof AdapterTimeCards && list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    private static View rowNamed(RecyclerView list, String name) {
        return rowNamed(list, R.id.time_card_name, name);
    }

    /**
     * Matching uses contains, so "Finn" finds "Finn Worker" and the first match wins; if no row
     * matches, the test fails with the name in the message.
     */
    private static View rowNamed(RecyclerView list, int labelId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), labelId).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static RecyclerView openDetails(HomeScreen home, View card) {
        // A card with only a clock-in and a clock-out has two entries.
        return openDetails(home, card, 2);
    }

    /** Opens a card, unfolds its entries and hands the entry list once all its punches show. */
    private static RecyclerView openDetails(HomeScreen home, View card, int punches) {
        // Tapping the card switches to TimeCardDetails after its load; the entries stay folded
        // until their header is clicked, and that list loads separately, so it is awaited until it
        // shows the given count.
        card.findViewById(R.id.time_card_layout).performClick();
        TestSupport.idleUntil(() -> current(home) instanceof TimeCardDetails);
        TestSupport.settle();
        TestSupport.click(home, R.id.time_card_details_clock_cycle_details_layout);
        RecyclerView entries = current(home).getView().findViewById(R.id.time_card_detail_rv);
        TestSupport.idleUntil(() -> entries.getChildCount() == punches);
        return entries;
    }

    /** Waits for the server's answer dialog, checks its text and presses OK. */
    private static void answerOk(String message) {
        // Matches on the message as well as on showing, so an earlier dialog that is still the
        // latest one does not count.
        TestSupport.idleUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
        });
        // Settling after OK lets the screen act on the closed dialog before the caller goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    private static String project(JSONObject admin, String name, String empIds) {
        // empIds is a comma-separated list of employee ids assigned to the project; the returned
        // projectId is what punches send.
        JSONObject answer = TestSupport.call((c, h) -> AllAPIOperations.addProject(c, false, name, "", admin.optString("companyId"),
                "1", "", "", "", empIds, h));
        return answer.optString("projectId");
    }

    /** A supervisor added by the admin (the PIN is the password), with these employees in the team. */
    private static JSONObject supervisor(JSONObject admin, String email, String team) {
        JSONObject sam = TestSupport.call((c, h) -> AllAPIOperations.addEmployee(c, false, "Sam", "Boss", "5550003333", email,
                admin.optString("companyId"), false, "", "", "1", h));
        // The whole answer is the failure message, so a refused call shows the server's reason.
        assertEquals(sam.toString(), "True", sam.optString("status"));
        // team is a comma-separated list of employeIds; it is set as this supervisor's team,
        // addressed by the empId from addEmployee.
        JSONObject team1 = TestSupport.call((c, h) -> AllAPIOperations.setSelectedEmployeeForSupervisor(c, false, team, sam.optString("empId"), h));
        assertEquals(team1.toString(), "True", team1.optString("status"));
        return sam;
    }

    private static JSONObject punch(JSONObject who, String mode, String time, String project) {
        // Every punch is sent for today with the same address and coordinates; MapsActivity later
        // receives the latitude "40.0".
        JSONObject answer = TestSupport.call((c, h) -> AllAPIOperations.timeClock(c, false, who.optString("userId"),
                who.optString("companyId"), mode, who.optString("employeCode"), TODAY, time, "1 Main St", "",
                "40.0", "-74.0", project, "", "", h));
        assertEquals(answer.toString(), "True", answer.optString("status"));
        return answer;
    }

    /** A small picture file on the device. */
    private static String picture(String name) throws IOException {
        // Writes four bytes into the app's cache directory; the tests only need a path to an
        // existing file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        return file.getAbsolutePath();
    }

    private static JSONObject timeEntries(JSONObject who) {
        // TODAY splits into year, month and day, and getTimeEntry takes them in the order day,
        // month, year.
        String[] day = TODAY.split("-");
        return TestSupport.call((c, h) -> AllAPIOperations.getTimeEntry(c, false, "Employee", who.optString("companyId"),
                who.optString("employeId"), day[2], day[1], day[0], "", h));
    }

    /** The employee asks (through the API) for a new time of the entry at this index of today's card. */
    private static void askForChange(JSONObject who, int index, String time) {
        // The first entry of today's list is the day's cycle; its details are then asked for by
        // clockCycleId.
        String cycle = timeEntries(who).optJSONArray("data").optJSONObject(0).optString("clockCycleId");
        JSONObject details = TestSupport.call((c, h) -> AllAPIOperations.getTimeCardDetails(c, false, who.optString("userId"), cycle, h));
        // index counts the punches in the order the details answer lists them, which the tests
        // take as 0 for clock-in and 1 for clock-out.
        String punch = details.optJSONArray("data").optJSONObject(index).optString("clockCycleDetailsId");
        // time uses the TODAY_US form the details screen shows, for example TODAY_US + ", 06:00
        // PM".
        JSONObject answer = TestSupport.call((c, h) -> AllAPIOperations.requestVerificationDateTime(c, false, who.optString("userId"),
                punch, time, "", h));
        assertEquals(answer.toString(), "True", answer.optString("status"));
    }
}
