/*
 * Supplies the three pages of the employee registration stepper in order: basic details, other
 * details, then the login-details step shared with admin registration.
 */
package app.pelnevia.knackclock.Adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.IntRange;
import androidx.fragment.app.FragmentManager;

import app.pelnevia.knackclock.Fragments.AdminRegistrationFragments.LoginDetailsFragment;
import app.pelnevia.knackclock.Fragments.EmployeeRegistrationFragments.EmployeeBasicDetailsFragment;
import app.pelnevia.knackclock.Fragments.EmployeeRegistrationFragments.EmployeeOtherDetailsFragment;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class AdapterEmployeeStepper extends AbstractFragmentStepAdapter {
    public AdapterEmployeeStepper(FragmentManager fm, Context context) {
        super(fm, context);
    }

    @Override
    public Step createStep(int position) {

        // Positions follow getCount. Position 2 builds the login step with its arguments already
        // set.
        switch (position)
        {
            case 0:
                return new EmployeeBasicDetailsFragment();

            case 1:
                return new EmployeeOtherDetailsFragment();

            case 2:
                final LoginDetailsFragment step3 = new LoginDetailsFragment();
                Bundle bundle3 = new Bundle();
                // Tells the login step it is part of the employee registration
                bundle3.putInt("KEY", 2);
                step3.setArguments(bundle3);

                return step3;

        }

        // A position outside 0 to 2 returns null. The stepper stays within the range given by
        // getCount.
        return null;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases handled in createStep.
        return 3;
    }

    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        // Uses the library's default step view model, which has no custom titles or labels.
        return super.getViewModel(position);
    }
}
