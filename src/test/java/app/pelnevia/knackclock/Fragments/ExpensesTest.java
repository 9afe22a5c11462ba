/*
 * Drives the expense-claim screens end to end under Robolectric against the local test API that
 * TestSupport.api() starts, checking both what the screens show and what the server stored. Each
 * test first builds its company, employees, project and Travel category through direct
 * AllAPIOperations calls, then signs in and works the UI. The UI steps rely on the helpers: pick
 * answers the app's picker activities, started pulls the matching launch out of the activity's
 * queue, takePhoto answers a camera request, and onlyRow waits for the claims list. Server-side
 * checks go through TestSupport.call with getExpenseDetails for the company.
 */
package app.pelnevia.knackclock.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.Activities.Login;
import app.pelnevia.knackclock.Activities.SelectTimezone;
import app.pelnevia.knackclock.Adapters.AdapterExpenseDetails;
import app.pelnevia.knackclock.Fragments.PunchOptions.PinPad;
import app.pelnevia.knackclock.ModelClass.ModelClassExpenseDetails;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.TestSupport;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

/** Expense claims: adding one with an attachment, the day's list, a claim's details, approval, rejection, deletion. */
@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {

    /**
     * Formatted once when the class loads, in yyyy-MM-dd with an English locale so the digits do
     * not depend on the machine's locale; claim() sends it as claimDate so seeded claims fall on
     * the day the list screens show.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

    @Test
    public void employeeAddsClaimWithAttachmentAndSeesItPending() throws Exception {
        // Called at the start of every test before any registration, so each test's calls reach
        // the test API.
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        // Leaves Eve signed in on the add-expense form with the Travel category already chosen.
        HomeScreen home = openTravelClaim(admin);
        assertTrue(current(home) instanceof AddExpense);

        // The attach button opens a sheet dialog; its file row launches a picker that must accept
        // any MIME type.
        TestSupport.click(home, R.id.add_expense_add_attachment);
        ShadowDialog.getLatestDialog().findViewById(R.id.bs_add_expense_attachment_file).performClick();
        // The picker is only recorded by Robolectric, so the test writes a real file in the cache
        // directory and hands its Uri back as the picker's result.
        ShadowActivity.IntentForResult picker = started(home, Intent.ACTION_PICK);
        assertEquals("*/*", picker.intent.getType());
        File receipt = new File(home.getCacheDir(), "receipt.pdf");
        Files.write(receipt.toPath(), "taxi receipt".getBytes(StandardCharsets.UTF_8));
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(receipt)));
        RecyclerView attachments = home.findViewById(R.id.add_expense_attachment_rv);
        // The row must both exist and report "Uploaded" before saving, otherwise the saved claim
        // could go out without the attachment.
        TestSupport.idleUntil(() -> attachments.getChildCount() == 1
                && text(attachments.getChildAt(0), R.id.expense_attachment_item_status).equals("Uploaded"));

        ((EditText) home.findViewById(R.id.add_expense_expense_amount)).setText("42.50");
        ((EditText) home.findViewById(R.id.add_expense_note)).setText("Taxi to the site");
        // A successful save navigates back to the pin pad, which is the sign that the claim was
        // accepted.
        TestSupport.click(home, R.id.add_expense_save_btn);
        TestSupport.idleUntil(() -> current(home) instanceof PinPad);

        TestSupport.click(home, R.id.drawer_btn_expense_details);
        View row = onlyRow(home);
        // "Not Verified" is how a new, pending claim is labelled in the list.
        assertEquals("Not Verified", text(row, R.id.expense_details_status));
        assertEquals("Travel [Harbour]", text(row, R.id.expense_details_category));
        // The amount typed as "42.50" comes back as 42.5, so it is stored and shown as a number,
        // not as the typed text.
        assertEquals("Requested Amount : 42.5", text(row, R.id.expense_details_req_amount));

        // Tapping the row's layout opens the claim's details, where the attachment names and the
        // note are listed.
        row.findViewById(R.id.expense_details_layout).performClick();
        TestSupport.idleUntil(() -> current(home) instanceof ExpenseDetails);
        // The attachment names are read as child views of the container, so the count must be
        // exactly one for this one uploaded file.
        ViewGroup names = current(home).getView().findViewById(R.id.expense_details_attachment_lv);
        assertEquals(1, names.getChildCount());
        assertEquals("receipt.pdf", text(names.getChildAt(0), R.id.expense_details_attachment_child_name));
        assertEquals("Taxi to the site", text(current(home).getView(), R.id.expense_details_notes));
    }

    /**
     * The amount is never entered, so the form must refuse to save, show a toast and send nothing
     * to the server.
     */
    @Test
    public void claimWithoutAmountIsNotSent() throws Exception {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        HomeScreen home = openTravelClaim(admin);
        TestSupport.click(home, R.id.add_expense_save_btn);
        // settle lets the toast and any pending work finish before the assertions.
        TestSupport.settle();

        assertEquals("Please Enter Expense Amount", ShadowToast.getTextOfLatestToast());
        assertTrue(current(home) instanceof AddExpense);
        // The empty strings leave the list's other filters unset; zero rows shows that no claim
        // reached the server.
        JSONObject list = TestSupport.call((c, h) -> AllAPIOperations.getExpenseDetails(c, false, "Customer",
                admin.getString("companyId"), "", "", "", "", "", h));
        assertEquals(0, list.getJSONArray("data").length());
    }

    /**
     * An admin's form hides the "myself" row, so the claim must name an employee picked from the
     * server's list.
     */
    @Test
    public void adminClaimsForAnEmployeePickedFromTheList() throws Exception {
        TestSupport.api();
        String adminEmail = TestSupport.email("admin");
        JSONObject admin = TestSupport.registerCompany(adminEmail, "secret1");
        JSONObject eve = TestSupport.registerEmployee(admin.getString("companyCode"), "Eve", TestSupport.email("eve"), "secret2");
        // Eve is put on the Harbour project so the Travel category and her name can be picked on
        // the admin's form.
        category(project(admin, "Harbour", eve.getString("employeId")), "Travel");

        HomeScreen home = TestSupport.signIn(adminEmail, "secret1");
        TestSupport.click(home, R.id.drawer_btn_pin_pad);
        TestSupport.click(home, R.id.lyt_add_expense);
        assertEquals(View.GONE, home.findViewById(R.id.add_expense_myself_lyt).getVisibility());
        pick(home, R.id.add_expense_task_lyt, "Travel");
        // The picker row's text must match exactly, after text() collapses whitespace.
        pick(home, R.id.add_expense_employees_lyt, "Eve Worker");
        ((EditText) home.findViewById(R.id.add_expense_expense_amount)).setText("15");
        TestSupport.click(home, R.id.add_expense_save_btn);
        TestSupport.idleUntil(() -> current(home) instanceof PinPad);

        TestSupport.click(home, R.id.drawer_btn_expense_details);
        assertEquals("Eve Worker", text(onlyRow(home), R.id.expense_details_name));
    }

    /**
     * The claim is seeded straight through the API; the admin then opens it and approves only part
     * of the amount.
     */
    @Test
    public void adminApprovesPartOfAClaim() throws Exception {
        TestSupport.api();
        String adminEmail = TestSupport.email("admin");
        JSONObject admin = TestSupport.registerCompany(adminEmail, "secret1");
        JSONObject eve = TestSupport.registerEmployee(admin.getString("companyCode"), "Eve", TestSupport.email("eve"), "secret2");
        claim(eve, admin, "42.50");

        HomeScreen home = TestSupport.signIn(adminEmail, "secret1");
        openOnlyClaim(home);
        TestSupport.click(home, R.id.expense_details_approve_btn);
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText amount = sheet.findViewById(R.id.bs_expense_app_amount);
        // The approval sheet is prefilled with the requested amount, shown in numeric form as
        // 42.5.
        assertEquals("42.5", amount.getText().toString());
        amount.setText("30");
        ((EditText) sheet.findViewById(R.id.bs_expense_app_note)).setText("Only the taxi");
        sheet.findViewById(R.id.bs_expense_app_btn).performClick();

        // After approving, the app returns to the TimeCards fragment, which holds the claims list
        // read by onlyRow.
        TestSupport.idleUntil(() -> current(home) instanceof TimeCards);
        View row = onlyRow(home);
        assertEquals("Approved", text(row, R.id.expense_details_status));
        // The approved amount typed as "30" is shown as 30.0, again as a number.
        assertEquals("Approved Amount : 30.0", text(row, R.id.expense_details_app_amount));
    }

    @Test
    public void adminRejectsAClaimWithANote() throws Exception {
        TestSupport.api();
        String adminEmail = TestSupport.email("admin");
        JSONObject admin = TestSupport.registerCompany(adminEmail, "secret1");
        JSONObject eve = TestSupport.registerEmployee(admin.getString("companyCode"), "Eve", TestSupport.email("eve"), "secret2");
        claim(eve, admin, "12");

        HomeScreen home = TestSupport.signIn(adminEmail, "secret1");
        openOnlyClaim(home);
        // Rejecting uses the same sheet layout as approving, so the note field and button ids are
        // shared.
        TestSupport.click(home, R.id.expense_details_reject_btn);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.bs_expense_app_note)).setText("No receipt");
        sheet.findViewById(R.id.bs_expense_app_btn).performClick();

        TestSupport.idleUntil(() -> current(home) instanceof TimeCards);
        assertEquals("Rejected", text(onlyRow(home), R.id.expense_details_status));
        // The saved claim is fetched from the server to check that the note was stored as
        // rejectNotes, not merely shown.
        JSONObject saved = TestSupport.call((c, h) -> AllAPIOperations.getExpenseDetails(c, false, "Customer",
                admin.getString("companyId"), "", "", "", "", "", h)).getJSONArray("data").getJSONObject(0);
        assertEquals("No receipt", saved.getString("rejectNotes"));
    }

    /**
     * The owner signs in with her own password, sees no approve button on her own claim, and
     * deletes it after confirming.
     */
    @Test
    public void ownerDeletesTheirPendingClaim() throws Exception {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        String email = TestSupport.email("eve");
        JSONObject eve = TestSupport.registerEmployee(admin.getString("companyCode"), "Eve", email, "secret2");
        claim(eve, admin, "12");

        HomeScreen home = TestSupport.signIn(email, "secret2");
        openOnlyClaim(home);
        assertEquals(View.GONE, home.findViewById(R.id.expense_details_approve_btn).getVisibility());
        TestSupport.click(home, R.id.expense_details_delete_btn);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        TestSupport.idleUntil(() -> current(home) instanceof TimeCards);
        TextView none = current(home).getView().findViewById(R.id.time_card_no_data_tv);
        // The empty-list text is waited for separately, since the list refreshes after the
        // fragment switch.
        TestSupport.idleUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No expenses found for this day.", none.getText().toString());
    }

    /**
     * Sam is a supervisor (role "1") and Eve is placed under him through his empId, but the store
     * is told he may not approve expenses.
     */
    @Test
    public void supervisorWithoutTheRightCannotApproveTeamClaims() throws Exception {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        String supEmail = TestSupport.email("sam");
        JSONObject sam = addEmployee(admin, "Sam", supEmail, "1", "");
        JSONObject eve = addEmployee(admin, "Eve", TestSupport.email("eve"), "0", sam.getString("empId"));
        // Changes the server's stored right directly so the app reads the denial on sign-in.
        TestSupport.api().store().setCanApproveExpense(supEmail, false);
        // addEmployee answers with empId and userId, while claim() reads employeId, userId and
        // companyId, so Eve's login object is built by hand with those keys.
        JSONObject eveLogin = new JSONObject().put("userId", eve.getInt("userId")).put("employeId", eve.getString("empId"))
                .put("companyId", admin.getString("companyId"));
        claim(eveLogin, admin, "20");

        // Sam signs in with his employee code as the password, as addEmployee's PIN rule gives.
        HomeScreen home = TestSupport.signIn(supEmail, sam.getString("employeCode"));
        openOnlyClaim(home);
        assertEquals("Not Verified", text(current(home).getView(), R.id.expense_details_status));
        // Without the right, every action button on the claim stays hidden and the status stays
        // unchanged.
        assertEquals(View.GONE, home.findViewById(R.id.expense_details_approve_btn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.expense_details_reject_btn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.expense_details_delete_btn).getVisibility());
    }

    /** Two photos taken, the first deleted, a third taken: the claim carries the second and the third. */
    @Test
    public void claimCarriesThePhotosLeftAfterTheFirstIsDeleted() throws Exception {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        HomeScreen home = openTravelClaim(admin);
        // Adds a camera so the form's camera option has something to launch.
        TestSupport.addCamera(home);
        // takePhoto waits for that many listed attachments: 1 after the first, 2 after the second.
        takePhoto(home, 1);
        String second = takePhoto(home, 2);
        RecyclerView attachments = home.findViewById(R.id.add_expense_attachment_rv);
        // Deleting the first row needs a confirmation; afterwards one row is left, so the third
        // photo again brings the count to 2.
        attachments.getChildAt(0).findViewById(R.id.expense_attachment_item_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> attachments.getChildCount() == 1);
        String third = takePhoto(home, 2);

        ((EditText) home.findViewById(R.id.add_expense_expense_amount)).setText("12");
        TestSupport.click(home, R.id.add_expense_save_btn);
        TestSupport.idleUntil(() -> current(home) instanceof PinPad);
        JSONObject saved = TestSupport.call((c, h) -> AllAPIOperations.getExpenseDetails(c, false, "Customer",
                admin.getString("companyId"), "", "", "", "", "", h)).getJSONArray("data").getJSONObject(0);
        // Of the three file slots, the claim holds the second and third names in order and an
        // empty third slot: the deleted photo must not remain.
        assertEquals(Arrays.asList(second, third, ""),
                Arrays.asList(saved.getString("file1Name"), saved.getString("file2Name"), saved.getString("file3Name")));
    }

    @Test
    public void recycledClaimRowDropsThePreviousEmployeesPhoto() {
        // Eve's picture lives under the test API's uploads path; Max has an empty photo value.
        String photo = TestSupport.api().baseUrl() + "uploads/eve.jpg";
        // A Login activity only supplies a context for inflating the rows.
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        AdapterExpenseDetails adapter = new AdapterExpenseDetails(screen, Arrays.asList(claimOf("Eve", photo), claimOf("Max", "")), null);
        Drawable[] pictures = TestSupport.picturesOfOneHolder(screen, adapter, R.id.expense_details_pro_pic);
        // The first binding must load Eve's picture, and the next one must not hand back that same
        // drawable.
        assertNotNull(pictures[0]);
        assertNotSame(pictures[0], pictures[1]);
    }

    // ---- helpers ----

    /** Eve, on the company's project with its Travel category, signs in and opens a Travel claim. */
    private static HomeScreen openTravelClaim(JSONObject admin) throws Exception {
        // Eve is registered fresh, so every caller gets a new employee with the Harbour project
        // and its Travel category.
        String email = TestSupport.email("eve");
        JSONObject eve = TestSupport.registerEmployee(admin.getString("companyCode"), "Eve", email, "secret2");
        category(project(admin, "Harbour", eve.getString("employeId")), "Travel");

        HomeScreen home = TestSupport.signIn(email, "secret2");
        // The add-expense entry is pressed straight after sign-in; the Travel row's picker list
        // comes from the server, so pick retries.
        TestSupport.click(home, R.id.lyt_add_expense);
        pick(home, R.id.add_expense_task_lyt, "Travel");
        return home;
    }

    /**
     * Reads whichever fragment sits in the home frame; it is null if none has been placed.
     */
    private static Fragment current(HomeScreen home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout);
    }

    /** The view's text with runs of spaces as one (as HTML shows them). */
    private static String text(View parent, int id) {
        // \s+ also matches line breaks and tabs, so text laid out over several lines compares as
        // one line.
        return ((TextView) parent.findViewById(id)).getText().toString().replaceAll("\\s+", " ");
    }

    /** A pending claim of that employee as the claims list gives it, with that photo. */
    private static ModelClassExpenseDetails claimOf(String first, String photo) {
        // Gson fills the model from the same field names the claims API returns, with status 1 and
        // a fixed amount, so only the name and photo differ between claims.
        return new Gson().fromJson("{\"status\":1,\"expenseAmount\":12.5,\"firstName\":\"" + first + "\",\"lastName\":\"Worker\","
                + "\"profilePic\":\"" + photo + "\",\"projectName\":\"Harbour\",\"categoryName\":\"Travel\"}", ModelClassExpenseDetails.class);
    }

    /** Opens the claims from the drawer and the one claim listed. */
    private static void openOnlyClaim(HomeScreen home) {
        // The drawer's expense-details entry opens the claims list, whose only row is then tapped.
        TestSupport.click(home, R.id.drawer_btn_expense_details);
        onlyRow(home).findViewById(R.id.expense_details_layout).performClick();
        TestSupport.idleUntil(() -> current(home) instanceof ExpenseDetails);
    }

    /** Waits for the claims list to show its answer and hands its one row. */
    private static View onlyRow(HomeScreen home) {
        // The claims list is shown in a RecyclerView with the time-card id, inside whichever
        // fragment is current.
        RecyclerView list = current(home).getView().findViewById(R.id.time_card_rv);
        // The adapter check guards against counting rows from an adapter set before the server
        // answered.
        TestSupport.idleUntil(() -> list.getAdapter() instanceof AdapterExpenseDetails && list.getChildCount() > 0);
        // Fails when the day lists more than one claim, since each test seeds exactly one.
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    /**
     * Taps the form's row until its picker opens (the list it hands comes from the server), taps
     * the picker's row with that text (and Done, for a list of several choices) and hands the
     * result back, as Android does.
     */
    private static void pick(HomeScreen home, int rowId, String item) {
        // The row is clicked repeatedly inside idleUntil because it opens its picker only after
        // the server's list has arrived.
        View field = home.findViewById(rowId);
        // A one-element array lets the lambda store the found launch, since lambdas may only
        // capture effectively final locals.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        TestSupport.idleUntil(() -> {
            field.performClick();
            started[0] = started(home, SelectTimezone.class.getName());
            return started[0] != null;
        });
        // The picker is built from the launch intent the app recorded, so it sees the same extras
        // the app sent.
        SelectTimezone picker = Robolectric.buildActivity(SelectTimezone.class, started[0].intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.select_timezone_rv);
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        View tapped = null;
        // Keeps the last row whose text matches; the assertion below fails when none does.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.timezone_content_tv).equals(item)) {
                tapped = list.getChildAt(i);
            }
        }
        assertNotNull("no row " + item, tapped);
        tapped.performClick();
        // A single-choice picker finishes on the tap; a multi-choice one stays open until Done is
        // pressed.
        if (!picker.isFinishing()) {
            picker.findViewById(R.id.select_timezone_done).performClick();
        }
        // The picker's result code and intent are fed back to the home screen, which then fills
        // the form row.
        shadowOf(home).receiveResult(started[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Runs the queued main-thread work so the form shows the picked value before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next activity started for a result with that action or class, passing over the others
     * the app started (the home screen from the login, the permission requests at first start).
     */
    private static ShadowActivity.IntentForResult started(HomeScreen home, String actionOrClass) {
        ShadowActivity.IntentForResult next;
        // Each call consumes launches from the queue, so launches passed over here are gone for
        // later calls.
        while ((next = shadowOf(home).getNextStartedActivityForResult()) != null) {
            Intent intent = next.intent;
            // Matches either an action, such as ACTION_PICK, or a component class name, such as
            // the picker's.
            if (actionOrClass.equals(intent.getAction())
                    || (intent.getComponent() != null && actionOrClass.equals(intent.getComponent().getClassName()))) {
                return next;
            }
        }
        // Null when nothing matches yet; pick retries until a match appears.
        return null;
    }

    /**
     * Adds an attachment with the camera: writes the picture where the form asked for it, answers
     * the request, and waits until the form lists that many attachments, all uploaded. Hands the
     * picture's file name.
     */
    private static String takePhoto(HomeScreen home, int listed) throws Exception {
        TestSupport.click(home, R.id.add_expense_add_attachment);
        ShadowDialog.getLatestDialog().findViewById(R.id.bs_add_expense_attachment_camera).performClick();
        // The camera launch carries an output Uri in EXTRA_OUTPUT; the photo must be written at
        // that path before the result is given.
        ShadowActivity.IntentForResult capture = started(home, MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(photo.toPath(), "receipt photo".getBytes(StandardCharsets.UTF_8));
        // The result carries no data intent, since the picture is already at the output path.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        RecyclerView attachments = home.findViewById(R.id.add_expense_attachment_rv);
        // Waits until every listed row reports "Uploaded" and the count equals listed, so a
        // pending upload is never taken for done.
        TestSupport.idleUntil(() -> {
            for (int i = 0; i < attachments.getChildCount(); i++) {
                if (!text(attachments.getChildAt(i), R.id.expense_attachment_item_status).equals("Uploaded")) {
                    return false;
                }
            }
            return attachments.getChildCount() == listed;
        });
        // The file name is what the server later stores in the claim's file slots.
        return photo.getName();
    }

    private static String project(JSONObject admin, String name, String empIds) {
        // Creates the project with the given comma-separated employee ids; the empty strings leave
        // its other optional fields unset.
        JSONObject answer = TestSupport.call((c, h) -> AllAPIOperations.addProject(c, false, name, "", admin.getString("companyId"),
                "1", "", "", "", empIds, h));
        // Returns an empty string if the answer has no projectId, which would then go on as the
        // category's project.
        return answer.optString("projectId");
    }

    private static String category(String projectId, String name) {
        // Hands the new category's id, or an empty string if the answer lacks it.
        return TestSupport.call((c, h) -> AllAPIOperations.addExpenseCategory(c, false, projectId, name, h)).optString("expCatId");
    }

    /** A supervisor (role "1") or employee added by the admin; the PIN is the first password. */
    private static JSONObject addEmployee(JSONObject admin, String first, String email, String role, String supervisorIds) {
        // The fixed last name "Crew" and phone number are shared by every employee added this way.
        return TestSupport.call((c, h) -> AllAPIOperations.addEmployee(c, false, first, "Crew", "5550003333", email,
                admin.getString("companyId"), false, "", supervisorIds, role, h));
    }

    /** The owner's own claim for today on a new project with a Travel category. */
    private static void claim(JSONObject owner, JSONObject admin, String amount) throws Exception {
        // Each claim makes its own Harbour project and Travel category, on the owner's employee
        // id.
        String project = project(admin, "Harbour", owner.getString("employeId"));
        HashMap<String, String> map = new HashMap<>();
        map.put("empId", owner.getString("employeId"));
        // An empty emps value means the claim is for the owner only.
        map.put("emps", "");
        map.put("projectId", project);
        map.put("expenseCategoryId", category(project, "Travel"));
        map.put("totalExpenseAmount", amount);
        map.put("claimDate", TODAY);
        map.put("notes", "Taxi");
        map.put("userId", owner.getString("userId"));
        map.put("companyId", owner.getString("companyId"));
        // Uses the same API call the form would send, without any UI.
        JSONObject answer = TestSupport.call((c, h) -> AllAPIOperations.addExpense(c, false, map, h));
        // The answer's full text is the failure message, so a refused claim shows why the server
        // refused it.
        assertEquals(answer.toString(), "True", answer.getString("status"));
    }
}
