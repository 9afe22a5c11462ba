package app.pelnevia.knackclock.Fragments.PunchOptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.TestSupport;
import app.pelnevia.knackclock.Utils.GPSTrackerService;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

/**
 * Punching from the pin pad (HomeScreen's root screen for an employee): clock in, break, end of
 * break, clock out, switch project and shift notes, checked through what the server recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchingTest {

    // The location tracker the punch screens start, run here as Android runs a started service.
    private final Map<Class<?>, ServiceController<? extends Service>> mServices = new HashMap<>();

    @Before
    public void signedOut() {
        org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
        // The app's database outlives a test; a new test starts as a fresh install would.
        new ViewModel(RuntimeEnvironment.getApplication()).clearAllData();
    }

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
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            instrumentation.callActivityOnPause(mHome);
            instrumentation.callActivityOnStop(mHome);
            instrumentation.callActivityOnDestroy(mHome);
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
        locationOn();
        HomeScreen home = signIn(emp);

        typePin(home, emp.getString("employeCode"));
        ClockIn clockIn = waitFor(home, ClockIn.class);
        loadProjects(home);
        assertEquals("Test Project", ((Spinner) home.findViewById(R.id.switch_select_project)).getSelectedItem());

        TestSupport.click(home, R.id.switch_notes);
        Dialog notes = ShadowDialog.getLatestDialog();
        ((EditText) notes.findViewById(R.id.notes_note_et)).setText("Fixing the roof");
        notes.findViewById(R.id.notes_ok_btn).performClick();
        runServices();
        TestSupport.click(home, R.id.switch_send);
        waitFor(home, PinPad.class);

        JSONObject state = pinCheck(admin, emp.getString("employeCode"));
        assertEquals("CHECK IN", state.getString("mode_type"));
        assertEquals("Test Project", state.getString("currentSelectedProjectName"));
        assertEquals("Fixing the roof", state.getString("notes"));
        assertNotNull(clockIn);
    }

    @Test
    public void breakEndOfBreakAndClockOutAreRecordedInOrder() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        JSONObject emp = employee(admin);
        String pin = emp.getString("employeCode");
        clockInThroughApi(admin, emp);
        locationOn();
        HomeScreen home = signIn(emp);

        typePin(home, pin);
        waitFor(home, PunchOptions.class);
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
        locationOn();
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
        clockInThroughApi(admin, emp);
        locationOn();
        HomeScreen home = signIn(emp);

        typePin(home, emp.getString("employeCode"));
        waitFor(home, PunchOptions.class);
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
        clockInThroughApi(admin, emp);
        locationOn();
        HomeScreen home = signIn(emp);

        typePin(home, emp.getString("employeCode"));
        waitFor(home, PunchOptions.class);
        TestSupport.click(home, R.id.punch_ops_view_notes);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notes = ShadowDialog.getLatestDialog();
        EditText text = notes.findViewById(R.id.notes_note_et);
        assertEquals("Started", text.getText().toString());
        text.setText("Started; roof done");
        notes.findViewById(R.id.notes_ok_btn).performClick();
        TestSupport.idleUntil(() -> "Notes saved.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Started; roof done", pinCheck(admin, emp.getString("employeCode")).getString("notes"));
    }

    /** A company with the server's test project (two tasks); answers the admin's login answer. */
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

    private static void clockInThroughApi(JSONObject admin, JSONObject emp) throws Exception {
        int project = TestSupport.call((c, h) -> AllAPIOperations.getProjects(c, false, admin.getString("companyId"),
                emp.getString("employeId"), "", "", h)).getInt("selectedProjectId");
        JSONObject answer = TestSupport.call((c, h) -> AllAPIOperations.timeClock(c, false, String.valueOf(emp.getInt("userId")),
                admin.getString("companyId"), String.valueOf(PUNCH.CLOCK_IN), emp.getString("employeCode"), "", "", "",
                "Started", "40.7", "-74.0", String.valueOf(project), "", "", h));
        assertEquals(answer.toString(), "True", answer.getString("status"));
    }

    /** A fix, with the device's location in high-accuracy mode , which the punch screens ask for. */
    private static void locationOn() {
        TestSupport.setLocation(40.7128, -74.0060);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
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

    /** Runs the location tracker the screens started (and stops it when they stop it), as Android would. */
    private void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            if (intent.getComponent().getClassName().equals(GPSTrackerService.class.getName())
                    && mServices.containsKey(GPSTrackerService.class)) {
                mServices.remove(GPSTrackerService.class).destroy();
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(GPSTrackerService.class.getName())) {
                ServiceController<? extends Service> controller = mServices.get(GPSTrackerService.class);
                if (controller == null) {
                    controller = Robolectric.buildService(GPSTrackerService.class, intent).create();
                    mServices.put(GPSTrackerService.class, controller);
                }
                controller.withIntent(intent).startCommand(0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // SCRATCH-BEGIN
    @Test
    public void exploreClockInPhotoSelfie() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        JSONObject emp = employee(admin);
        TestSupport.call((c, h) -> AllAPIOperations.editEmployeeBySupervisor(c, false, String.valueOf(emp.getInt("userId")), "Eve", "Worker",
                emp.getString("email"), "5550002222", "1", "1", h));
        locationOn();
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        HomeScreen home = signIn(emp);
        runAll();
        typePin(home, emp.getString("employeCode"));
        waitFor(home, ClockIn.class);
        loadProjects(home);
        TestSupport.click(home, R.id.switch_first_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottm_img_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        takePicture(home);
        runServices();
        TestSupport.click(home, R.id.switch_send);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        takePicture(home);
        waitFor(home, PinPad.class);
        runAll();
        TestSupport.settle();
        runAll();
        TestSupport.settle();
        JSONObject state = pinCheck(admin, emp.getString("employeCode"));
        System.out.println("EXPLORE state " + state);
        JSONObject det = TestSupport.call((c, h) -> AllAPIOperations.getTimeCardDetails(c, false, String.valueOf(emp.getInt("userId")), state.getString("clockCycleId"), h));
        System.out.println("EXPLORE details " + det);
        android.app.AlarmManager am = (android.app.AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        System.out.println("EXPLORE alarm " + shadowOf(am).getNextScheduledAlarm());
        if (shadowOf(am).getNextScheduledAlarm() != null) {
            shadowOf(am).getNextScheduledAlarm().operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            System.out.println("EXPLORE notifications " + shadowOf(nm).getAllNotifications().size());
            for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
                System.out.println("EXPLORE notification " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE));
            }
        }
        // timer & view image
        typePin(home, emp.getString("employeCode"));
        waitFor(home, PunchOptions.class);
        runAll();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("EXPLORE timer " + ((android.widget.TextView) home.findViewById(R.id.punch_ops_timer_tv)).getText());
        TestSupport.click(home, R.id.punch_ops_view_image);
        waitFor(home, ViewImage.class);
        TestSupport.settle();
        System.out.println("EXPLORE viewimage ok");
    }


    @Test
    public void exploreNoPhotoUploadAndReminder() throws Exception {
        TestSupport.api();
        JSONObject admin = company();
        JSONObject emp = employee(admin);
        locationOn();
        HomeScreen home = signIn(emp);
        runAll();
        typePin(home, emp.getString("employeCode"));
        waitFor(home, ClockIn.class);
        loadProjects(home);
        runServices();
        TestSupport.click(home, R.id.switch_send);
        waitFor(home, PinPad.class);
        runAll();
        TestSupport.settle();
        System.out.println("EXPLORE after upload");
        Application app = RuntimeEnvironment.getApplication();
        new app.pelnevia.knackclock.PushNotification.ClockInReminderReceiver().onReceive(app, new Intent(app, app.pelnevia.knackclock.PushNotification.ClockInReminderReceiver.class));
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("EXPLORE notification " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " " + n.getChannelId());
            if ("Clock-In Reminder !!!".equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))) {
                Intent tap = shadowOf(n.contentIntent).getSavedIntent();
                System.out.println("EXPLORE tap " + tap + " " + tap.getExtras());
                HomeScreen again = Robolectric.buildActivity(HomeScreen.class, tap).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("EXPLORE reminder opens " + current(again));
            }
        }
    }
    private final Map<String, ServiceController<? extends Service>> mAll = new HashMap<>();

    private void runAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            System.out.println("EXPLORE start " + name);
            ServiceController<? extends Service> controller = mAll.get(name);
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                mAll.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void takePicture(HomeScreen home) throws Exception {
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        System.out.println("EXPLORE camera " + out);
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream fo = new java.io.FileOutputStream(out.getPath())) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fo);
        }
        shadowOf(home).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
    // SCRATCH-END
}
