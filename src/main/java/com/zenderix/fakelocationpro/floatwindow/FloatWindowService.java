/*
 * Runs a floating overlay that holds a joystick, which pans the map camera. onCreate inflates the
 * overlay layout, attaches joystick, click and drag listeners, and then hands the view to the
 * shared FloatWindowController at position (0, 0). onDestroy hides it through the same controller.
 * The joystick handler reads the static Coordinates fields and drives the static
 * MapFragment.googleMap. Each camera target is computed from Coordinates, not from where the
 * camera currently is, and this class never writes Coordinates.
 */
package com.zenderix.fakelocationpro.floatwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.zenderix.fakelocationpro.R;
import com.zenderix.fakelocationpro.data.Coordinates;
import com.zenderix.fakelocationpro.floatwindow.overlay.FloatWindowController;
import com.zenderix.fakelocationpro.location.MapFragment;
import com.zenderix.fakelocationpro.util.Logger;

import io.github.controlwear.virtual.joystick.android.JoystickView;

public class FloatWindowService extends Service {

    /**
     * Filled with the view's screen position on each click; both arrays receive the same values.
     */
    int[] clickLocation = new int[2];
    int[] lastLocation = new int[2];

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {

        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout_ attributes on the layout's root element are not applied.
        View view = layoutInflater.inflate(R.layout.layout_float_window, null);

        JoystickView joystick = (JoystickView) view.findViewById(R.id.joystick_view);
        joystick.setOnMoveListener(new JoystickView.OnMoveListener() {
            @Override
            public void onMove(int angle, int strength) {
                Logger.log("   angle:" , angle + "°");
                Logger.log("strength:" , strength + "%");

                // A centred or released stick (strength 0) points nowhere, so the map stays.
                if (strength == 0) { return; }

                // The ranges share their end points, so the first matching branch wins. For
                // example, 45 goes east here, 90 goes north in the next branch and 180 goes west.
                // In effect, 0–45 is east, 46–135 north, 136–235 west, 236–315 south and 316–359
                // east, each a 0.001 degree step.
                if (angle >= 0 && 45 >= angle) {
                    LatLng latLng = new LatLng(Coordinates.latitude, Coordinates.longitude + 0.001);
                    MapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng) );
                }
                else if (45 <= angle && 90 >= angle) {
                    LatLng latLng = new LatLng(Coordinates.latitude + 0.001, Coordinates.longitude);
                    MapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng) );
                }
                else if (90 <= angle && 135 >= angle) {
                    LatLng latLng = new LatLng(Coordinates.latitude + 0.001, Coordinates.longitude);
                    MapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng) );
                }
                else if (135 <= angle && 180 >= angle) {
                    LatLng latLng = new LatLng(Coordinates.latitude, Coordinates.longitude - 0.001);
                    MapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng) );
                }
                else if (180 <= angle && 235 >= angle) {
                    LatLng latLng = new LatLng(Coordinates.latitude, Coordinates.longitude - 0.001);
                    MapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng) );
                }
                else if (235 <= angle && 270 >= angle) {
                    LatLng latLng = new LatLng(Coordinates.latitude - 0.001, Coordinates.longitude);
                    MapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng) );
                }
                else if (270 <= angle && 315 >= angle) {
                    LatLng latLng = new LatLng(Coordinates.latitude - 0.001, Coordinates.longitude);
                    MapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng) );
                }

                else if (270 <= angle && 359 >= angle) {
                    LatLng latLng = new LatLng(Coordinates.latitude, Coordinates.longitude + 0.001);
                    MapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng) );
                }


                // Runs after the range branches, so at exactly 0, 90, 180 or 270 the camera moves
                // a second time with a 0.0001 step. For 90 the camera first goes to latitude +
                // 0.001 and then ends at latitude + 0.0001.
                switch (angle) {
                    default: break;
                    case 0:
                    {
                        final LatLng latLng = new LatLng(Coordinates.latitude, Coordinates.longitude + 0.0001); //東
                        MapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng) );
                        break;
                    }
                    case 90:
                    {
                        final LatLng latLng = new LatLng(Coordinates.latitude + 0.0001, Coordinates.longitude);
                        MapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng) );
                        break;
                    }
                    case 180:
                    {
                        final LatLng latLng = new LatLng(Coordinates.latitude, Coordinates.longitude - 0.0001); //西
                        MapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng) );
                        break;
                    }
                    case 270:
                    {
                        final LatLng latLng = new LatLng(Coordinates.latitude - 0.0001, Coordinates.longitude);
                        MapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng) );
                        break;
                    }
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both calls store the view's top-left screen position, and the toast below shows
                // it twice.
                v.getLocationOnScreen(clickLocation);
                v.getLocationOnScreen(lastLocation);

                Toast.makeText(getApplicationContext(), "點擊" + (clickLocation[0] + "   " + clickLocation[1] + "    " + lastLocation[0] + "   " + lastLocation[1]), Toast.LENGTH_SHORT).show();

            }
        });


        view.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen coordinates are used because the view itself moves while dragged, so
            // positions relative to the view would shift under the finger.
            float lastX, lastY;
            float downX, downY;
            float currentX, currentY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getRawX();
                        downY = event.getRawY();
                        lastX = downX;
                        lastY = downY;
                        // Turns off long-click so that holding the finger down while dragging does
                        // not fire a long press.
                        v.setLongClickable(false);

                        break;
                    }

                    // Either axis past 5 px counts as a drag, so a purely horizontal drag of 50 px
                    // ends without a click.
                    case MotionEvent.ACTION_UP: {
                        // Consume the release after a drag so no click fires
                        if (( Math.abs(event.getRawX() - downX) > 5 ) || ( Math.abs(event.getRawY() - downY) >5 ))
                        { return true; }

                        // Let a tap through as a click
                        return false;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        currentX = event.getRawX();
                        currentY = event.getRawY();

                        // Moves the overlay by the distance covered since the previous move event,
                        // not since the touch started, so the steps add up to the full drag.
                        FloatWindowController.getInstance().move(currentX - lastX, currentY - lastY);

                        lastX = currentX;
                        lastY = currentY;
                        break;
                    }
                }
                // Returning false for down and move lets the view's own touch handling go on,
                // which is what later delivers the click on a tap.
                return false;
            }
        });

        // The overlay is shown from the application context, so it is not tied to any activity.
        FloatWindowController.getInstance()
                .show(getApplicationContext(), view, 0, 0);


        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Stopping the service removes the overlay through the shared controller.
        FloatWindowController.getInstance().hide();
        super.onDestroy();
    }
}
