/*
 * Launches the main screen once and checks that it holds the map fragment with its map ready, the
 * search box and the location text, and that it asked for location permission. It then clicks each
 * control in turn: four buttons must each show a new dialog containing their own view, and three
 * must start a given activity.
 */
package com.zenderix.fakelocationpro;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zenderix.fakelocationpro.floatwindow.Sub1Activity;
import com.zenderix.fakelocationpro.location.MapFragment;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends RobolectricCase {

    @Test
    public void startShowsTheMapAndEveryControlOpensItsScreen() {
        MainActivity activity = launch();
        View root = activity.getWindow().getDecorView();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.map_container) instanceof MapFragment);
        assertNotNull(MapFragment.googleMap);
        assertNotNull(root.findViewById(R.id.edittext_search));
        assertNotNull(root.findViewById(R.id.textview_location));
        // The last permission request must name fine and then coarse location; the array
        // comparison fails on any other order.
        assertArrayEquals(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // dialogs and contents are parallel arrays: the button at each index must open a dialog
        // that contains the view at the same index.
        int[] dialogs = {R.id.btn_favorites, R.id.btn_favorites_drawer, R.id.btn_history, R.id.btn_rate};
        int[] contents = {R.id.recycler_favorite, R.id.recycler_favorite_drawer, R.id.recycler_history,
                R.id.button_dialog_rate_rate};
        Dialog previous = null;
        for (int i = 0; i < dialogs.length; i++) {
            click(root, dialogs[i]);
            Dialog dialog = latestDialog();
            // Comparing with the previous dialog proves each click made a fresh dialog, since the
            // latest-dialog lookup would otherwise return the last one again.
            assertNotSame(previous, dialog);
            assertTrue(dialog.isShowing());
            assertNotNull(dialog.findViewById(contents[i]));
            dialog.dismiss();
            previous = dialog;
        }

        int[] screens = {R.id.btn_about, R.id.btn_compass, R.id.btn_float_window};
        Class<?>[] classes = {AboutActivity.class, CompassActivity.class, Sub1Activity.class};
        for (int i = 0; i < screens.length; i++) {
            click(root, screens[i]);
            // getNextStartedActivity takes intents off a queue, so each click is matched against
            // its own intent.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(classes[i].getName(), started.getComponent().getClassName());
        }
    }
}
