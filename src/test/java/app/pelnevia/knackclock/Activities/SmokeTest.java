package app.pelnevia.knackclock.Activities;

import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.pelnevia.knackclock.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void employeeSignsIn() {
        TestSupport.api();
        String admin = TestSupport.email("admin");
        JSONObject a = TestSupport.registerCompany(admin, "secret1");
        String emp = TestSupport.email("emp");
        TestSupport.registerEmployee(a.optString("companyCode"), "Eve", emp, "secret2");
        HomeScreen home = TestSupport.signIn(emp, "secret2");
        assertNotNull(home);
    }
}
