/*
 * Table and column names for the GWList gateway table; _ID reuses the BaseColumns id column name.
 */
package com.torletec.iot.ehome.gateway;

import android.provider.BaseColumns;

public interface GatewayDBConstants extends BaseColumns {
    public static final String TABLE_NAME = "GWList";
    public static final String _ID = BaseColumns._ID;
    public static final String GWMAC = "GWMAC";
    public static final String GWName = "GWName";
}
