// Stand-in for the unserved com.stepstone.stepper library: the per-step description an
// AbstractFragmentStepAdapter hands out (the app only passes the default one through).
package com.stepstone.stepper.viewmodel;

import android.content.Context;

public class StepViewModel {

    private StepViewModel() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public StepViewModel build() {
            return new StepViewModel();
        }
    }
}
