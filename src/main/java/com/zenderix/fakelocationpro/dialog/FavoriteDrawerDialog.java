/*
 * Shows the saved favorites in a list dialog like FavoriteDialog, but without add or rename. A tap
 * moves the map camera to the place at zoom 15, and a long press closes the list and asks to
 * confirm deletion. The list lives in an instance field that show() replaces with a fresh read
 * from LocationDao. After a confirmed delete, a second instance held in refreshDialog is shown,
 * and its own show() loads the changed table.
 */
package com.zenderix.fakelocationpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.zenderix.fakelocationpro.R;
import com.zenderix.fakelocationpro.model.LocationItem;
import com.zenderix.fakelocationpro.database.LocationDao;
import com.zenderix.fakelocationpro.location.MapFragment;
import com.zenderix.fakelocationpro.util.RecyclerItemClickListener;

import java.util.ArrayList;

public class FavoriteDrawerDialog {
    private Context context;
    private Dialog dialog;
    private Handler handler;

    /**
     * Replaced on each show(); the adapter and the touch listener read this field when they run,
     * so they use the newest list.
     */
    private ArrayList<LocationItem> items = new ArrayList<>();
    private DrawerAdapter adapter;
    /**
     * A separate instance that shows the table again after a delete; it keeps its own items list,
     * loaded by its own show().
     */
    private FavoriteDrawerDialog refreshDialog;

    private View view;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    public FavoriteDrawerDialog(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private void initViews() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_favorite_drawer, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_favorite_drawer);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_nothing_add_drawer);
    }

    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // With both settings the last entry in items appears first.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new DrawerAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> {
        public DrawerAdapter(Context context) { }

        /**
         * The row count follows the items field, so notifyDataSetChanged after a reload updates
         * the number of rows.
         */
        @Override
        public int getItemCount() { return items.size(); }

        @Override
        public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false);
            return new DrawerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DrawerViewHolder holder, int position) {
            try {
                holder.nameView.setText(items.get(position).getName());
                holder.latView.setText(items.get(position).getLatitude());
                holder.lngView.setText(items.get(position).getLongitude());
            } catch (Exception e) { e.printStackTrace(); }
        }

        public class DrawerViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView latView;
            public TextView lngView;
            public DrawerViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.textview_dialog_favorite_name);
                latView = (TextView) view.findViewById(R.id.textview_dialog_favorite_lat);
                lngView = (TextView) view.findViewById(R.id.textview_dialog_favorite_long);
            }
        }
    }

    private void setupListeners() {
        // Set here for the first show; later shows set it again from their reloaded list.
        if (items.size() <= 0) { emptyView.setVisibility(View.VISIBLE);
        } else { emptyView.setVisibility(View.GONE); }

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // The stored text is parsed back to numbers; text that is not a number makes
                // parseDouble throw.
                double latitude = Double.parseDouble(items.get(position).getLatitude());
                double longitude = Double.parseDouble(items.get(position).getLongitude());

                // Centers the map held in MapFragment.googleMap on the favorite at zoom level 15.
                MapFragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
                dismiss();
            }

            @Override public void onItemLongPress(View view, int position) {
                // These are final because the button listeners below capture them after this list
                // has been dismissed.
                final String id = items.get(position).getId();
                final String name = items.get(position).getName();
                final String lat = items.get(position).getLatitude();
                final String lng = items.get(position).getLongitude();

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(context.getString(R.string.dialog_delete_title));
                builder.setMessage(context.getString(R.string.dialog_delete_content));
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Removes only the row whose four stored values all match this item, then
                        // shows the updated list.
                        LocationDao.getInstance(context).deleteFavorite(id, name, lat, lng);

                        if (refreshDialog == null) { refreshDialog = new FavoriteDrawerDialog(context, handler); }
                        refreshDialog.show();

                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancel only closes the confirmation; the list was already dismissed and
                        // is not shown again.
                        dialog.dismiss();
                    }
                });
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                builder.show();
                // The list closes while the confirmation stays on screen.
                dismiss();
            }
        }));
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) { dialog.dismiss(); }
    }

    public void show() {
        try {
            items.clear();
            // clear() empties the old list object, then the field points to a new list from the
            // database.
            items = LocationDao.getInstance(context).getFavorites();

            // Views and listeners are built on the first show only. Later shows tell the adapter
            // of the reloaded list and set the empty view again.
            if (dialog == null) {
                initViews();
                setupRecycler();
                setupListeners();
            } else {
                // Later shows reuse the first adapter, so it must be told that the list changed.
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(items.size() <= 0 ? View.VISIBLE : View.GONE);
            }

            if (dialog == null) {
                dialog = new Dialog(context, R.style.Dialog_Items);
                dialog.setContentView(view);
            }
            dialog.show();
        } catch (Exception e) { e.printStackTrace(); }
    }
}
