// Stand-in for Google Play services (com.google.android.gms.tasks): the producer side of a Task;
// the stand-ins' services complete their Tasks through it.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public class TaskCompletionSource<TResult> {

    private final Task<TResult> mTask = new Task<>();

    @NonNull
    public Task<TResult> getTask() {
        return mTask;
    }

    public void setResult(TResult result) {
        mTask.complete(result, null);
    }

    public void setException(@NonNull Exception e) {
        mTask.complete(null, e);
    }
}
