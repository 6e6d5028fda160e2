/*
 * Hosts a Google map in a child SupportMapFragment, connects a GoogleApiClient for the fused
 * location API, and lets the user search by place name or by coordinates. onCreate builds the
 * client and loads the coordinates stored under "SFLAT" and "SFLONG"; onStart and onStop connect
 * and disconnect it. onConnected and onMapReady can arrive in either order: onConnected returns
 * until the map exists, and onMapReady calls it once the client is connected. A camera-change
 * listener writes the projected screen centre to the static Coordinates fields and shows the
 * camera target. The map is kept in a static field that HistoryDialog also uses.
 */
package com.zenderix.fakelocationpro.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.zenderix.fakelocationpro.FakeGps;
import com.zenderix.fakelocationpro.R;
import com.zenderix.fakelocationpro.data.Coordinates;
import com.zenderix.fakelocationpro.data.SharedPreferencesUtils;
import com.zenderix.fakelocationpro.util.AppUtils;
import com.zenderix.fakelocationpro.util.Logger;
import com.zenderix.fakelocationpro.util.ToastUtils;

import java.util.List;

public class MapFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {
    private Context context;
    private Location lastLocation;
    private Handler handler;
    /**
     * Tracks the current map type and starts false, matching a normal map.
     */
    private boolean hybridMode = false;
    /**
     * Loaded from preferences in onCreate and overwritten by the last fix in onConnected. These
     * are the fallback position when no fix is available.
     */
    private double latitude, longitude;

    /**
     * Static and null until onMapReady assigns it. HistoryDialog reads it to move the camera.
     */
    public static GoogleMap googleMap;
    private GoogleApiClient apiClient;

    // Views
    private LinearLayout hybridButton, searchButton;
    private TextView locationText;
    private EditText searchEdit;

    private void setupButtons() {

        hybridButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // hybridMode mirrors the current map type. The catch also absorbs taps made
                    // before onMapReady, while googleMap is still null; the type is set before the
                    // flag, so such a tap leaves the flag as it was.
                    if (!hybridMode) {
                        FakeGps.getInstance().sendEvent("Button", "Click", "Chang to Hybrid Map");
                        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        hybridMode = true;
                    } else {
                        FakeGps.getInstance().sendEvent("Button", "Click", "Chang to Normal Map");
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        hybridMode = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FakeGps.getInstance().sendEvent("Button", "Click", "Search map");
                onSearch(view);

            }
        });
    }

    private void initViews(View view) {

        // Looked up in the activity's view hierarchy rather than the fragment's, so the activity
        // layout must contain this id.
        hybridButton = (LinearLayout) getActivity().findViewById(R.id.btn_open_map_hybrid);
        locationText = (TextView) view.findViewById(R.id.textview_location);
        searchEdit = (EditText) view.findViewById(R.id.edittext_search);
        searchButton = (LinearLayout) view.findViewById(R.id.btn_search);

    }

    private void hideKeyboardOnTouch(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Acts only on ACTION_DOWN and returns false, so the touch still reaches the
                // view's other handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maps, container, false);
        // A failure here, such as the map child fragment not being found, skips the remaining
        // steps, including setupButtons.
        try {

            hideKeyboardOnTouch(view);
            initViews(view);
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_google)).getMapAsync(this);
            setupButtons();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Either fine or coarse permission is enough. Before onMapReady there is no map to move:
        // onMapReady runs this again once the client is connected.
        if (googleMap == null) { return; }
        // Either permission satisfies the check. Without both, the camera and markers stay
        // untouched.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // This can return null when no fix is cached, which is why each branch below handles
            // both cases.
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            // "SFI" defaults to true. In that branch the camera always shows (0,0) at zoom 3, and
            // a found fix only updates the fields without moving to it.
            boolean isIntro = SharedPreferencesUtils.getBoolean(context, "SFI", true);
            if (isIntro) {
                if (lastLocation != null) {
                    latitude = lastLocation.getLatitude();
                    longitude = lastLocation.getLongitude();
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 3));
                } else {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 3));
                }
            } else {
                if (lastLocation != null) {
                    //new location found
                    // move camera to new location
                    latitude = lastLocation.getLatitude();
                    longitude = lastLocation.getLongitude();
                    // Zoom 12 is used for both the fresh fix and the stored-position case.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12));
                    // create marker to the new location
                    LatLng latLng = new LatLng(latitude, longitude);
                    googleMap.addMarker(new MarkerOptions().position(latLng).title(getResources().getString(R.string.mapMarkerMockHereText)));

                } else {
                    //last location found
                    // move camera to the last location
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12));
                    // create marker to the last location
                    LatLng latLng = new LatLng(latitude, longitude);
                    googleMap.addMarker(new MarkerOptions().position(latLng).title(getResources().getString(R.string.mapMarkerMockHereLastTimeText)));
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onMapReady(GoogleMap map) {
        try {
            // The field is assigned first so the onConnected call at the end passes its null
            // check.
            googleMap = map;


            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // The my-location layer needs a location permission, hence the same check as in
                // onConnected.
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            }

            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    LatLng loc = googleMap.getCameraPosition().target;
                    VisibleRegion bounds = googleMap.getProjection().getVisibleRegion();
                    Point ne = googleMap.getProjection().toScreenLocation(bounds.farRight);
                    Point sw = googleMap.getProjection().toScreenLocation(bounds.nearLeft);
                    // farRight gives the right edge's x and nearLeft the bottom edge's y, so
                    // halving each gives the centre. For a 1080x1920 view, ne=(1080,0) and
                    // sw=(0,1920) give (540,960). Integer division rounds odd sizes down.
                    Point mapCenter = new Point(ne.x / 2, sw.y / 2);
                    LatLng centerFromCamera = googleMap.getProjection().fromScreenLocation(mapCenter);
                    Logger.log("MapFragment: ", "Center From camera: " + "Long: " + loc.longitude + " Lat" + loc.latitude);
                    // The text shows the camera target, while Coordinates receives the centre
                    // projected from the screen; the two are computed separately.
                    locationText.setText("Lat: " + loc.latitude + "\n" + "Long: " + loc.longitude);

                    Coordinates.latitude = centerFromCamera.latitude;
                    Coordinates.longitude = centerFromCamera.longitude;
                }
            });

            // Covers the case where the client connected before the map was ready and onConnected
            // returned early.
            if (apiClient.isConnected()) { onConnected(null); }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept for preferences, permission checks and toasts.
        context = getActivity().getApplicationContext();
        handler = new Handler();
        // apiClient is an instance field, so this runs once per fragment instance and registers
        // the fragment for both connection callbacks.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        // The coordinates are stored as strings and default to "0.0". A non-numeric stored value
        // makes parseDouble throw.
        latitude = Double.parseDouble(SharedPreferencesUtils.getString(context, "SFLAT", "0.0"));
        longitude = Double.parseDouble(SharedPreferencesUtils.getString(context, "SFLONG", "0.0"));


    }

    public void onSearch(View v) {
        ToastUtils.showToast(context, context.getString(R.string.content_searching));
        // This attaches a touch listener to the tapped view rather than hiding the keyboard now.
        // On the geocoder path, the keyboard is hidden in onPostExecute.
        hideKeyboardOnTouch(v);
        // The query is trimmed, so a place name keeps the spaces between its words. For the
        // coordinate check all whitespace is removed: "12.5, 45.1" becomes "12.5,45.1".
        final String query = searchEdit.getText().toString().trim();
        final String compactQuery = query.replaceAll("\\s+", "");
        // AppUtils decides whether the compacted text is a coordinate pair. The extracted string
        // is split on the comma, with the first part as latitude and the second as longitude.
        if (AppUtils.isCoordinates(compactQuery)) {

            String location = AppUtils.extractCoordinates(compactQuery);
            String[] latLong = location.split(",");
            LatLng point = new LatLng(Double.parseDouble(latLong[0]), Double.parseDouble(latLong[1]));
            googleMap.addMarker(new MarkerOptions().position(point).title(getResources().getString(R.string.mapMarkerText)));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 14));
            // Clears any min or max zoom limits so the zoom 14 animation is not clamped.
            googleMap.resetMinMaxZoomPreference();

        } else {

            // Geocode the query off the main thread
            new AsyncTask<Void, Void, List<Address>>() {
                @Override
                protected List<Address> doInBackground(Void... voids) {
                    Geocoder geocoder = new Geocoder(MapFragment.this.getActivity());
                    List<Address> addresses = null;
                    try {
                        // An empty query skips geocoding and returns null, so onPostExecute only
                        // hides the keyboard. At most one result is requested.
                        if (!query.equals("")) {
                            addresses = geocoder.getFromLocationName(query, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return addresses;

                }

                @Override
                protected void onPostExecute(List<Address> addresses) {
                    super.onPostExecute(addresses);
                    // The user has left the screen: there is no activity or map to update.
                    if (!isAdded()) { return; }

                    if (addresses != null && addresses.size() > 0) {

                        // Only the first, and at most only, result is used for the marker and
                        // camera.
                        Address address = addresses.get(0);
                        LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                        googleMap.addMarker(new MarkerOptions().position(latLng).title(MapFragment.this.getResources().getString(R.string.mapMarkerText)));
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                        googleMap.resetMinMaxZoomPreference();
                    }
                    // hide keyboard
                    InputMethodManager inputMethodManager = (InputMethodManager) MapFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (MapFragment.this.getActivity().getCurrentFocus() != null && MapFragment.this.getActivity().getCurrentFocus().getWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(MapFragment.this.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onStart() {
        // Connecting in onStart triggers onConnected each time the fragment becomes visible, so
        // the camera and marker logic runs again after every return.
        apiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Disconnecting in onStop pairs with the connect in onStart, so the client is connected
        // only while the fragment is started.
        apiClient.disconnect();
        super.onStop();
    }


}
