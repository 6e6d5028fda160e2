/*
 * Shows the saved favorites in a list dialog that reloads from LocationDao on every show().
 * Tapping a row moves the map camera to that place at zoom 15. A long press closes the list and
 * opens a Rename, Delete or Cancel menu, and the add button hands over to FavoriteAddDialog while
 * fewer than 30 favorites exist. Each menu choice ends by showing a list again through
 * refreshDialog, whose show() reloads the data. The static favorites list is shared by every
 * instance, its adapter and its touch listener, which all read it by position at the time of use.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.zenderix.fakelocationpro.R;
import com.zenderix.fakelocationpro.model.LocationItem;
import com.zenderix.fakelocationpro.database.LocationDao;
import com.zenderix.fakelocationpro.location.MapFragment;
import com.zenderix.fakelocationpro.util.RecyclerItemClickListener;
import com.zenderix.fakelocationpro.util.ToastUtils;

import java.util.ArrayList;

public class FavoriteDialog {
    private Context context;
    private Dialog dialog;
    private Handler handler;

    /**
     * show() replaces this with a new list from getFavorites. The adapter and listeners read the
     * field when they run, so they always see the latest list, whichever instance loaded it.
     */
    public static ArrayList<LocationItem> favorites = new ArrayList<>();
    private FavoriteAddDialog addDialog;
    /**
     * A second list instance, shown after a menu choice because the long press has already closed
     * this one; it is made once and reused.
     */
    private FavoriteDialog refreshDialog;

    private View contentView;
    private RecyclerView recyclerView;
    private FavoriteAdapter adapter;
    private LinearLayout emptyView;
    private LinearLayout cancelButton;
    private LinearLayout addButton;

    public FavoriteDialog(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private void showItemMenu(final String id, final String name, final String lat, final String lng) {
        // The option order matters: indexes 0, 1 and 2 are the Rename, Delete and Cancel cases in
        // the switch below.
        final CharSequence[] options = {
                context.getString(R.string.dialog_rename),
                context.getString(R.string.dialog_delete),
                context.getString(R.string.dialog_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        AlertDialog.Builder builderRename = new AlertDialog.Builder(context);
                        builderRename.setTitle(context.getString(R.string.dialog_rename));

                        // Pre-filled with the current name so the user edits it rather than
                        // retyping.
                        final EditText text = new EditText(context);
                        text.setText(name);
                        builderRename.setView(text);
                        builderRename.setPositiveButton(context.getString(R.string.dialog_done), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                String rename = text.getText().toString().trim();
                                // The row is found by its old id, name, lat and long, and only the
                                // name is replaced with the trimmed text.
                                LocationDao.getInstance(context).updateFavorite(id, name, lat, lng, rename);

                                if (refreshDialog == null) { refreshDialog = new FavoriteDialog(context, handler); }
                                refreshDialog.show();

                                // Here dialog is the rename AlertDialog passed to this callback,
                                // not the list dialog.
                                dialog.dismiss();
                            }
                        });

                        builderRename.setNegativeButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (refreshDialog == null) { refreshDialog = new FavoriteDialog(context, handler); }
                                refreshDialog.show();

                                dialog.dismiss();
                            }
                        });
                        builderRename.show();
                        break;
                    case 1:
                        // Removes only the row whose four stored values all match this item.
                        LocationDao.getInstance(context).deleteFavorite(id, name, lat, lng);

                        if (refreshDialog == null) { refreshDialog = new FavoriteDialog(context, handler); }
                        refreshDialog.show();

                        dialog.dismiss();
                        break;
                    case 2:
                        // Cancel still reopens the list, since the long press closed it.
                        if (refreshDialog == null) { refreshDialog = new FavoriteDialog(context, handler); }
                        refreshDialog.show();

                        dialog.dismiss();
                        break;
                }
            }
        });
        builder.show();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_favorite, null);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_favorite);
        emptyView = (LinearLayout) contentView.findViewById(R.id.ll_nothing_add);
        cancelButton = (LinearLayout) contentView.findViewById(R.id.button_dialog_favorite_cancel);
        addButton = (LinearLayout) contentView.findViewById(R.id.button_dialog_favorite_add);
    }

    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Together these two settings show the list in reverse, so the last entry in favorites
        // appears first.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new FavoriteAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        // Set here for the first show; later shows set it again from their reloaded list.
        if (favorites.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismiss(); }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap counts the list loaded by the latest show(): with 29 favorites the add
                // dialog opens, and at 30 a toast is shown instead.
                if (favorites.size() < 30) {
                    if (addDialog == null) { addDialog = new FavoriteAddDialog(context, handler); }
                    addDialog.show();
                    // The list closes here; FavoriteAddDialog reopens one after saving or
                    // cancelling.
                    dismiss();
                } else {
                    ToastUtils.showToast(context, context.getString(R.string.dialog_add_max));
                }
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // The stored text is parsed back to numbers; text that is not a number makes
                // parseDouble throw, outside the try block in show().
                double latitude = Double.parseDouble(favorites.get(position).getLatitude());
                double longitude = Double.parseDouble(favorites.get(position).getLongitude());

                // Centers the map held in MapFragment.googleMap on the favorite at zoom level 15.
                MapFragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
                dismiss();
            }

            @Override public void onItemLongPress(View view, int position) {
                // The values are read before dismiss() so the menu receives them even though the
                // list closes.
                String id = favorites.get(position).getId();
                String name = favorites.get(position).getName();
                String lat = favorites.get(position).getLatitude();
                String lng = favorites.get(position).getLongitude();
                showItemMenu(id, name, lat, lng);
                dismiss();
            }
        }));
    }

    public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {
        public FavoriteAdapter(Context context) { }

        @Override
        public int getItemCount() { return favorites.size(); }

        @Override
        public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false);
            return new FavoriteViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FavoriteViewHolder holder, int position) {
            try {
                holder.nameView.setText(favorites.get(position).getName());
                holder.latView.setText(favorites.get(position).getLatitude());
                holder.lngView.setText(favorites.get(position).getLongitude());
            } catch (Exception e) { e.printStackTrace(); }
        }

        public class FavoriteViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView latView;
            public TextView lngView;
            public FavoriteViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.textview_dialog_favorite_name);
                latView = (TextView) view.findViewById(R.id.textview_dialog_favorite_lat);
                lngView = (TextView) view.findViewById(R.id.textview_dialog_favorite_long);
            }
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) { dialog.dismiss(); }
    }

    public void show() {
        try {
            // clear() empties the old list object, then the field points to a new list from the
            // database; if getFavorites throws, the field keeps the emptied list.
            favorites.clear();
            favorites = LocationDao.getInstance(context).getFavorites();

            // Views, recycler and listeners are built only on the first show. Later shows reuse
            // them, tell the adapter of the reloaded data and set the empty view again.
            if (dialog == null) {
                initViews();
                setupRecycler();
                setupListeners();
            } else {
                // On later shows the adapter is told the data changed, because the RecyclerView
                // still holds the first adapter.
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(favorites.size() <= 0 ? View.VISIBLE : View.GONE);
            }

            if (dialog == null) {
                dialog = new Dialog(context, R.style.Dialog_Items);
                dialog.setContentView(contentView);
            }
            dialog.show();
        } catch (Exception e) { e.printStackTrace(); }
    }
}
