/*
 * Runs the account settings, profile and password-change screens inside a Robolectric HomeScreen,
 * and checks both what the screen shows and what the server holds through AllAPIOperations. Each
 * test registers a company, and sometimes an employee, then signs in through TestSupport and moves
 * between screens with drawer and settings clicks. It waits with idleUntil until the fragment in
 * home_frame_layout, a toast or a server value changes. The helpers open screens in a fixed order:
 * openProfile and openResetPassword both pass through openSettings first. Admin tests call
 * dismissDialogs right after signing in.
 */
package app.pelnevia.knackclock.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.TestSupport;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.google.android.material.textfield.TextInputLayout;
import com.theartofdev.edmodo.cropper.CropImageActivity;

/** My account: the settings screen, the profile and the password change. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The employee edits the profile. The drawer header must show the new full name, and the
     * server must hold the new phone number.
     */
    @Test
    public void employeeChangesNameAndPhoneAndTheDrawerShowsTheNewName() {
        TestSupport.api();
        String admin = TestSupport.email("admin");
        JSONObject company = TestSupport.registerCompany(admin, "secret1");
        String email = TestSupport.email("emp");
        // The userId returned by registration is kept so the server's copy of this employee's
        // settings can be read afterwards.
        String userId = TestSupport.registerEmployee(company.optString("companyCode"), "Eve", email, "secret2").optString("userId");
        HomeScreen home = TestSupport.signIn(email, "secret2");

        Profile profile = openProfile(home);
        type(profile, R.id.profile_fname, "Evelyn");
        type(profile, R.id.profile_lname, "Stone");
        type(profile, R.id.profile_cmpname, "5559876543");
        shadowOf(home).clickMenuItem(R.id.action_save);
        // The drawer joins first and last name with a space, so the wait ends only once both edits
        // have been applied.
        TestSupport.idleUntil(() -> "Evelyn Stone".equals(text(home, R.id.nav_user_name)));

        assertEquals("5559876543", serverSettings(userId).optString("contactNumber"));
    }

    /**
     * The admin's save is confirmed by the drawer name and by the "Profile saved." toast. "Admin"
     * is the last name the company registration left in place.
     */
    @Test
    public void adminSavesTheCompanyProfileThroughItsOwnEndpoint() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");
        HomeScreen home = TestSupport.signIn(email, "secret1");
        // Removes any dialog left showing after sign-in before the profile is opened.
        dismissDialogs();

        Profile profile = openProfile(home);
        type(profile, R.id.profile_fname, "Adele");
        shadowOf(home).clickMenuItem(R.id.action_save);
        TestSupport.idleUntil(() -> "Adele Admin".equals(text(home, R.id.nav_user_name)));
        assertEquals("Profile saved.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A five-digit number must be rejected on the screen, and nothing may change.
     */
    @Test
    public void aShortPhoneNumberIsRefusedAndNothingIsSaved() {
        TestSupport.api();
        String admin = TestSupport.email("admin");
        JSONObject company = TestSupport.registerCompany(admin, "secret1");
        String email = TestSupport.email("emp");
        TestSupport.registerEmployee(company.optString("companyCode"), "Eve", email, "secret2");
        HomeScreen home = TestSupport.signIn(email, "secret2");

        Profile profile = openProfile(home);
        type(profile, R.id.profile_fname, "Evelyn");
        type(profile, R.id.profile_cmpname, "12345");
        shadowOf(home).clickMenuItem(R.id.action_save);
        // Settling lets any queued work run, so a save that slipped through would show up in the
        // drawer check below.
        TestSupport.settle();

        // The error is set on the TextInputLayout that wraps the phone field, not on the EditText
        // itself.
        assertEquals("Please Enter Valid Number", String.valueOf(((TextInputLayout)
                profile.getView().findViewById(R.id.profile_txt_compny)).getError()));
        // The drawer still shows the name from registration, so the typed first name "Evelyn" was
        // not saved either.
        assertEquals("Eve Worker", text(home, R.id.nav_user_name));
    }

    /**
     * A successful change must go back to the settings screen, the new password must open a new
     * session, and the old password must stop working.
     */
    @Test
    public void passwordChangeWithTheRightOldPasswordLetsTheNextLoginUseTheNewOne() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");
        HomeScreen home = TestSupport.signIn(email, "secret1");
        dismissDialogs();

        fillPasswordChange(home, "secret1", "better22", "better22");
        TestSupport.click(home, R.id.reset_pass_reset);
        // The toast comes first. The separate wait below then expects the form to have been
        // replaced by AccountSettings.
        TestSupport.idleUntil(() -> "Your password is changed.".equals(ShadowToast.getTextOfLatestToast()));
        // Back on the settings screen.
        TestSupport.idleUntil(() -> current(home) instanceof AccountSettings);

        TestSupport.click(home, R.id.drawer_btn_logout);
        // Logging out finishes this HomeScreen, which lets a new one be signed in below.
        TestSupport.idleUntil(home::isFinishing);
        HomeScreen again = TestSupport.signIn(email, "better22");
        // Signing in with the new password reaches a screen with a fragment in home_frame_layout.
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout) != null);
        // The old password is tried directly against the API, and its status must be anything
        // other than "True".
        JSONObject old = TestSupport.call((c, h) -> AllAPIOperations.Login(c, false, email, "secret1", h));
        assertFalse("True".equals(old.optString("status")));
    }

    /**
     * The server's refusal text is shown as a toast, and the form stays open.
     */
    @Test
    public void passwordChangeWithAWrongOldPasswordShowsTheServersMessage() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");
        HomeScreen home = TestSupport.signIn(email, "secret1");
        dismissDialogs();

        fillPasswordChange(home, "wrong99", "better22", "better22");
        TestSupport.click(home, R.id.reset_pass_reset);
        TestSupport.idleUntil(() -> "The old password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current(home) instanceof ResetPassword);
        // The original password is used to log in afterwards, since the refused change left it in
        // place.
        TestSupport.login(email, "secret1");
    }

    /**
     * Leaving the screen while the request is still in flight must not cancel the change.
     */
    @Test
    public void passwordChangeLeftBeforeTheAnswerStillChangesThePassword() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");
        HomeScreen home = TestSupport.signIn(email, "secret1");
        dismissDialogs();

        ResetPassword reset = fillPasswordChange(home, "secret1", "better22", "better22");
        // The button on the form's own view is clicked directly, so leaveBeforeTheAnswer can step
        // in before the reply arrives.
        reset.getView().findViewById(R.id.reset_pass_reset).performClick();
        TestSupport.leaveBeforeTheAnswer(home);

        // After leaving, the settings screen is in front and the new password works for a login.
        assertTrue(current(home) instanceof AccountSettings);
        TestSupport.login(email, "better22");
    }

    /**
     * The confirmation differs from the new password by one character, so the check fails on the
     * device.
     */
    @Test
    public void mismatchedNewPasswordsAreRefusedBeforeAnythingIsSent() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");
        HomeScreen home = TestSupport.signIn(email, "secret1");
        dismissDialogs();

        ResetPassword reset = fillPasswordChange(home, "secret1", "better22", "better23");
        TestSupport.click(home, R.id.reset_pass_reset);
        TestSupport.settle();
        // The error sits on the confirmation field, and the old password still logs in afterwards.
        assertEquals("Password Not Matched",
                String.valueOf(((EditText) reset.getView().findViewById(R.id.reset_pass_conf_pass)).getError()));
        TestSupport.login(email, "secret1");
    }

    /**
     * Flipping the notification switch must reach the server. Flipping location must still hold
     * when the settings screen is built again.
     */
    @Test
    public void notificationSwitchIsSavedOnTheServerAndLocationSwitchStaysOnTheDevice() {
        TestSupport.api();
        String admin = TestSupport.email("admin");
        JSONObject company = TestSupport.registerCompany(admin, "secret1");
        String email = TestSupport.email("emp");
        String userId = TestSupport.registerEmployee(company.optString("companyCode"), "Eve", email, "secret2").optString("userId");
        HomeScreen home = TestSupport.signIn(email, "secret2");

        AccountSettings settings = openSettings(home);
        CompoundButton notification = settings.getView().findViewById(R.id.account_settings_notification);
        CompoundButton location = settings.getView().findViewById(R.id.account_settings_location);
        boolean before = notification.isChecked();
        notification.performClick();
        // The server stores the flag as "1" or "0", the opposite of the switch's state before the
        // click.
        String expected = before ? "0" : "1";
        // The server copy is polled until it matches, because the save is sent without waiting.
        TestSupport.idleUntil(() -> expected.equals(serverSettings(userId).optString("isNotification")));

        // The location switch gets no server check. Only the main looper is idled so its change
        // can take effect.
        boolean tracking = location.isChecked();
        location.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Moving to Help and back makes openSettings build a new AccountSettings, which has to
        // read the saved states again.
        TestSupport.click(home, R.id.drawer_btn_help);
        AccountSettings reopened = openSettings(home);
        TestSupport.settle();
        // Both switches in the rebuilt screen show the flipped values.
        assertEquals(!before, ((CompoundButton) reopened.getView().findViewById(R.id.account_settings_notification)).isChecked());
        assertEquals(!tracking, ((CompoundButton) reopened.getView().findViewById(R.id.account_settings_location)).isChecked());
    }

    /**
     * A picture picked from the gallery for the licence must be saved as drivingLicenseImage and
     * must leave imagePath empty.
     */
    @Test
    public void aLicencePhotoPickedFromTheGalleryIsSavedAsTheLicenceNotAsTheProfilePicture() throws Exception {
        TestSupport.api();
        String admin = TestSupport.email("admin");
        JSONObject company = TestSupport.registerCompany(admin, "secret1");
        String email = TestSupport.email("emp");
        TestSupport.registerEmployee(company.optString("companyCode"), "Eve", email, "secret2");
        HomeScreen home = TestSupport.signIn(email, "secret2");
        // The camera and storage permissions are granted up front, so the picker dialog can open
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Profile profile = openProfile(home);
        profile.getView().findViewById(R.id.profile_driving_licence_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Chooses the gallery option in the bottom dialog that the licence image click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottm_img_gallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery choice starts an ACTION_PICK intent, which the test answers itself.
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Writes a 4 by 4 PNG into the cache directory to stand as the picked file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();

        // After the pick, HomeScreen starts a crop request. The test runs CropImageActivity by
        // hand, presses its "Crop" button and passes the crop result back.
        Intent cropRequest = shadowOf(home).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        clickButton(crop.getWindow().getDecorView(), "Crop");
        shadowOf(home).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(home).clickMenuItem(R.id.action_save);
        TestSupport.idleUntil(() -> "Profile saved.".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject me = TestSupport.login(email, "secret2");
        // The server stores the licence under a .jpg name even though a PNG was picked.
        assertTrue(me.optString("drivingLicenseImage").endsWith(".jpg"));
        assertEquals("", me.optString("imagePath"));
    }

    // ---- helpers ----

    private static JSONObject serverSettings(String userId) {
        // Reads this user's settings straight from the server, bypassing the screens.
        return TestSupport.call((c, h) -> AllAPIOperations.getEmployeeSettings(c, false, userId, h));
    }

    private static AccountSettings openSettings(HomeScreen home) {
        TestSupport.click(home, R.id.drawer_btn_account_settings);
        // Waits for both the fragment type and its view, because callers use
        // getView().findViewById right away.
        TestSupport.idleUntil(() -> current(home) instanceof AccountSettings && current(home).getView() != null);
        return (AccountSettings) current(home);
    }

    private static Profile openProfile(HomeScreen home) {
        openSettings(home);
        TestSupport.click(home, R.id.account_settings_profile);
        TestSupport.idleUntil(() -> current(home) instanceof Profile && current(home).getView() != null);
        // Lets the profile's pending work finish before the caller types into its fields.
        TestSupport.settle();
        return (Profile) current(home);
    }

    private static ResetPassword openResetPassword(HomeScreen home) {
        openSettings(home);
        TestSupport.click(home, R.id.account_settings_reset_password);
        TestSupport.idleUntil(() -> current(home) instanceof ResetPassword && current(home).getView() != null);
        return (ResetPassword) current(home);
    }

    /** Opens the password change and types the old password, the new one and its confirmation. */
    private static ResetPassword fillPasswordChange(HomeScreen home, String oldPassword, String newPassword, String confirmation) {
        // Each field is typed straight into its EditText, and nothing is submitted here.
        ResetPassword reset = openResetPassword(home);
        type(reset, R.id.reset_pass_old_password, oldPassword);
        type(reset, R.id.reset_pass_new_pass, newPassword);
        type(reset, R.id.reset_pass_conf_pass, confirmation);
        return reset;
    }

    /** The admin of a new company is asked for a first project/employee; that prompt is put away. */
    private static void dismissDialogs() {
        // Settling first makes sure dialogs shown during sign-in already exist before the loop
        // looks for them.
        TestSupport.settle();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs that are still showing are dismissed.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth-first and clicks the first Button whose text equals the given
     * text. It returns whether a click happened, which ends the search early.
     */
    private static boolean clickButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickButton(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Fragment current(HomeScreen home) {
        // The screen in front is whichever fragment sits in home_frame_layout.
        return home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout);
    }

    private static String text(HomeScreen home, int id) {
        // Reads a TextView from the activity itself, such as the drawer's user name.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }
}
