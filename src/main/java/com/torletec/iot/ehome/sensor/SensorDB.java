/*
 * Manages the SQLite file ECSeHomeAppSensor.db, at schema version 7, which caches the sensor list
 * in one table. onCreate uses CREATE TABLE IF NOT EXISTS, so it is safe to call again. onOpen
 * calls it on every open. On any version change onUpgrade drops the table, losing all cached rows,
 * and rebuilds it.
 */
package com.torletec.iot.ehome.sensor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SensorDB extends SQLiteOpenHelper {
	public SensorDB(Context context) {
        // the database file is kept in the app's private database folder
        super(context, "ECSeHomeAppSensor.db", null, 7);
    }

    @Override
	public void onCreate(SQLiteDatabase db) {
    	db.execSQL("CREATE TABLE IF NOT EXISTS " + SensorDBConstants.TABLE_NAME + "("
    			+ SensorDBConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
    			+ SensorDBConstants.GWMAC + " VARCHAR(50), "
    			+ SensorDBConstants.UID + " VARCHAR(50), "
    			+ SensorDBConstants.DEVICENAME + " VARCHAR(50), "
    			+ SensorDBConstants.SID + " VARCHAR(50), "
    			+ SensorDBConstants.ST + " VARCHAR(50), "
    			+ SensorDBConstants.AB + " VARCHAR(50), "
    			+ SensorDBConstants.VALUE + " VARCHAR(50), "
    			+ SensorDBConstants.VALUEID + " VARCHAR(50), "
    			+ SensorDBConstants.GETDATE + " VARCHAR(50), "
    			+ SensorDBConstants.SERVERDATE + " VARCHAR(50) "
    			+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + SensorDBConstants.TABLE_NAME + "");
		onCreate(db);
	}


	@Override
	public void onOpen(SQLiteDatabase db) {
		// the file is shared with the other helper, which creates only its own table
		onCreate(db);
	}
}
