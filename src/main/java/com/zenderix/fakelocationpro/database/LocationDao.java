/*
 * Reads and writes the Favorite and History tables through one shared instance. Each method opens
 * a writable handle from DbHelper, does a single query or change, and closes the handle before
 * returning, so no connection stays open between calls. Every data method is synchronized on the
 * instance because they all reuse the same database field. Rows come back as LocationItem objects
 * with every column read as a string. Delete and update find a row by matching all four column
 * values, not the id alone.
 */
package com.zenderix.fakelocationpro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenderix.fakelocationpro.model.LocationItem;

import java.util.ArrayList;

public class LocationDao {
    private DbHelper helper;
    private SQLiteDatabase database;
    private static LocationDao instance;

    public LocationDao(Context context) {
        helper = new DbHelper(context);
    }

    /**
     * Synchronized on the class so that two first calls cannot both create an instance. The
     * application context is kept so the singleton does not hold the caller's own context.
     */
    public static synchronized LocationDao getInstance(Context context) {
        if (instance == null) {
            instance = new LocationDao(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized ArrayList<LocationItem> getFavorites() {
        ArrayList<LocationItem> items = new ArrayList<>();

        database = helper.getWritableDatabase();
        Cursor cursor = database.query("Favorite", null, null,
                null, null, null, null);
        cursor.moveToFirst();

        // Column positions 0 to 3 follow the CREATE TABLE order in DbHelper: id, name, lat, long.
        // On an empty table moveToFirst is false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                LocationItem item = new LocationItem();
                item.setId(cursor.getString(0));
                item.setName(cursor.getString(1));
                item.setLatitude(cursor.getString(2));
                item.setLongitude(cursor.getString(3));

                items.add(item);
            } while (cursor.moveToNext());
        }
        database.close();
        cursor.close();

        return items;
    }

    public synchronized void addFavorite(String name, String lat, String lng) {
        database = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("favoriteName", name);
        values.put("favoriteLat", lat);
        values.put("favoriteLong", lng);

        // No id is given, so AUTOINCREMENT assigns one larger than any used before.
        database.insert("Favorite", null, values);
        database.close();
    }

    public synchronized void deleteFavorite(final String id, final String name, final String lat, final String lng) {
        final String[] args = new String[] { id, name, lat, lng };

        database = helper.getWritableDatabase();
        // All four values must equal the stored text. For example, a latitude of "48.85" will not
        // remove a row stored as "48.850", and a miss deletes nothing.
        database.delete("Favorite", "favoriteId=? AND favoriteName=? AND favoriteLat=? AND favoriteLong=?", args);
        database.close();
    }

    public synchronized void updateFavorite(final String id, final String name, final String lat, final String lng, final String update) {
        String[] args = new String[] { id, name, lat, lng };

        database = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("favoriteName", update);

        // The old name in args finds the row, and only favoriteName is replaced; id, lat and long
        // stay as they were.
        database.update("Favorite", values, "favoriteId=? AND favoriteName=? AND favoriteLat=? AND favoriteLong=?", args);
        database.close();
    }

    public synchronized ArrayList<LocationItem> getHistories() {
        ArrayList<LocationItem> items = new ArrayList<>();

        database = helper.getWritableDatabase();
        // History rows are mapped to LocationItem the same way as in getFavorites.
        Cursor cursor = database.query("History", null, null,
                null, null, null, null);
        cursor.moveToFirst();

        if (cursor.moveToFirst()) {
            do {
                LocationItem item = new LocationItem();
                item.setId(cursor.getString(0));
                item.setName(cursor.getString(1));
                item.setLatitude(cursor.getString(2));
                item.setLongitude(cursor.getString(3));

                items.add(item);
            } while (cursor.moveToNext());
        }
        database.close();
        cursor.close();

        return items;
    }

    public synchronized void addHistory(String name, String lat, String lng) {
        database = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("historyName", name);
        values.put("historyLat", lat);
        values.put("historyLong", lng);

        database.insert("History", null, values);
        database.close();
    }

    public synchronized void deleteHistory(final String id, final String name, final String lat, final String lng) {
        final String[] args = new String[] { id, name, lat, lng };

        database = helper.getWritableDatabase();
        database.delete("History", "historyId=? AND historyName=? AND historyLat=? AND historyLong=?", args);
        database.close();
    }

    public synchronized void clearHistory() {
        database = helper.getWritableDatabase();

        // A null where clause removes every row.
        database.delete("History", null, null);
        database.close();
    }

    public synchronized void deleteOldestHistory() {
        database = helper.getWritableDatabase();

        // AUTOINCREMENT ids only grow, so the smallest id is the earliest row still kept. On an
        // empty table the subquery is empty and nothing is deleted.
        String query = "DELETE FROM History WHERE historyId IN (SELECT historyId FROM History ORDER BY historyId ASC LIMIT 1)";
        database.execSQL(query);
        database.close();

    }
}
