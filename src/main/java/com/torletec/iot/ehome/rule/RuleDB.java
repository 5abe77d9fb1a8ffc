/*
 * Opens the local SQLite file at schema version 5. Its RuleList table holds one row per rule, each
 * with a gateway MAC, a rule id and a rule name.
 */
package com.torletec.iot.ehome.rule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RuleDB extends SQLiteOpenHelper {

    public RuleDB(Context context) {
        //創建資料庫
        super(context, "ECSeHomeAppRule.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {    //用來執行SQL語法的方法
        db.execSQL("CREATE TABLE IF NOT EXISTS RuleList(" +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " GAETEWAYMAC VARCHAR(50)," +
                " RULEID VARCHAR(50)," +
                " RULENAME VARCHAR(50) );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and rebuilds it empty, so stored rules are lost.
        db.execSQL("DROP TABLE IF EXISTS RuleList");
        onCreate(db);
    }
}
