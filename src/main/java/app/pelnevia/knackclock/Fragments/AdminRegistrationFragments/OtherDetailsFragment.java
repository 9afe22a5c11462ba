/*
 * Collects the company's remaining choices and stores them when the stepper moves on. Industry and
 * sub-industry come from the SelectTimezone list activity through onActivityResult, which keeps
 * the picked ids, fills the fields and shows or hides the free-text fields; week start and payroll
 * come from DialogPayroll through selectedItem. verifyStep runs isValidate and, when it passes,
 * writes all values in one setAdminRegOtherDetails call and lets the stepper advance. The
 * sub-industry list opens only after an industry id is set.
 */
package app.pelnevia.knackclock.Fragments.AdminRegistrationFragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.pelnevia.knackclock.Activities.SelectTimezone;
import app.pelnevia.knackclock.CustomDialog.DialogPayroll;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Interfaces.IPayrollDialog;
import app.pelnevia.knackclock.R;

import com.google.android.material.textfield.TextInputLayout;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.Arrays;
import java.util.List;

/**
 * Third step of company registration: industry and sub-industry (picked from the server's lists,
 * with a free-text field when "Other" is picked), week start day, payroll type and whether a demo
 * project is created.
 */
public class OtherDetailsFragment extends Fragment implements Step, IPayrollDialog {

    /**
     * Passed to DialogPayroll and returned as from in selectedItem, so one callback serves both
     * dialogs.
     */
    private static final int KEY_WEEK_START = 1;
    private static final int KEY_PAYROLL = 2;
    /**
     * Matched ignoring case against picked names to decide whether the free-text fields show.
     */
    private static final String OTHER = "Other";

    /**
     * Options for the two dialogs; the picked text itself is what gets stored.
     */
    private static final List<String> WEEK_DAYS = Arrays.asList("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday");
    private static final List<String> PAYROLL_TYPES = Arrays.asList("Weekly", "Bi-Weekly", "Semi-Monthly", "Monthly");

    private EditText mIndustry, mNewIndustry, mSubIndustry, mNewSubIndustry, mWeekStart, mPayroll;
    private TextInputLayout mIndustryLayout, mNewIndustryLayout, mSubIndustryLayout, mNewSubIndustryLayout, mWeekStartLayout, mPayrollLayout;
    private CheckBox mDemoProject;

    /**
     * Ids of the picked industry and sub-industry, empty until picked.
     */
    private String selectedIndustryId = "";
    /**
     * Reset to "" whenever a new industry is picked, until a sub-industry is picked for it.
     */
    private String selectedSubIndustryId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_admin_other_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mIndustry = view.findViewById(R.id.admin_other_industry);
        mNewIndustry = view.findViewById(R.id.admin_other_new_industry);
        mSubIndustry = view.findViewById(R.id.admin_other_sub_industry);
        mNewSubIndustry = view.findViewById(R.id.admin_other_new_sub_industry);
        mWeekStart = view.findViewById(R.id.admin_other_week_start);
        mPayroll = view.findViewById(R.id.admin_other_payroll);
        mDemoProject = view.findViewById(R.id.admin_other_demo_project);

        mIndustryLayout = view.findViewById(R.id.admin_other_txt_industry);
        mNewIndustryLayout = view.findViewById(R.id.admin_other_txt_new_industry);
        mSubIndustryLayout = view.findViewById(R.id.admin_other_txt_sub_industry);
        mNewSubIndustryLayout = view.findViewById(R.id.admin_other_txt_new_sub_industry);
        mWeekStartLayout = view.findViewById(R.id.admin_other_txt_week_start);
        mPayrollLayout = view.findViewById(R.id.admin_other_txt_payroll);

        // Request codes 5001 and 5002 tell onActivityResult whether the list answered for industry
        // or sub-industry.
        mIndustry.setOnClickListener(v -> {
            Intent industry = new Intent(getActivity(), SelectTimezone.class);
            industry.putExtra("NAME", "INDUSTRIAL");
            startActivityForResult(industry, 5001);
        });

        mSubIndustry.setOnClickListener(v -> {
            // Without an industry id there is nothing to scope the list to, so only an error is
            // shown.
            if (selectedIndustryId.isEmpty()) {
                mSubIndustryLayout.setError("Please Select Industry First");
            } else {
                mSubIndustryLayout.setErrorEnabled(false);
                Intent subIndustry = new Intent(getActivity(), SelectTimezone.class);
                subIndustry.putExtra("NAME", "SUB_INDUSTRIAL");
                // The sub-industry list is scoped by the picked industry's id.
                subIndustry.putExtra("ID", selectedIndustryId);
                startActivityForResult(subIndustry, 5002);
            }
        });

        // The fragment itself is the dialog's callback.
        mWeekStart.setOnClickListener(v -> new DialogPayroll(getActivity(), "Week Starts On", WEEK_DAYS, this, KEY_WEEK_START).show());

        mPayroll.setOnClickListener(v -> new DialogPayroll(getActivity(), "Payroll Type", PAYROLL_TYPES, this, KEY_PAYROLL).show());
    }

    @Override
    public void selectedItem(String value, int position, int from) {
        // position is not used; the chosen text goes into the field as is.
        if (from == KEY_WEEK_START) {
            mWeekStart.setText(value);
        } else if (from == KEY_PAYROLL) {
            mPayroll.setText(value);
        }
    }

    @Override
    public VerificationError verifyStep() {
        if (isValidate()) {
            // A free-text value is sent only while its field is shown, so text typed before
            // switching away from "Other" is dropped.
            String newIndustry = mNewIndustryLayout.getVisibility() == View.VISIBLE ? mNewIndustry.getText().toString().trim() : "";
            String newSubIndustry = mNewSubIndustryLayout.getVisibility() == View.VISIBLE ? mNewSubIndustry.getText().toString().trim() : "";
            String weekStart = mWeekStart.getText().toString().trim();
            String payroll = mPayroll.getText().toString().trim();
            // The demo-project choice goes in as 1 or 0.
            int demoProject = mDemoProject.isChecked() ? 1 : 0;

            // Ids are sent as strings; with an industry picked but no sub-industry, "" is sent for
            // the sub-industry id.
            SharedPrefManager.getInstance(getActivity()).setAdminRegOtherDetails(selectedIndustryId, selectedSubIndustryId,
                    newIndustry, newSubIndustry, weekStart, payroll, demoProject);
            // null lets the stepper move to the next step.
            return null;
        }
        // The field error set in isValidate() is what the user sees.
        return new VerificationError("");
    }

    /**
     * Industry, week start and payroll are required, and each free-text field while it is shown.
     * Only the first missing value gets an error.
     */
    private boolean isValidate() {
        // The picked sub-industry itself is not required; only its free-text field is, while
        // shown. Each branch clears the errors of the fields checked before it.
        boolean valid = false;

        if (mIndustry.getText().toString().trim().isEmpty()) {
            mIndustryLayout.setError("Please Select Industry");
            mIndustryLayout.requestFocus();
        } else if (mNewIndustryLayout.getVisibility() == View.VISIBLE && mNewIndustry.getText().toString().trim().isEmpty()) {
            mIndustryLayout.setErrorEnabled(false);
            mNewIndustryLayout.setError("Please Enter Industry");
            mNewIndustryLayout.requestFocus();
        } else if (mNewSubIndustryLayout.getVisibility() == View.VISIBLE && mNewSubIndustry.getText().toString().trim().isEmpty()) {
            mIndustryLayout.setErrorEnabled(false);
            mNewIndustryLayout.setErrorEnabled(false);
            mNewSubIndustryLayout.setError("Please Enter Sub Industry");
            mNewSubIndustryLayout.requestFocus();
        } else if (mWeekStart.getText().toString().trim().isEmpty()) {
            mIndustryLayout.setErrorEnabled(false);
            mNewIndustryLayout.setErrorEnabled(false);
            mNewSubIndustryLayout.setErrorEnabled(false);
            mWeekStartLayout.setError("Please Select Week Start Day");
            mWeekStartLayout.requestFocus();
        } else if (mPayroll.getText().toString().trim().isEmpty()) {
            mIndustryLayout.setErrorEnabled(false);
            mNewIndustryLayout.setErrorEnabled(false);
            mNewSubIndustryLayout.setErrorEnabled(false);
            mWeekStartLayout.setErrorEnabled(false);
            mPayrollLayout.setError("Please Select Payroll Type");
            mPayrollLayout.requestFocus();
        } else {
            mIndustryLayout.setErrorEnabled(false);
            mNewIndustryLayout.setErrorEnabled(false);
            mNewSubIndustryLayout.setErrorEnabled(false);
            mWeekStartLayout.setErrorEnabled(false);
            mPayrollLayout.setErrorEnabled(false);
            valid = true;
        }
        return valid;
    }

    /**
     * The stepper's show and error hooks need nothing here; errors appear on the fields in
     * isValidate.
     */
    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as a cancelled list, changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5001) {

                String industry = data.getStringExtra("industrialType");
                // The id arrives as an int extra and is kept as a string; a missing id becomes
                // "0".
                selectedIndustryId = String.valueOf(data.getIntExtra("id", 0));
                mIndustry.setText(industry);
                // A name equal to "Other" in any case shows both the new-industry and
                // new-sub-industry fields; any other name hides both.
                mNewIndustryLayout.setVisibility(OTHER.equalsIgnoreCase(industry) ? View.VISIBLE : View.GONE);

                // A new industry clears the sub-industry picked for the old one.
                selectedSubIndustryId = "";
                mSubIndustry.setText("");
                mNewSubIndustryLayout.setVisibility(OTHER.equalsIgnoreCase(industry) ? View.VISIBLE : View.GONE);
            } else if (requestCode == 5002) {

                // The result for request 5002 carries its name under "subIndustrialType" and its
                // id under "id".
                String subIndustry = data.getStringExtra("subIndustrialType");
                selectedSubIndustryId = String.valueOf(data.getIntExtra("id", 0));
                mSubIndustry.setText(subIndustry);
                // While the industry is "Other" the sub-industry free-text field stays shown
                // whatever is picked; otherwise it follows the sub-industry name. Example:
                // industry "Retail" with "Other" shows it, with "Grocery" hides it.
                mNewSubIndustryLayout.setVisibility(OTHER.equalsIgnoreCase(subIndustry) || OTHER.equalsIgnoreCase(mIndustry.getText().toString().trim()) ? View.VISIBLE : View.GONE);
            }
        }
    }
}
