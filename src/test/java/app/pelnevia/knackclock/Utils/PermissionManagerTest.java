/*
 * Runs PermissionManager's two screen checks on a Robolectric activity. Each test then reads the
 * activity's shadow to see which screen was started: none when the device has no GPS to switch on,
 * and the overlay settings screen when drawing over other apps is refused.
 */
package app.pelnevia.knackclock.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import app.pelnevia.knackclock.TestSupport;

/** The location-settings and overlay checks a screen asks for. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /** A device without GPS: the check fails with nothing to resolve, and the screen goes on. */
    @Test
    public void locationSettingsThatCannotChangeAreLeftAlone() {
        TestSupport.api();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Removing the GPS provider from the shadowed location manager is what makes these
        // location settings impossible to change.
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).removeProvider(LocationManager.GPS_PROVIDER);

        PermissionManager.displayLocationSettingsRequest(screen);
        // Idling the main looper runs any work the request posted there, so the null check does
        // not pass before anything was tried.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void overlayRightIsAskedOnItsSettingsScreen() {
        TestSupport.api();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes Settings.canDrawOverlays answer false, the case in which the overlay right must be
        // asked for.
        ShadowSettings.setCanDrawOverlays(false);

        PermissionManager.checkSystemAlertPermission(screen);

        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
