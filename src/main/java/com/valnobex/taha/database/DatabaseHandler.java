/*
 * Keeps saved payment-card details in a local SQLite table and matches rows by a user id string
 * column, not by the integer primary key. SQLiteOpenHelper calls onCreate when the database is
 * first opened, and onUpgrade drops and rebuilds the table, so stored rows do not survive a
 * version change. Add, get, update and delete all match on user_id. Get returns only the first
 * match, while update and delete affect every row with that user id. Each method gets its own
 * database handle from the helper.
 */
package com.valnobex.taha.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "ccdeatilsmanager";

    // CC Details table name
    private static final String TABLE_CARD_DETAILS = "cc_details";


    // Card details table column names
    private static final String KEY_ID = "id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_HOLDER_NAME = "cc_holdername";
    private static final String KEY_CARD_NUMBER = "cc_number";
    private static final String KEY_CARD_CVV = "cc_cvv";
    private static final String KEY_EXP_MONTH = "cc_exp_month";
    private static final String KEY_EXP_YEAR = "cc_exp_year";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is INTEGER PRIMARY KEY, so SQLite fills it in on insert. Every other
        // column is TEXT, including the expiry month and year. user_id has no unique constraint,
        // so one user can end up with several rows.
        String CREATE_CardDetailsS_TABLE = "CREATE TABLE " + TABLE_CARD_DETAILS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_HOLDER_NAME + " TEXT,"
                + KEY_CARD_NUMBER + " TEXT,"+ KEY_CARD_CVV + " TEXT,"
                + KEY_EXP_MONTH + " TEXT,"+ KEY_EXP_YEAR + " TEXT,"
                + KEY_USER_ID + " TEXT"
                + ")";
        Log.e("Create table", " "+CREATE_CardDetailsS_TABLE);
        db.execSQL(CREATE_CardDetailsS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CARD_DETAILS);

        // Create tables again
        onCreate(db);
    }

    /**
     * Builds one row from the card's getters and inserts it, leaving id out so SQLite assigns it;
     * calling this twice for the same user stores two rows.
     */
    public boolean addCardDetails(CardDetails ccDetail) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_HOLDER_NAME, ccDetail.getCc_holder_name());
        values.put(KEY_CARD_NUMBER, ccDetail.getCc_number());
        values.put(KEY_CARD_CVV, ccDetail.getCc_cvv());
        values.put(KEY_EXP_MONTH, ccDetail.getCc_exp_month());
        values.put(KEY_EXP_YEAR, ccDetail.getCc_exp_year());

        values.put(KEY_USER_ID, ccDetail.getUser_id());

        // Inserting Row
        long id = db.insert(TABLE_CARD_DETAILS, null, values);
        db.close(); // Closing database connection

        // insert returns -1 on a failed write and assigned row ids start at 1, so this is true
        // only when a row was actually stored.
        return id > 0;
    }

    /**
     * Returns a new CardDetails filled from the first row whose user_id equals userId, or null
     * when no row matches; the queried id column is not copied into the result.
     */
    public CardDetails getCardDetails(String userId) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_CARD_DETAILS, new String[]{ KEY_ID,
                         KEY_CARD_CVV, KEY_CARD_NUMBER, KEY_EXP_MONTH,KEY_EXP_YEAR, KEY_HOLDER_NAME,
                        KEY_USER_ID }, KEY_USER_ID + "=?",
                new String[]{String.valueOf(userId)}, null, null, null, null);

        CardDetails contact = null;
        Log.e("Data got for user >> "+userId, " "+cursor.getCount());
        if (cursor != null && cursor.getCount()>0) {

            // Only the first matching row is read, so with duplicate rows for one user the later
            // ones are ignored.
            cursor.moveToFirst();
            contact = new CardDetails();

            // Each column is located by name through getColumnIndex, so the order of the
            // projection in the query above does not matter.
            contact.setUser_id(cursor.getString(cursor.getColumnIndex(KEY_USER_ID)));
            contact.setCc_number(cursor.getString(cursor.getColumnIndex(KEY_CARD_NUMBER)));
            contact.setCc_cvv(cursor.getString(cursor.getColumnIndex(KEY_CARD_CVV)));
            contact.setCc_exp_month(cursor.getString(cursor.getColumnIndex(KEY_EXP_MONTH)));
            contact.setCc_exp_year(cursor.getString(cursor.getColumnIndex(KEY_EXP_YEAR)));
            contact.setCc_holder_name(cursor.getString(cursor.getColumnIndex(KEY_HOLDER_NAME)));
        }
        cursor.close();

        return contact;
    }

    /**
     * Overwrites name, number, CVV and expiry on every row whose user_id matches the card's user
     * id, and returns how many rows changed. A return of zero means no card was stored for that
     * user, and nothing is inserted in that case. The user_id column itself is never rewritten.
     */
    public int updateCardDetails(CardDetails cc) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_HOLDER_NAME, cc.getCc_holder_name());
        values.put(KEY_CARD_NUMBER, cc.getCc_number());
        values.put(KEY_CARD_CVV, cc.getCc_cvv());
        values.put(KEY_EXP_MONTH, cc.getCc_exp_month());
        values.put(KEY_EXP_YEAR, cc.getCc_exp_year());


        // updating row
        return db.update(TABLE_CARD_DETAILS, values, KEY_USER_ID + " = ?",
                new String[] { String.valueOf(cc.getUser_id()) });
    }

    /**
     * Deletes every row for the card's user id; no other field of the argument is used.
     */
    public void deleteCardDetails(CardDetails user) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CARD_DETAILS, KEY_USER_ID + " = ?",
                new String[] { String.valueOf(user.getUser_id()) });
        db.close();
    }


    /**
     * Counts all rows in the table across every user by running a full SELECT and reading the
     * cursor's row count.
     */
    public int getCardDetailssCount() {
        String countQuery = "SELECT  * FROM " + TABLE_CARD_DETAILS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();


        return count;
    }

}
