// Stand-in for the Google Places SDK, whose suggestions come from Google's servers: a Fragment
// (usable from a layout's <fragment android:name=...>) holding a search field. When the user
// submits the text, the place is that text as its name and, when asked for, the position Android's
// Geocoder finds for it. If the position is asked for and the Geocoder finds none (or Places was
// not initialised), the listener's onError gets a Status saying so instead.
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    /** Status code of every failure reported to the listener. */
    private static final int STATUS_ERROR = 13;

    private final List<Place.Field> mPlaceFields = new ArrayList<>();
    private PlaceSelectionListener mListener;
    private CharSequence mHint;
    private EditText mSearch;

    public AutocompleteSupportFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mSearch = new EditText(inflater.getContext());
        mSearch.setSingleLine(true);
        mSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        mSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearch.setHint(mHint);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    submit(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        return mSearch;
    }

    public AutocompleteSupportFragment setPlaceFields(@NonNull List<Place.Field> placeFields) {
        mPlaceFields.clear();
        mPlaceFields.addAll(placeFields);
        return this;
    }

    public AutocompleteSupportFragment setHint(@Nullable CharSequence hint) {
        mHint = hint;
        if (mSearch != null) {
            mSearch.setHint(hint);
        }
        return this;
    }

    public void setOnPlaceSelectedListener(@Nullable PlaceSelectionListener listener) {
        mListener = listener;
    }

    private void submit(String query) {
        if (mListener == null || query.isEmpty()) {
            return;
        }
        if (!Places.isInitialized()) {
            mListener.onError(new Status(STATUS_ERROR, "Places must be initialized first"));
            return;
        }
        Place.Builder place = Place.builder();
        if (mPlaceFields.contains(Place.Field.NAME)) {
            place.setName(query);
        }
        if (mPlaceFields.contains(Place.Field.LAT_LNG)) {
            LatLng latLng = geocode(query);
            if (latLng == null) {
                mListener.onError(new Status(STATUS_ERROR, "No position found for \"" + query + "\""));
                return;
            }
            place.setLatLng(latLng);
        }
        mListener.onPlaceSelected(place.build());
    }

    @Nullable
    private LatLng geocode(String query) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(requireContext()).getFromLocationName(query, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).hasLatitude()
                    && addresses.get(0).hasLongitude()) {
                return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
            }
        } catch (IOException e) {
            // Geocoder's service is unavailable: no position.
        }
        return null;
    }
}
