/*
 * Shows a two-button prompt whose view, listeners and Dialog are built on the first show() of an
 * instance and reused after that. The later button sends an event through FakeGps and closes the
 * dialog. The rate button sends an event, sets the "SFRATE" preference to true, logs the stored
 * value, and opens a store page with an ACTION_VIEW intent.
 */
package com.zenderix.fakelocationpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenderix.fakelocationpro.FakeGps;
import com.zenderix.fakelocationpro.R;
import com.zenderix.fakelocationpro.data.SharedPreferencesUtils;
import com.zenderix.fakelocationpro.util.Logger;

public class RateDialog {
    private View view;

    private LinearLayout laterButton, rateButton;

    private Context context;
    private Handler handler;
    private Dialog  dialog;

    public RateDialog(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private void initViews() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null);

        laterButton = (LinearLayout) view.findViewById(R.id.button_dialog_rate_later);
        rateButton = (LinearLayout) view.findViewById(R.id.button_dialog_rate_rate);
    }

    private void setupListeners() {
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FakeGps.getInstance().sendEvent("Button", "Click", "Dialog rate later");
                dismiss();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FakeGps.getInstance().sendEvent("Button", "Click", "Dialog rate go rate");
                SharedPreferencesUtils.putBoolean(context, "SFRATE", true);
                // Reads back the value just written, so the log records what the preference now
                // holds.
                Logger.log("isRate", String.valueOf(SharedPreferencesUtils.getBoolean(context, "SFRATE", false)));
                // The dialog is not dismissed here, so it is still showing when the user returns
                // from the store page.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID")));

            }
        });

    }

    public void dismiss() {
        // The guard makes calling this before the first show(), or after the dialog has already
        // closed, do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {

        // Views and listeners are built only once per instance. The Dialog is created after them
        // so setContentView receives the inflated view.
        if (dialog == null) {
            initViews();
            setupListeners();
        }

        if (dialog == null) {
            dialog = new Dialog(context, R.style.Dialog_Items);
            dialog.setContentView(view);
        }
        dialog.show();
    }
}
