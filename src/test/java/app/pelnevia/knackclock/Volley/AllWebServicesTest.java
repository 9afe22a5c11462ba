/*
 * Exercises the request layer under AllAPIOperations through a handler that records its callbacks.
 * With no active network, both the form call and the multipart call report only
 * OnNoInternet(true). An unknown endpoint reports OnVolleyError with HTTP 404. A call made with
 * the progress flag shows a ProgressDialog until its callback comes. A file path given to
 * companyRegister is uploaded, so the login's imagePath serves back the same bytes.
 */
package app.pelnevia.knackclock.Volley;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.pelnevia.knackclock.Activities.Login;
import app.pelnevia.knackclock.CustomDialog.ProgressDialog;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.TestSupport;

/** The rules of the request layer every job rests on (AllWebServices through AllAPIOperations). */
@RunWith(RobolectricTestRunner.class)
public class AllWebServicesTest {

    /** Records which callbacks arrived, in order. */
    private static class Recorder implements IVolleyHandler {
        /**
         * Each callback appends one entry, so comparing the whole list checks both which callbacks
         * came and that no extra one followed.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Only the latest error is kept, so its status code can be read after the callback.
         */
        VolleyError error;

        @Override
        public void OnVolleySuccess(String result) {
            calls.add("success " + result);
        }

        @Override
        public void OnVolleyError(VolleyError error) {
            this.error = error;
            calls.add("error");
        }

        @Override
        public void OnNoInternet(boolean noInternet) {
            calls.add("noInternet " + noInternet);
        }
    }

    @Test
    public void noConnectionReportsOnNoInternetAndSendsNothing() throws Exception {
        TestSupport.api();
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be put back later in this test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the calls below must report OnNoInternet instead of sending.
        shadowOf(cm).setActiveNetworkInfo(null);
        String email = TestSupport.email("offline");

        Recorder form = new Recorder();
        AllAPIOperations.checkCompanyCode(context, false, "NOPE", form);
        Recorder multipart = new Recorder();
        // This registration is the multipart case, and checkCompanyCode above is the form case;
        // both must stop at the same connectivity check.
        AllAPIOperations.companyRegister(context, false, "Offline Co", "Ada", "Admin", email, "5550001111", "1 Main St",
                "1", "1", "USD", "Weekly", "1", "1", "", "", "Monday", email, "secret1", "secret1", "America/New_York", "", 0, multipart);
        TestSupport.settle();

        // Exactly one callback each, with true, and no success or error after it.
        assertEquals(List.of("noInternet true"), form.calls);
        assertEquals(List.of("noInternet true"), multipart.calls);

        // Back online, the company does not exist: the registration was never sent.
        shadowOf(cm).setActiveNetworkInfo(online);
        TestSupport.pushToken();
        // A Failed status shows that the offline registration was never sent later either, or this
        // e-mail would now sign in.
        JSONObject login = TestSupport.call((c, h) -> AllAPIOperations.Login(c, false, email, "secret1", h));
        assertEquals("Failed", login.getString("status"));
    }

    @Test
    public void httpErrorReportsOnVolleyError() {
        TestSupport.api();
        Recorder recorder = new Recorder();
        Map<String, String> params = new HashMap<>();
        // The endpoint name is unknown, and the test expects the answer to be HTTP 404.
        params.put("apiKey", "YOUR_API_KEY");

        new AllWebServices(RuntimeEnvironment.getApplication(), false)
                .StringRequestCall(URLS.WEB_URL + "noSuchEndpoint", Request.Method.POST, params, recorder);
        // Waiting for the first callback and then settling lets any second callback arrive, so the
        // one-entry list check below means something.
        TestSupport.idleUntil(() -> !recorder.calls.isEmpty());
        TestSupport.settle();

        assertEquals(List.of("error"), recorder.calls);
        assertEquals(404, recorder.error.networkResponse.statusCode);
    }

    @Test
    public void progressCoversTheScreenUntilTheAnswer() throws Exception {
        TestSupport.api();
        // The call gets a Login activity rather than the application context, so the progress
        // dialog has a screen to show over.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Recorder recorder = new Recorder();

        AllAPIOperations.checkCompanyCode(login, true, "NOPE", recorder);

        // The dialog is read right after the call and before any idling, so it is caught while the
        // request is still out.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());
        TestSupport.idleUntil(() -> !recorder.calls.isEmpty());
        // By the time any callback has arrived, the dialog must already be closed.
        assertFalse(progress.isShowing());
    }

    @Test
    public void fileIsSentWithTheParams() throws Exception {
        TestSupport.api();
        File logo = File.createTempFile("logo", ".png");
        // A short byte array whose only job is to come back unchanged.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        Files.write(logo.toPath(), bytes);
        String email = TestSupport.email("logo");

        // The logo's path fills the argument the other registrations leave empty, just before the
        // 0.
        JSONObject reg = TestSupport.call((c, h) -> AllAPIOperations.companyRegister(c, false, "Logo Co", "Ada", "Admin", email,
                "5550001111", "1 Main St", "1", "1", "USD", "Weekly", "1", "1", "", "", "Monday", email,
                "secret1", "secret1", "America/New_York", logo.getPath(), 0, h));
        assertEquals("True", reg.getString("status"));
        JSONObject admin = TestSupport.login(email, "secret1");

        String imagePath = admin.getString("imagePath");
        assertNotNull(imagePath);
        assertFalse(imagePath.isEmpty());
        // imagePath is a URL the test opens directly, and reading it must give exactly the bytes
        // written to the temp file.
        try (InputStream in = new URL(imagePath).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
