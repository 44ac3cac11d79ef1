/*
 * Keeps a local SQLite database with three tables: meeting records in contacts, id and first-name
 * pairs in personal_profile, and cluster details in coordintor_info. SQLiteOpenHelper creates the
 * tables on first open. On a version change it drops and recreates them, losing the stored rows.
 * addMembers and addCoordintor return whether their row was written. The query methods hand back
 * open Cursors that the caller must close, and each delete-all method empties one table.
 */
package com.lorrator.adt.tejasapp.extra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SQLHandler extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "MyDBNames.db";
    public static final String CONTACTS_TABLE_NAME = "contacts";
    public static final String CONTACTS_COLUMN_ID = "id";
    public static final String CONTACTS_COLUMN_NAME = "name";
    public static final String COLUMN_ID = "_ID";
    public static final String COLUMN_PROFILE = "Profile";
    public static final String COLUMN_FNAME = "First_Name";
    public static final String COLUMN_FID = "id";
    public static final String TABLE_PERSONAL = "personal_profile";
    public static final String TABLE_COORDINTOR = "coordintor_info";


    public static final String COLUMN_CLUSTER_ID = "cluster_id";
    public static final String COLUMN_DISTIRC_NAME = "distric_name";
    public static final String COLUMN_TALUKA_NAME = "taluka_Name";
    public static final String COLUMN_CLUSTER_NAME = "cluster_Name";
    public static final String COLUMN_CLUSTER_CODE = "cluster_code";

    private HashMap hp;

    public SQLHandler(Context context) {

        // Version 1 is passed to the helper; raising it makes the helper call onUpgrade on the
        // next open.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table declares a primary key, so rows are identified by SQLite's implicit rowid,
        // which getDataById and deleteContact match on.
        db.execSQL("create table contacts " + "(cluster_id integer,scheduled_meeting_date text,meeting_conducted_date text,meeting_duration text,meeting_description text,total_present text,total_absent text)");
        db.execSQL("create table personal_profile" + "(id integer,First_Name text)");

        // SQLite matches column names case-insensitively, so the constants taluka_Name and
        // cluster_Name reach the columns taluka_name and cluster_name.
        db.execSQL("create table coordintor_info" + "(cluster_id integer,distric_name text,taluka_name text,cluster_name text,cluster_code text )");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops all three tables before onCreate runs again, so every upgrade clears all local
        // data.
        db.execSQL("DROP TABLE IF EXISTS contacts");
        db.execSQL(" DROP TABLE IF EXISTS personal_profile");
        db.execSQL("DROP TABLE IF EXISTS coordintor_info");
        onCreate(db);

    }

    /**
     * Writes one meeting row with every value bound as a string; the integer affinity of
     * cluster_id stores numeric text such as "12" as the integer 12. Returns true without looking
     * at insert's result.
     */
    public boolean insertPresenty(String id, String scheduledDate, String date, String duration, String description, String present, String absent) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("cluster_id", id);
        contentValues.put("scheduled_meeting_date", scheduledDate);
        contentValues.put("meeting_conducted_date", date);
        contentValues.put("meeting_duration", duration);
        contentValues.put("meeting_description", description);
        contentValues.put("total_present", present);
        contentValues.put("total_absent", absent);
        db.insert("contacts", null, contentValues);
        return true;
    }

    public boolean addMembers(String id, String First_Name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_FID, id);
        contentValues.put(COLUMN_FNAME, First_Name);


        // insert returns the new rowid, or -1 when the row could not be written; the returned
        // boolean reports which.
        long result = db.insert(TABLE_PERSONAL, null, contentValues);

        // Closes the connection straight after the write; the next call reopens it through
        // getWritableDatabase.
        db.close();

        return result != -1;
    }

    public boolean addCoordintor(String id, String distric_name, String taluka_Name, String cluster_name, String cluster_code) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_CLUSTER_ID, id);
        contentValues.put(COLUMN_DISTIRC_NAME, distric_name);
        contentValues.put(COLUMN_TALUKA_NAME, taluka_Name);
        contentValues.put(COLUMN_CLUSTER_NAME, cluster_name);
        contentValues.put(COLUMN_CLUSTER_CODE, cluster_code);


        long result = db.insert(TABLE_COORDINTOR, null, contentValues);

        db.close();

        return result != -1;
    }

    /**
     * Returns every cluster row as an open cursor positioned before the first row; the caller must
     * close it.
     */
    public Cursor getCoordintorInfo() {
        SQLiteDatabase db = this.getWritableDatabase();

// Query the database
        Cursor cursor = db.rawQuery("select * from coordintor_info", null);
        return cursor;

    }

    /**
     * Gives the same rows as getPersonalData, through its own query string.
     */
    public Cursor getDataMemberListFromSqlite() {
        SQLiteDatabase db = this.getWritableDatabase();

// Query the database
        Cursor cursor = db.rawQuery("select * from personal_profile", null);
        return cursor;

    }


    public Cursor getPersonalData() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "Select * from personal_profile";
        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }


    /**
     * Looks up one meeting by the rowid SQLite assigned at insert, not by the cluster_id column.
     */
    public Cursor getDataById(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from contacts where rowid=?", new String[]{Integer.toString(id)});
        return res;
    }

    public Cursor getData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from contacts", null);
        return res;
    }


    /**
     * Counts meeting rows with a count query instead of reading them, narrowing the long result to
     * int.
     */
    public int numberOfRows() {
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, CONTACTS_TABLE_NAME);
        return numRows;
    }

    public boolean updateContact(Integer id, String name, String phone, String email, String street, String place) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("phone", phone);
        contentValues.put("email", email);
        contentValues.put("street", street);
        contentValues.put("place", place);
        db.update("contacts", contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;
    }

    /**
     * Returns how many rows were deleted: 1 when the rowid exists, 0 otherwise.
     */
    public Integer deleteContact(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("contacts",
                "rowid = ? ",
                new String[]{Integer.toString(id)});
    }

    public ArrayList<String> getAllCotacts() {
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from contacts", null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_NAME)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Empties the meeting table but keeps its schema; with no AUTOINCREMENT, rows inserted
     * afterwards start again from rowid 1.
     */
    public void deleteAllData() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("delete from " + "contacts");

    }


    public void deleteAllCluster() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("delete from " + "coordintor_info");

    }

    public void deleteAllAllMemberFromSQLiteData(){

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("delete from " + "personal_profile");

    }

}
