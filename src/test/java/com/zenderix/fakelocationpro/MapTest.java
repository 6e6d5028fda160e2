/*
 * Drives the map screen through its search box, map type button, camera and fake start and stop
 * buttons, and checks the marker, camera, location text and the static Coordinates they update.
 * Searches and toasts finish on other threads, so tests wait with awaitToast, await or a short
 * sleep followed by idle. The shadow location manager and geocoder from RobolectricCase decide
 * whether faking is allowed and what a place name resolves to.
 */
package com.zenderix.fakelocationpro;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zenderix.fakelocationpro.data.Coordinates;
import com.zenderix.fakelocationpro.data.SharedPreferencesUtils;
import com.zenderix.fakelocationpro.database.LocationDao;
import com.zenderix.fakelocationpro.location.MapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends RobolectricCase {

    /**
     * Types the query and clicks search, returning the window's root view so callers can read the
     * location text.
     */
    private static View search(MainActivity activity, String query) {
        View root = activity.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.edittext_search)).setText(query);
        click(root, R.id.btn_search);
        return root;
    }

    /**
     * Fails unless the map holds exactly one marker, so a search that adds a marker without
     * clearing the earlier one is caught.
     */
    private static Marker onlyMarker() {
        List<Marker> markers = MapFragment.googleMap.getMarkers();
        assertEquals(1, markers.size());
        return markers.get(0);
    }

    @Test
    public void searchByCoordinatesMarksThePlaceAndTheTextFollowsTheCamera() throws Exception {
        MainActivity activity = launch();
        View root = search(activity, "25.03, 121.56");

        assertEquals(activity.getString(R.string.content_searching), awaitToast());
        assertEquals(activity.getString(R.string.mapMarkerText), onlyMarker().getTitle());
        // The marker sits exactly on the parsed input, while Coordinates below follows the camera
        // centre and is only compared to three decimals.
        assertEquals(121.56, onlyMarker().getPosition().longitude, 1e-9);
        assertCamera(25.03, 121.56, 14, 1e-9);
        // The text follows the camera after it moves, one line each for latitude and longitude.
        assertEquals("Lat: 25.03\nLong: 121.56", ((TextView) root.findViewById(R.id.textview_location)).getText().toString());
        assertEquals(25.03, Coordinates.latitude, 1e-3);
        assertEquals(121.56, Coordinates.longitude, 1e-3);
    }

    @Test
    public void searchByNameTakesTheGeocodersFirstAddressAndNoResultAddsNoMarker() throws Exception {
        MainActivity activity = launch();
        // None of these may add a marker: the geocoder knows no place named Nowhere, the query is
        // empty, or the latitude 91 lies beyond 90.
        for (String query : new String[]{"Nowhere", "", "91, 10"}) {
            search(activity, query);
            // The search finishes off the main thread, so the sleep gives it time to post its
            // result before idle runs it.
            Thread.sleep(100);
            idle();
            assertTrue(query, MapFragment.googleMap.getMarkers().isEmpty());
        }

        Address address = new Address(Locale.US);
        address.setLatitude(-33.8568);
        address.setLongitude(151.2153);
        NamedGeocoder.places.put("Sydney Opera House", address);
        search(activity, "Sydney Opera House");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !MapFragment.googleMap.getMarkers().isEmpty();
            }
        });
        assertEquals(activity.getString(R.string.mapMarkerText), onlyMarker().getTitle());
        assertCamera(-33.8568, 151.2153, 14, 1e-9);

        // A second activity starts a search and is destroyed before the answer comes; sleeping
        // then idling delivers that answer after destruction, and the test only needs nothing to
        // throw.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        ((EditText) left.get().findViewById(R.id.edittext_search)).setText("Sydney Opera House");
        left.get().findViewById(R.id.btn_search).performClick();
        left.pause().stop().destroy();
        Thread.sleep(100);
        idle();
    }

    @Test
    public void hybridButtonTogglesTheMapTypeAndSendsItsEvent() {
        View root = launch().getWindow().getDecorView();
        click(root, R.id.btn_open_map_hybrid);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, MapFragment.googleMap.getMapType());
        // The labels are matched as substrings of the messages logged under the GAv4 tag.
        assertTrue(logged("GAv4", "&el=Chang to Hybrid Map"));
        click(root, R.id.btn_open_map_hybrid);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, MapFragment.googleMap.getMapType());
        assertTrue(logged("GAv4", "&el=Chang to Normal Map"));
    }

    @Test
    public void cameraMoveSetsCoordinatesToTheProjectedCentre() {
        View root = launch().getWindow().getDecorView();
        // Moving the camera directly, with no search, is enough for the text and Coordinates to
        // follow its new centre.
        MapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(60.17, 24.94), 10));
        assertEquals("Lat: 60.17\nLong: 24.94", ((TextView) root.findViewById(R.id.textview_location)).getText().toString());
        assertEquals(60.17, Coordinates.latitude, 1e-3);
        assertEquals(24.94, Coordinates.longitude, 1e-3);
    }

    @Test
    public void onConnectShowsTheWorldOnlyWithPermissionWhileTheIntroIsOn() throws Exception {
        launch();
        // Without the location permission the map has no my-location layer and shows the world at
        // zoom 2.
        assertFalse(MapFragment.googleMap.isMyLocationEnabled());
        assertCamera(0, 0, 2, 1e-9);
        // The @After reset only runs at the end of the test, so it is called here to give the next
        // launch fresh statics.
        resetStatics();

        grantLocation();
        launch();
        assertTrue(MapFragment.googleMap.isMyLocationEnabled());
        assertCamera(0, 0, 3, 1e-9);
        assertTrue(MapFragment.googleMap.getMarkers().isEmpty());

        // Replays the callbacks by hand with the map field cleared and onConnected before
        // onMapReady; the camera, moved away to zoom 9, must still come back to the world view at
        // zoom 3.
        MapFragment fragment = (MapFragment) launch().getSupportFragmentManager().findFragmentById(R.id.map_container);
        GoogleMap map = MapFragment.googleMap;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(5, 5), 9));
        MapFragment.googleMap = null;
        fragment.onConnected(null);
        fragment.onMapReady(map);
        idle();
        assertCamera(0, 0, 3, 1e-9);
    }

    @Test
    public void onConnectAfterFakingGoesToTheLastKnownOrElseTheStoredPlace() {
        grantLocation();
        // With SFI false and a stored SFLAT and SFLONG, the map is expected to open on that place
        // at zoom 12 with the last-time marker.
        SharedPreferencesUtils.putBoolean(app(), "SFI", false);
        SharedPreferencesUtils.putString(app(), "SFLAT", "35.5");
        SharedPreferencesUtils.putString(app(), "SFLONG", "139.5");
        MainActivity activity = launch();
        assertCamera(35.5, 139.5, 12, 1e-9);
        assertEquals(activity.getString(R.string.mapMarkerMockHereLastTimeText), onlyMarker().getTitle());
        activity.finish();

        // Once the GPS provider has a last known fix, it wins over the stored place and the marker
        // title changes.
        Location known = new Location(LocationManager.GPS_PROVIDER);
        known.setLatitude(51.5);
        known.setLongitude(-0.12);
        known.setTime(1);
        shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, known);
        activity = launch();
        assertCamera(51.5, -0.12, 12, 1e-9);
        assertEquals(activity.getString(R.string.mapMarkerMockHereText), onlyMarker().getTitle());
    }

    @Test
    public void startFakesTheMapCentreAndSavesItStopRemovesTheProvider() {
        grantLocation();
        allowMockLocation();
        SharedPreferencesUtils.putBoolean(app(), "SFHSTATUS", true);
        LocationDao dao = LocationDao.getInstance(app());
        // Thirty entries fill the history, so the start below must drop the oldest, old 0, leaving
        // old 1 first and the new place at index 29.
        for (int i = 0; i < 30; i++) {
            dao.addHistory("old " + i, "1", "2");
        }
        View root = launch().getWindow().getDecorView();
        MapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.85, 2.35), 12));
        click(root, R.id.btn_start_fake);

        LocationManager manager = app().getSystemService(LocationManager.class);
        // The shadow stores a test provider's location as its last known one, so reading it back
        // shows what was faked; the delta of 0 demands the exact Coordinates values.
        Location faked = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        assertEquals(Coordinates.latitude, faked.getLatitude(), 0);
        assertEquals(Coordinates.longitude, faked.getLongitude(), 0);
        assertTrue(logged("GAv4", "&el=" + FakeGps.buttonStartLabel));
        // The faked place is saved as String.valueOf of each coordinate and SFI is cleared, the
        // state the previous test builds by hand.
        assertEquals(String.valueOf(Coordinates.latitude), SharedPreferencesUtils.getString(app(), "SFLAT", null));
        assertEquals(String.valueOf(Coordinates.longitude), SharedPreferencesUtils.getString(app(), "SFLONG", null));
        assertFalse(SharedPreferencesUtils.getBoolean(app(), "SFI", true));
        assertEquals(30, dao.getHistories().size());
        assertEquals("old 1", dao.getHistories().get(0).getName());
        assertEquals(String.valueOf(Coordinates.latitude), dao.getHistories().get(29).getLatitude());

        click(root, R.id.btn_stop_fake);
        // Stopping must remove every test provider it added; the shadow clears the last known
        // location on removal, so null follows.
        assertTrue(TestProviderLocationManager.testProviders.isEmpty());
        assertNull(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    @Test
    public void startWithoutBeingTheMockLocationAppOnlyToasts() throws Exception {
        SharedPreferencesUtils.putBoolean(app(), "SFHSTATUS", true);
        MainActivity activity = launch();
        click(activity.getWindow().getDecorView(), R.id.btn_start_fake);
        // Without mockLocationApp the shadow throws SecurityException on any test provider call;
        // the app is expected to show this toast and save neither the place nor a history entry.
        assertEquals(activity.getString(R.string.mock_location_not_allowed), awaitToast());
        assertNull(SharedPreferencesUtils.getString(app(), "SFLAT", null));
        assertTrue(LocationDao.getInstance(app()).getHistories().isEmpty());
    }
}
