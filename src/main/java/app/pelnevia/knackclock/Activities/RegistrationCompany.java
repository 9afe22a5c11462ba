package app.pelnevia.knackclock.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.pelnevia.knackclock.Adapters.AdapterAdminStepper;
import app.pelnevia.knackclock.R;

import com.stepstone.stepper.StepperLayout;

/**
 * Hosts the company (admin) sign-up steps. Picker results are not forwarded here: each step
 * starts its own pickers and gets its own results, so the steps may reuse request codes.
 */
public class RegistrationCompany extends AppCompatActivity {

    public StepperLayout mStepperLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_company);
        setTitle("Company Registration");

        // Set from the layout after setContentView. The steps are fragments, so the adapter gets
        // the support fragment manager.
        mStepperLayout = findViewById(R.id.registration_company_stepper);
        mStepperLayout.setAdapter(new AdapterAdminStepper(getSupportFragmentManager(), this));
    }
}
