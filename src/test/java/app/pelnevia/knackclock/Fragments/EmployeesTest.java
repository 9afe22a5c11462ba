package app.pelnevia.knackclock.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.CustomDialog.DialogAddProject;
import app.pelnevia.knackclock.Fragments.PunchOptions.ClockIn;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.TestSupport;

/** People (J34–J37, J40): the employee list, adding, a profile and editing. */
@RunWith(RobolectricTestRunner.class)
public class EmployeesTest {

    @Test
    public void adminAddsFirstEmployeeFromThePromptAndThePinPadTakesTheirPin() {
        TestSupport.api();
        String email = TestSupport.email("admin");
        TestSupport.registerCompany(email, "secret1");
        HomeScreen home = TestSupport.signIn(email, "secret1");

        // A company without staff is asked for its first employee.
        DialogAddProject prompt = shown(DialogAddProject.class);
        prompt.findViewById(R.id.add_project_add_btn).performClick();
        TestSupport.settle();
        AddEmployee add = (AddEmployee) current(home);
        type(add, R.id.add_emp_fname, "Nora");
        type(add, R.id.add_emp_lname, "Field");
        type(add, R.id.add_emp_cell, "5550003333");
        type(add, R.id.add_emp_email, TestSupport.email("nora"));
        TestSupport.click(home, R.id.add_emp_btn);
        AlertDialog answer = shown(AlertDialog.class);
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();

        RecyclerView list = current(home).getView().findViewById(R.id.employees_recycler_view);
        TestSupport.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("Nora Field", text(list.getChildAt(0), R.id.employees_name));
        String pin = text(list.getChildAt(0), R.id.employees_project).replace("Code : ", "");

        TestSupport.click(home, R.id.drawer_btn_pin_pad);
        for (char digit : pin.toCharArray()) {
            int id = home.getResources().getIdentifier("pin_pad_num" + digit, "id", home.getPackageName());
            TestSupport.click(home, id);
        }
        TestSupport.idleUntil(() -> current(home) instanceof ClockIn);
    }

    // ---- helpers ----

    private static Fragment current(HomeScreen home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    /** Waits for a dialog of that kind to be on screen and hands it. */
    private static <T extends Dialog> T shown(Class<T> kind) {
        Dialog[] found = new Dialog[1];
        TestSupport.idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (kind.isInstance(dialog) && dialog.isShowing()) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return kind.cast(found[0]);
    }
}
