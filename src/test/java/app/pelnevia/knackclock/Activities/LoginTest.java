/*
 * Covers signing in on the Login screen and the start screen each role reaches afterwards.
 * Accounts are made through TestSupport, and TestSupport.signIn returns the HomeScreen it lands
 * on. An employee gets PinPad and loses the admin-only drawer items, while a company admin gets
 * Dashboard and every item. Other tests drive the Login form directly: a wrong password must keep
 * the screen with the server's own message, a stored user skips the form, and the forgot-password
 * and resend links report back. The small helpers read the fragment in home_frame_layout, a view's
 * text, and a resource's entry name.
 */
package app.pelnevia.knackclock.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.pelnevia.knackclock.Fragments.DashboardFragments.Dashboard;
import app.pelnevia.knackclock.Fragments.PunchOptions.PinPad;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.TestSupport;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

/** Signing in on the launcher screen and the start screen each role lands on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Drawer buttons that only a company admin sees; they must be GONE for an employee.
     */
    private static final int[] ADMIN_ONLY_ITEMS = {R.id.drawer_btn_supervisors, R.id.drawer_btn_dashboard,
            R.id.drawer_btn_employees, R.id.drawer_btn_projects};
    /**
     * Drawer buttons that both roles see.
     */
    private static final int[] EVERYONES_ITEMS = {R.id.drawer_btn_pin_pad, R.id.drawer_btn_time_cards,
            R.id.drawer_btn_expense_details, R.id.drawer_btn_account_settings, R.id.drawer_btn_help,
            R.id.drawer_btn_faq, R.id.drawer_btn_logout};

    @Test
    public void employeeLandsOnPinPadWithEmployeeDrawer() throws Exception {
        TestSupport.api();
        JSONObject admin = TestSupport.registerCompany(TestSupport.email("admin"), "secret1");
        String email = TestSupport.email("emp");
        // The employee's JSON is kept because the drawer header must show its "employeCode" field
        // (spelled as the server returns it).
        JSONObject employee = TestSupport.registerEmployee(admin.getString("companyCode"), "Eve", email, "secret2");

        HomeScreen home = TestSupport.signIn(email, "secret2");

        assertTrue(current(home) instanceof PinPad);
        for (int id : ADMIN_ONLY_ITEMS) {
            // The resource entry name is the assertion message, so a failure names the drawer item
            // instead of a bare id number.
            assertEquals(name(home, id), View.GONE, home.findViewById(id).getVisibility());
        }
        for (int id : EVERYONES_ITEMS) {
            assertEquals(name(home, id), View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // Both header lines are compared whole, label included, for example "PIN : " followed by
        // the code.
        assertEquals("PIN : " + employee.getString("employeCode"), text(home, R.id.nav_pin));
        assertEquals("Company Code : " + admin.getString("companyCode"), text(home, R.id.nav_company_code));
    }

    @Test
    public void adminLandsOnDashboardWithEveryDrawerItem() throws Exception {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");

        HomeScreen home = TestSupport.signIn(email, "secret1");

        // A company registered through TestSupport signs in as admin and must start on Dashboard.
        assertTrue(current(home) instanceof Dashboard);
        for (int id : ADMIN_ONLY_ITEMS) {
            assertEquals(name(home, id), View.VISIBLE, home.findViewById(id).getVisibility());
        }
        for (int id : EVERYONES_ITEMS) {
            assertEquals(name(home, id), View.VISIBLE, home.findViewById(id).getVisibility());
        }
    }

    @Test
    public void wrongPasswordKeepsLoginScreenWithServersMessage() throws Exception {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");
        // The expected text comes from calling the Login API directly with the same wrong
        // password, so the test follows whatever wording the server returns instead of fixing it
        // here.
        String expected = TestSupport.call((c, h) -> AllAPIOperations.Login(c, false, email, "wrong", h))
                .getString("msg");

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        TestSupport.click(login, R.id.login_btn);
        TextView message = login.findViewById(R.id.login_msg);
        // The server call is asynchronous; the login_msg view turning VISIBLE marks that the
        // answer has arrived.
        TestSupport.idleUntil(() -> message.getVisibility() == View.VISIBLE);

        assertEquals(expected, message.getText().toString());
        // No activity started and the screen not finishing together show that the failed login
        // stayed on Login.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void storedUserSkipsTheLoginForm() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");
        // This sign-in leaves a stored user, which the next Login must pick up on start.
        TestSupport.signIn(email, "secret1");

        // No fields are filled and nothing is clicked: setup() alone must forward to HomeScreen.
        Login again = Robolectric.buildActivity(Login.class).setup().get();

        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /**
     * Returns whichever fragment HomeScreen currently shows in its main frame, or null if none is
     * there.
     */
    private static Fragment current(HomeScreen home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout);
    }

    private static String text(HomeScreen home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Turns a view id into its resource entry name for assertion messages.
     */
    private static String name(HomeScreen home, int id) {
        return home.getResources().getResourceEntryName(id);
    }

    @Test
    public void forgotPasswordAndResendAnswerTheServersMessage() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        TextView message = login.findViewById(R.id.login_msg);

        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        // The forgot-password answer is reported in a toast, so the test polls the latest toast
        // until it holds the exact text for this address.
        TestSupport.click(login, R.id.login_forgot_password);
        TestSupport.idleUntil(() -> ("A link to reset your password has been sent to " + email + ".")
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.login_email)).setText("nobody@example.test");
        TestSupport.click(login, R.id.login_resend_verification);
        TestSupport.idleUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("No account uses this e-mail address.", message.getText().toString());
    }
}
