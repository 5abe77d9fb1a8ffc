/*
 * Opens the event database as a file under an ecs/sqlite folder on external storage rather than in
 * the app's own database folder. The helper is given a wrapped context whose openOrCreateDatabase
 * builds that path and opens the file there. The schema version is 5. onCreate builds the single
 * EventList table, and onUpgrade drops and rebuilds it, so stored events are lost whenever the
 * version changes.
 */
package com.torletec.iot.ehome.event;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

public class EventDB extends SQLiteOpenHelper {
    public EventDB(Context context) {
        super(
                new ContextWrapper(context) {
                    @Override
                    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
                        // The full folder path is "<external storage root>/ecs/sqlite". The
                        // database file is named by the helper's name argument.
                        String DIR = Environment.getExternalStorageDirectory().toString() + "/ecs/sqlite";
                        // File.mkdir creates only one level, so the ecs parent must exist before
                        // ecs/sqlite can be made.
                        File f = new File(Environment.getExternalStorageDirectory().toString() + "/ecs");
                        if (f.exists() == false) {
                            f.mkdir();
                        }
                        f = new File(DIR);
                        if (f.exists() == false) {
                            f.mkdir();
                        }
                        // CREATE_IF_NECESSARY makes the file on first use. The mode and factory
                        // arguments are ignored in favour of a null factory.
                        return SQLiteDatabase.openDatabase(DIR + "/" + name , null, SQLiteDatabase.CREATE_IF_NECESSARY);
                    }
                }
                , "ECSeHomeAppEvent.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are the autoincrement _id key plus three VARCHAR(50) text fields. IF NOT EXISTS
        // lets a repeated call leave an existing table alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + EventDBConstants.TABLE_NAME + "( " + EventDBConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                                                        EventDBConstants.GWMac + " VARCHAR(50), " +
                                                                                        EventDBConstants.EventID + " VARCHAR(50), " +
                                                                                        EventDBConstants.EventName + " VARCHAR(50) " +
                                                                                   ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before onCreate discards every stored row, because onCreate then builds an
        // empty table.
        db.execSQL("DROP TABLE IF EXISTS " + EventDBConstants.TABLE_NAME);
        onCreate(db);
    }

}
