/*
 * Collects the second registration step: company address, contact number, country, state and
 * currency. Country and state are chosen through the same picker activity, with 5001 for the
 * country and 5002 for the state, and the state picker gets the chosen country's ID.
 * onActivityResult keeps the selected IDs in fields, and verifyStep saves the IDs rather than the
 * displayed names, together with the address, number and currency, once the phone number passes
 * validation.
 */
package app.pelnevia.knackclock.Fragments.AdminRegistrationFragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.pelnevia.knackclock.Activities.SelectTimezone;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.R;

import com.google.android.material.textfield.TextInputLayout;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

public class ContactLocationFragment extends Fragment implements Step {
    private static final String TAG = "ContactLocationFragment";

    private EditText mCompanyAddress, mContactNumber, mSelectCountry, mSelectState, mPaymentAmount;
    private RadioButton mINR, mUSD;
    private RadioGroup mCurrencyRadioGroup;
    private Button mPaymentBtn;
    private LinearLayout mPaymentLayout;

    /**
     * Starts as "USD" in onViewCreated and changes only when the radio group reports a new checked
     * button.
     */
    private String mCurrency;

    /**
     * IDs returned by the picker; they stay 0 until a choice is made and are saved as strings, so
     * an unpicked country or state is stored as "0".
     */
    private int selectedCountryId;
    private int selectedStateId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.frg_admin_contact_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCompanyAddress = view.findViewById(R.id.admin_reg_company_address);
        mContactNumber = view.findViewById(R.id.admin_reg_contact_number);
        mSelectCountry = view.findViewById(R.id.admin_reg_country);
        mSelectState = view.findViewById(R.id.admin_reg_state);
        mCurrencyRadioGroup = view.findViewById(R.id.admin_reg_radio_currency);
        mUSD = view.findViewById(R.id.admin_reg_radio_usd);
        mINR = view.findViewById(R.id.admin_reg_radio_inr);
        mPaymentLayout = view.findViewById(R.id.admin_reg_pay_layout);
        mPaymentAmount = view.findViewById(R.id.admin_reg_pay_amount);
        mPaymentBtn = view.findViewById(R.id.admin_reg_pay_btn);
        // The payment section starts hidden.
        mPaymentLayout.setVisibility(View.GONE);

        mPaymentBtn.setOnClickListener(v -> {
            String amount = mPaymentAmount.getText().toString().trim();
            if (amount.isEmpty()) {
                mPaymentAmount.setError("Please Enter Amount");
            }

        });

        // Set before the listener is attached, so USD stays the value until the user changes the
        // radio selection.
        mCurrency = "USD";
        mCurrencyRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.admin_reg_radio_usd) {
                mUSD.setChecked(true);
                mCurrency = "USD";
            } else if (checkedId == R.id.admin_reg_radio_inr) {
                mINR.setChecked(true);
                mCurrency = "INR";
            }
        });


        mSelectCountry.setOnClickListener(v -> {
            Intent country = new Intent(getActivity(), SelectTimezone.class);
            country.putExtra("NAME", "COUNTRY");
            // Same picker activity as the timezone step, told by the "NAME" extra to list
            // countries; the reply is handled under 5001.
            startActivityForResult(country, 5001);
        });

        mSelectState.setOnClickListener(v -> {

            String country = mSelectCountry.getText().toString().trim();
            // A state can be chosen only after a country, because the picker needs
            // selectedCountryId.
            if (country.length() == 0 ) {
                TextInputLayout mCountryLayout = view.findViewById(R.id.admin_reg_txt_country);
                mCountryLayout.setError("Please Select Country First");
            } else {

                Intent state = new Intent(getActivity(), SelectTimezone.class);
                state.putExtra("NAME", "STATE");
                state.putExtra("ID", selectedCountryId);
                // Passes the country's ID so the picker can offer that country's states; the
                // result returns under 5002.
                startActivityForResult(state, 5002);
            }
        });

    }

    @Override
    public VerificationError verifyStep() {

        // Only the contact number is validated, so address, country and state may be empty or 0
        // when saved.
        if (isValid()) {
            String address = mCompanyAddress.getText().toString().trim();
            String contact = mContactNumber.getText().toString().trim();
            String country = String.valueOf(selectedCountryId);
            String state = String.valueOf(selectedStateId);

            SharedPrefManager.getInstance(getActivity()).setAdminRegContactLocationDetails(address, contact, country, state, mCurrency);

        } else {
            // An empty message, since isValid has already put the error on the phone field.
            return new VerificationError("");
        }
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Valid only when the number is non-empty and at least 10 characters long; content is not
     * checked. For example, "12345" has length 5 < 10 and fails, while "9876543210" passes.
     */
    private boolean isValid() {

        boolean valid = true;

        String contact = mContactNumber.getText().toString().trim();

        if (contact.isEmpty()) {
            mContactNumber.setError("Please Enter Phone Number");
            mContactNumber.requestFocus();
            valid = false;
        } else {
            valid = true;
        }
        if (contact.isEmpty()) {
            // Empty number was already reported above
        } else if (10 > contact.length()) {
            mContactNumber.setError("Please Enter Valid Phone Number");
            mContactNumber.requestFocus();
            valid = false;
        } else {
            valid = true;
        }

        return valid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5001) {

                // The country name is shown, while its ID is kept for the state picker and for
                // saving.
                int id = data.getIntExtra("id", 0);
                String country = data.getStringExtra("country");

                mSelectCountry.setText(country);
                selectedCountryId = id;
                // Changing the country clears the state, text and ID, until a state of the new
                // country is picked.
                mSelectState.setText("");
                selectedStateId = 0;
            } else if (requestCode == 5002) {

                int stateId = data.getIntExtra("id", 0);
                // The returned country ID is read but not stored; selectedCountryId keeps the
                // value from the country pick.
                int countryId = data.getIntExtra("countryId", 0);
                String state = data.getStringExtra("state");
                selectedStateId = stateId;
                mSelectState.setText(state);
            }
        }

    }
}
