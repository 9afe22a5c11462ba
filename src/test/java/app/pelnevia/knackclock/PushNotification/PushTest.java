package app.pelnevia.knackclock.PushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.Fragments.AccountSettings;
import app.pelnevia.knackclock.Fragments.Help;
import app.pelnevia.knackclock.Fragments.PunchOptions.PinPad;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.TestSupport;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

/** Push notifications: a message posts a notification, or refreshes an open Help screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aHelpPushInTheBackgroundPostsANotificationThatOpensHelp() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");
        HomeScreen home = TestSupport.signIn(email, "secret1");
        TestSupport.settle();
        // Help was open when the user left the app.
        TestSupport.click(home, R.id.drawer_btn_help);
        // The click's fragment transaction and Help's first requests run on the main looper, so
        // wait until Help is current and has a view.
        TestSupport.idleUntil(() -> current(home) instanceof Help && current(home).getView() != null);
        // Pausing and stopping without destroying puts the app in the background while Help stays
        // the current fragment.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        shadowOf(Looper.getMainLooper()).idle();

        // With the app stopped, the push is expected to post a notification instead of refreshing
        // Help.
        push("help", "Support answered you");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // Exactly one notification is expected, carrying the push's message text.
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Support answered you", shadowOf(notification).getContentText().toString());

        // The pending intent's saved intent is what a tap would launch; starting HomeScreen with
        // it must land on Help.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        HomeScreen opened = Robolectric.buildActivity(HomeScreen.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(opened) instanceof Help);
    }

    @Test
    public void aPushWhileHelpIsOpenRefreshesTheChatInsteadOfNotifying() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        // The admin's login answer supplies the user id that later sends the help message.
        String userId = TestSupport.registerCompany(email, "secret1").optString("userId");
        HomeScreen home = TestSupport.signIn(email, "secret1");
        TestSupport.settle();
        TestSupport.click(home, R.id.drawer_btn_help);
        TestSupport.idleUntil(() -> current(home) instanceof Help && current(home).getView() != null);
        RecyclerView list = current(home).getView().findViewById(R.id.help_chat_rv);
        // Settling lets Help's first chat fetch finish, so an empty list means a new company has
        // no messages.
        TestSupport.settle();
        assertEquals(0, list.getAdapter().getItemCount());

        // A message arrives on the server (sent from another device) and the push tells the app.
        JSONObject sent = TestSupport.call((c, h) -> AllAPIOperations.sendHelpChat(c, false, userId, "\\u0048\\u0069", "", h));
        assertEquals("True", sent.optString("status"));
        // Help is open and resumed here, so the push should reload the chat rather than notify.
        push("help", "New message");

        // The reload must show the single message sent above, and no notification may appear.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void homeScreenOpensThePinPadForAClockInReminderAndTheSettingsForTheGpsNotice() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");
        // The screen this sign-in returns is not used; only the two launches below are checked.
        TestSupport.signIn(email, "secret1");

        // A NAVIGATE extra of clockIn is expected to open the pin pad.
        Intent clockIn = new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class).putExtra("NAVIGATE", "clockIn");
        HomeScreen first = Robolectric.buildActivity(HomeScreen.class, clockIn).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(first) instanceof PinPad);

        // A NOTIFICATION extra of GPS is expected to open account settings.
        Intent gps = new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class).putExtra("NOTIFICATION", "GPS");
        HomeScreen second = Robolectric.buildActivity(HomeScreen.class, gps).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(second) instanceof AccountSettings);
    }

    // ---- helpers ----

    /** A push as the push service hands it: a notification payload with navigate and message data. */
    private static void push(String navigate, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("navigate", navigate);
        data.put("message", message);
        // A new service is built and created through Robolectric for each push, so its onCreate
        // runs first.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage("support",
                data, new com.google.firebase.messaging.RemoteMessage.Notification("Help", message)));
        // Draining the looper runs whatever the handler posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment current(HomeScreen home) {
        // Returns null when no fragment is in the home frame, which fails the instanceof checks.
        return home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout);
    }
}
