// Stand-in for the unserved com.stepstone.stepper library: a vertical ViewGroup that shows one
// step page at a time with a "Step n of m" line above it and Back / Next ("Complete" on the last
// page) buttons below it. "Next" asks the current Step's verifyStep() and moves on only when it
// returns null, otherwise it hands the error to the Step's onError().
package com.stepstone.stepper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

public class StepperLayout extends LinearLayout {

    private final TextView mHeader;
    private final LinearLayout mButtonBar;
    private final Button mBackButton;
    private final Button mNextButton;
    private AbstractFragmentStepAdapter mAdapter;
    private Step mCurrentStep;
    private int mCurrentStepPosition = 0;

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setPadding(16, 16, 16, 16);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mButtonBar = new LinearLayout(context);
        mButtonBar.setOrientation(HORIZONTAL);
        mBackButton = new Button(context);
        mBackButton.setText("Back");
        mNextButton = new Button(context);
        mNextButton.setText("Next");
        View gap = new View(context);
        mButtonBar.addView(mBackButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mButtonBar.addView(gap, new LayoutParams(0, 0, 1f));
        mButtonBar.addView(mNextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mButtonBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        mNextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
        updateControls(null);
    }

    /**
     * The step pages are fragments placed in this layout itself (its id is their container id):
     * their views go between the header and the buttons and take the free height.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mButtonBar != null && child != mButtonBar && indexOfChild(mButtonBar) >= 0) {
            super.addView(child, indexOfChild(mButtonBar), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        } else {
            super.addView(child, index, params);
        }
    }

    public void setAdapter(@NonNull AbstractFragmentStepAdapter stepAdapter) {
        mAdapter = stepAdapter;
        if (getId() == View.NO_ID) {
            setId(View.generateViewId());
        }
        int last = Math.max(0, mAdapter.getCount() - 1);
        setCurrentStepPosition(Math.min(mCurrentStepPosition, last));
    }

    public int getCurrentStepPosition() {
        return mCurrentStepPosition;
    }

    public void setCurrentStepPosition(int currentStepPosition) {
        mCurrentStepPosition = currentStepPosition;
        if (mAdapter == null || mAdapter.getCount() == 0) {
            updateControls(null);
            return;
        }
        mCurrentStep = mAdapter.showStep(getId(), currentStepPosition);
        updateControls(null);
        if (mCurrentStep != null) {
            mCurrentStep.onSelected();
        }
    }

    private void onNextClicked() {
        if (mCurrentStep == null) {
            return;
        }
        VerificationError error = mCurrentStep.verifyStep();
        if (error != null) {
            mCurrentStep.onError(error);
            updateControls(error);
            return;
        }
        // Past the last page there is nothing to show: the last Step finishes the flow itself.
        if (mCurrentStepPosition < mAdapter.getCount() - 1) {
            setCurrentStepPosition(mCurrentStepPosition + 1);
        }
    }

    private void onBackClicked() {
        if (mCurrentStepPosition > 0 && mAdapter != null) {
            setCurrentStepPosition(mCurrentStepPosition - 1);
        }
    }

    private void updateControls(VerificationError error) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        String text = count == 0 ? "" : "Step " + (mCurrentStepPosition + 1) + " of " + count;
        if (error != null && error.getErrorMessage() != null && !error.getErrorMessage().isEmpty()) {
            text = text + " - " + error.getErrorMessage();
            mHeader.setTextColor(Color.RED);
        } else {
            mHeader.setTextColor(Color.DKGRAY);
        }
        mHeader.setText(text);
        mBackButton.setVisibility(mCurrentStepPosition > 0 ? View.VISIBLE : View.INVISIBLE);
        mNextButton.setText(count > 0 && mCurrentStepPosition >= count - 1 ? "Complete" : "Next");
        mNextButton.setEnabled(count > 0);
    }
}
