/*
 * Writes the values the registration steps and the update check store in SharedPrefManager, then
 * reads them back through the same getters their readers use. For the company and the employee,
 * the step setters are called in order and a single getter must return one model object holding
 * every field. The update check stores a flag and a time string; the time is compared after
 * parsing with HomeScreen's pattern. Each test calls TestSupport.api() first and takes the
 * singleton from the application context.
 */
package app.pelnevia.knackclock.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.pelnevia.knackclock.ModelClass.ModelClassAdminRegistration;
import app.pelnevia.knackclock.ModelClass.ModelClassEmployeeRegistration;
import app.pelnevia.knackclock.TestSupport;

/** What the sign-up steps and the update check keep in SharedPrefManager, read back as their readers read it. */
@RunWith(RobolectricTestRunner.class)
public class SharedPrefManagerTest {

    @Test
    public void adminRegistrationStepsAreReadBackWhole() {
        TestSupport.api();
        SharedPrefManager prefs = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
        // The admin steps are saved by three setters, and getAdminRegistrationData must combine
        // them into one ModelClassAdminRegistration.
        prefs.setAdminRegBasicDetails("Ada", "Admin", "Acme", "America/New_York");
        prefs.setAdminRegContactLocationDetails("1 Main St", "5550001111", "1", "2", "USD");
        // Maps in order to the industry type, sub-type, new industry, new sub-industry, week
        // start, payroll type and demo project.
        prefs.setAdminRegOtherDetails("3", "4", "Robotics", "Arms", "Monday", "Weekly", 1);

        ModelClassAdminRegistration data = prefs.getAdminRegistrationData();

        assertEquals("Ada", data.getfName());
        assertEquals("Admin", data.getlName());
        assertEquals("Acme", data.getCompName());
        assertEquals("America/New_York", data.getTimezone());
        assertEquals("1 Main St", data.getCompAddress());
        assertEquals("5550001111", data.getContactNo());
        assertEquals("1", data.getCountry());
        assertEquals("2", data.getState());
        assertEquals("USD", data.getCurrency());
        assertEquals("3", data.getIndustrialType());
        assertEquals("4", data.getSubIndustrialType());
        assertEquals("Robotics", data.getNewIndustrialType());
        assertEquals("Arms", data.getNewSubIndustrialType());
        assertEquals("Monday", data.getWeekStart());
        assertEquals("Weekly", data.getPayrollType());
        assertEquals(1, data.getDemoProject());
    }

    @Test
    public void employeeRegistrationStepsAreReadBackWhole() {
        TestSupport.api();
        SharedPrefManager prefs = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
        // The last two booleans come back through isDisplaySSCode and isRequiredSSCode, true and
        // false in that order.
        prefs.setEmpBasicDetails("Eve", "Worker", "ABC123", "5550002222", true, false);
        prefs.setEmpOtherDetails("2 Side St", "Crew", "123-45-6789");

        ModelClassEmployeeRegistration data = prefs.getEmpRegistrationData();

        assertEquals("Eve", data.getfName());
        assertEquals("Worker", data.getlName());
        assertEquals("ABC123", data.getCompCode());
        assertEquals("5550002222", data.getCell());
        assertEquals("2 Side St", data.getHomeAdd());
        assertEquals("Crew", data.getPosition());
        assertEquals("123-45-6789", data.getSsCode());
        assertTrue(prefs.isDisplaySSCode());
        assertFalse(prefs.isRequiredSSCode());
    }

    /** HomeScreen parses the stored time with "dd/MM/yyyy HH:mm:ss" to space its update checks. */
    @Test
    public void updateCheckStampIsReadInHomeScreensPattern() throws Exception {
        TestSupport.api();
        SharedPrefManager prefs = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
        SimpleDateFormat pattern = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
        // Formatting and parsing trims the current time to whole seconds. For example,
        // 12:00:00.750 becomes 12:00:00.000, which is what the stored string can give back, so the
        // equality at the end can hold.
        Date now = pattern.parse(pattern.format(new Date()));

        // The flag alone is stored first, then overwritten by the next call.
        prefs.setCheckForAnyUpdateBoolean(true);
        assertTrue(prefs.getCheckForAnyUpdateLastAPiCallDetails().getBoolean("apiCallBoolean"));

        // The combined setter replaces the flag and stores the time, which the bundle returns
        // under "lastApiCallTime".
        prefs.setCheckForAnyUpdate(false, now);
        Bundle details = prefs.getCheckForAnyUpdateLastAPiCallDetails();

        assertFalse(details.getBoolean("apiCallBoolean"));
        assertEquals(now, pattern.parse(details.getString("lastApiCallTime")));
    }
}
