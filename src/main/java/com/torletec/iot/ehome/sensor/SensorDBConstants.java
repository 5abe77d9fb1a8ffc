/*
 * Table and column names for the sensor list table that SensorDB creates; _ID is the same name
 * BaseColumns defines.
 */
package com.torletec.iot.ehome.sensor;

import android.provider.BaseColumns;

public interface SensorDBConstants extends BaseColumns {
	String TABLE_NAME = "AllSensorList";
	String _ID = "_id";
	String GWMAC = "GWMAC";
	String UID = "UID";
	String DEVICENAME = "DEVICENAME";
	String SID = "SID";
	String ST = "ST";
	String AB = "AB";
	String VALUE = "VALUE";
	String VALUEID = "VALUEID";
	String GETDATE = "GETDATE";
	String SERVERDATE = "SERVERDATE";
}
