// Stand-in for the Google Places SDK: a place the autocomplete widget picked, holding the fields
// that were asked for.
package com.google.android.libraries.places.api.model;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    /**
     * This stub has only these three fields, while the SDK's Field has many more, such as ADDRESS.
     */
    public enum Field {
        ID,
        NAME,
        LAT_LNG
    }

    private final String mName;
    private final LatLng mLatLng;

    private Place(String name, LatLng latLng) {
        mName = name;
        mLatLng = latLng;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public String getName() {
        return mName;
    }

    @Nullable
    public LatLng getLatLng() {
        return mLatLng;
    }

    public static final class Builder {
        private String mName;
        private LatLng mLatLng;

        private Builder() {
        }

        public Builder setName(@Nullable String name) {
            mName = name;
            return this;
        }

        public Builder setLatLng(@Nullable LatLng latLng) {
            mLatLng = latLng;
            return this;
        }

        public Place build() {
            return new Place(mName, mLatLng);
        }
    }
}
