/*
 * Opens parentSku.db at schema version 1 with a skudetail table of six non-null text columns keyed
 * by sku. Any version change drops and recreates the table, so cached product details are lost on
 * upgrade.
 */
package com.almevia.pnparent.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.AppLog;

class SkuDbHelper extends SQLiteOpenHelper {

    final SkuDetailDao dao;

    public SkuDbHelper(SkuDetailDao dao, Context context) {
        super(context, "parentSku.db", null, 1);
        this.dao = dao;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Dropping first lets onUpgrade reuse this method on an existing database.
        database.execSQL("DROP TABLE IF EXISTS skudetail");
        database.execSQL("create table skudetail(itemtype text not null, sku text not null, type text not null, price text not null, title text not null, description text not null, PRIMARY KEY (sku ASC));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        AppLog.warn("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        this.onCreate(database);
    }

}
