/*
 * Robolectric tests for Sub1Activity's buttons and the floating overlay, the joystick and window
 * drag served by FloatWindowService, push message logging in FakeLocationFirebaseMessagingService,
 * and analytics on the FakeGps application. Overlays are found by reading the window manager
 * shadow's views and keeping those of type TYPE_APPLICATION_OVERLAY, which excludes activity
 * windows. The tests check results through the latest toast, the camera, the window params and the
 * log.
 */
package com.zenderix.fakelocationpro;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.zenderix.fakelocationpro.floatwindow.FloatWindowService;
import com.zenderix.fakelocationpro.floatwindow.Sub1Activity;
import com.zenderix.fakelocationpro.location.MapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatWindowTest extends RobolectricCase {
    /**
     * Compared with the latest toast after an outside touch and a back key.
     */
    private static final String OUTSIDE = "點擊浮動窗口外圍";
    private static final String BACK = "監聽到返回鍵按鈕";

    /** The overlay windows that are shown. */
    private static List<View> windows() {
        // Robolectric's window manager lists every added view; keeping only the overlay type
        // leaves out the activity's own window.
        ShadowWindowManagerImpl manager = Shadow.extract(app().getSystemService(WindowManager.class));
        List<View> overlays = new ArrayList<>();
        for (View window : manager.getViews()) {
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(window);
            }
        }
        return overlays;
    }

    /** The overlay's own view, inside the controller's window. */
    private static View overlay() {
        // FloatWindowController adds exactly one child to its wrapper, so child 0 is the view the
        // caller passed in.
        return ((ViewGroup) windows().get(0)).getChildAt(0);
    }

    private static MotionEvent event(int action, float x, float y) {
        // Down and event times are both now, and meta state is 0.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void screenButtonsDriveTheServiceAndTheOverlay() {
        // button_1 and button_2 start and stop FloatWindowService.
        Sub1Activity activity = Robolectric.buildActivity(Sub1Activity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        click(root, R.id.button_1);
        assertEquals(FloatWindowService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        click(root, R.id.button_2);
        assertEquals(FloatWindowService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());

        // Each button_3 click shows the overlay. A click on the overlay removes it. An outside
        // touch shows the OUTSIDE toast and removes it. A released back key shows the BACK toast
        // and keeps it. button_4 removes it.
        click(root, R.id.button_3);
        overlay().performClick();
        assertTrue(windows().isEmpty());
        click(root, R.id.button_3);
        windows().get(0).dispatchTouchEvent(event(MotionEvent.ACTION_OUTSIDE, 0, 0));
        assertEquals(OUTSIDE, ShadowToast.getTextOfLatestToast());
        assertTrue(windows().isEmpty());
        click(root, R.id.button_3);
        windows().get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(BACK, ShadowToast.getTextOfLatestToast());
        assertEquals(1, windows().size());
        click(root, R.id.button_4);
        assertTrue(windows().isEmpty());

        // With the overlay from button_5, the Wi-Fi settings screen opens and an outside touch
        // shows the OUTSIDE toast but leaves the window up. After button_6 the activity is
        // finishing and the overlay is still shown.
        click(root, R.id.button_5);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowToast.reset();
        windows().get(0).dispatchTouchEvent(event(MotionEvent.ACTION_OUTSIDE, 0, 0));
        assertEquals(OUTSIDE, ShadowToast.getTextOfLatestToast());
        assertEquals(1, windows().size());
        click(root, R.id.button_6);
        assertTrue(activity.isFinishing());
        assertEquals(1, windows().size());
    }

    private static void push(View joystick, double degrees) {
        // Taps a point on the joystick's rim: the angle runs counter-clockwise from the right, and
        // y is flipped because screen y grows downward. For example, 90° gives (radius, 0), the
        // top centre.
        float radius = joystick.getWidth() / 2f;
        float x = radius + (float) (radius * Math.cos(Math.toRadians(degrees)));
        float y = radius - (float) (radius * Math.sin(Math.toRadians(degrees)));
        joystick.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        joystick.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
    }

    @Test
    public void joystickMovesTheMapDragMovesTheWindowTapToasts() {
        launch();
        MapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10, 20), 12));
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class).create();
        idle();
        View joystick = overlay().findViewById(R.id.joystick_view);

        float centre = joystick.getWidth() / 2f;
        // A touch at the exact centre leaves the camera where it was.
        joystick.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, centre, centre));
        assertCamera(10, 20, 12, 1e-6);
        // At zoom 12, a push at 0° adds 0.0011 to longitude and a push at 90° adds 0.0011 to
        // latitude. A push at 30° adds 0.001 to longitude only, and a push at 250° subtracts 0.001
        // from latitude only.
        push(joystick, 0);
        assertCamera(10, 20.0011, 12, 1e-6);
        push(joystick, 90);
        assertCamera(10.0011, 20.0011, 12, 1e-6);
        push(joystick, 30);
        assertCamera(10.0011, 20.0021, 12, 1e-6);
        push(joystick, 250);
        assertCamera(10.0001, 20.0021, 12, 1e-6);

        View window = overlay();
        // The pointer travels 30 by 50 pixels, and the window's params end at 30, 50.
        window.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 2, 2));
        window.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 32, 52));
        window.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 32, 52));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
        assertEquals(30, params.x);
        assertEquals(50, params.y);
        window.performClick();
        // A plain tap on the window shows a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("點擊"));

        // Destroying the service removes its overlay.
        service.destroy();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void pushMessagesLogSenderDataAndBody() {
        String tag = "FakeLocationFirebaseMessagingService";
        // A hand-built messaging intent; the extras "from", "gcm.notification.body" and the rest
        // reach the service as sender, notification body and data.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender-1")
                .putExtra("score", "5").putExtra("gcm.notification.body", "Hello");
        Robolectric.buildService(FakeLocationFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertTrue(logged(tag, "From: sender-1"));
        // Only "score" appears in the data payload, so neither the sender nor the notification
        // body is counted as data.
        assertTrue(logged(tag, "Message data payload: {score=5}"));
        assertTrue(logged(tag, "Message Notification Body: Hello"));

        ShadowLog.clear();
        Intent dataOnly = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender-2").putExtra("k", "v");
        Robolectric.buildService(FakeLocationFirebaseMessagingService.class, dataOnly).create().startCommand(0, 2);
        assertTrue(logged(tag, "{k=v}"));
        // A message with no notification body logs its data and no body line.
        assertFalse(logged(tag, "Body"));
    }

    @Test
    public void analyticsReachTheTrackerAndFirebase() {
        FakeGps app = (FakeGps) app();
        // The application's tracker is the very object AnalyticsTrackers holds for APP.
        assertTrue(app.getTracker() == AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP));
        app.sendEvent("Cat", "Act", "Lab");
        // Events go out through the GAv4 log tag, and select_content goes out through the FA tag
        // with id and name as parameters.
        assertTrue(logged("GAv4", "UA-00000000-0 {&ea=Act, &ec=Cat, &el=Lab, &t=event}"));
        app.logSelectContent("42", "Tokyo");
        assertTrue(logged("FA", "select_content {item_id=42, item_name=Tokyo}"));
    }
}
