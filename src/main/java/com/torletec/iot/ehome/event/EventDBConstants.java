/*
 * Names the EventList table and its columns used by EventDB's CREATE TABLE. _ID redeclares the
 * BaseColumns "_id" key with the same value.
 */
package com.torletec.iot.ehome.event;

import android.provider.BaseColumns;

public interface EventDBConstants extends BaseColumns {
    static final String _ID                 = "_id";
    static final String TABLE_NAME          = "EventList";
    static final String GWMac               = "GWMac";
    static final String EventID             = "EventID";
    static final String EventName           = "EventName";
}
