/*
 * Stores checkpoint reports on the device in a single SQLite table named checkpoint, for example
 * so they can be kept and sent later. SQLiteOpenHelper creates the table on first use and
 * recreates it when the version rises. Each method opens the database, runs one insert, update,
 * query or delete, and closes it again before returning, so no connection stays open between
 * calls. Rows are found by their auto_id, and status "0" is the value counted by
 * total_check_point.
 */
package com.dradalix.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dradalix.model.CheckpointList;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "dradalix";
    public static final String COLUMN_AUTO_ID = "auto_id";
    public static final String COLUMN_SITE_ID = "site_id";
    public static final String COLUMN_POINT = "point";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_COMMENT = "comment";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_IMAGE_STATUS = "image_status";

    public static final String TABLE_NAME = "checkpoint";


    /**
     * DBPATH is resolved through getDatabasePath in the constructor and logged at error level
     * under the tag "Path 1".
     */
    String DBPATH,DBNAME;
    Context ctx;
    /**
     * Raising this number makes the helper call onUpgrade on the next open, which deletes the
     * stored rows.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHandler(Context ctx) {

        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = ctx;
        DBNAME = DATABASE_NAME;
        DBPATH = ctx.getDatabasePath(DATABASE_NAME).getAbsolutePath();
        Log.e("Path 1", DBPATH);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except auto_id is TEXT, so status and image_status are stored and compared
        // as strings.
        String CREATE_TABLE = "CREATE TABLE " +
                TABLE_NAME + "("
                + COLUMN_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_SITE_ID + " TEXT,"
                + COLUMN_POINT + " TEXT,"
                + COLUMN_USER_ID + " TEXT,"
                + COLUMN_COMMENT + " TEXT,"
                + COLUMN_IMAGE + " TEXT,"
                + COLUMN_STATUS + " TEXT,"
                + COLUMN_IMAGE_STATUS + " TEXT)";

        db.execSQL(CREATE_TABLE);


    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Dropping and recreating the table discards every saved checkpoint instead of migrating
        // it.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    public void insert_check_point(String siteid, String pointid, String userid,
                                   String comments, String image, String status, String imageStatus) {

        // Each call opens its own database handle and closes it at the end; the helper opens a new
        // one on the next call.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_SITE_ID, siteid);
        values.put(COLUMN_POINT, pointid);
        values.put(COLUMN_USER_ID, userid);
        values.put(COLUMN_COMMENT, comments);
        values.put(COLUMN_IMAGE, image);
        values.put(COLUMN_STATUS, status);
        values.put(COLUMN_IMAGE_STATUS, imageStatus);

        // AUTOINCREMENT gives the row a new auto_id, never the id of a deleted row, and null
        // arguments are stored as SQL NULL.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }


    //This method updates the status of the check point with the given auto id.

    public long updateStatus(String auto_id, String status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, status);

        // The count is 0 when no row has this auto_id and 1 when one does, since auto_id is the
        // primary key.
        long rows = db.update(TABLE_NAME, values, COLUMN_AUTO_ID + "= ?", new String[]{auto_id});
        db.close();
        return rows;
    }

    //This method returns the number of check points whose status is "0".

    public int total_check_point() {
        int total_check_point = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // The bare literal 0 takes the column's TEXT affinity, so rows whose status was stored as
        // "0" match.
        String str = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_STATUS + "=" + "0";
        Cursor cursor = db.rawQuery(str, null);

        if (cursor != null) {
            // On an empty result the count stays 0.
            if (cursor.getCount() > 0) {
                total_check_point = cursor.getCount();
            }
        }
        cursor.close();
        db.close();

        return total_check_point;
    }

    //This method returns the check points with the given auto id.

    public ArrayList<CheckpointList> get_all_checkpoint_from_db(String auto_id) {

        ArrayList<CheckpointList> checkpointLists = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String s = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_AUTO_ID + "=?";
        // At most one row matches the unique id; a null auto_id becomes the text "null", which
        // matches no row, so the list comes back empty.
        Cursor cursor = db.rawQuery(s, new String[]{String.valueOf(auto_id)});

        if (cursor != null) {
            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    do {
                        CheckpointList list = new CheckpointList();

                        // getString returns the integer key as text, so a row with auto_id 7
                        // yields "7".
                        list.setAuto_id(cursor.getString(cursor.getColumnIndex(COLUMN_AUTO_ID)));
                        list.setSite_id(cursor.getString(cursor.getColumnIndex(COLUMN_SITE_ID)));
                        list.setPoint(cursor.getString(cursor.getColumnIndex(COLUMN_POINT)));
                        list.setUser_id(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)));

                        list.setComment(cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT)));
                        list.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
                        list.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)));
                        list.setImageStatus(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_STATUS)));

                        checkpointLists.add(list);

                    } while (cursor.moveToNext());
                }
            }
        }

        cursor.close();
        db.close();
        return checkpointLists;
    }

    //It will return all check points stored in the table.

    public ArrayList<CheckpointList> get_all_checkpoint_from_db_which_save_offline() {

        ArrayList<CheckpointList> checkpointLists = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Returns every row whatever its status; with no ORDER BY, the row order is not defined.
        String s = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = db.rawQuery(s, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    do {
                        CheckpointList list = new CheckpointList();

                        list.setAuto_id(cursor.getString(cursor.getColumnIndex(COLUMN_AUTO_ID)));
                        list.setSite_id(cursor.getString(cursor.getColumnIndex(COLUMN_SITE_ID)));
                        list.setPoint(cursor.getString(cursor.getColumnIndex(COLUMN_POINT)));
                        list.setUser_id(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)));

                        list.setComment(cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT)));
                        list.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
                        list.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)));
                        list.setImageStatus(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_STATUS)));

                        checkpointLists.add(list);

                    } while (cursor.moveToNext());
                }
            }
        }

        cursor.close();
        db.close();
        return checkpointLists;
    }

    //Deletes the check point with the given auto id from the table.
    public boolean deletechecklist(String autoid) {
        boolean deleted = false;
        SQLiteDatabase db = this.getWritableDatabase();

        // deleted is true when at least one row with this auto_id was removed, and false when no
        // row matched.
        long rows = db.delete(TABLE_NAME, COLUMN_AUTO_ID + "= ?", new String[]{autoid});

        if (rows > 0) {
            deleted = true;
        } else {
            deleted = false;
        }
        db.close();
        return deleted;
    }
}
