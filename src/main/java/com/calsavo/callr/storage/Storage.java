/*
 * Stores call records in an SQLite file named storagesqlite.db inside the directory given as path,
 * with a second Students table of id and name pairs. The constructor creates the file and both
 * tables only when a read-only open fails. Each later method opens its own connection through
 * getWritableDatabase or getReadableDatabase, runs one statement or query, and closes it before
 * returning. The database field is used only by the constructor. Rows go in and out as maps from
 * column name to string, and integer columns are parsed on insert and turned back into strings on
 * read. KeyValue, handed out by getAvailableKeyValue, is the key callers use to read and delete
 * StoreData rows.
 */
package com.calsavo.callr.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Storage {

    private static final String LOGCAT = "Databse";

    /**
     * Directory only; every open appends File.separator and DATABASE_NAME to it.
     */
    String DataBase_Path;
    String DATABASE_NAME = "storagesqlite.db";
    SQLiteDatabase database;

    public Storage(Context context, String path) {
        DataBase_Path = path;
        // Creation runs only when checkDataBase cannot open the file, so an existing file keeps
        // its tables untouched.
        if (!checkDataBase()) {
            try {
                // Creates the file, then StoreData and Students. SerialNum and StudentId are
                // INTEGER PRIMARY KEY, so SQLite assigns them on insert.
                database = SQLiteDatabase.openOrCreateDatabase(DataBase_Path + File.separator + DATABASE_NAME, null);
                String CREATE_STORE_DATA_TABLE = "CREATE TABLE StoreData ( SerialNum INTEGER PRIMARY KEY, KeyValue INTEGER, Number TEXT, Type INTEGER, Date TEXT, Time TEXT, Tag TEXT)";
                database.execSQL(CREATE_STORE_DATA_TABLE);
                database.execSQL("CREATE TABLE Students ( StudentId INTEGER PRIMARY KEY, StudentName TEXT)");

            } catch (Exception e) {
            } finally {
                // Closed whether or not table creation succeeded, because every other method opens
                // its own connection by path.
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Returns true only when a read-only open succeeds: openDatabase throws SQLiteException for a
     * missing or unreadable file, leaving checkDB null, so a fresh install gives false.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;

        try {
            checkDB = SQLiteDatabase.openDatabase(DataBase_Path + File.separator + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
            checkDB.close();
        } catch (SQLiteException e) {
            System.out.println("DATABASE DOES NOT EXIST");
        }

        return checkDB != null;
    }

    /**
     * Expects the keys KeyValue, Number, Type, Date, Time and Tag. KeyValue and Type must be
     * integer strings, or Integer.parseInt throws NumberFormatException, also when the key is
     * absent. SerialNum is left out so SQLite assigns it.
     */
    public void insertData(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("KeyValue", Integer.parseInt(queryValues.get("KeyValue")));
        values.put("Number", queryValues.get("Number"));
        values.put("Type", Integer.parseInt(queryValues.get("Type")));
        values.put("Date", queryValues.get("Date"));
        values.put("Time", queryValues.get("Time"));
        values.put("Tag", queryValues.get("Tag"));
        database.insert("StoreData", null, values);
        database.close();
    }

    /**
     * Binds StudentId as a parameter and returns the count of changed rows, 0 when no id matches.
     */
    public int updateStudent(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("StudentName", queryValues.get("StudentName"));
        int rows = database.update("Students", values, "StudentId" + " = ?", new String[] { queryValues.get("StudentId") });
        database.close();
        return rows;
    }

    public void deleteData(int KeyValue) {
        Log.d(LOGCAT,"delete");
        SQLiteDatabase database = this.getWritableDatabase();
        // KeyValue is an int, so it is joined directly into the SQL; every StoreData row with that
        // key is removed.
        String deleteQuery = "DELETE FROM StoreData where KeyValue="+KeyValue;

        Log.d("query",deleteQuery);

        database.execSQL(deleteQuery);
        database.close();
    }

    public ArrayList<HashMap<String, String>> getAllStudents() {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT * FROM Students";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                // Columns are read by position, relying on the CREATE order StudentId then
                // StudentName; the result is an empty list when the table has no rows.
                map.put("StudentId", cursor.getString(0));
                map.put("StudentName", cursor.getString(1));
                wordList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return wordList;
    }

    /**
     * One more than the highest stored KeyValue, or 22 when there is no row, so a key is never
     * given twice, even after rows are deleted.
     */
    public int getAvailableKeyValue(){
        String selectQuery = "SELECT MAX(KeyValue) FROM StoreData";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        // MAX over an empty table still yields one row holding NULL, so moveToFirst succeeds and
        // isNull picks 22; with a highest key of 30 the result is 31.
        int key = cursor.isNull(0) ? 22 : cursor.getInt(0) + 1;
        cursor.close();
        database.close();
        return key;
    }

    public void isAvailableKeyValue(int val){
        int [] values = new int[val];

        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.query("StoreData",new String[]{"KeyValue"},null,null,null,null,null);

        int i =0;
        if(cursor.moveToFirst()){
            do{
                values[i] = cursor.getInt(cursor.getColumnIndex("KeyValue"));
                i++;
            }while(cursor.moveToNext());
        }
        database.close();
    }

    /**
     * Returns Number, Type as a decimal string, Date, Time and Tag for the given key, but not the
     * key itself. It returns an empty map when no row matches, and if several rows share the key
     * each overwrites the last, so the final row wins.
     */
    public HashMap<String, String> getData(int KeyValue) {
        HashMap<String, String> row = new HashMap<String, String>();
        SQLiteDatabase database = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM StoreData where KeyValue="+KeyValue;

        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                row.put("Number", cursor.getString(cursor.getColumnIndex("Number")));
                row.put("Type", cursor.getInt(cursor.getColumnIndex("Type"))+"");
                row.put("Date", cursor.getString(cursor.getColumnIndex("Date")));
                row.put("Time", cursor.getString(cursor.getColumnIndex("Time")));
                row.put("Tag", cursor.getString(cursor.getColumnIndex("Tag")));

            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return row;
    }

    /**
     * Each call opens a new connection that the caller must close.
     */
    private SQLiteDatabase getWritableDatabase() {
        return SQLiteDatabase.openDatabase(DataBase_Path + File.separator + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Throws SQLiteException when the file does not exist.
     */
    private SQLiteDatabase getReadableDatabase() {
        return SQLiteDatabase.openDatabase(DataBase_Path + File.separator + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
    }
}
