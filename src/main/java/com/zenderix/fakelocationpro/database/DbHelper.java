/*
 * Creates and opens the app's SQLite database, which holds two tables of the same shape, Favorite
 * and History. Each table has an auto-incrementing id plus a name, a latitude and a longitude, all
 * three stored as text. SQLiteOpenHelper calls onConfigure on every open, then onCreate for a new
 * file, or onUpgrade when the stored version is lower than the one passed to the constructor.
 */
package com.zenderix.fakelocationpro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        // Version 1 is written into the database file; passing a higher number makes the helper
        // call onUpgrade on the next open.
        super(context, "com.zenderix.fakelocationpro.db", null, 1);
    }

    private void createTables(SQLiteDatabase db) {

        // Create Favorite Table
        String favoriteTable = "CREATE TABLE Favorite (favoriteId INTEGER PRIMARY KEY AUTOINCREMENT, favoriteName VARCHAR(60), favoriteLat VARCHAR(50), favoriteLong VARCHAR(50) );";
        db.execSQL(favoriteTable);

        // Create History Table
        String historyTable = "CREATE TABLE History (historyId INTEGER PRIMARY KEY AUTOINCREMENT, historyName VARCHAR(60), historyLat VARCHAR(50), historyLong VARCHAR(50) );";
        db.execSQL(historyTable);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // Runs on every open, before onCreate or onUpgrade.
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {

            db.beginTransaction();
            boolean updatedSuccessfully = false;
            switch (oldVersion) {
                case 2:
                    updatedSuccessfully = true;
                default:
                    break;
            }
            // Only an oldVersion of 2 marks the transaction successful; any other value ends it
            // without committing.
            if (updatedSuccessfully) { db.setTransactionSuccessful(); }
            db.endTransaction();
        } else {
            // Not an upgrade: create the tables
            createTables(db);
        }
    }
}
