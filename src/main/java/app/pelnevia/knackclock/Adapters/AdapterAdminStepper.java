/*
 * Builds the fragment for each registration step when the stepper asks for a position, and reports
 * how many steps there are. The stepper calls createStep with positions from 0 up to one less than
 * getCount.
 */
package app.pelnevia.knackclock.Adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.IntRange;
import androidx.fragment.app.FragmentManager;

import app.pelnevia.knackclock.Fragments.AdminRegistrationFragments.BasicDetailsFragment;
import app.pelnevia.knackclock.Fragments.AdminRegistrationFragments.ContactLocationFragment;
import app.pelnevia.knackclock.Fragments.AdminRegistrationFragments.LoginDetailsFragment;
import app.pelnevia.knackclock.Fragments.AdminRegistrationFragments.OtherDetailsFragment;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * Supplies the four company registration steps, in order: basic details, contact and location,
 * other details, then login details.
 */
public class AdapterAdminStepper extends AbstractFragmentStepAdapter {
    public AdapterAdminStepper(FragmentManager fm, Context context) {
        super(fm, context);
    }

    @Override
    public Step createStep(int position) {

        // Each call returns a new fragment. Positions 0 to 3 cover the count of 4, and any other
        // position returns null.
        switch (position)
        {
            case 0:
                return new BasicDetailsFragment();

            case 1:
                return new ContactLocationFragment();

            case 2:
                return new OtherDetailsFragment();

            case 3:
                // Arguments are attached before the fragment is returned, so they are present when
                // the fragment reads them.
                final LoginDetailsFragment step4 = new LoginDetailsFragment();
                Bundle bundle4 = new Bundle();
                // Any value other than 2 makes the login step register a company
                bundle4.putInt("KEY", 1);
                step4.setArguments(bundle4);

                return step4;

        }

        return null;
    }

    /**
     * Must equal the number of cases in createStep, or the stepper asks for a position that yields
     * null.
     */
    @Override
    public int getCount() {
        return 4;
    }

    /**
     * Returns the base view model unchanged for every step.
     */
    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        return super.getViewModel(position);
    }
}
