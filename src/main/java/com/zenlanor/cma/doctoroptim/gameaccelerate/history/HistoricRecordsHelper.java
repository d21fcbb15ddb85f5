/*
 * Opens or creates the historic_records.db SQLite file and defines its single historic_records
 * table; callers such as HistoricRecordUtils get a database from this helper and close it
 * afterwards.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class HistoricRecordsHelper extends SQLiteOpenHelper
{
    public HistoricRecordsHelper(final Context context) {
        this(context, "historic_records.db");
    }
    
    private HistoricRecordsHelper(final Context context, final String name) {
        super(context, name, null, 9999);
    }
    
    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is first created; both _size and _date are declared
        // varchar, so stored values take SQLite text affinity.
        sqLiteDatabase.execSQL("CREATE TABLE historic_records (_id INTEGER PRIMARY KEY AUTOINCREMENT,_size varchar(20),_date varchar(30))");
    }
    
    // No migration is performed on upgrade.
    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
    }
}
