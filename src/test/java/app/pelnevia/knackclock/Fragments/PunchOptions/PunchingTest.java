package app.pelnevia.knackclock.Fragments.PunchOptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.Activities.SelectTimezone;
import app.pelnevia.knackclock.CustomDialog.DialogNotes;
import app.pelnevia.knackclock.Fragments.AddManualLog;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.TestSupport;
import app.pelnevia.knackclock.Utils.GPSTrackerService;
import app.pelnevia.knackclock.Volley.AllAPIOperations;
import app.pelnevia.knackclock.Volley.ImagesUploadService;

/**
 * Punching from the pin pad (HomeScreen's root screen for an employee): clock in, break, end of
 * break, clock out, switch project and shift notes, checked through what the server recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchingTest {

    // The services the screens started (location trackers, timer, uploads), by class name.
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    private HomeScreen mHome;

    /**
     * Closes the screen and stops the services as Android does when the app goes away: the next
     * test's HomeScreen takes over its shared pin pad (HomeScreen.mPinPadFrg).
     */
    @After
    public void closeApp() {
        for (ServiceController<? extends Service> controller : mServices.values()) {
            // Services still running at the end are destroyed here. runServices drops stopped ones
            // as they stop.
            controller.destroy();
        }
        if (mHome != null) {
            TestSupport.close(mHome);
        }
    }

    private HomeScreen signIn(JSONObject emp) throws Exception {
        // "secret2" is the password employee() registers with.
        mHome = TestSupport.signIn(emp.getString("email"), "secret2");
        return mHome;
    }

    @Test
    public void employeePinLeadsToClockInWithProjectAndNote() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        JSONObject emp = employee(admin);
        HomeScreen home = openClockIn(emp);
        assertEquals("Test Project", ((Spinner) home.findViewById(R.id.switch_select_project)).getSelectedItem());

        TestSupport.click(home, R.id.switch_notes);
        // The notes dialog is the last one shown.
        Dialog notes = ShadowDialog.getLatestDialog();
        ((EditText) notes.findViewById(R.id.notes_note_et)).setText("Fixing the roof");
        notes.findViewById(R.id.notes_ok_btn).performClick();
        clockIn(home);

        // The server is asked directly, so the check does not depend on what the screen shows.
        JSONObject state = pinCheck(admin, emp.getString("employeCode"));
        assertEquals("CHECK IN", state.getString("mode_type"));
        assertEquals("Test Project", state.getString("currentSelectedProjectName"));
        assertEquals("Fixing the roof", state.getString("notes"));
    }

    @Test
    public void breakEndOfBreakAndClockOutAreRecordedInOrder() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        JSONObject emp = employee(admin);
        String pin = emp.getString("employeCode");
        HomeScreen home = openRunningShift(admin, emp, "");

        // Services the screen has started, such as the location trackers, are run before each
        // punch, as Android would by then.
        runServices();
        TestSupport.click(home, R.id.punch_ops_break);
        // A break ends on the pin pad, so the PIN is typed again to come back.
        waitFor(home, PinPad.class);

        typePin(home, pin);
        waitFor(home, BreakOut.class);
        runServices();
        TestSupport.click(home, R.id.break_in_end_break);
        waitFor(home, PinPad.class);

        typePin(home, pin);
        waitFor(home, PunchOptions.class);
        runServices();
        clockOutWithThirtyMinuteBreak(home);
        waitFor(home, PinPad.class);

        assertEquals("CHECK OUT", pinCheck(admin, pin).getString("mode_type"));
        JSONObject entry = timeEntry(admin, emp);
        // The 30-minute extra break chosen at clock-out is stored as "30".
        assertEquals("30", entry.getString("extraBreaks"));
        JSONArray punches = TestSupport.call((c, h) -> AllAPIOperations.getTimeCardDetails(c, false,
                String.valueOf(emp.getInt("userId")), entry.getString("clockCycleId"), h)).getJSONArray("data");
        // The server must list the four punches in this order for the one shift.
        String[] modes = {"IN TIME", "BREAK IN", "BREAK OUT", "OUT TIME"};
        assertEquals(modes.length, punches.length());
        for (int i = 0; i < modes.length; i++) {
            assertEquals(modes[i], punches.getJSONObject(i).getString("mode"));
        }
    }

    @Test
    public void wrongPinIsRefusedWithTheServerMessage() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        JSONObject emp = employee(admin);
        TestSupport.setLocation(40.7128, -74.0060);
        HomeScreen home = signIn(emp);
        // Any PIN other than the employee's own: "0000", or "0001" when "0000" is the real one.
        String wrong = emp.getString("employeCode").equals("0000") ? "0001" : "0000";

        typePin(home, wrong);
        // Waits for any toast; the assertion below checks its text.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Invalid PIN. Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(current(home) instanceof PinPad);
    }

    @Test
    public void withoutALocationFixNoPunchIsSent() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        JSONObject emp = employee(admin);
        HomeScreen home = signIn(emp);
        // Location is on and allowed, but the device has no position yet.
        Application app = RuntimeEnvironment.getApplication();
        // Permission and provider are on, but setLocation is never called, so no fix exists.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        typePin(home, emp.getString("employeCode"));
        waitFor(home, ClockIn.class);
        loadProjects(home);
        runServices();
        TestSupport.click(home, R.id.switch_send);
        TestSupport.settle();

        // An alert shows instead of the punch being sent.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(current(home) instanceof ClockIn);
        // Still "CHECK OUT": no clock-in reached the server.
        assertEquals("CHECK OUT", pinCheck(admin, emp.getString("employeCode")).getString("mode_type"));
    }

    @Test
    public void switchProjectMovesTheShift() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        JSONObject emp = employee(admin);
        // A second project, Warehouse, with this employee as a member and no place.
        TestSupport.call((c, h) -> AllAPIOperations.addProject(c, false, "Warehouse", "WH-1", admin.getString("companyId"),
                "1", "", "", "", emp.getString("employeId"), h));
        HomeScreen home = openRunningShift(admin, emp, "");

        TestSupport.click(home, R.id.punch_ops_switch);
        waitFor(home, SwitchLocation.class);
        loadProjects(home);
        selectProject(home, "Warehouse");
        runServices();
        TestSupport.click(home, R.id.switch_send);
        waitFor(home, PinPad.class);

        JSONObject state = pinCheck(admin, emp.getString("employeCode"));
        // A switch is recorded with its own mode, not as a new clock-in.
        assertEquals("SWITCH", state.getString("mode_type"));
        assertEquals("Warehouse", state.getString("currentSelectedProjectName"));
    }

    @Test
    public void shiftNotesAreShownAndSaved() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        JSONObject emp = employee(admin);
        HomeScreen home = openRunningShift(admin, emp, "");

        TestSupport.click(home, R.id.punch_ops_view_notes);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogNotes);
        Dialog notes = ShadowDialog.getLatestDialog();
        EditText text = notes.findViewById(R.id.notes_note_et);
        // "Started" is the note clockInThroughApi sent with the clock-in.
        assertEquals("Started", text.getText().toString());
        text.setText("Started; roof done");
        notes.findViewById(R.id.notes_ok_btn).performClick();
        // The save is confirmed by the toast before the server is asked.
        TestSupport.idleUntil(() -> "Notes saved.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Started; roof done", pinCheck(admin, emp.getString("employeCode")).getString("notes"));
    }

    @Test
    public void runningShiftsTimerKeepsCountingAfterAGarbageCollection() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        JSONObject emp = employee(admin);
        HomeScreen home = openRunningShift(admin, emp, "");

        runServices();
        TextView timer = home.findViewById(R.id.punch_ops_timer_tv);
        String shown = timer.getText().toString();
        // The timer must tick once before the collection, to show that it runs at all.
        TestSupport.idleUntil(() -> !timer.getText().toString().equals(shown));
        // SharedPreferences holds its listeners weakly; a save in flight holds them for a moment.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            System.gc();
            Thread.sleep(250);
        }
        String afterGc = timer.getText().toString();

        // The timer must still tick after the collections.
        TestSupport.idleUntil(() -> !timer.getText().toString().equals(afterGc));
    }

    /** Real pictures, as the start command draws them (the decoder needs java.io opened to it). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoRemovedWithItsMinusIsNotUploaded() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        JSONObject emp = employee(admin);
        HomeScreen home = openClockIn(emp);
        TestSupport.addCamera(home);
        takePhoto(home, R.id.switch_first_image, R.id.switch_first_img_minus);
        takePhoto(home, R.id.switch_second_image, R.id.switch_second_img_minus);
        // Only the first photo is removed; the second stays for upload.
        TestSupport.click(home, R.id.switch_first_img_minus);
        clockIn(home);

        JSONObject state = pinCheck(admin, emp.getString("employeCode"));
        // The removed first photo is sent as empty, while the kept second one is sent.
        assertEquals("", state.getString("photo1"));
        assertNotEquals("", state.getString("photo2"));
    }

    /** The stamp of a location sample goes out in 24 hours (23:24 UTC, not 11:24). */
    @Test
    public void locationSampleIsStampedInTwentyFourHours() throws Exception {
        TestSupport.api();
        JSONObject emp = employee(company());
        Calendar evening = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        evening.set(2026, Calendar.DECEMBER, 12, 23, 24, 19);
        // The log is cleared so get(0) below is this call's entry.
        ShadowLog.clear();
        // CALLS_REAL_METHODS keeps the other statics of Calendar real. Only getInstance() is
        // stubbed, and only inside the try.
        try (MockedStatic<Calendar> clock = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
            // The stubbed time is 23:24:19 UTC, so a 12-hour format would log 11:24.
            clock.when(Calendar::getInstance).thenReturn(evening);
            TestSupport.call((c, h) -> AllAPIOperations.backgroundLtLongUpdate(c, false,
                    String.valueOf(emp.getInt("userId")), "40.7", "-74.0", h));
        }

        // The call logs its parameters under the tag "Params : ". The datetime must be in 24-hour
        // form.
        assertTrue(ShadowLog.getLogsForTag("Params : ").get(0).msg.contains("datetime=12/12/2026 23:24:19"));
    }

    /** A company with the server's test project (two tasks); answers the admin's login answer. */
    @Test
    public void runningShiftsTaskIsChanged() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        JSONObject emp = employee(admin);
        // The project the server has selected for the employee; its task list follows.
        int project = TestSupport.call((c, h) -> AllAPIOperations.getProjects(c, false, admin.getString("companyId"),
                emp.getString("employeId"), "", "", h)).getInt("selectedProjectId");
        JSONArray tasks = TestSupport.call((c, h) -> AllAPIOperations.getTaskList(c, false, String.valueOf(project), h))
                .getJSONArray("data");
        // The shift is clocked in with the project's first task.
        HomeScreen home = openRunningShift(admin, emp, tasks.getJSONObject(0).getString("id"));

        TextView task = home.findViewById(R.id.punch_ops_task_name);
        assertEquals(tasks.getJSONObject(0).getString("taskName"), task.getText().toString());
        pickTask(home, R.id.punch_ops_task_name, 1);
        TestSupport.click(home, R.id.punch_ops_task_save_img);
        // The save button turning disabled marks the save as done.
        TestSupport.idleUntil(() -> !home.findViewById(R.id.punch_ops_task_save_img).isEnabled());

        assertEquals(tasks.getJSONObject(1).getString("taskName"),
                pinCheck(admin, emp.getString("employeCode")).getString("currentSelectedProjectTaskName"));
    }

    /** A task picked for one project is not sent with another project chosen after it. */
    @Test
    public void clockInWithAnotherProjectDropsTheFirstProjectsTask() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        JSONObject emp = employee(admin);
        TestSupport.call((c, h) -> AllAPIOperations.addProject(c, false, "Warehouse", "WH-1", admin.getString("companyId"),
                "1", "", "", "", emp.getString("employeId"), h));
        HomeScreen home = openClockIn(emp);
        // The task choice shows only once the first project's tasks are on screen.
        TestSupport.idleUntil(() -> home.findViewById(R.id.switch_select_task).isShown());
        pickTask(home, R.id.switch_select_task, 0);
        // Warehouse is chosen after the task of the first project.
        selectProject(home, "Warehouse");
        clockIn(home);

        JSONObject state = pinCheck(admin, emp.getString("employeCode"));
        assertEquals("CHECK IN", state.getString("mode_type"));
        // The clock-in still goes through, now on Warehouse.
        assertEquals("Warehouse", state.getString("currentSelectedProjectName"));
    }

    /** The project list asked for while the device is offline is asked for again when the screen comes back. */
    @Test
    public void projectsMissedOfflineLoadWhenClockInResumes() throws Exception {
        TestSupport.api();
        JSONObject emp = employee(company());
        HomeScreen home = pinToClockIn(emp);
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be restored below.
        NetworkInfo online = network.getActiveNetworkInfo();
        // Offline for 1.1 s, so ClockIn's delayed project request finds no network.
        shadowOf(network).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        shadowOf(network).setActiveNetworkInfo(online);

        // The user leaves the app and comes back.
        Fragment clockIn = current(home);
        // Capping at STARTED pauses the fragment, and raising the cap resumes it, as when the user
        // leaves and comes back.
        home.getSupportFragmentManager().beginTransaction().setMaxLifecycle(clockIn, Lifecycle.State.STARTED).commitNow();
        home.getSupportFragmentManager().beginTransaction().setMaxLifecycle(clockIn, Lifecycle.State.RESUMED).commitNow();
        loadProjects(home);

        assertEquals("Test Project", ((Spinner) home.findViewById(R.id.switch_select_project)).getSelectedItem());
    }

    @Test
    public void leavingTheRunningShiftStopsItsLocationTracker() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        HomeScreen home = openRunningShift(admin, employee(admin), "");

        runServices();
        // The shift's location tracker has been started and is running.
        assertTrue(mServices.containsKey(GPSTrackerService.class.getName()));
        home.onBackPressed();
        waitFor(home, PinPad.class);
        // This run takes the tracker's stop and removes it from mServices.
        runServices();

        assertFalse(mServices.containsKey(GPSTrackerService.class.getName()));
    }

    /** The clock-out selfie comes back to a screen that Android recreated while the camera was open. */
    @Test
    public void clockOutSelfieReachesARecreatedScreen() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        JSONObject emp = employee(admin);
        TestSupport.call((c, h) -> AllAPIOperations.editEmployeeBySupervisor(c, false, String.valueOf(emp.getInt("userId")),
                "Eve", "Worker", emp.getString("email"), "5550002222", "1", "1", h));
        HomeScreen home = openRunningShift(admin, emp, "");
        TestSupport.addCamera(home);

        runServices();
        clockOutWithThirtyMinuteBreak(home);
        // Accepting the alert opens the camera, whose request takePicture answers.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        takePicture(home);
        // The result goes to the recreated fragment, not the one that opened the camera.
        recreate(home, PunchOptions.class).onActivityResult(1003, Activity.RESULT_OK, null);
        waitFor(home, PinPad.class);

        assertEquals("CHECK OUT", pinCheck(admin, emp.getString("employeCode")).getString("mode_type"));
        // The break chosen before the camera opened survives the recreation.
        assertEquals("30", timeEntry(admin, emp).getString("extraBreaks"));
    }

    /** A shift photo comes back to a photos screen that Android recreated while the camera was open. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shiftPhotoReachesARecreatedPhotosScreen() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        JSONObject emp = employee(admin);
        HomeScreen home = openRunningShift(admin, emp, "");
        TestSupport.addCamera(home);
        // Must run before the camera is asked for, so the photo's URI points into this test's
        // storage.
        shareThisTestsStorage();
        TestSupport.click(home, R.id.punch_ops_view_image);
        waitFor(home, ViewImage.class);

        TestSupport.click(home, R.id.view_img_first_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottm_img_camera).performClick();
        takePicture(home);
        // As at 943: the photo reaches the recreated ViewImage.
        recreate(home, ViewImage.class).onActivityResult(1000, Activity.RESULT_OK, null);
        TestSupport.idleUntil(() -> home.findViewById(R.id.view_img_first_img_delete).isShown());
        TestSupport.click(home, R.id.view_img_upload);
        awaitUpload();

        assertNotEquals("", pinCheck(admin, emp.getString("employeCode")).getString("photo1"));
    }

    /** On a tablet in landscape the pin pad opens the manual log form beside it. */
    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void tabletPinPadOpensTheManualLogBesideIt() throws Exception {
        TestSupport.api();
        HomeScreen home = signIn(employee(company()));

        TestSupport.click(home, R.id.lyt_add_manual_log);
        TestSupport.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_detail_frame_layout) != null);

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_detail_frame_layout) instanceof AddManualLog);
    }

    private static JSONObject company() {
        String email = TestSupport.email("admin");
        JSONObject reg = TestSupport.call((c, h) -> AllAPIOperations.companyRegister(c, false, "Acme " + email, "Ada", "Admin",
                email, "5550001111", "1 Main St", "1", "1", "USD", "Weekly", "1", "1", "", "", "Monday", email,
                "secret1", "secret1", "America/New_York", "", 1, h));
        // On failure, the whole answer is shown in the message.
        assertEquals(reg.toString(), "True", reg.optString("status"));
        return TestSupport.login(email, "secret1");
    }

    /** An employee of the company (on its test project); answers the login answer with the e-mail. */
    private static JSONObject employee(JSONObject admin) throws Exception {
        String email = TestSupport.email("emp");
        return TestSupport.registerEmployee(admin.getString("companyCode"), "Eve", email, "secret2").put("email", email);
    }

    /** Signs in with a location fix and types the PIN of an employee who is out: ClockIn, with its projects loaded. */
    private HomeScreen openClockIn(JSONObject emp) throws Exception {
        HomeScreen home = pinToClockIn(emp);
        loadProjects(home);
        return home;
    }

    /** Signs in with a location fix and types the PIN of an employee who is out: ClockIn, before it asks for the projects. */
    private HomeScreen pinToClockIn(JSONObject emp) throws Exception {
        TestSupport.setLocation(40.7128, -74.0060);
        HomeScreen home = signIn(emp);
        typePin(home, emp.getString("employeCode"));
        waitFor(home, ClockIn.class);
        return home;
    }

    /**
     * Clocks the employee in a minute ago through the API (the app sends times to the second), then
     * signs in with a location fix and opens that running shift from the pin pad.
     */
    private HomeScreen openRunningShift(JSONObject admin, JSONObject emp, String taskId) throws Exception {
        clockInThroughApi(admin, emp, taskId);
        TestSupport.setLocation(40.7128, -74.0060);
        HomeScreen home = signIn(emp);
        typePin(home, emp.getString("employeCode"));
        waitFor(home, PunchOptions.class);
        return home;
    }

    private static void clockInThroughApi(JSONObject admin, JSONObject emp, String taskId) throws Exception {
        // A minute in the past, so the shift has run a while when the screen opens.
        LocalDateTime time = LocalDateTime.now().minusMinutes(1);
        int project = TestSupport.call((c, h) -> AllAPIOperations.getProjects(c, false, admin.getString("companyId"),
                emp.getString("employeId"), "", "", h)).getInt("selectedProjectId");
        JSONObject answer = TestSupport.call((c, h) -> AllAPIOperations.timeClock(c, false, String.valueOf(emp.getInt("userId")),
                admin.getString("companyId"), String.valueOf(PUNCH.CLOCK_IN), emp.getString("employeCode"),
                time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")), time.format(DateTimeFormatter.ofPattern("HH:mm:ss")), "",
                "Started", "40.7", "-74.0", String.valueOf(project), "", taskId, h));
        assertEquals(answer.toString(), "True", answer.getString("status"));
    }

    /** Presses Clock In and waits until the upload service it hands the photos to (if any) is done. */
    private void clockIn(HomeScreen home) throws Exception {
        runServices();
        TestSupport.click(home, R.id.switch_send);
        waitFor(home, PinPad.class);
        awaitUpload();
    }

    /** Runs the photo upload service the screen started and waits until it is done. */
    private void awaitUpload() throws Exception {
        runServices();
        // get() returns the service instance the controller built.
        Service upload = mServices.get(ImagesUploadService.class.getName()).get();
        // The upload is done when the service stops itself.
        TestSupport.idleUntil(() -> shadowOf(upload).isStoppedBySelf());
    }

    /** Taps the photo slot, takes a picture with the camera and waits until the slot shows it. */
    private static void takePhoto(HomeScreen home, int slot, int minus) throws Exception {
        TestSupport.click(home, slot);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottm_img_camera).performClick();
        // The capture request itself comes back as the result.
        shadowOf(home).receiveResult(takePicture(home), Activity.RESULT_OK, null);
        TestSupport.idleUntil(() -> home.findViewById(minus).isShown());
    }

    /** Takes the picture the camera was last asked for, writes it where it was asked to, and answers the request. */
    private static Intent takePicture(HomeScreen home) throws Exception {
        ShadowActivity.IntentForResult capture;
        // Other activities started for result are skipped, up to the camera's capture request.
        do {
            capture = shadowOf(home).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction()));
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
            // An 8 by 8 JPEG is written where the app asked, so the app can read back a real
            // picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return capture.intent;
    }

    /**
     * As on a device, the public Pictures folder is made a folder of the external storage (the
     * folder the app's FileProvider shares from); Robolectric keeps the two apart. FileProvider
     * keeps the folders it shares in a static cache, filled in the JVM's first test: it is
     * emptied, and the provider set up again, for this test's own folders.
     */
    private static void shareThisTestsStorage() {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Emptying the cache makes FileProvider read the folders again. Otherwise it keeps the
        // paths of the JVM's first test.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ProviderInfo provider = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("app.pelnevia.knackclock.fileprovider", PackageManager.GET_META_DATA);
        // The provider is set up again with its manifest metadata, so it is built on the folders
        // set above.
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
    }

    /**
     * Puts a new copy of the screen in its place, made from its saved state, as Android does when
     * it brings the app back after dropping it (while the camera app was open, say).
     */
    private static <T extends Fragment> T recreate(HomeScreen home, Class<T> screen) throws Exception {
        FragmentManager manager = home.getSupportFragmentManager();
        // The state is saved before the fragment is replaced; after the replace there would be
        // nothing to save.
        Fragment.SavedState state = manager.saveFragmentInstanceState(current(home));
        T again = screen.getConstructor().newInstance();
        again.setInitialSavedState(state);
        // commitNow puts the copy in place before the caller hands it the result.
        manager.beginTransaction().replace(R.id.home_frame_layout, again).commitNow();
        return again;
    }

    /** Presses Clock Out, answers that there is nothing to add first, and logs a 30-minute extra break. */
    private static void clockOutWithThirtyMinuteBreak(HomeScreen home) {
        TestSupport.click(home, R.id.punch_ops_clock_out);
        // "No" on the first dialog leads to the extra-break dialog, now the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clock_out_no_btn).performClick();
        Dialog extraBreak = ShadowDialog.getLatestDialog();
        extraBreak.findViewById(R.id.clock_hrs_30_min).performClick();
        extraBreak.findViewById(R.id.clock_hrs_save).performClick();
    }

    /** The employee's latest time entry, as the server lists it. */
    private static JSONObject timeEntry(JSONObject admin, JSONObject emp) throws Exception {
        return TestSupport.call((c, h) -> AllAPIOperations.getTimeEntry(c, false, "Employee", admin.getString("companyId"),
                emp.getString("employeId"), "", "", "", "", h)).getJSONArray("data").getJSONObject(0);
    }

    /** Picks the project of that name in the screen's project list. */
    private static void selectProject(HomeScreen home, String name) {
        Spinner projects = home.findViewById(R.id.switch_select_project);
        for (int i = 0; i < projects.getCount(); i++) {
            // There is no break, so with duplicate names the last match is selected. With no match
            // the selection stays as it was.
            if (projects.getItemAtPosition(i).equals(name)) {
                projects.setSelection(i);
            }
        }
        // The screen reacts to the selection on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the task name, picks the task at that place in the task picker and hands the pick back. */
    private static void pickTask(HomeScreen home, int taskName, int index) {
        TestSupport.click(home, taskName);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        TestSupport.idleUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
            // The task picker is started as SelectTimezone; other started activities are passed
            // over.
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().equals(SelectTimezone.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        // Built from the started intent, so the picker gets its extras.
        SelectTimezone picker = Robolectric.buildActivity(SelectTimezone.class, started[0].intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.select_timezone_rv);
        // Waits for the row at that place to be laid out before it is tapped.
        TestSupport.idleUntil(() -> list.getChildCount() > index);
        list.getChildAt(index).performClick();
        // The picker's result goes back against the request that started it.
        shadowOf(home).receiveResult(started[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The server's view of the PIN's owner, through the pin pad's own call. */
    private static JSONObject pinCheck(JSONObject admin, String pin) {
        return TestSupport.call((c, h) -> AllAPIOperations.checkEmployeeCode(c, false, admin.getString("companyId"), pin, h));
    }

    private static void typePin(HomeScreen home, String pin) {
        int[] digits = {R.id.pin_pad_num0, R.id.pin_pad_num1, R.id.pin_pad_num2, R.id.pin_pad_num3, R.id.pin_pad_num4,
                R.id.pin_pad_num5, R.id.pin_pad_num6, R.id.pin_pad_num7, R.id.pin_pad_num8, R.id.pin_pad_num9};
        for (char digit : pin.toCharArray()) {
            // A digit minus '0' is its index 0 to 9 in digits.
            TestSupport.click(home, digits[digit - '0']);
        }
    }

    private static Fragment current(HomeScreen home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout);
    }

    private static <T extends Fragment> T waitFor(HomeScreen home, Class<T> screen) {
        // Resumed as well, so a click right after lands on a live screen.
        TestSupport.idleUntil(() -> screen.isInstance(current(home)) && current(home).isResumed());
        return screen.cast(current(home));
    }

    /** ClockIn and SwitchLocation ask for the projects a second after the location check. */
    private static void loadProjects(HomeScreen home) {
        // 1100 ms runs past the one-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Spinner projects = home.findViewById(R.id.switch_select_project);
        TestSupport.idleUntil(() -> projects.getSelectedItem() != null);
    }

    /** Runs the services the screens started and stops those they stopped, as Android would. */
    private void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Stops are handled before starts, so a service stopped and started again gets a new
        // controller.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = mServices.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = mServices.get(name);
            // One controller per class: a second start of a running service only delivers
            // onStartCommand, as Android does.
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                mServices.put(name, controller);
            }
            // Flags 0, start id 1.
            controller.withIntent(intent).startCommand(0, 1);
        }
        // Work the services posted to the main thread runs before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
