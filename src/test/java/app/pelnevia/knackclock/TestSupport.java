package app.pelnevia.knackclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.Activities.Login;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Fragments.PunchOptions.PinPad;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.PushNotification.MyFirebaseMessagingService;
import app.pelnevia.knackclock.Volley.AllAPIOperations;
import app.pelnevia.knackclock.Volley.AllWebServices;
import app.pelnevia.knackclock.apistub.ApiServer;

/** Runs the app's jobs against the web API stand-in: one server per test JVM, the app pointed at it. */
public final class TestSupport {

    private static ApiServer sServer;
    private static android.app.Application sApplication;
    private static int sCount;

    private TestSupport() {
    }

    /**
     * Starts the stand-in once and sets the address URLS reads (before URLS is loaded). The first
     * call of each test (Robolectric makes a new Application per test) also empties what outlives
     * a test in static state, the stored user, the prefs (kept by SharedPrefManager for the first
     * Application it was handed), the shared pin pad and the requests still queued, as a fresh install.
     */
    public static synchronized ApiServer api() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Robolectric makes a new Application per test, so a changed one marks this test's first
        // call.
        if (app != sApplication) {
            sApplication = app;
            new ViewModel(app).clearAllData();
            // Without this the singleton keeps the first test's Application and its prefs.
            ReflectionHelpers.setStaticField(SharedPrefManager.class, "mInstance", null);
            SharedPrefManager.getInstance(app).clearData();
            // The static pin pad outlives a test, so each test gets a fresh one.
            HomeScreen.mPinPadFrg = new PinPad();
            // Answers still due to the last test's screens would reach this test's main looper.
            RequestQueue queue = ReflectionHelpers.getStaticField(AllWebServices.class, "mRequestQueue");
            if (queue != null) {
                // The predicate matches every request, so all pending requests are dropped.
                queue.cancelAll(request -> true);
            }
        }
        if (sServer == null) {
            try {
                sServer = ApiServer.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // Set once, after the server is up, so the address is known before URLS reads it.
            System.setProperty("knackclock.api.url", sServer.baseUrl());
        }
        return sServer;
    }

    /** A new e-mail address each call, so tests sharing the server never collide. */
    public static String email(String who) {
        return who + (++sCount) + "-" + System.nanoTime() + "@example.test";
    }

    /** Runs the main looper (where Volley posts its answers) until done, for at most 20 s. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Checked after each idle, so a condition already true returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            SystemClock.sleep(0);
            try {
                // A real sleep gives Volley's network threads time to answer; idling the main
                // looper only runs what is already posted.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets queued requests and their answers run for a while (used to check that nothing happened). */
    public static void settle() {
        // A fixed 1.5 s with no condition: long enough for an unwanted answer to arrive.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Hands the push token as the push service does. */
    public static void pushToken() {
        api();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("test-push-token");
    }

    /** One call of AllAPIOperations, waited for; answers the parsed JSON. */
    public interface Call {
        void run(Context context, IVolleyHandler handler) throws JSONException;
    }

    public static JSONObject call(Call call) {
        api();
        // Stays null until one of the three callbacks sets it, which ends the wait.
        AtomicReference<String> result = new AtomicReference<>();
        try {
            call.run(RuntimeEnvironment.getApplication(), new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String r) {
                    result.set(r);
                }

                @Override
                public void OnVolleyError(VolleyError error) {
                    result.set("{\"status\":\"VolleyError\",\"msg\":\"" + error + "\"}");
                }

                @Override
                public void OnNoInternet(boolean noInternet) {
                    result.set("{\"status\":\"NoInternet\",\"msg\":\"\"}");
                }
            });
            // Fails after 20 s if no callback runs.
            idleUntil(() -> result.get() != null);
            return new JSONObject(result.get());
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a company through the app's own call; answers the admin's login answer. */
    public static JSONObject registerCompany(String email, String password) {
        // The e-mail is in the company name, so each registration has its own name.
        JSONObject reg = call((c, h) -> AllAPIOperations.companyRegister(c, false, "Acme " + email, "Ada", "Admin", email,
                "5550001111", "1 Main St", "1", "1", "USD", "Weekly", "1", "1", "", "", "Monday", email,
                password, password, "America/New_York", "", 0, h));
        assertTrue(reg);
        return login(email, password);
    }

    /** Registers an employee of the company with that code through the app's own call. */
    public static JSONObject registerEmployee(String companyCode, String first, String email, String password) {
        JSONObject reg = call((c, h) -> AllAPIOperations.employeeRegistration(c, false, companyCode, first, "Worker", email,
                "5550002222", "2 Side St", password, password, "Crew", "", "", "123-45-6789", h));
        assertTrue(reg);
        return login(email, password);
    }

    public static JSONObject login(String email, String password) {
        // Each login hands the token first, as the app has it on a device.
        pushToken();
        JSONObject answer = call((c, h) -> AllAPIOperations.Login(c, false, email, password, h));
        assertTrue(answer);
        return answer;
    }

    private static void assertTrue(JSONObject answer) {
        // The status must be exactly "True"; a missing one reads as "" and fails too.
        if (!"True".equals(answer.optString("status"))) {
            throw new AssertionError("server said " + answer);
        }
    }

    /** Signs in on the login screen and answers the HomeScreen it opens, started and resumed. */
    public static HomeScreen signIn(String email, String password) {
        pushToken();
        return signIn(Robolectric.buildActivity(Login.class).setup().get(), email, password);
    }

    /** Signs in on that login screen, as signIn does, with the push token the app has (or gets) itself. */
    public static HomeScreen signIn(Login login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        AtomicReference<Intent> next = new AtomicReference<>();
        // The started activities are kept in one list for the whole app: pass over the others.
        idleUntil(() -> {
            // Each call takes one started activity off the app-wide list; those not aimed at
            // HomeScreen, or with no component, are passed over.
            Intent i = shadowOf(login).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(HomeScreen.class.getName())) {
                next.set(i);
            }
            return next.get() != null;
        });
        // Built from the started intent itself, so its extras reach HomeScreen.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next.get()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Gives the device a location fix, as the location stand-in reads it. */
    public static void setLocation(double latitude, double longitude) {
        Context context = RuntimeEnvironment.getApplication();
        // Granted first so the app's location permission checks pass.
        shadowOf((android.app.Application) context).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current time, as a fresh fix.
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    /** Closes the screen as Android does when the app goes away. */
    public static void close(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy, in the order Android calls them.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }

    /** Clicks a view of the activity by id. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Leaves the screen on top (as back does) while the request it just sent is out, and lets the
     * answer arrive: the progress dialog that covers a request goes when its answer is handled.
     */
    public static void leaveBeforeTheAnswer(androidx.fragment.app.FragmentActivity activity) {
        // Runs pending transactions so the screen and its progress dialog are up before the dialog
        // is read.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Read before the pop; with no dialog shown this is null and the wait throws.
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        activity.getSupportFragmentManager().popBackStackImmediate();
        idleUntil(() -> !progress.isShowing());
    }

    /** Takes the device off the network (false) or puts it on a connected one (true), as DetectNetworkCon reads it. */
    public static void setOnline(boolean online) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network (null) is offline; a connected Wi-Fi network is online.
        shadowOf(manager).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Binds that row of the adapter's list into the holder, or into a new one when it is null, as a
     * list does when it scrolls a row in; hands the holder, to bind the next row into as a recycled one.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static androidx.recyclerview.widget.RecyclerView.ViewHolder bindRow(Context context,
            androidx.recyclerview.widget.RecyclerView.Adapter adapter, androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = holder != null ? holder
                : adapter.createViewHolder(new android.widget.FrameLayout(context), 0);
        adapter.bindViewHolder(row, position);
        return row;
    }

    /**
     * The picture the image view of that id shows after row 0 of the adapter's list is bound into a
     * holder (and its load started), and after row 1 is bound into the same holder.
     */
    public static android.graphics.drawable.Drawable[] picturesOfOneHolder(Context context,
            androidx.recyclerview.widget.RecyclerView.Adapter<?> adapter, int imageId) {
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = bindRow(context, adapter, null, 0);
        // Runs the load started by the bind before the first picture is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ImageView image = holder.itemView.findViewById(imageId);
        android.graphics.drawable.Drawable first = image.getDrawable();
        bindRow(context, adapter, holder, 1);
        // Read right after rebinding, with no idle: what the reused holder shows before any new
        // load runs.
        return new android.graphics.drawable.Drawable[] {first, image.getDrawable()};
    }

    /** Installs a camera app that answers the screen's photo requests (MediaStore.ACTION_IMAGE_CAPTURE). */
    public static void addCamera(Activity activity) {
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // Without a match the photo intent resolves to no activity.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }
}
