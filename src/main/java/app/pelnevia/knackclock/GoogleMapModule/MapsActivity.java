/*
 * Map screen with two modes chosen by the KEYCODE extra. In mode 0 it shows one read-only marker
 * for a given point, green or red depending on IN_GEO_FENCE. In mode 1 the user picks a geofence
 * centre and radius, which are returned to the caller. In mode 1 the centre comes from the saved
 * coordinates when editing, from the first fused-location fix when creating, or from a Places
 * autocomplete choice, which replaces either one. The coordinate strings, radius, marker and
 * circle are shared by onCreate, onMapReady, the radius watcher, the place listener and
 * onLocationChanged; the map and location fixes arrive asynchronously, so these can run in varying
 * order. The done button returns latitude, longitude and the typed radius with RESULT_OK.
 */
package app.pelnevia.knackclock.GoogleMapModule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.CheckGpsEnabled;
import app.pelnevia.knackclock.Utils.GPSUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.Arrays;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {

    private GoogleMap mMap;
    /**
     * Marker for the current centre. The place listener removes it before adding a new one.
     */
    private Marker mMarker;
    /**
     * Circle showing the radius. The text watcher resizes it while it exists and draws a new one
     * while it is null.
     */
    private Circle mCircle;
    private AutocompleteSupportFragment mAutoCompleteFragment;
    private CardView mPlaceMainLayout, mRadiusLayout;
    private EditText mRadius;
    private ImageView mDone;
    /**
     * Mode from the KEYCODE extra: 0 only displays a point and 1 picks a geofence. The default of
     * -1 selects neither branch, so no marker, controls handler or location client is set up.
     */
    private int keyCode;
    /**
     * Coordinates are kept as strings and parsed with Float.parseFloat whenever something is
     * drawn.
     */
    private String mLatitude, mLongitude, mProjectName, mTime;
    /**
     * A value of 1 gives a green marker in mode 0; any other value gives a red one.
     */
    private int isInGeoFence;

    /**
     * Current geofence radius in metres; it stays 0, as an empty field counts, when editing with a
     * radius of "NaN".
     */
    private Double GEOFENCE_RADIUS_IN_METERS = 0.0;
    /**
     * Raw RADIUS extra, which may be empty or "NaN", both of which skip the saved-circle drawing
     * in onMapReady.
     */
    private String mRadiusFromIntent;

    private GoogleApiClient mLocationClient;
    /**
     * Configured and used only when a new geofence is being created with GPS on.
     */
    private LocationRequest mLocationRequest = new LocationRequest();
    private static final String TAG = "MapActivity";
    /**
     * Becomes true once the first fix has been drawn on the map, so later fixes update the
     * coordinates without drawing again.
     */
    private boolean isEdit, isLocationDetected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Places must be initialised before the autocomplete fragment below can search.
        Places.initialize(this, getResources().getString(R.string.google_maps_key));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, and until then mMap stays null for the watcher and
        // location callbacks.
        mapFragment.getMapAsync(this);

        mAutoCompleteFragment =
                (AutocompleteSupportFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.place_autocomplete_fragment);

        mPlaceMainLayout = findViewById(R.id.map_place_search_cardview);
        mRadius = findViewById(R.id.map_radius_et);
        mRadiusLayout = findViewById(R.id.map_radius_cardview);
        mDone = findViewById(R.id.map_radius_done_btn);

        // Only the id, name and position are requested, so the place listener can rely on nothing
        // else being filled in.
        mAutoCompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));

        mAutoCompleteFragment.setHint("Enter Geofence Address");

        if (getIntent() != null) {
            keyCode = getIntent().getIntExtra("KEYCODE", -1);
            // Mode 0 only displays a point, so the search box, radius field and done button are
            // hidden.
            if (keyCode == 0) {
                mLatitude = getIntent().getStringExtra("LATITUDE");
                mLongitude = getIntent().getStringExtra("LONGITUDE");
                mProjectName = getIntent().getStringExtra("PROJECT_NAME");
                mTime = getIntent().getStringExtra("TIME");
                isInGeoFence = getIntent().getIntExtra("IN_GEO_FENCE", 0);
                mPlaceMainLayout.setVisibility(View.GONE);
                mRadiusLayout.setVisibility(View.GONE);
                mDone.setVisibility(View.GONE);
            } else if (keyCode == 1) {
                mLatitude = getIntent().getStringExtra("LATITUDE");
                mLongitude = getIntent().getStringExtra("LONGITUDE");
                mProjectName = getIntent().getStringExtra("PROJECT_NAME");
                mRadiusFromIntent = getIntent().getStringExtra("RADIUS");
                isEdit = getIntent().getBooleanExtra("IS_EDIT", false);
                if (isEdit) {
                    // An empty saved radius becomes 0.0; "NaN" leaves the radius at 0 and the
                    // field empty.
                    if (mRadiusFromIntent.isEmpty()){
                        GEOFENCE_RADIUS_IN_METERS = 0.0;
                        mRadius.setText(String.valueOf(GEOFENCE_RADIUS_IN_METERS));
                    } else if(!mRadiusFromIntent.equals("NaN")) {
                        GEOFENCE_RADIUS_IN_METERS = Double.valueOf(mRadiusFromIntent);
                        mRadius.setText(String.valueOf(GEOFENCE_RADIUS_IN_METERS));
                    }
                } else {

                    // A new geofence starts with a 50 m radius. Setting the text also fires the
                    // watcher, but no circle is drawn then because mMap is still null.
                    GEOFENCE_RADIUS_IN_METERS = 50.0;
                    mRadius.setText(String.valueOf(GEOFENCE_RADIUS_IN_METERS));

                    if (CheckGpsEnabled.isGpsEnabled(this)) {

                        mLocationClient = new GoogleApiClient.Builder(this)
                                .addConnectionCallbacks(this)
                                .addOnConnectionFailedListener(this)
                                .addApi(LocationServices.API)
                                .build();
                        // Preferred updates come every 60 s, a new fix needs at least 10 m of
                        // movement, and high accuracy is requested.
                        mLocationRequest.setInterval(60000);
                        mLocationRequest.setSmallestDisplacement(10);
                        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        // Connecting is asynchronous; onConnected then asks for location updates.
                        mLocationClient.connect();
                    } else {
                        CheckGpsEnabled.showSettingsAlert(MapsActivity.this, new GPSUtils.onGpsListener() {
                            @Override
                            public void gpsStatus(boolean isGPSEnable) {
                            }
                        });
                    }
                }

                mPlaceMainLayout.setVisibility(View.VISIBLE);
                mRadiusLayout.setVisibility(View.VISIBLE);
                mDone.setVisibility(View.VISIBLE);

                mDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent returnIntent = new Intent();
                        returnIntent.setData(Uri.parse(""));
                        returnIntent.putExtra("LONGITUDE", mLongitude);
                        returnIntent.putExtra("LATITUDE", mLatitude);
                        // The radius is returned as the trimmed text of the field, not as the
                        // parsed GEOFENCE_RADIUS_IN_METERS value.
                        returnIntent.putExtra("RADIUS", mRadius.getText().toString().trim());
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                });
            }
        }

        // The watcher is attached in every mode, but the radius field is only visible in mode 1.
        mRadius.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String data = s.toString();
                    // An empty field counts as a radius of 0; text that is not yet a number, such
                    // as ".", keeps the last radius.
                    if (data.isEmpty()) {
                        data = String.valueOf(0);
                    }
                    try {
                        GEOFENCE_RADIUS_IN_METERS = Double.valueOf(data);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // The watcher runs on each keystroke, so typing "75" resizes an existing
                    // circle first to 7 m and then to 75 m, keeping its centre.
                    if (mCircle != null) {
                        mCircle.setRadius(GEOFENCE_RADIUS_IN_METERS);
                    } else if (mMap != null && !TextUtils.isEmpty(mLatitude) && !TextUtils.isEmpty(mLongitude)) {
                        // With no circle yet, one is drawn at the current coordinates once the map
                        // is ready and they are known; else the first fix draws it.
                        mCircle = mMap.addCircle(new CircleOptions()
                                .center(new LatLng(Float.parseFloat(mLatitude), Float.parseFloat(mLongitude)))
                                .radius(GEOFENCE_RADIUS_IN_METERS)
                                .strokeWidth(1f)
                                .strokeColor(getResources().getColor(R.color.map_radius))
                                .fillColor(getResources().getColor(R.color.map_radius)));
                    }
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // In mode 0 the marker title is the time when one was given, otherwise the project name.
        // The camera starts at zoom 18.5.
        if (keyCode == 0) {
            LatLng latLng = new LatLng(Float.parseFloat(mLatitude), Float.parseFloat(mLongitude));

            String title;
            if (mTime != null && !mTime.isEmpty()) {
                title = mTime;
            } else {
                title = mProjectName;
            }
            if (isInGeoFence == 1) {
                mMarker = mMap.addMarker(new MarkerOptions().position(latLng).title(title)
                        .visible(true).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            } else {
                mMarker = mMap.addMarker(new MarkerOptions().position(latLng).title(title)
                        .visible(true).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            }
            mMarker.showInfoWindow();
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18.5f));
            // The user cannot zoom out beyond level 13 from here on.
            mMap.setMinZoomPreference(13.0f);
        } else if (keyCode == 1) {
            if (isEdit) {
                // When editing, a marker is drawn only if saved coordinates exist. The circle is
                // added only when the saved radius is neither empty nor "NaN".
                if (mLatitude != null && mLongitude != null && !mLatitude.isEmpty() && !mLongitude.isEmpty()) {
                    LatLng latLng = new LatLng(Float.parseFloat(mLatitude), Float.parseFloat(mLongitude));
                    mMarker = mMap.addMarker(new MarkerOptions().position(latLng).title(mProjectName));
                    mMarker.showInfoWindow();
                    if(!mRadiusFromIntent.isEmpty() && !mRadiusFromIntent.equals("NaN")) {
                        mCircle = mMap.addCircle(new CircleOptions()
                                .center(new LatLng(Float.parseFloat(mLatitude), Float.parseFloat(mLongitude)))
                                .radius(Double.parseDouble(mRadiusFromIntent))
                                .strokeWidth(1f)
                                .strokeColor(getResources().getColor(R.color.map_radius))
                                .fillColor(getResources().getColor(R.color.map_radius)));
                        // Setting the text fires the watcher, which resizes the circle just added
                        // to the same radius.
                        mRadius.setText(mRadiusFromIntent);
                    }
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    mMap.setMinZoomPreference(13.0f);
                }
            } else if (isLocationDetected) {
                LatLng latLng = new LatLng(Float.parseFloat(mLatitude), Float.parseFloat(mLongitude));
                mMarker = mMap.addMarker(new MarkerOptions().position(latLng).title(mProjectName));
                mMarker.showInfoWindow();
                mCircle = mMap.addCircle(new CircleOptions()
                        .center(new LatLng(Float.parseFloat(mLatitude), Float.parseFloat(mLongitude)))
                        .radius(Double.parseDouble(mRadiusFromIntent))
                        .strokeWidth(1f)
                        .strokeColor(getResources().getColor(R.color.map_radius))
                        .fillColor(getResources().getColor(R.color.map_radius)));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                mMap.setMinZoomPreference(13.0f);
            }
        }

        // Registered only once the map exists, because the handler draws on mMap.
        mAutoCompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                Log.e("Maps : ", "Place: " + place.getName() + " , LatLong : " + place.getLatLng());
                if (mMarker != null) {
                    mMarker.remove();
                }
                // The new marker has no title, unlike the markers drawn from intent data.
                mMarker = mMap.addMarker(new MarkerOptions().position(place.getLatLng()));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(place.getLatLng()));

                // The chosen place becomes the centre that the done button returns.
                mLatitude = String.valueOf(place.getLatLng().latitude);
                mLongitude = String.valueOf(place.getLatLng().longitude);

                if (mCircle != null) {
                    mCircle.remove();
                }
                // The replacement circle uses whatever radius the field last held, for example 50
                // m for a new geofence.
                mCircle = mMap.addCircle(new CircleOptions()
                        .center(place.getLatLng())
                        .radius(GEOFENCE_RADIUS_IN_METERS)
                        .strokeWidth(1f)
                        .strokeColor(getResources().getColor(R.color.map_radius))
                        .fillColor(getResources().getColor(R.color.map_radius)));
            }

            @Override
            public void onError(@NonNull Status status) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The updates asked for a new geofence end with the screen.
        if (mLocationClient != null) {
            // Updates are removed only while the client is connected, but disconnect is called in
            // either case.
            if (mLocationClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
            }
            mLocationClient.disconnect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, " Connected");

        // With neither fine nor coarse location granted, no updates are requested and this method
        // does not retry. The centre then has to come from the place search.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Fixes are delivered to onLocationChanged using the interval and displacement set in
        // onCreate.
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed connection is only logged, so no location fix will arrive.
        Log.d(TAG, " Connection Failed");
    }

    @Override
    public void onLocationChanged(Location location) {

        Log.d(TAG, " Location Changed");

        if (location != null) {
            Log.d(TAG, " GPSEnabled -=> " + CheckGpsEnabled.isGpsEnabledWithPowerSavingMode(this));
            if (CheckGpsEnabled.isGpsEnabled(this)) {

                // Every fix updates the stored coordinates, even after the first one has been
                // drawn.
                mLatitude = String.valueOf(location.getLatitude());
                mLongitude = String.valueOf(location.getLongitude());

                // Show the first detected position only once
                if (!isLocationDetected) {
                    // If the map is not ready yet, nothing is drawn and isLocationDetected stays
                    // false, so the next fix tries again.
                    if (mMap != null) {
                        LatLng latLng = new LatLng(Float.parseFloat(mLatitude), Float.parseFloat(mLongitude));
                        mMap.addMarker(new MarkerOptions().position(latLng));
                        // Keeping this circle lets later edits of the radius field resize it
                        // instead of drawing another.
                        mCircle = mMap.addCircle(new CircleOptions()
                                .center(latLng)
                                .radius(GEOFENCE_RADIUS_IN_METERS)
                                .strokeWidth(1f)
                                .strokeColor(getResources().getColor(R.color.map_radius))
                                .fillColor(getResources().getColor(R.color.map_radius)));
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        mMap.setMinZoomPreference(13.0f);
                        isLocationDetected = true;
                    }
                }
            } else {
                // If GPS is turned off while updates are running, the settings prompt appears on
                // each fix that arrives.
                CheckGpsEnabled.showSettingsAlert(this, new GPSUtils.onGpsListener() {
                    @Override
                    public void gpsStatus(boolean isGPSEnable) {
                    }
                });
            }
        } else {
            Log.d(TAG, " Location == null");
        }
    }
}
