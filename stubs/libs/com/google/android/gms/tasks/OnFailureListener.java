// Stand-in for Google Play services (com.google.android.gms.tasks): told why a Task failed.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
