/*
 * Reads brand entries from the shared products table, where a brand is a row whose ean is 'MARCA'
 * and whose fabricante is non-empty. Each becomes an IdLabel of the row id and fabricante, for all
 * brands or for one group.
 */
package com.brarito.kfgfarma.repository;

import android.content.Context;
import android.database.Cursor;

import com.brarito.kfgfarma.data.IdLabel;
import com.brarito.kfgfarma.database.CatalogDatabase;

import java.util.ArrayList;
import java.util.List;

public class BrandRepository {
    private final CatalogDatabase database;

    public BrandRepository(Context context) {
        this.database = CatalogDatabase.getInstance(context);
    }

    public List<IdLabel> getBrands() {
        List<IdLabel> list = new ArrayList<>();
        Cursor cursor = this.database.getDatabase().rawQuery("SELECT * FROM products WHERE fabricante != '' AND ean = 'MARCA'", null);
        while (cursor.moveToNext()) {
            list.add(new IdLabel(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("fabricante"))));
        }
        cursor.close();
        return list;
    }

    public List<IdLabel> getBrandsByGroup(String group) {
        List<IdLabel> list = new ArrayList<>();
        // The group is bound as a parameter; String.valueOf turns a null group into the text
        // "null", which matches only a group literally named so.
        Cursor cursor = this.database.getDatabase().rawQuery("SELECT * FROM products WHERE fabricante != '' AND ean = 'MARCA' AND grupo = ?", new String[]{String.valueOf(group)});
        while (cursor.moveToNext()) {
            list.add(new IdLabel(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("fabricante"))));
        }
        cursor.close();
        return list;
    }
}
