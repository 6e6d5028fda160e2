/*
 * Base class for the app's Robolectric tests: it installs two shadows, one for LocationManager's
 * test providers and one for Geocoder, and supplies helpers that launch the main activity, drain
 * the main looper, poll for work posted from other threads, and click or touch views. Every helper
 * that acts ends with idle, so posted work has run before the test asserts. The shadows and
 * several app classes keep state in statics that outlive a test, so resetStatics clears all of it
 * after each test, and tests may also call it mid-way.
 */
package com.zenderix.fakelocationpro;

import android.app.Application;
import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenderix.fakelocationpro.data.Coordinates;
import com.zenderix.fakelocationpro.data.SharedPreferencesUtils;
import com.zenderix.fakelocationpro.database.LocationDao;
import com.zenderix.fakelocationpro.floatwindow.overlay.FloatWindowController;
import com.zenderix.fakelocationpro.location.MapFragment;
import com.zenderix.fakelocationpro.util.ToastUtils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' own helpers: starting the app, running its main looper, waiting for work on other
 * threads, touches, and two pieces of Android that Robolectric lacks (test location providers and
 * a geocoder with answers).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RobolectricCase.TestProviderLocationManager.class, RobolectricCase.NamedGeocoder.class})
public abstract class RobolectricCase {

    /** Robolectric keeps statics between tests; the app's caches of the first context go. */
    @After
    public void resetStatics() throws Exception {
        // These private static singletons are cleared by reflection so the next test builds them
        // again against its own application.
        setStatic(AnalyticsTrackers.class, "instance", null);
        setStatic(LocationDao.class, "instance", null);
        setStatic(SharedPreferencesUtils.class, "prefs", null);
        setStatic(ToastUtils.class, "toast", null);
        setStatic(FloatWindowController.class, "instance", null);
        setStatic(com.google.android.gms.analytics.GoogleAnalytics.class, "instance", null);
        // The map, Coordinates and both shadows' tables are plain statics and are reset directly.
        MapFragment.googleMap = null;
        Coordinates.latitude = 0;
        Coordinates.longitude = 0;
        NamedGeocoder.places.clear();
        TestProviderLocationManager.testProviders.clear();
        TestProviderLocationManager.mockLocationApp = false;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on that class, not inherited ones, and throws
        // NoSuchFieldException for an absent name; the null target works because the field is
        // static.
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantLocation() {
        // Grants both permissions on the shadow application, so the app's permission checks pass
        // for the rest of the test.
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The user's choice of this app as the mock location app in the developer options. */
    static void allowMockLocation() {
        TestProviderLocationManager.mockLocationApp = true;
    }

    static MainActivity launch() {
        // setup drives the activity through create, start and resume; idle then runs whatever
        // those callbacks posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times, 10 ms apart, about five seconds in all; if the condition never
        // holds it returns quietly and the caller's next assertion fails instead.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** The text of the next toast that ToastUtils shows from its own thread. */
    static String awaitToast() throws Exception {
        // Counting toasts before waiting means a toast shown earlier in the test cannot satisfy
        // the wait; if none comes in time, the older latest text, or null, is returned.
        final int before = ShadowToast.shownToastCount();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > before;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** The map camera's target within the delta, and its zoom. */
    static void assertCamera(double latitude, double longitude, float zoom, double delta) {
        com.google.android.gms.maps.model.CameraPosition camera = MapFragment.googleMap.getCameraPosition();
        org.junit.Assert.assertEquals(latitude, camera.target.latitude, delta);
        org.junit.Assert.assertEquals(longitude, camera.target.longitude, delta);
        // The zoom must match exactly while the target may differ by delta.
        org.junit.Assert.assertEquals(zoom, camera.zoom, 0);
    }

    static boolean logged(String tag, String text) {
        // Matches by substring, so callers can pass one parameter of a longer logged message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first view of the type in the tree, depth first. */
    static <T extends View> T find(View view, Class<T> type) {
        // Checks the view itself before its children, so a matching root is returned; null when
        // nothing in the tree matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    static void click(View root, int id) {
        // findViewById returns null for an id outside this tree, making performClick throw; idle
        // runs what the click posted.
        root.findViewById(id).performClick();
        idle();
    }

    /** A tap (or, held past the long press time, a long press) on the view's centre. */
    static void touch(View target, View child, boolean longPress) {
        // The centre comes from the child's left and top, which are relative to its parent, so the
        // events land on the child only when target is that parent.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Advancing the main looper clock by one second passes the long-press timeout, so the
            // pending long-press callback runs before the up event.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Both events share the down time so the view treats them as one gesture.
        target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Android's test location providers as the system keeps them: only the app chosen as the mock
     * location app may set them, and a provider's test location becomes its last known one.
     */
    @Implements(LocationManager.class)
    public static class TestProviderLocationManager extends ShadowLocationManager {
        /**
         * Names added as test providers; removal must find the name here.
         */
        public static final Set<String> testProviders = new HashSet<>();
        /**
         * Stands for the developer-options choice; while false, every test provider call throws
         * SecurityException.
         */
        static boolean mockLocationApp;

        private static void checkMockLocationApp() {
            if (!mockLocationApp) {
                throw new SecurityException("not allowed to perform MOCK_LOCATION");
            }
        }

        @Implementation
        protected void addTestProvider(String provider, boolean requiresNetwork, boolean requiresSatellite,
                boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude, boolean supportsSpeed,
                boolean supportsBearing, int powerRequirement, int accuracy) {
            checkMockLocationApp();
            testProviders.add(provider);
        }

        @Implementation
        protected void setTestProviderEnabled(String provider, boolean enabled) {
            checkMockLocationApp();
            setProviderEnabled(provider, enabled);
        }

        @Implementation
        protected void setTestProviderLocation(String provider, Location location) {
            checkMockLocationApp();
            // The test location is stored as the provider's last known location, which is what
            // getLastKnownLocation then returns.
            setLastKnownLocation(provider, location);
        }

        @Implementation
        protected void removeTestProvider(String provider) {
            checkMockLocationApp();
            // Removing a provider that was never added throws IllegalArgumentException; a
            // successful removal also sets its last known location to null.
            if (!testProviders.remove(provider)) {
                throw new IllegalArgumentException("provider " + provider + " is not a test provider");
            }
            setLastKnownLocation(provider, null);
        }
    }

    /** A geocoder that knows the places a test gives it, by name. */
    @Implements(Geocoder.class)
    public static class NamedGeocoder {
        /**
         * Keyed by the exact query text; tests fill it and resetStatics clears it.
         */
        public static final Map<String, Address> places = new HashMap<>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<>();
            // Returns at most one address however large maxResults is, and an empty list for an
            // unknown name or a maxResults of zero or less.
            if (places.containsKey(name) && maxResults > 0) {
                found.add(places.get(name));
            }
            return found;
        }
    }
}
