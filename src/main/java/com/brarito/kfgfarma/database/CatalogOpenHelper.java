/*
 * Opens the version-1 catalog database file and, on its first creation, fills it from the script
 * file named by the current list preference; upgrades change nothing.
 */
package com.brarito.kfgfarma.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarito.kfgfarma.data.Prefs;

class CatalogOpenHelper extends SQLiteOpenHelper {
    private final Context context;

    public CatalogOpenHelper(Context context) {
        super(context, "AppCatalogo.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file does not exist yet.
        DatabaseScriptLoader.runScript(this.context, Prefs.getCurrentListName(this.context), db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
