/*
 * Shows toasts from any thread by posting the work to a Handler on the main looper. One static
 * Toast is created on the first call and reused afterward. Each later call only replaces its text
 * and shows it again, so messages replace each other instead of stacking.
 */
package com.zenderix.fakelocationpro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

@SuppressWarnings("unused")
public class ToastUtils {

    private static Toast toast = null;
    /**
     * Bound to the main looper when the class loads, so posted work always runs on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    public static void showToast(Context ctx, int resId) {
        showToast(ctx, ctx.getString(resId));
    }

    public static void showToast(Context ctx, String text) {
        showToast(ctx, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context ctx, final String text, final int duration) {
        // The worker thread only hands the work to mainHandler; the toast is built and shown on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // ctx and duration are used only when the toast is first created. If the
                        // first call used LENGTH_SHORT, a later call with LENGTH_LONG still shows
                        // for the short time.
                        if (toast != null) { toast.setText(text); }
                        else { toast = Toast.makeText(ctx, text, duration); toast.setGravity(Gravity.BOTTOM, 0, 100); }
                        toast.show();
                    }
                });
            }
        }).start();
    }
}
