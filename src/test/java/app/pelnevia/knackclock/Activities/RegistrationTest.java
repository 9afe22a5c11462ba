/*
 * Runs company sign-up and employee sign-up the way a user does: it opens each registration screen
 * from a Login link and fills the visible step page. The steppers advance with their Next or
 * Complete button, and some checks read back what each step wrote to SharedPrefManager. List
 * pickers are started for a result as SelectTimezone activities, the week-start and payroll
 * choices come from a list dialog, and photos go through a bottom sheet, then the gallery or
 * camera, then the crop screen. Each result is handed back to the host with receiveResult after a
 * main-looper idle, as Android would deliver it. A finished sign-up is confirmed by logging in
 * through TestSupport and reading the account the server returns.
 */
package app.pelnevia.knackclock.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.stepstone.stepper.StepperLayout;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.ModelClass.ModelClassAdminRegistration;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.TestSupport;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import java.io.File;
import java.io.FileOutputStream;

/** Company sign-up and employee sign-up, started from the login screen's links. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Walks all four company steps: basic details, contact and location, other details, and login
     * details. It then logs in with the new account to confirm the server created it.
     */
    @Test
    public void companyRegisteredThroughTheStepsCanLogIn() throws Exception {
        TestSupport.api();
        RegistrationCompany reg = open(R.id.login_register_company, RegistrationCompany.class);
        String email = TestSupport.email("owner");

        basicCompanyStep(reg);

        // Each step page is looked up again after Next, because the visible fragment changes with
        // the step.
        View step = currentStep(reg).getView();
        type(step, R.id.admin_reg_company_address, "9 Hill Rd");
        type(step, R.id.admin_reg_contact_number, "5550009999");
        // Tapping the country field starts a picker for a result; pick() completes it and returns
        // the row to this step.
        step.findViewById(R.id.admin_reg_country).performClick();
        pick(reg, "United States");
        step.findViewById(R.id.admin_reg_state).performClick();
        pick(reg, "New York");
        next(reg.mStepperLayout);

        step = currentStep(reg).getView();
        // The industry comes from a picker activity, while week start and payroll come from a list
        // dialog, hence pick() here and choose() for those two.
        step.findViewById(R.id.admin_other_industry).performClick();
        pick(reg, "Construction");
        step.findViewById(R.id.admin_other_week_start).performClick();
        choose("Monday");
        step.findViewById(R.id.admin_other_payroll).performClick();
        choose("Weekly");
        next(reg.mStepperLayout);

        // After the third Next the earlier steps are in the prefs. The timezone picked by its
        // display row is stored as "America/Chicago", and the country and state are stored as the
        // ids "1" and "2" rather than as the row text.
        ModelClassAdminRegistration saved = SharedPrefManager.getInstance(reg).getAdminRegistrationData();
        assertEquals("America/Chicago", saved.getTimezone());
        assertEquals("1", saved.getCountry());
        assertEquals("2", saved.getState());

        step = currentStep(reg).getView();
        type(step, R.id.login_details_email, email);
        type(step, R.id.login_details_password, "olga-pass");
        type(step, R.id.login_details_conf_password, "olga-pass");
        next(reg.mStepperLayout);
        // Complete sends the registration to the server asynchronously; the activity finishing
        // marks the end of that exchange.
        TestSupport.idleUntil(reg::isFinishing);

        JSONObject admin = TestSupport.login(email, "olga-pass");
        // "Customer" is the account type the server reports for a company owner.
        assertEquals("Customer", admin.getString("type"));
        assertEquals("Olga Builders", admin.getString("companyName"));
    }

    /**
     * Picks a state for one country, then switches country, and expects the saved state to be
     * reset to "0" instead of keeping the old country's state.
     */
    @Test
    public void changedCountryDropsTheStatePickedForTheOldOne() {
        TestSupport.api();
        RegistrationCompany reg = open(R.id.login_register_company, RegistrationCompany.class);
        basicCompanyStep(reg);

        View step = currentStep(reg).getView();
        type(step, R.id.admin_reg_contact_number, "5550009999");
        step.findViewById(R.id.admin_reg_country).performClick();
        pick(reg, "India");
        step.findViewById(R.id.admin_reg_state).performClick();
        pick(reg, "Maharashtra");
        step.findViewById(R.id.admin_reg_country).performClick();
        pick(reg, "United States");
        // This Next saves the contact-and-location step to the prefs, which are read right after.
        next(reg.mStepperLayout);

        ModelClassAdminRegistration saved = SharedPrefManager.getInstance(reg).getAdminRegistrationData();
        assertEquals("1", saved.getCountry());
        assertEquals("0", saved.getState());
    }

    /** Android ends the app while the camera is in front, and builds the screen again for the photo. */
    @Test
    public void photoTakenWhileTheAppWasEndedIsCropped() {
        TestSupport.api();
        // The controller is kept so the same activity can be destroyed and rebuilt with
        // recreate().
        ActivityController<RegistrationCompany> controller = Robolectric.buildActivity(RegistrationCompany.class).setup();
        ShadowActivity.IntentForResult capture = startCamera(controller.get(),
                currentStep(controller.get()).getView().findViewById(R.id.employee_reg_img));

        // recreate() destroys the activity and builds a new instance, so the result below reaches
        // an object that never started the camera itself.
        controller.recreate();
        // Camera apps write to the EXTRA_OUTPUT Uri and may return no data, hence the null intent.
        shadowOf(controller.get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult crop = shadowOf(controller.get()).getNextStartedActivityForResult();
        // The crop screen must receive the same Uri the camera was told to write, which proves the
        // output location was kept across the rebuild.
        assertEquals(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                crop.intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"));
    }

    @Test
    public void employeeRegisteredWithTheCompanyCodeCanLogIn() throws Exception {
        TestSupport.api();
        String code = TestSupport.registerCompany(TestSupport.email("boss"), "boss-pass").getString("companyCode");
        RegistrationEmployee reg = open(R.id.login_signup_employee, RegistrationEmployee.class);
        String email = TestSupport.email("eve");

        // The photo is picked and cropped before the first step's Next.
        pickPhoto(reg, currentStep(reg).getView().findViewById(R.id.employee_reg_img));
        basicEmployeeStep(reg, code);
        // The first step's Next checks the company code with the server, so the test waits for the
        // stepper to reach position 1 instead of assuming it at once.
        TestSupport.idleUntil(() -> reg.mStepperLayout.getCurrentStepPosition() == 1);

        View step = currentStep(reg).getView();
        type(step, R.id.employee_reg_home_address, "3 Low St");
        type(step, R.id.employee_reg_position, "Carpenter");
        type(step, R.id.employee_reg_sscode, "987-65-4321");
        next(reg.mStepperLayout);

        step = currentStep(reg).getView();
        type(step, R.id.login_details_email, email);
        type(step, R.id.login_details_password, "eve-pass");
        type(step, R.id.login_details_conf_password, "eve-pass");
        next(reg.mStepperLayout);
        TestSupport.idleUntil(reg::isFinishing);

        JSONObject employee = TestSupport.login(email, "eve-pass");
        assertEquals("Employee", employee.getString("type"));
        assertEquals(code, employee.getString("companyCode"));
        assertEquals("987-65-4321", employee.getString("socialSecurityNo"));
        // A non-empty imagePath on the account shows that a photo was recorded with the
        // registration.
        assertFalse(employee.getString("imagePath").isEmpty());
    }

    @Test
    public void socialSecurityFieldFollowsTheCompanysSetting() {
        TestSupport.api();
        // optString is used because this test declares no checked exceptions and getString can
        // throw JSONException.
        String hidden = TestSupport.registerCompany(TestSupport.email("boss"), "boss-pass").optString("companyCode");
        // Both flags false should hide the social security field on the employee's second step.
        TestSupport.api().store().setSSNoField(hidden, false, false);
        RegistrationEmployee reg = open(R.id.login_signup_employee, RegistrationEmployee.class);
        basicEmployeeStep(reg, hidden);
        TestSupport.idleUntil(() -> reg.mStepperLayout.getCurrentStepPosition() == 1);
        assertEquals(View.GONE, currentStep(reg).getView().findViewById(R.id.employee_reg_sscode_layout).getVisibility());

        // A second company gets its own code, so the two settings do not overlap.
        String required = TestSupport.registerCompany(TestSupport.email("boss"), "boss-pass").optString("companyCode");
        TestSupport.api().store().setSSNoField(required, true, true);
        RegistrationEmployee other = open(R.id.login_signup_employee, RegistrationEmployee.class);
        basicEmployeeStep(other, required);
        TestSupport.idleUntil(() -> other.mStepperLayout.getCurrentStepPosition() == 1);
        View step = currentStep(other).getView();
        assertEquals(View.VISIBLE, step.findViewById(R.id.employee_reg_sscode_layout).getVisibility());
        type(step, R.id.employee_reg_home_address, "3 Low St");
        // Next with the required field empty must stay on position 1 and set the error on the
        // field's TextInputLayout.
        next(other.mStepperLayout);
        assertEquals(1, other.mStepperLayout.getCurrentStepPosition());
        assertEquals("Please Enter Social Security Code",
                String.valueOf(((TextInputLayout) step.findViewById(R.id.employee_reg_sscode_layout)).getError()));
    }

    /** The same details again: nothing in the prefs changes, the page still follows them. */
    @Test
    public void socialSecurityFieldStaysHiddenForTheSameCodeEnteredAgain() {
        TestSupport.api();
        String hidden = TestSupport.registerCompany(TestSupport.email("boss"), "boss-pass").optString("companyCode");
        TestSupport.api().store().setSSNoField(hidden, false, false);
        // The second pass opens a fresh activity and enters the same code, with the prefs already
        // holding what the first pass stored.
        for (int i = 0; i < 2; i++) {
            RegistrationEmployee reg = open(R.id.login_signup_employee, RegistrationEmployee.class);
            basicEmployeeStep(reg, hidden);
            TestSupport.idleUntil(() -> reg.mStepperLayout.getCurrentStepPosition() == 1);
            assertEquals(View.GONE, currentStep(reg).getView().findViewById(R.id.employee_reg_sscode_layout).getVisibility());
        }
    }

    @Test
    public void licencePhotoIsKeptInTheAppsOwnFolder() {
        TestSupport.api();
        String code = TestSupport.registerCompany(TestSupport.email("boss"), "boss-pass").optString("companyCode");
        RegistrationEmployee reg = open(R.id.login_signup_employee, RegistrationEmployee.class);
        basicEmployeeStep(reg, code);
        TestSupport.idleUntil(() -> reg.mStepperLayout.getCurrentStepPosition() == 1);

        // The driving licence image sits on the second step; only the camera's start intent is
        // needed here.
        Intent camera = startCamera(reg, currentStep(reg).getView().findViewById(R.id.employee_reg_driving_licence_image)).intent;
        String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The camera's output path must lie under getExternalFilesDir(null); the path is the
        // assertion message so a failure shows where it pointed.
        assertTrue(path, path.startsWith(reg.getExternalFilesDir(null).getPath()));
    }

    @Test
    public void unknownCompanyCodeKeepsTheFirstStepWithTheServersMessage() {
        TestSupport.api();
        RegistrationEmployee reg = open(R.id.login_signup_employee, RegistrationEmployee.class);

        basicEmployeeStep(reg, "NO-SUCH-CODE");
        // Any toast counts as the server's answer; its text is checked next.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("company code does not exist"));
        // Position 0 shows the failed code check did not advance the stepper.
        assertEquals(0, reg.mStepperLayout.getCurrentStepPosition());
    }

    @Test
    public void differingPasswordConfirmationIsRefusedWithTheServersMessage() throws Exception {
        TestSupport.api();
        String code = TestSupport.registerCompany(TestSupport.email("boss"), "boss-pass").getString("companyCode");
        RegistrationEmployee reg = open(R.id.login_signup_employee, RegistrationEmployee.class);
        String email = TestSupport.email("sam");

        basicEmployeeStep(reg, code);
        TestSupport.idleUntil(() -> reg.mStepperLayout.getCurrentStepPosition() == 1);
        // Moves on from the second step without typing its fields; this company's code was
        // registered with no social security setting changed.
        next(reg.mStepperLayout);

        View step = currentStep(reg).getView();
        type(step, R.id.login_details_email, email);
        type(step, R.id.login_details_password, "sam-pass");
        type(step, R.id.login_details_conf_password, "sam-pazz");
        next(reg.mStepperLayout);
        // The login details page reports the mismatch in its own login_details_msg view.
        TextView message = step.findViewById(R.id.login_details_msg);
        TestSupport.idleUntil(() -> message.getVisibility() == View.VISIBLE);

        assertEquals("Password and confirm password do not match.", message.getText().toString());
        assertEquals(2, reg.mStepperLayout.getCurrentStepPosition());
        assertFalse(reg.isFinishing());
        // A direct login with the first password must fail, proving that no account was created.
        JSONObject login = TestSupport.call((c, h) -> AllAPIOperations.Login(c, false, email, "sam-pass", h));
        assertFalse("True".equals(login.getString("status")));
    }

    /** Clicks a link of the login screen and starts the activity it opened. */
    private static <T extends FragmentActivity> T open(int link, Class<T> expected) {
        // A fresh Login is built each time, so its queue of started activities holds only this
        // link's intent.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        TestSupport.click(login, link);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The target is built from the intent the link sent, so extras set by Login reach it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Fills the first company step and picks the timezone by its display row, then presses Next.
     */
    private static void basicCompanyStep(RegistrationCompany reg) {
        View step = currentStep(reg).getView();
        type(step, R.id.admin_reg_fname, "Olga");
        type(step, R.id.admin_reg_lname, "Owner");
        type(step, R.id.admin_reg_cmp_name, "Olga Builders");
        step.findViewById(R.id.admin_reg_timezone).performClick();
        // The picker row text differs from the id that is stored; the full flow test shows this
        // row saved as "America/Chicago".
        pick(reg, "(GMT-06:00) Central Time (US & Canada)");
        next(reg.mStepperLayout);
    }

    /**
     * Fills the first employee step. Its Next starts the company code check, whose result callers
     * wait for through the stepper position or a toast.
     */
    private static void basicEmployeeStep(RegistrationEmployee reg, String code) {
        View step = currentStep(reg).getView();
        type(step, R.id.employee_reg_fname, "Eve");
        type(step, R.id.employee_reg_lname, "Worker");
        type(step, R.id.employee_reg_company_code, code);
        type(step, R.id.employee_reg_ph_no, "5550002222");
        next(reg.mStepperLayout);
    }

    /** The step page on screen (the others are kept hidden). */
    private static Fragment currentStep(FragmentActivity host) {
        // Returns the first fragment that is visible and fails the test if no step is shown.
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        throw new AssertionError("no step shown");
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Presses the stepper's Next (Complete on the last page) button. */
    private static void next(StepperLayout stepper) {
        Button button = findButton(stepper);
        assertNotNull("no Next button", button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first through nested view groups and returns the first Button whose text is
     * exactly "Next" or "Complete", or null if none is found.
     */
    private static Button findButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button) {
                String text = ((Button) child).getText().toString();
                if (text.equals("Next") || text.equals("Complete")) {
                    return (Button) child;
                }
            } else if (child instanceof ViewGroup) {
                Button button = findButton((ViewGroup) child);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * Opens the picker the step started, lets it load its list, taps the row with that text and
     * hands the picker's result back to the host, as Android does.
     */
    private static void pick(FragmentActivity host, String row) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("no picker started", started);
        SelectTimezone picker = Robolectric.buildActivity(SelectTimezone.class, started.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.select_timezone_rv);
        // The list loads asynchronously, so the test waits for an adapter and at least one
        // laid-out row.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        View tapped = null;
        // Only rows currently laid out are searched, so the wanted row must be among those on
        // screen; if several match, the last one is tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (((TextView) child.findViewById(R.id.timezone_content_tv)).getText().toString().equals(row)) {
                tapped = child;
            }
        }
        assertNotNull("no row " + row, tapped);
        tapped.performClick();
        // Tapping a row must finish the picker, which sets the result that is handed back next.
        assertTrue(picker.isFinishing());
        // Passes the picker's result code and intent to the host against its original request,
        // which reaches the host's onActivityResult.
        shadowOf(host).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the photo, picks a picture from the gallery in the sheet that opens, and crops it on the
     * crop screen; each result goes back to the host as Android hands it.
     */
    private static void pickPhoto(FragmentActivity host, View photo) throws Exception {
        // The permissions are granted first, so the photo tap goes straight to the sheet instead
        // of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A real 40 by 40 PNG is written to the cache, so the crop screen has an image it can
        // decode; nanoTime keeps the file name apart from earlier runs.
        File picture = new File(host.getCacheDir(), "gallery-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottm_img_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery's answer is the file's Uri as the result data.
        shadowOf(host).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        Button cropButton = null;
        // The Crop button is found by its text among the touchable views of the crop screen's
        // window.
        for (View view : cropper.getWindow().getDecorView().getTouchables()) {
            if (view instanceof Button && ((Button) view).getText().toString().equals("Crop")) {
                cropButton = (Button) view;
            }
        }
        assertNotNull("no Crop button", cropButton);
        cropButton.performClick();
        // The cropper's result goes back to the host the same way the gallery's did.
        shadowOf(host).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the photo, picks the camera in the sheet that opens and answers the camera's start. */
    private static ShadowActivity.IntentForResult startCamera(FragmentActivity host, View photo) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers an activity for ACTION_IMAGE_CAPTURE with the package manager, so the capture
        // intent resolves to a camera activity.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        photo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The camera button in the bottom sheet starts capture for a result; the returned record
        // carries the request code and the EXTRA_OUTPUT Uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottm_img_camera).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("no camera started", started);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        return started;
    }

    /** Taps the item with that text in the list dialog on screen. */
    private static void choose(String item) {
        // The week-start and payroll choices share the dialog_payroll_lv list; items are matched
        // with equals against the adapter's entries.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dialog_payroll_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
            }
        }
        // Clicking an item must close the dialog.
        assertFalse(dialog.isShowing());
    }
}
