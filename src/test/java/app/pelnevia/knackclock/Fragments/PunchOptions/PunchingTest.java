package app.pelnevia.knackclock.Fragments.PunchOptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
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
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.TestSupport;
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
            controller.destroy();
        }
        if (mHome != null) {
            TestSupport.close(mHome);
        }
    }

    private HomeScreen signIn(JSONObject emp) throws Exception {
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
        Dialog notes = ShadowDialog.getLatestDialog();
        ((EditText) notes.findViewById(R.id.notes_note_et)).setText("Fixing the roof");
        notes.findViewById(R.id.notes_ok_btn).performClick();
        clockIn(home);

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

        runServices();
        TestSupport.click(home, R.id.punch_ops_break);
        waitFor(home, PinPad.class);

        typePin(home, pin);
        waitFor(home, BreakOut.class);
        runServices();
        TestSupport.click(home, R.id.break_in_end_break);
        waitFor(home, PinPad.class);

        typePin(home, pin);
        waitFor(home, PunchOptions.class);
        runServices();
        TestSupport.click(home, R.id.punch_ops_clock_out);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clock_out_no_btn).performClick();
        Dialog extraBreak = ShadowDialog.getLatestDialog();
        extraBreak.findViewById(R.id.clock_hrs_30_min).performClick();
        extraBreak.findViewById(R.id.clock_hrs_save).performClick();
        waitFor(home, PinPad.class);

        assertEquals("CHECK OUT", pinCheck(admin, pin).getString("mode_type"));
        JSONObject entry = TestSupport.call((c, h) -> AllAPIOperations.getTimeEntry(c, false, "Employee",
                admin.getString("companyId"), emp.getString("employeId"), "", "", "", "", h)).getJSONArray("data").getJSONObject(0);
        assertEquals("30", entry.getString("extraBreaks"));
        JSONArray punches = TestSupport.call((c, h) -> AllAPIOperations.getTimeCardDetails(c, false,
                String.valueOf(emp.getInt("userId")), entry.getString("clockCycleId"), h)).getJSONArray("data");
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
        String wrong = emp.getString("employeCode").equals("0000") ? "0001" : "0000";

        typePin(home, wrong);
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

        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(current(home) instanceof ClockIn);
        assertEquals("CHECK OUT", pinCheck(admin, emp.getString("employeCode")).getString("mode_type"));
    }

    @Test
    public void switchProjectMovesTheShift() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        JSONObject emp = employee(admin);
        TestSupport.call((c, h) -> AllAPIOperations.addProject(c, false, "Warehouse", "WH-1", admin.getString("companyId"),
                "1", "", "", "", emp.getString("employeId"), h));
        HomeScreen home = openRunningShift(admin, emp, "");

        TestSupport.click(home, R.id.punch_ops_switch);
        waitFor(home, SwitchLocation.class);
        loadProjects(home);
        Spinner projects = home.findViewById(R.id.switch_select_project);
        for (int i = 0; i < projects.getCount(); i++) {
            if (projects.getItemAtPosition(i).equals("Warehouse")) {
                projects.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
        TestSupport.click(home, R.id.switch_send);
        waitFor(home, PinPad.class);

        JSONObject state = pinCheck(admin, emp.getString("employeCode"));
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
        assertEquals("Started", text.getText().toString());
        text.setText("Started; roof done");
        notes.findViewById(R.id.notes_ok_btn).performClick();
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
        TestSupport.idleUntil(() -> !timer.getText().toString().equals(shown));
        // SharedPreferences holds its listeners weakly; a save in flight holds them for a moment.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            System.gc();
            Thread.sleep(250);
        }
        String afterGc = timer.getText().toString();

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
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        takePhoto(home, R.id.switch_first_image, R.id.switch_first_img_minus);
        takePhoto(home, R.id.switch_second_image, R.id.switch_second_img_minus);
        TestSupport.click(home, R.id.switch_first_img_minus);
        clockIn(home);

        JSONObject state = pinCheck(admin, emp.getString("employeCode"));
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
        ShadowLog.clear();
        try (MockedStatic<Calendar> clock = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
            clock.when(Calendar::getInstance).thenReturn(evening);
            TestSupport.call((c, h) -> AllAPIOperations.backgroundLtLongUpdate(c, false,
                    String.valueOf(emp.getInt("userId")), "40.7", "-74.0", h));
        }

        assertTrue(ShadowLog.getLogsForTag("Params : ").get(0).msg.contains("datetime=12/12/2026 23:24:19"));
    }

    /** A company with the server's test project (two tasks); answers the admin's login answer. */
    @Test
    public void runningShiftsTaskIsChanged() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        JSONObject emp = employee(admin);
        int project = TestSupport.call((c, h) -> AllAPIOperations.getProjects(c, false, admin.getString("companyId"),
                emp.getString("employeId"), "", "", h)).getInt("selectedProjectId");
        JSONArray tasks = TestSupport.call((c, h) -> AllAPIOperations.getTaskList(c, false, String.valueOf(project), h))
                .getJSONArray("data");
        HomeScreen home = openRunningShift(admin, emp, tasks.getJSONObject(0).getString("id"));

        TextView task = home.findViewById(R.id.punch_ops_task_name);
        assertEquals(tasks.getJSONObject(0).getString("taskName"), task.getText().toString());
        task.performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        TestSupport.idleUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().equals(SelectTimezone.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        SelectTimezone picker = Robolectric.buildActivity(SelectTimezone.class, started[0].intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.select_timezone_rv);
        TestSupport.idleUntil(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        shadowOf(home).receiveResult(started[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestSupport.click(home, R.id.punch_ops_task_save_img);
        TestSupport.idleUntil(() -> !home.findViewById(R.id.punch_ops_task_save_img).isEnabled());

        assertEquals(tasks.getJSONObject(1).getString("taskName"),
                pinCheck(admin, emp.getString("employeCode")).getString("currentSelectedProjectTaskName"));
    }

    private static JSONObject company() {
        String email = TestSupport.email("admin");
        JSONObject reg = TestSupport.call((c, h) -> AllAPIOperations.companyRegister(c, false, "Acme " + email, "Ada", "Admin",
                email, "5550001111", "1 Main St", "1", "1", "USD", "Weekly", "1", "1", "", "", "Monday", email,
                "secret1", "secret1", "America/New_York", "", 1, h));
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
        TestSupport.setLocation(40.7128, -74.0060);
        HomeScreen home = signIn(emp);
        typePin(home, emp.getString("employeCode"));
        waitFor(home, ClockIn.class);
        loadProjects(home);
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
        runServices();
        Service upload = mServices.get(ImagesUploadService.class.getName()).get();
        TestSupport.idleUntil(() -> shadowOf(upload).isStoppedBySelf());
    }

    /** Taps the photo slot, takes a picture with the camera and waits until the slot shows it. */
    private static void takePhoto(HomeScreen home, int slot, int minus) throws Exception {
        TestSupport.click(home, slot);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottm_img_camera).performClick();
        ShadowActivity.IntentForResult capture;
        do {
            capture = shadowOf(home).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction()));
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        TestSupport.idleUntil(() -> home.findViewById(minus).isShown());
    }

    /** The server's view of the PIN's owner, through the pin pad's own call. */
    private static JSONObject pinCheck(JSONObject admin, String pin) {
        return TestSupport.call((c, h) -> AllAPIOperations.checkEmployeeCode(c, false, admin.getString("companyId"), pin, h));
    }

    private static void typePin(HomeScreen home, String pin) {
        int[] digits = {R.id.pin_pad_num0, R.id.pin_pad_num1, R.id.pin_pad_num2, R.id.pin_pad_num3, R.id.pin_pad_num4,
                R.id.pin_pad_num5, R.id.pin_pad_num6, R.id.pin_pad_num7, R.id.pin_pad_num8, R.id.pin_pad_num9};
        for (char digit : pin.toCharArray()) {
            TestSupport.click(home, digits[digit - '0']);
        }
    }

    private static Fragment current(HomeScreen home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout);
    }

    private static <T extends Fragment> T waitFor(HomeScreen home, Class<T> screen) {
        TestSupport.idleUntil(() -> screen.isInstance(current(home)) && current(home).isResumed());
        return screen.cast(current(home));
    }

    /** ClockIn and SwitchLocation ask for the projects a second after the location check. */
    private static void loadProjects(HomeScreen home) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Spinner projects = home.findViewById(R.id.switch_select_project);
        TestSupport.idleUntil(() -> projects.getSelectedItem() != null);
    }

    /** Runs the services the screens started and stops those they stopped, as Android would. */
    private void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = mServices.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = mServices.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                mServices.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
