/*
 * Holds an activity's window and an enabled flag fixed when the tinter is made. setup reuses a
 * tinter it is given or makes a new one. setTintColor paints the status bar only when the tinter
 * is enabled and the device runs Lollipop or later; otherwise it does nothing.
 */
package com.zenderix.fakelocationpro.libs;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours an activity's status bar with an ARGB colour.
 */
public class SystemBarTinter {
    private final Window window;
    private final boolean enabled;

    private SystemBarTinter(Window window, boolean enabled) {
        this.window = window;
        this.enabled = enabled;
    }

    /**
     * Returns the given tinter when there is one, else a new one for the activity's window.
     */
    public static SystemBarTinter setup(Activity activity, SystemBarTinter tinter, boolean enabled) {
        // When a tinter is passed back in, its original window and enabled flag are kept and the
        // enabled argument is ignored.
        return tinter != null ? tinter : new SystemBarTinter(activity.getWindow(), enabled);
    }

    /**
     * The tinter must not be null.
     */
    public static void setTintColor(SystemBarTinter tinter, int color) {
        if (tinter.enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor has an effect only when the window draws the system bar
            // backgrounds.
            tinter.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            tinter.window.setStatusBarColor(color);
        }
    }
}
