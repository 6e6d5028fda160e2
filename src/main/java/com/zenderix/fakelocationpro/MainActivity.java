/*
 * Hosts the map fragment, routes nine buttons through one click handler and asks for location
 * permission when fine location is not granted. Start fake installs the GPS test provider and
 * pushes one fix at Coordinates.latitude and Coordinates.longitude. Only after that succeeds does
 * it store the pair under SFLAT and SFLONG, set SFI to false and, when SFHSTATUS is on, add a
 * history row and trim history to MAX_HISTORY. Stop fake removes the test provider. Every dialog
 * gets the activity's one handler.
 */
package com.zenderix.fakelocationpro;

import android.Manifest;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zenderix.fakelocationpro.data.Coordinates;
import com.zenderix.fakelocationpro.data.SharedPreferencesUtils;
import com.zenderix.fakelocationpro.database.LocationDao;
import com.zenderix.fakelocationpro.dialog.FavoriteDialog;
import com.zenderix.fakelocationpro.dialog.FavoriteDrawerDialog;
import com.zenderix.fakelocationpro.dialog.HistoryDialog;
import com.zenderix.fakelocationpro.dialog.RateDialog;
import com.zenderix.fakelocationpro.floatwindow.Sub1Activity;
import com.zenderix.fakelocationpro.location.MapFragment;
import com.zenderix.fakelocationpro.util.PermissionUtils;
import com.zenderix.fakelocationpro.util.ToastUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Launcher screen: hosts the map, starts and stops faking at the map centre, and opens the other
 * screens and dialogs.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Upper bound on stored history rows; startFake deletes the oldest rows until the count is no
     * more than this.
     */
    private static final int MAX_HISTORY = 30;
    /**
     * Created while the activity is built, so it is bound to the main thread's Looper; the same
     * instance is handed to every dialog.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Added after setContentView, because MapFragment looks up btn_open_map_hybrid in this
        // activity.
        if (savedInstanceState == null) {
            // Only on first creation: after a recreation the fragment manager restores the
            // existing MapFragment, and adding another would stack a second map in map_container.
            getSupportFragmentManager().beginTransaction().add(R.id.map_container, new MapFragment()).commit();
        }

        // Every id here must exist in activity_main, since findViewById returns null for a missing
        // id and setOnClickListener would then throw.
        int[] buttons = {R.id.btn_start_fake, R.id.btn_stop_fake, R.id.btn_favorites, R.id.btn_favorites_drawer,
                R.id.btn_history, R.id.btn_rate, R.id.btn_about, R.id.btn_compass, R.id.btn_float_window};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

        // Asks for fine and coarse together with request code 1; the answer arrives
        // asynchronously, so onCreate carries on without waiting.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionUtils.requestPermissions(this, 1, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids outside the button set fall to default and do nothing.
        switch (view.getId()) {
            case R.id.btn_start_fake:
                startFake();
                break;
            case R.id.btn_stop_fake:
                stopFake();
                break;
            case R.id.btn_favorites:
                // Each tap builds a new dialog instance, so a dialog keeps no state between
                // openings from here.
                new FavoriteDialog(this, handler).show();
                break;
            case R.id.btn_favorites_drawer:
                new FavoriteDrawerDialog(this, handler).show();
                break;
            case R.id.btn_history:
                new HistoryDialog(this, handler).show();
                break;
            case R.id.btn_rate:
                new RateDialog(this, handler).show();
                break;
            case R.id.btn_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.btn_compass:
                startActivity(new Intent(this, CompassActivity.class));
                break;
            case R.id.btn_float_window:
                startActivity(new Intent(this, Sub1Activity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Sets the GPS test provider to the map centre. Only the device's chosen mock location app may
     * do so; for any other the system throws SecurityException, which is shown as a toast.
     */
    private void startFake() {
        // Sent before the try, so the tap is recorded even when mocking is refused.
        FakeGps.getInstance().sendEvent("Button", "Click", FakeGps.buttonStartLabel);
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // The booleans declare that the provider needs no network, satellite or cell and has
            // no cost, and that it supports altitude, speed and bearing; it reports low power and
            // fine accuracy.
            locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false, false,
                    true, true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);

            // Accuracy, wall time and elapsed realtime are all set because LocationManager rejects
            // an incomplete Location passed to setTestProviderLocation.
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Coordinates.latitude);
            location.setLongitude(Coordinates.longitude);
            // Accuracy of 1 metre.
            location.setAccuracy(1);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, location);
        } catch (SecurityException e) {
            ToastUtils.showToast(this, getString(R.string.mock_location_not_allowed));
            // Returning here means a refused start leaves the stored coordinates and the history
            // unchanged.
            return;
        }

        // Converted once, so the preferences and the history row hold exactly the same text.
        String latitude = String.valueOf(Coordinates.latitude);
        String longitude = String.valueOf(Coordinates.longitude);
        SharedPreferencesUtils.putString(this, "SFLAT", latitude);
        SharedPreferencesUtils.putString(this, "SFLONG", longitude);
        SharedPreferencesUtils.putBoolean(this, "SFI", false);

        // History is written only when SFHSTATUS is true, and it defaults to false when the flag
        // was never stored.
        if (SharedPreferencesUtils.getBoolean(this, "SFHSTATUS", false)) {
            LocationDao dao = LocationDao.getInstance(this);
            dao.addHistory(DateFormat.getDateTimeInstance().format(new Date()), latitude, longitude);
            // The size is read once, and each step removes one row. With 32 rows, i takes the
            // values 32 and 31, so two rows are deleted and 30 remain. The trim depends on
            // deleteOldestHistory removing exactly one row per call.
            for (int i = dao.getHistories().size(); i > MAX_HISTORY; i--) {
                dao.deleteOldestHistory();
            }
        }
    }

    /**
     * Any runtime failure is only logged, so tapping stop when nothing is being faked changes
     * nothing.
     */
    private void stopFake() {
        try {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeTestProvider(LocationManager.GPS_PROVIDER);
        } catch (RuntimeException e) {
            // No test provider was added, or this app may not mock locations.
            e.printStackTrace();
        }
    }
}
