/*
 * Checks that a user written through ViewModel is read back field by field, that the stored
 * isSupervisor number is turned into a role, and that clearAllData empties the store. setUp builds
 * a fresh ViewModel on the Robolectric application before each test. The user helper fills every
 * EntityUser field, and only the id and the supervisor number change between calls.
 */
package app.pelnevia.knackclock.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.pelnevia.knackclock.Database.Entitys.EntityUser;
import app.pelnevia.knackclock.TestSupport;

/** The signed-in user's store (UserTbl through ViewModel) that every screen reads. */
@RunWith(RobolectricTestRunner.class)
public class ViewModelTest {

    /**
     * Rebuilt in setUp, so no test reuses another test's instance.
     */
    private ViewModel mViewModel;

    @Before
    public void setUp() {
        TestSupport.api();
        // The ViewModel is built on the Robolectric application context, and only after
        // TestSupport.api() has run.
        mViewModel = new ViewModel(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storedUserIsReadBack() {
        mViewModel.addNewUser(user(42, 3));

        assertEquals(42, mViewModel.userId());
        assertEquals(ViewModel.enumIsSupervisor.ADMIN, mViewModel.isSupervisor());
        // Ids, codes and the on/off settings come back as the strings user() set.
        // canApproveExpense and canAddEmployee come back as ints.
        assertEquals("7", mViewModel.companyId());
        assertEquals("C0DE42", mViewModel.companyCode());
        assertEquals("Acme", mViewModel.companyName());
        assertEquals("501", mViewModel.employeeId());
        assertEquals("1234", mViewModel.employeeCode());
        assertEquals("Customer", mViewModel.type());
        assertEquals("Ada", mViewModel.firstName());
        assertEquals("Admin", mViewModel.lastName());
        assertEquals("5550001111", mViewModel.contactNumber());
        assertEquals("1", mViewModel.isLocation());
        assertEquals("1", mViewModel.isNotification());
        assertEquals("0", mViewModel.isEmailNotification());
        assertEquals(1, mViewModel.canApproveExpense());
        assertEquals(0, mViewModel.canAddEmployee());
        // The stored 1 from setDisplaySSNoField reads as true, and the stored 0 from
        // setRequiredSSnoField reads as false.
        assertTrue(mViewModel.isDisplaySSCode());
        assertFalse(mViewModel.isRequiredSSCode());
        assertEquals("123-45-6789", mViewModel.getSSCode());
    }

    @Test
    public void roleFollowsIsSupervisor() {
        // Each stored number is paired with the role at the same index: 0 is EMPLOYEE, 1 is
        // SUPERVISOR, 3 is ADMIN, and 2 also reads as EMPLOYEE.
        int[] stored = {0, 1, 3, 2};
        ViewModel.enumIsSupervisor[] expected = {ViewModel.enumIsSupervisor.EMPLOYEE, ViewModel.enumIsSupervisor.SUPERVISOR,
                ViewModel.enumIsSupervisor.ADMIN, ViewModel.enumIsSupervisor.EMPLOYEE};
        for (int i = 0; i < stored.length; i++) {
            // The store is cleared before each add, so only the row just written can be read back.
            mViewModel.clearAllData();
            mViewModel.addNewUser(user(10 + i, stored[i]));
            assertEquals("isSupervisor " + stored[i], expected[i], mViewModel.isSupervisor());
        }
    }

    @Test
    public void clearAllDataEmptiesTheStore() {
        mViewModel.addNewUser(user(42, 0));

        mViewModel.clearAllData();

        // Once the store is empty, the int getter returns 0 and the string getters return null.
        // Neither throws.
        assertEquals(0, mViewModel.userId());
        assertNull(mViewModel.companyCode());
        assertNull(mViewModel.employeeCode());
        assertNull(mViewModel.type());
    }

    /**
     * Builds a complete user. Everything except userId and isSupervisor is fixed, so the
     * assertions above can compare against constants.
     */
    private static EntityUser user(int userId, int isSupervisor) {
        EntityUser user = new EntityUser();
        user.setUserId(userId);
        user.setCompanyId("7");
        user.setEmployeId("501");
        user.setEmployeCode("1234");
        user.setCompanyCode("C0DE42");
        user.setCompanyName("Acme");
        user.setType("Customer");
        user.setFirstName("Ada");
        user.setLastName("Admin");
        user.setContactNumber("5550001111");
        user.setImagePath("");
        user.setIsNotification("1");
        user.setIsEmailNotification("0");
        user.setIsLocation("1");
        user.setIsSupervisor(isSupervisor);
        user.setCanApproveExpense(1);
        user.setCanAddEmployee(0);
        user.setDisplaySSNoField(1);
        user.setRequiredSSnoField(0);
        user.setDrivingLicenseImage("");
        user.setSocialSecurityNo("123-45-6789");
        return user;
    }
}
