/*
 * Lists product groups drawn from the brand rows (ean 'MARCA', non-empty fabricante) of the
 * products table, one CodeLabel per distinct grupo.
 */
package com.brarito.kfgfarma.repository;

import android.content.Context;
import android.database.Cursor;

import com.brarito.kfgfarma.data.CodeLabel;
import com.brarito.kfgfarma.database.CatalogDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductGroupRepository {
    private final CatalogDatabase database;

    public ProductGroupRepository(Context context) {
        this.database = CatalogDatabase.getInstance(context);
    }

    public List<CodeLabel> getProductGroups() {
        List<CodeLabel> list = new ArrayList<>();
        // GROUP BY collapses each grupo to one row, so the id comes from one of that group's brand
        // rows, and groups are ordered by that id.
        Cursor cursor = database.getDatabase().rawQuery("SELECT * FROM products WHERE fabricante != '' AND ean = 'MARCA' GROUP BY grupo ORDER BY id", null);
        while (cursor.moveToNext()) {
            list.add(new CodeLabel(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("grupo"))));
        }
        cursor.close();
        return list;
    }
}
