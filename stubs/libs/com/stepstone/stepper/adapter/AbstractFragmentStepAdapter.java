// Stand-in for the unserved com.stepstone.stepper library: supplies a StepperLayout's pages as
// fragments (createStep/getCount come from the app's adapter) and puts the current one on screen,
// with the next one created and resumed but hidden, as the library's pager keeps its neighbour.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.IdRes;
import androidx.annotation.IntRange;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

public abstract class AbstractFragmentStepAdapter {

    private final FragmentManager mFragmentManager;
    private final Context mContext;
    private final SparseArray<Step> mSteps = new SparseArray<>();

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        this.mFragmentManager = fm;
        this.mContext = context;
    }

    public abstract Step createStep(@IntRange(from = 0) int position);

    @IntRange(from = 0)
    public abstract int getCount();

    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        return new StepViewModel.Builder(mContext).build();
    }

    /**
     * Shows the page at position in the container and hides the others; a page is created once
     * (the next one already while this one shows) and kept (hidden) so its input survives going
     * back and forth.
     */
    public Step showStep(@IdRes int containerId, int position) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Step current = null;
        for (int i = 0; i < getCount(); i++) {
            Fragment fragment = (Fragment) mSteps.get(i);
            if (fragment == null) {
                fragment = mFragmentManager.findFragmentByTag(tag(containerId, i));
                if (fragment != null) {
                    mSteps.put(i, (Step) fragment);
                }
            }
            if (i == position || i == position + 1) {
                if (fragment == null) {
                    Step step = createStep(i);
                    mSteps.put(i, step);
                    fragment = (Fragment) step;
                }
                if (!fragment.isAdded()) {
                    transaction.add(containerId, fragment, tag(containerId, i));
                }
                if (i == position) {
                    transaction.show(fragment);
                    current = (Step) fragment;
                } else {
                    transaction.hide(fragment);
                }
            } else if (fragment != null && fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        return current;
    }

    private static String tag(int containerId, int position) {
        return "step:" + containerId + ":" + position;
    }
}
