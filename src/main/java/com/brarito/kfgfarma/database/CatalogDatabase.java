/*
 * Keeps one writable catalog database handle for the process, opened on the first getInstance
 * call; later calls return that same object and ignore their context argument.
 */
package com.brarito.kfgfarma.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class CatalogDatabase {
    private static CatalogDatabase instance;
    private final SQLiteDatabase db;

    private CatalogDatabase(Context context) {
        this.db = new CatalogOpenHelper(context).getWritableDatabase();
    }

    public static CatalogDatabase getInstance(Context context) {
        if (instance == null)
            instance = new CatalogDatabase(context);
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }
}
