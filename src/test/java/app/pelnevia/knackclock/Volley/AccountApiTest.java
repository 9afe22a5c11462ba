/*
 * Drives AllAPIOperations' sign-up, sign-in and company-code calls through TestSupport and reads
 * the JSON each one answers. Most tests register a company first and then check that a login or
 * code lookup gives back the same ids, names and status. The last test clears the saved
 * preferences and hands Login its own handler, to show that no callback of any kind comes.
 */
package app.pelnevia.knackclock.Volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import com.android.volley.VolleyError;

import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.TestSupport;

/** Sign-up and sign-in calls of AllAPIOperations against the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    @Test
    public void registeredCompanysAdminLogsIn() throws Exception {
        TestSupport.api();
        String email = TestSupport.email("admin");

        // The false after the context shows no progress dialog; AllWebServicesTest passes true to
        // get one. The e-mail is passed twice, and the empty string before the 0 is where a logo's
        // file path goes, as fileIsSentWithTheParams shows.
        JSONObject reg = TestSupport.call((c, h) -> AllAPIOperations.companyRegister(c, false, "Acme Tools", "Ada", "Admin", email,
                "5550001111", "1 Main St", "1", "1", "USD", "Weekly", "1", "1", "", "", "Monday", email,
                "secret1", "secret1", "America/New_York", "", 0, h));
        assertEquals("True", reg.getString("status"));

        // Login sends nothing without a saved push token (see loginWithoutPushTokenSendsNothing),
        // so one is stored before signing in.
        TestSupport.pushToken();
        JSONObject login = TestSupport.call((c, h) -> AllAPIOperations.Login(c, false, email, "secret1", h));

        assertEquals("True", login.getString("status"));
        // The login must name the same user and company that registration created, which shows it
        // signed in to the new account and not to another.
        assertEquals(reg.getInt("userId"), login.getInt("userId"));
        assertEquals(reg.getString("companyId"), login.getString("companyId"));
        assertEquals(reg.getString("companyCode"), login.getString("companyCode"));
        assertEquals("Acme Tools", login.getString("companyName"));
        assertEquals("Ada", login.getString("firstName"));
        assertEquals("Admin", login.getString("lastName"));
        assertEquals("5550001111", login.getString("contactNumber"));
        assertEquals(3, login.getInt("isSupervisor"));
    }

    @Test
    public void wrongPasswordAnswersFailedWithMessage() throws Exception {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");

        JSONObject login = TestSupport.call((c, h) -> AllAPIOperations.Login(c, false, email, "wrong", h));

        assertEquals("Failed", login.getString("status"));
        // Only that some message is given is checked, not its wording.
        assertFalse(login.getString("msg").isEmpty());
    }

    @Test
    public void companyCodeIsCheckedAgainstTheCompanies() throws Exception {
        TestSupport.api();
        String email = TestSupport.email("admin");
        String code = TestSupport.registerCompany(email, "secret1").getString("companyCode");

        JSONObject known = TestSupport.call((c, h) -> AllAPIOperations.checkCompanyCode(c, false, code, h));
        // Appending X gives a code one character longer than the registered one; the test assumes
        // no company holds that code.
        JSONObject unknown = TestSupport.call((c, h) -> AllAPIOperations.checkCompanyCode(c, false, code + "X", h));

        assertEquals("True", known.getString("status"));
        assertTrue(known.getBoolean("code"));
        // The expected name ties the answer to the company TestSupport.registerCompany made for
        // this e-mail.
        assertEquals("Acme " + email, known.getString("companyName"));
        assertFalse(unknown.getBoolean("code"));
    }

    /** Without a push token Login sends nothing and never calls back; it only shows a toast. */
    @Test
    public void loginWithoutPushTokenSendsNothing() throws Exception {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the shared preferences also drops the push token, so Login finds none.
        SharedPrefManager.getInstance(context).clearData();
        // Every callback below sets this flag, so any success, error or no-internet report makes
        // the test fail.
        AtomicBoolean called = new AtomicBoolean();

        AllAPIOperations.Login(context, false, email, "secret1", new IVolleyHandler() {
            @Override
            public void OnVolleySuccess(String result) {
                called.set(true);
            }

            @Override
            public void OnVolleyError(VolleyError error) {
                called.set(true);
            }

            @Override
            public void OnNoInternet(boolean noInternet) {
                called.set(true);
            }
        });
        // TestSupport.settle runs before the flag is read, so a late callback still has its chance
        // to arrive and fail the test.
        TestSupport.settle();

        assertFalse(called.get());
        // The toast is the only trace of the refused login; only its opening words are checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There is an issue with login"));
    }
}
