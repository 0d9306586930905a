/*
 * Reads and writes skudetail rows as SkuDetail objects through SkuDbHelper. open must be called
 * first, because it sets the database handle the other methods use, and close releases that
 * handle.
 */
package com.almevia.pnparent.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailDao {

    private SkuDbHelper helper;
    /**
     * This order fixes the indexes 0 to 5 that fromCursor reads.
     */
    private String[] columns = new String[]{"itemtype", "sku", "type", "price", "title", "description"};
    private SQLiteDatabase database;

    public SkuDetailDao(Context context) {
        this.helper = new SkuDbHelper(this, context);
    }

    private SkuDetail fromCursor(Cursor cursor) {
        SkuDetail skuDetail = new SkuDetail();

        skuDetail.setItemType(cursor.getString(0));
        skuDetail.setSku(cursor.getString(1));
        skuDetail.setType(cursor.getString(2));
        skuDetail.setPrice(cursor.getString(3));
        skuDetail.setTitle(cursor.getString(4));
        skuDetail.setDescription(cursor.getString(5));

        return skuDetail;
    }

    public void deleteAll() {
        this.database.delete("skudetail", null, null);
    }

    public void insert(SkuDetail detail) {
        ContentValues valueMap = new ContentValues();
        valueMap.put("itemtype", detail.getItemType());
        valueMap.put("sku", detail.getSku());
        valueMap.put("type", detail.getType());
        valueMap.put("price", detail.getPrice());
        valueMap.put("title", detail.getTitle());
        valueMap.put("description", detail.getDescription());

        // A second row with an existing sku breaks the primary key. SQLiteDatabase.insert then
        // returns -1 and the first row stays.
        this.database.insert("skudetail", null, valueMap);
    }

    /**
     * Inserts rows one by one without a transaction, so a row that fails does not stop the rest.
     */
    public void insertAll(List detailList) {
        for (SkuDetail detail : (List<SkuDetail>) detailList) {
            this.insert(detail);
        }
    }

    public void open() {
        this.database = this.helper.getWritableDatabase();
    }

    public void close() {
        this.helper.close();
    }

    public List getAll() {
        ArrayList detailList = new ArrayList();
        // No ordering is requested, so row order is whatever SQLite returns. An empty table yields
        // an empty list.
        Cursor cursor = this.database.query("skudetail", this.columns, null, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            detailList.add(this.fromCursor(cursor));
            cursor.moveToNext();
        }

        cursor.close();

        return detailList;
    }

}
