// Stand-in for the Google Places SDK (only a version with another API is served; its answers come
// from Google's servers): keeps whether the app has initialised it, which the autocomplete widget
// requires.
package com.google.android.libraries.places.api;

import android.content.Context;

import androidx.annotation.NonNull;

public final class Places {

    private static String sApiKey;

    private Places() {
    }

    public static void initialize(@NonNull Context context, @NonNull String apiKey) {
        if (apiKey.isEmpty()) {
            throw new IllegalArgumentException("Places must be initialized with a non-empty API key");
        }
        sApiKey = apiKey;
    }

    public static boolean isInitialized() {
        return sApiKey != null;
    }
}
