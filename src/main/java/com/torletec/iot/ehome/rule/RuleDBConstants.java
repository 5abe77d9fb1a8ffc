/*
 * String constants for the RuleList table and its columns, spelled exactly as RuleDB's CREATE
 * TABLE uses them.
 */
package com.torletec.iot.ehome.rule;

import android.provider.BaseColumns;

public interface RuleDBConstants extends BaseColumns { // BaseColumns是給_ID用的，要有_ID這個鍵才可以當CursorAdapter資料
    /*
    主要是其中我們的相關設定值，這邊我用一個Constant 直接定義一個介面來做，內容大致上如下
     */
    public static final String TABLE_NAME = "RuleList", _ID = "_id",
            GAETEWAYMAC = "GAETEWAYMAC", RULEID = "RULEID", RULENAME = "RULENAME";


}
