/*
 * Drives three jobs of a signed-in HomeScreen: logging out from the drawer, the update check, and
 * the answer to the location permission request. Each test first calls TestSupport.api(),
 * registers a company and then an employee with that company's code, and signs the employee in to
 * get a running HomeScreen. The logout test follows HomeScreen's start intent into a Login built
 * from it and signs in again there. The other two change a server setting or feed permission
 * answers by hand, then wait on the main looper for the dialog or service that should follow.
 */
package app.pelnevia.knackclock.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import app.pelnevia.knackclock.CustomDialog.DialogUpdateAvailable;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.TestSupport;
import app.pelnevia.knackclock.Utils.GPSBackgroundTrackerService;
import app.pelnevia.knackclock.Utils.PermissionManager;

/** Jobs HomeScreen runs itself: log out from the drawer (and log in again), the update check, the location permission's answer. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Checks all three effects of logout: the Login start intent, HomeScreen finishing, and the
     * stored user id dropping to 0. It then checks that a second sign-in on the new screen stores
     * a user again.
     */
    @Test
    public void logoutReturnsToLoginAndEmptiesStoredUser() throws Exception {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        String email = TestSupport.email("emp");
        TestSupport.registerEmployee(admin.getString("companyCode"), "Eve", email, "secret2");
        HomeScreen home = TestSupport.signIn(email, "secret2");

        // Logout finishes asynchronously, so the test polls for its start intent below instead of
        // reading it at once.
        TestSupport.click(home, R.id.drawer_btn_logout);
        AtomicReference<Intent> next = new AtomicReference<>();
        // Each call to getNextStartedActivity takes the next intent off the queue. A match is
        // therefore saved in the AtomicReference, which the lambda can write to and a plain local
        // could not be. Intents without a component are skipped so that only an explicit screen
        // start counts.
        TestSupport.idleUntil(() -> {
            Intent started = shadowOf(home).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next.set(started);
            }
            return next.get() != null;
        });

        assertEquals(Login.class.getName(), next.get().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // A fresh ViewModel reads the stored user id from the app's storage, so this sees what
        // logout left behind rather than anything HomeScreen holds in memory.
        assertEquals(0, new ViewModel(RuntimeEnvironment.getApplication()).userId());
        // The Login is built from the very intent HomeScreen sent, so any extras it carries reach
        // the new screen, as they would on a device.
        Login login = Robolectric.buildActivity(Login.class, next.get()).setup().get();
        assertNotNull(login.findViewById(R.id.login_email));

        // Logging in again on that screen, with no token handed in by the push service since.
        TestSupport.signIn(login, email, "secret2");
        // A non-zero id after signing in on the logout's Login shows that this path stores a user
        // again.
        assertNotEquals(0, new ViewModel(RuntimeEnvironment.getApplication()).userId());
    }

    @Test
    public void updateCheckShowsUpdateDialog() throws Exception {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        String email = TestSupport.email("emp");
        TestSupport.registerEmployee(admin.getString("companyCode"), "Eve", email, "secret2");
        // The setting is changed before sign-in so that the check HomeScreen runs on start already
        // sees "2".
        TestSupport.api().store().setSetting("latestVersion", "2");
        try {
            TestSupport.signIn(email, "secret2");

            // The check answers asynchronously, so the test polls until the newest dialog is a
            // DialogUpdateAvailable and not just any dialog.
            TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogUpdateAvailable);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("A new version of the app is available.",
                    ((TextView) dialog.findViewById(R.id.dialog_update_available_message)).getText().toString());
        } finally {
            // Runs even when an assertion fails, so the setting is back to "1" once this test
            // ends.
            TestSupport.api().store().setSetting("latestVersion", "1");
        }
    }

    @Test
    public void locationTrackingStartsOnlyWhenThePermissionIsGranted() throws Exception {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        String email = TestSupport.email("emp");
        TestSupport.registerEmployee(admin.getString("companyCode"), "Eve", email, "secret2");
        // The location is set before sign-in, so it is in place whenever the tracking service
        // would read it.
        TestSupport.setLocation(40.7128, -74.0060);
        HomeScreen home = TestSupport.signIn(email, "secret2");
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // Services started during sign-in are cleared, so only a start caused by the permission
        // answers below is seen.
        application.clearStartedServices();
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};

        // The result is fed directly with the request code HomeScreen uses
        // (PermissionManager.ALL_PERMISSION); a denied answer must start no service.
        home.onRequestPermissionsResult(PermissionManager.ALL_PERMISSION, fine, new int[]{PackageManager.PERMISSION_DENIED});
        // Idling the main looper runs any work the callback posted, so the following null check is
        // not just early.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(application.getNextStartedService());

        // The same call with a granted answer must now start GPSBackgroundTrackerService as the
        // next service.
        home.onRequestPermissionsResult(PermissionManager.ALL_PERMISSION, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GPSBackgroundTrackerService.class.getName(), application.getNextStartedService().getComponent().getClassName());
    }
}
