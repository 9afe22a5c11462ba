package app.pelnevia.knackclock.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.pelnevia.knackclock.Adapters.AdapterEmployeeStepper;
import app.pelnevia.knackclock.R;

import com.stepstone.stepper.StepperLayout;

/**
 * Hosts the employee sign-up steps. EmployeeBasicDetailsFragment reads mStepperLayout to move on
 * by itself once the company code is accepted.
 */
public class RegistrationEmployee extends AppCompatActivity {

    /**
     * Public for EmployeeBasicDetailsFragment. It stays null until onCreate has set it.
     */
    public StepperLayout mStepperLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_employee);
        setTitle("Employee Registration");

        mStepperLayout = findViewById(R.id.registration_employee_stepper);
        mStepperLayout.setAdapter(new AdapterEmployeeStepper(getSupportFragmentManager(), this));
    }
}
