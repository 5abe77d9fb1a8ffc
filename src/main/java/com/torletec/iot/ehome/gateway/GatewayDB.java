/*
 * Opens the app's SQLite file at version 7 and makes sure the GWList table exists, with an
 * autoincrement id, the gateway MAC and the gateway name. SQLiteOpenHelper calls onOpen after
 * onCreate or onUpgrade, so a dropped table is created again, empty, whenever the database is
 * opened.
 */
package com.torletec.iot.ehome.gateway;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GatewayDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ECSeHomeAppSensor.db";
    /**
     * Raising this value runs onUpgrade on existing installs, which empties the gateway table.
     */
    private static final int DATABASE_VERSION = 7;

    public GatewayDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run on every open without failing on an existing table.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+GatewayDBConstants.TABLE_NAME+"( " +
                GatewayDBConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                GatewayDBConstants.GWMAC + " VARCHAR(50), " +
                GatewayDBConstants.GWName + " VARCHAR(50) );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops only this table and leaves the file's other tables untouched.
        db.execSQL("DROP TABLE IF EXISTS "+GatewayDBConstants.TABLE_NAME);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // the file is shared with the other helper, which creates only its own table
        onCreate(db);
    }
}
