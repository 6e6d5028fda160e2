/*
 * Singleton that owns at most one overlay window. show wraps the caller's view in a FrameLayout
 * and adds it through the WindowManager at x,y from the top-start corner. It keeps the window
 * manager, the layout params and the wrapper in fields so that move and hide act on that same
 * window. The wrapper intercepts outside touches and the back key and passes them to the optional
 * listeners.
 */
package com.zenderix.fakelocationpro.floatwindow.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Shows one floating overlay window at a time, above other apps, through the WindowManager.
 * Showing a new one removes the one before.
 */
public class FloatWindowController {
    /**
     * Created lazily by getInstance and shared by every caller, so one caller's show replaces a
     * window another caller is showing.
     */
    private static FloatWindowController instance;

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    /**
     * Null while no window is shown; move and hide check it before touching the window manager.
     */
    private FrameLayout window;

    public static synchronized FloatWindowController getInstance() {
        if (instance == null) {
            instance = new FloatWindowController();
        }
        return instance;
    }

    public void show(Context context, View view, int x, int y) {
        show(context, view, x, y, null, null);
    }

    /**
     * The window takes the key focus only when there is a back key listener; touches outside it
     * still reach the windows below.
     */
    public void show(Context context, View view, int x, int y,
                     final OutsideTouchListener outsideTouchListener, final BackPressListener backPressListener) {
        // Runs before the fields are overwritten; otherwise the previous wrapper would stay
        // attached with nothing left referring to it.
        hide();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // From Android 8.0, overlays drawn above other apps must use TYPE_APPLICATION_OVERLAY;
        // older versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // NOT_TOUCH_MODAL lets touches outside the window go to the windows below, and
        // WATCH_OUTSIDE_TOUCH still sends the wrapper an ACTION_OUTSIDE event. NOT_FOCUSABLE is
        // added only when there is no back listener, so keys then go to the app behind.
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | (backPressListener == null ? WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE : 0);
        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, type, flags, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;

        window = new FrameLayout(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                // Outside touches are consumed here, so the wrapped view never sees them, whether
                // or not there is a listener.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (outsideTouchListener != null) {
                        outsideTouchListener.onOutsideTouch();
                    }
                    return true;
                }
                return super.dispatchTouchEvent(event);
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Both the down and up events are consumed, but the listener runs only on up, so
                // one press gives one call.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && backPressListener != null) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        backPressListener.onBackPress();
                    }
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        // The view must not already have a parent, or addView throws IllegalStateException.
        window.addView(view);
        windowManager.addView(window, params);
    }

    /**
     * Shifts the shown window by the given pixels.
     */
    public void move(float dx, float dy) {
        if (window != null) {
            // Each delta is rounded on its own; for example, dx 2.6 moves 3 pixels and dx 0.4
            // moves none.
            params.x += Math.round(dx);
            params.y += Math.round(dy);
            windowManager.updateViewLayout(window, params);
        }
    }

    public void hide() {
        if (window != null) {
            // Clearing the field makes a second hide a no-op.
            windowManager.removeView(window);
            window = null;
        }
    }
}
