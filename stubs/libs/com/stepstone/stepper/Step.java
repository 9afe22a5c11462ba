// Stand-in for the unserved com.stepstone.stepper library: a page of a StepperLayout, written from
// the app's step fragments (verifyStep decides whether "Next" may leave the page).
package com.stepstone.stepper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Step {

    /** Returns null when the page may be left, otherwise the reason it may not. */
    @Nullable
    VerificationError verifyStep();

    /** Called when the page becomes the current one. */
    void onSelected();

    /** Called when verifyStep() returned an error after a press on "Next"/"Complete". */
    void onError(@NonNull VerificationError error);
}
