/*
 * Robolectric tests that open MainActivity's dialogs through its buttons and drive their list
 * rows. They check the stored favourites and history in LocationDao and the map camera afterwards.
 * The helpers launch, click, touch, latestDialog, awaitToast, assertCamera, idle, find and app are
 * inherited from RobolectricCase. Rows are located by adapter position.
 */
package com.zenderix.fakelocationpro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.zenderix.fakelocationpro.data.Coordinates;
import com.zenderix.fakelocationpro.data.SharedPreferencesUtils;
import com.zenderix.fakelocationpro.database.LocationDao;
import com.zenderix.fakelocationpro.dialog.FavoriteDialog;
import com.zenderix.fakelocationpro.dialog.FavoriteDrawerDialog;
import com.zenderix.fakelocationpro.dialog.HistoryDialog;
import com.zenderix.fakelocationpro.location.MapFragment;
import com.zenderix.fakelocationpro.model.LocationItem;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class DialogsTest extends RobolectricCase {
    private MainActivity activity;
    private LocationDao dao;

    @Before
    public void start() {
        // Every test starts with a freshly launched activity and the application's DAO instance.
        activity = launch();
        dao = LocationDao.getInstance(app());
    }

    private Dialog open(int button) {
        // Clicks the button in the activity window and returns the newest dialog, which is the one
        // that click opened.
        click(activity.getWindow().getDecorView(), button);
        return latestDialog();
    }

    private static View row(Dialog dialog, int list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not bound, so this needs
        // the list laid out and the row on screen.
        return ((RecyclerView) dialog.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(Dialog dialog, int list, int position, int text) {
        return ((TextView) row(dialog, list, position).findViewById(text)).getText().toString();
    }

    private static void touchRow(Dialog dialog, int list, int position, boolean longPress) {
        touch(dialog.findViewById(list), row(dialog, list, position), longPress);
    }

    /**
     * Joins names with a trailing ';'; for example, A and B give "A;B;".
     */
    private static String names(List<LocationItem> items) {
        StringBuilder names = new StringBuilder();
        for (LocationItem item : items) {
            names.append(item.getName()).append(';');
        }
        return names.toString();
    }

    private static void chooseItem(int item) {
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, item, item);
        // Runs the work the chosen item posts to the main looper, so the DAO and dialogs are
        // updated before the next assert.
        idle();
    }

    private static void answer(int button) {
        ((AlertDialog) latestDialog()).getButton(button).performClick();
        // Same as chooseItem: the idle lets the button's posted work finish.
        idle();
    }

    @Test
    public void favoritesAddWithTheMapCentreThenTapMovesTheMap() throws Exception {
        // The camera is moved first so the add dialog has a map centre to store; the stored values
        // are compared with Coordinates.
        MapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10.5, 20.5), 9));
        Dialog list = open(R.id.btn_favorites);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_nothing_add).getVisibility());

        click(list, R.id.button_dialog_favorite_add);
        Dialog add = latestDialog();
        // The list is hidden while the add dialog is open; after a successful add, latestDialog is
        // the list again.
        assertFalse(list.isShowing());
        EditText name = (EditText) add.findViewById(R.id.edittext_dialog_favorite_add_name);
        // A blank name is refused with a toast and nothing is stored. " Home " is then stored
        // trimmed, as "Home".
        name.setText("   ");
        click(add, R.id.button_dialog_favorite_add_done);
        assertEquals(activity.getString(R.string.dialog_add_please_enter_a_name), awaitToast());
        assertTrue(add.isShowing() && dao.getFavorites().isEmpty());

        name.setText(" Home ");
        click(add, R.id.button_dialog_favorite_add_done);
        LocationItem home = dao.getFavorites().get(0);
        assertEquals("Home", home.getName());
        assertEquals(String.valueOf(Coordinates.latitude), home.getLatitude());
        assertEquals(String.valueOf(Coordinates.longitude), home.getLongitude());
        list = latestDialog();
        assertEquals(View.GONE, list.findViewById(R.id.ll_nothing_add).getVisibility());
        assertEquals("Home", rowText(list, R.id.recycler_favorite, 0, R.id.textview_dialog_favorite_name));

        touchRow(list, R.id.recycler_favorite, 0, false);
        // Tapping a row moves the camera to that row's coordinates at zoom 15 and closes the list.
        assertCamera(Double.parseDouble(home.getLatitude()), Double.parseDouble(home.getLongitude()), 15, 1e-9);
        assertFalse(list.isShowing());
    }

    @Test
    public void favoritesStopAtThirty() throws Exception {
        // Thirty favourites are stored first, so the add button only shows the limit toast and
        // opens no new dialog.
        for (int i = 0; i < 30; i++) {
            dao.addFavorite("place " + i, "1", "2");
        }
        Dialog list = open(R.id.btn_favorites);
        click(list, R.id.button_dialog_favorite_add);
        assertEquals(activity.getString(R.string.dialog_add_max), awaitToast());
        assertSame(list, latestDialog());
    }

    @Test
    public void favoriteLongPressRenamesOrDeletesJustThatRow() {
        dao.addFavorite("A", "1.0", "1.0");
        dao.addFavorite("B", "2.0", "2.0");
        dao.addFavorite("C", "3.0", "3.0");
        Dialog list = open(R.id.btn_favorites);
        // Long-pressing row 1 (B) hides the list and opens a menu. Item 0 renames, turning
        // "A;B;C;" into "A;Work;C;". Item 1 on row 0 then deletes A, and item 2 leaves the data
        // alone with the list shown again.
        touchRow(list, R.id.recycler_favorite, 1, true);
        assertFalse(list.isShowing());
        chooseItem(0);
        find(latestDialog().getWindow().getDecorView(), EditText.class).setText("Work");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("A;Work;C;", names(dao.getFavorites()));

        list = latestDialog();
        assertTrue(list.isShowing());
        touchRow(list, R.id.recycler_favorite, 0, true);
        chooseItem(1);
        assertEquals("Work;C;", names(dao.getFavorites()));

        touchRow(latestDialog(), R.id.recycler_favorite, 0, true);
        chooseItem(2);
        assertTrue(latestDialog().isShowing());
        assertEquals("Work;C;", names(dao.getFavorites()));
    }

    @Test
    public void deleteAndRenameMatchTheWholeRow() {
        dao.addFavorite("A", "1.0", "1.0");
        String id = dao.getFavorites().get(0).getId();
        // Neither a delete whose longitude differs ("1.5") nor an update whose old name differs
        // changes anything. Only when id, name, latitude and longitude all match does the rename
        // to X and the delete go through.
        dao.deleteFavorite(id, "A", "1.0", "1.5");
        dao.updateFavorite(id, "old A", "1.0", "1.0", "X");
        assertEquals("A;", names(dao.getFavorites()));
        dao.updateFavorite(id, "A", "1.0", "1.0", "X");
        assertEquals("X;", names(dao.getFavorites()));
        dao.deleteFavorite(id, "X", "1.0", "1.0");
        assertTrue(dao.getFavorites().isEmpty());
    }

    @Test
    public void drawerTapMovesTheMapLongPressDeletesOnlyOnOk() {
        dao.addFavorite("A", "1.5", "2.5");
        dao.addFavorite("B", "3.5", "4.5");
        Dialog drawer = open(R.id.btn_favorites_drawer);
        // Row 1 is B, so the camera goes to 3.5, 4.5 at zoom 15 and the drawer closes.
        touchRow(drawer, R.id.recycler_favorite_drawer, 1, false);
        assertCamera(3.5, 4.5, 15, 1e-9);
        assertFalse(drawer.isShowing());

        drawer = open(R.id.btn_favorites_drawer);
        touchRow(drawer, R.id.recycler_favorite_drawer, 0, true);
        // The negative button keeps both rows. The positive button deletes A, and the drawer's
        // adapter drops to one row.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("A;B;", names(dao.getFavorites()));
        drawer = open(R.id.btn_favorites_drawer);
        touchRow(drawer, R.id.recycler_favorite_drawer, 0, true);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("B;", names(dao.getFavorites()));
        assertEquals(1, ((RecyclerView) latestDialog().findViewById(R.id.recycler_favorite_drawer)).getAdapter().getItemCount());
    }

    @Test
    public void historySwitchTapDeleteAndCleanAll() {
        // The switch starts from the stored SFHSTATUS, and clicking it stores false. Rows keep
        // insertion order, so "second" is at position 1.
        SharedPreferencesUtils.putBoolean(app(), "SFHSTATUS", true);
        dao.addHistory("first", "5.5", "6.5");
        dao.addHistory("second", "7.5", "8.5");
        Dialog history = open(R.id.btn_history);
        SwitchCompat save = (SwitchCompat) history.findViewById(R.id.switch_history);
        assertTrue(save.isChecked());
        save.performClick();
        assertFalse(SharedPreferencesUtils.getBoolean(app(), "SFHSTATUS", true));
        assertEquals("second", rowText(history, R.id.recycler_history, 1, R.id.textview_dialog_history_name));

        // Tapping row 0 moves the camera to the first entry at 5.5, 6.5. A long press followed by
        // OK then deletes that row, leaving "second;".
        touchRow(history, R.id.recycler_history, 0, false);
        assertCamera(5.5, 6.5, 15, 1e-9);
        history = open(R.id.btn_history);
        touchRow(history, R.id.recycler_history, 0, true);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("second;", names(dao.getHistories()));

        // Clean all empties the history, and the dialog shows its empty placeholder.
        click(latestDialog(), R.id.button_dialog_history_clean_all);
        assertTrue(dao.getHistories().isEmpty());
        assertEquals(View.VISIBLE, latestDialog().findViewById(R.id.ll_not_have_history).getVisibility());
    }

    @Test
    public void aDialogShownAgainListsTheRowsLeftAfterADelete() {
        dao.addFavorite("A", "1.0", "1.0");
        dao.addFavorite("B", "2.0", "2.0");
        dao.addHistory("a", "1.0", "1.0");
        dao.addHistory("b", "2.0", "2.0");
        // The same dialog objects are shown twice. The rows are read from the windows captured at
        // the first show, so the test also holds that showing again reuses those windows and
        // reloads their lists after the deletes.
        FavoriteDialog favorites = new FavoriteDialog(activity, new Handler());
        FavoriteDrawerDialog drawer = new FavoriteDrawerDialog(activity, new Handler());
        HistoryDialog history = new HistoryDialog(activity, new Handler());
        favorites.show();
        Dialog favoritesWindow = latestDialog();
        drawer.show();
        Dialog drawerWindow = latestDialog();
        history.show();
        Dialog historyWindow = latestDialog();
        idle();
        favorites.dismiss();
        drawer.dismiss();
        history.dismiss();

        LocationItem first = dao.getFavorites().get(0);
        dao.deleteFavorite(first.getId(), first.getName(), first.getLatitude(), first.getLongitude());
        first = dao.getHistories().get(0);
        dao.deleteHistory(first.getId(), first.getName(), first.getLatitude(), first.getLongitude());
        favorites.show();
        drawer.show();
        history.show();
        idle();
        assertEquals("B", rowText(favoritesWindow, R.id.recycler_favorite, 0, R.id.textview_dialog_favorite_name));
        assertEquals("B", rowText(drawerWindow, R.id.recycler_favorite_drawer, 0, R.id.textview_dialog_favorite_name));
        assertEquals("b", rowText(historyWindow, R.id.recycler_history, 0, R.id.textview_dialog_history_name));
    }
}
