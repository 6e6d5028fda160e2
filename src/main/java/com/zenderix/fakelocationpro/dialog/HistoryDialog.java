/*
 * Shows a dialog listing saved location history entries, read from LocationDao into the static
 * historyItems list that the inner adapter reads directly for its count and bindings. show()
 * reloads that list on every call. On an instance's first call it also inflates the layout, wires
 * the RecyclerView and listeners, and creates the Dialog; on later calls it only notifies the
 * adapter and updates the empty layout. A tap moves the shared MapFragment.googleMap to the entry
 * and closes the dialog, and a long press opens a delete confirmation. The clean-all button clears
 * the stored history and shows a fresh instance, and a switch mirrors and writes the boolean
 * preference "SFHSTATUS".
 */
package com.zenderix.fakelocationpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.zenderix.fakelocationpro.R;
import com.zenderix.fakelocationpro.data.SharedPreferencesUtils;
import com.zenderix.fakelocationpro.database.LocationDao;
import com.zenderix.fakelocationpro.location.MapFragment;
import com.zenderix.fakelocationpro.model.LocationItem;
import com.zenderix.fakelocationpro.util.RecyclerItemClickListener;

import java.util.ArrayList;

public class HistoryDialog {

    private Context context;
    private Dialog dialog;
    private View view;
    private HistoryAdapter adapter;
    /**
     * Second instance shown after a clean-all or a confirmed delete so the list reappears
     * reloaded. Clean-all always replaces it with a new one, while a delete reuses it once it
     * exists, and its show() then takes the reload-and-notify path.
     */
    private HistoryDialog refreshDialog;
    private Handler handler;

    //views
    private SwitchCompat historySwitch;
    private RecyclerView historyList;
    private LinearLayout emptyLayout, cancelButton, cleanAllButton;

    /**
     * Static, so every instance and the adapter share it. show() clears it and then replaces the
     * reference with the DAO's result. The adapter reads this field on every call, so it always
     * sees the latest reference.
     */
    public static ArrayList<LocationItem> historyItems = new ArrayList<>();


    public HistoryDialog(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private void initViews() {
        // Inflated with no parent because the view becomes the content of the Dialog that show()
        // creates afterwards.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_history, null);

        historySwitch = (SwitchCompat) view.findViewById(R.id.switch_history);
        historyList = (RecyclerView) view.findViewById(R.id.recycler_history);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_not_have_history);
        cancelButton = (LinearLayout) view.findViewById(R.id.button_dialog_history_cancel);
        cleanAllButton = (LinearLayout) view.findViewById(R.id.button_dialog_history_clean_all);
    }

    private void setupList() {
        historyList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // With reverseLayout, position 0 is laid out at the bottom and later positions above it,
        // so entries appear in the reverse order of historyItems.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        historyList.setLayoutManager(layoutManager);
        adapter = new HistoryAdapter(context);
        historyList.setAdapter(adapter);
    }

    private void setupListeners() {
        // Defaults to false when the key has never been written, so the switch starts off.
        boolean isSaveHistory = SharedPreferencesUtils.getBoolean(context, "SFHSTATUS", false);
        if (!isSaveHistory) {
            historySwitch.setChecked(false);
        } else {
            historySwitch.setChecked(true);
        }
        // The listener is attached after setChecked, so setting the initial state does not write
        // the preference back.
        historySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtils.putBoolean(context, "SFHSTATUS", true);
                } else {
                    SharedPreferencesUtils.putBoolean(context, "SFHSTATUS", false);
                }
            }
        });

        // Set here for the first show(); later show() calls set it again from their reloaded list.
        if (historyItems.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        cleanAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new instance has no dialog yet, so its show() reloads the now-cleared list
                // and builds fresh views. It is shown before this dialog is dismissed.
                LocationDao.getInstance(context).clearHistory();
                refreshDialog = new HistoryDialog(context, handler);
                refreshDialog.show();
                dismiss();
            }
        });

        // Tap moves the map to the item, long press asks to delete it
        historyList.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position indexes historyItems directly, since the adapter binds from the
                // same list. The coordinates are stored as strings, and a non-numeric value makes
                // parseDouble throw NumberFormatException out of this callback. The camera then
                // animates to zoom 15.
                double latitude = Double.parseDouble(historyItems.get(position).getLatitude());
                double longitude = Double.parseDouble(historyItems.get(position).getLongitude());
                MapFragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
                dismiss();
            }

            @Override
            public void onItemLongPress(View view, int position) {
                // The entry's fields are captured into finals before this dialog closes, because
                // the confirmation callback runs later and passes all four to deleteHistory.
                final String id = historyItems.get(position).getId();
                final String name = historyItems.get(position).getName();
                final String lat = historyItems.get(position).getLatitude();
                final String lng = historyItems.get(position).getLongitude();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.dialog_delete_title));
                builder.setMessage(context.getString(R.string.dialog_delete_content));
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        LocationDao.getInstance(context).deleteHistory(id, name, lat, lng);
                        // The instance is created only once. Later deletes call show() on the same
                        // object, which reloads the list and calls notifyDataSetChanged instead of
                        // rebuilding.
                        if (refreshDialog == null) {
                            refreshDialog = new HistoryDialog(context, handler);
                        }
                        refreshDialog.show();
                        // This is the AlertDialog passed to the callback, which shadows the outer
                        // dialog field.
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });

                builder.show();
                // The history dialog closes while the confirmation is open. Cancel only dismisses
                // the alert, so the history list is not reopened in that case.
                dismiss();
            }
        }));


    }

    public void dismiss() {
        // The guard makes calling this before the first show(), or twice, do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        // Any exception from the DAO or view setup is printed and swallowed, so a failure leaves
        // the dialog unshown or unchanged.
        try {

            // clear history item
            historyItems.clear();
            // get location item from database
            historyItems = LocationDao.getInstance(context).getHistories();

            // Views and listeners are built only on the first show() of an instance. Later calls
            // reload the list, tell the adapter, set the empty layout again and show the same dialog.
            if (dialog == null) {
                initViews();
                setupList();
                setupListeners();
            } else {
                adapter.notifyDataSetChanged();
                emptyLayout.setVisibility(historyItems.size() > 0 ? View.GONE : View.VISIBLE);
            }

            // The dialog is created after initViews so that view already exists for
            // setContentView. Both checks see the same null on the first call.
            if (dialog == null) {
                dialog = new Dialog(context, R.style.Dialog_Items);
                dialog.setContentView(view);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds no state of its own and ignores the passed context. Every method reads the outer
     * static historyItems at the moment it is called.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

        public HistoryAdapter(Context context) {

        }

        public class HistoryViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView latView;
            public TextView longView;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.textview_dialog_history_name);
                latView = (TextView) itemView.findViewById(R.id.textview_dialog_history_lat);
                longView = (TextView) itemView.findViewById(R.id.textview_dialog_history_long);
            }
        }

        @Override
        public int getItemCount() {
            return historyItems.size();
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params, with attach set to false because
            // RecyclerView adds the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
            return new HistoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final HistoryViewHolder holder, final int position) {
            // A failure while binding, such as an index past the end after the list shrinks, is
            // printed and leaves the holder with its earlier text.
            try {

                holder.nameView.setText(historyItems.get(position).getName());
                holder.latView.setText(historyItems.get(position).getLatitude());
                holder.longView.setText(historyItems.get(position).getLongitude());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
