// Stand-in for Google Play services (com.google.android.gms.tasks): the pending result of a call.
// Listeners run on the main thread after the Task completes, also when added after completion;
// a listener tied to an Activity is dropped once that Activity is finishing or destroyed. The
// stand-ins never cancel a Task, so OnCanceledListeners are never called.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> mListeners = new ArrayList<>();
    private boolean isComplete = false;
    private TResult mResult;
    private Exception mException;

    Task() {
    }

    @NonNull
    public Task<TResult> addOnSuccessListener(@NonNull final OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(null, listener);
    }

    @NonNull
    public Task<TResult> addOnSuccessListener(final Activity activity,
                                              @NonNull final OnSuccessListener<? super TResult> listener) {
        return add(new Listener(activity) {
            @Override
            void onComplete() {
                if (mException == null) {
                    listener.onSuccess(mResult);
                }
            }
        });
    }

    @NonNull
    public Task<TResult> addOnFailureListener(@NonNull final OnFailureListener listener) {
        return addOnFailureListener(null, listener);
    }

    @NonNull
    public Task<TResult> addOnFailureListener(final Activity activity, @NonNull final OnFailureListener listener) {
        return add(new Listener(activity) {
            @Override
            void onComplete() {
                if (mException != null) {
                    listener.onFailure(mException);
                }
            }
        });
    }

    @NonNull
    public Task<TResult> addOnCanceledListener(@NonNull OnCanceledListener listener) {
        // The listener is ignored here, while the SDK keeps it and calls it if the Task is
        // cancelled.
        return this;
    }

    synchronized void complete(TResult result, Exception exception) {
        if (isComplete) {
            throw new IllegalStateException("Task is already complete");
        }
        isComplete = true;
        mResult = result;
        mException = exception;
        for (Listener listener : mListeners) {
            dispatch(listener);
        }
        mListeners.clear();
    }

    private synchronized Task<TResult> add(Listener listener) {
        if (isComplete) {
            dispatch(listener);
        } else {
            mListeners.add(listener);
        }
        return this;
    }

    private void dispatch(final Listener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = listener.mActivity;
                // The call is dropped only once the Activity is finishing or destroyed, while the
                // SDK removes activity-scoped listeners at the Activity's onStop.
                if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                    return;
                }
                listener.onComplete();
            }
        });
    }

    private abstract static class Listener {
        final Activity mActivity;

        Listener(Activity activity) {
            mActivity = activity;
        }

        abstract void onComplete();
    }
}
