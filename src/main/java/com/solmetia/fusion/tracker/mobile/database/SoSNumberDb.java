/*
 * Stores SOS phone numbers as text rows in their own SQLite file and finds them by the number
 * itself rather than by id. Adding, listing, deleting, renaming and checking for a number each
 * open the database through the helper and run one statement. The table has no unique constraint,
 * so SoSActivity calls isNumberPresent before addSoSNumber to keep duplicates out.
 */
package com.solmetia.fusion.tracker.mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solmetia.fusion.tracker.mobile.models.SoSNumber;

import java.util.ArrayList;

/**
 * The SOS numbers.
 */
public class SoSNumberDb extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "sos_numbers.db";
    private static final String TABLE_SOS = "sos_numbers";
    private static final String KEY_ID = "id";
    private static final String KEY_NUMBER = "number";

    public SoSNumberDb(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no UNIQUE on number, so duplicates are prevented only by callers checking
        // isNumberPresent first.
        db.execSQL("CREATE TABLE " + TABLE_SOS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_NUMBER + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops the table, and every saved number goes with it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SOS);
        onCreate(db);
    }

    public void addSoSNumber(SoSNumber soSNumber) {
        ContentValues values = new ContentValues();
        values.put(KEY_NUMBER, soSNumber.getNumber());
        getWritableDatabase().insert(TABLE_SOS, null, values);
    }

    public ArrayList<SoSNumber> getAllSoSNumbers() {
        ArrayList<SoSNumber> list = new ArrayList<>();
        // Ascending id keeps the numbers in the order they were added.
        Cursor cursor = getReadableDatabase().query(TABLE_SOS, new String[]{KEY_NUMBER}, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            SoSNumber soSNumber = new SoSNumber();
            soSNumber.setNumber(cursor.getString(0));
            list.add(soSNumber);
        }
        cursor.close();
        return list;
    }

    public void deleteSoSNumber(String number) {
        // Deletes every row whose number equals the argument, so duplicates go together; an
        // unknown number deletes nothing.
        getWritableDatabase().delete(TABLE_SOS, KEY_NUMBER + " = ?", new String[]{number});
    }

    public boolean updateSosNumberByPhoneNumber(String newNumber, String oldNumber) {
        ContentValues values = new ContentValues();
        values.put(KEY_NUMBER, newNumber);
        // update returns the count of changed rows: true when at least one row held oldNumber,
        // false when none did. If the number is stored twice, both rows change.
        return getWritableDatabase().update(TABLE_SOS, values, KEY_NUMBER + " = ?", new String[]{oldNumber}) > 0;
    }

    public boolean isNumberPresent(String number) {
        // Only the id column is fetched, since just the row count matters.
        Cursor cursor = getReadableDatabase().query(TABLE_SOS, new String[]{KEY_ID}, KEY_NUMBER + " = ?", new String[]{number}, null, null, null);
        boolean present = cursor.getCount() > 0;
        cursor.close();
        return present;
    }
}
