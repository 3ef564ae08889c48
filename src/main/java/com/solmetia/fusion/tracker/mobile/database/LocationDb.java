/*
 * Keeps two SQLite tables in one database file: tracked points with numeric coordinates and a time
 * string, and named guides whose coordinates are stored as text. Each writer builds ContentValues
 * from a model object and inserts one row. Each reader queries its columns in a fixed order,
 * copies every row into a new model by column index and returns the list. Schema version 1 is
 * passed to SQLiteOpenHelper, and raising it makes onUpgrade drop both tables.
 */
package com.solmetia.fusion.tracker.mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solmetia.fusion.tracker.mobile.models.LocalGude;
import com.solmetia.fusion.tracker.mobile.models.Locations;

import java.util.ArrayList;

/**
 * The tracked locations and the local guides.
 */
public class LocationDb extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "locations.db";
    private static final String TABLE_LOCATIONS = "locations";
    private static final String TABLE_LOCAL_GUIDES = "local_guides";
    private static final String KEY_ID = "id";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_DATE_TIME = "date_time";
    private static final String KEY_NAME = "name";

    public LocationDb(Context context) {
        // The helper calls onCreate on the first open and onUpgrade when this version number
        // grows.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Coordinates are REAL here, which is why getAllLocations reads them with getDouble.
        db.execSQL("CREATE TABLE " + TABLE_LOCATIONS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_LATITUDE + " REAL, " + KEY_LONGITUDE + " REAL, " + KEY_DATE_TIME + " TEXT)");
        // Unlike the locations table, guide coordinates are TEXT, matching the String fields of
        // LocalGude.
        db.execSQL("CREATE TABLE " + TABLE_LOCAL_GUIDES + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT, " + KEY_LATITUDE + " TEXT, " + KEY_LONGITUDE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops rather than migrates, so every stored row in both tables is lost on a version
        // change; onCreate then rebuilds the empty tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCAL_GUIDES);
        onCreate(db);
    }

    public void addLocations(Locations locations) {
        ContentValues values = new ContentValues();
        values.put(KEY_LATITUDE, locations.getLatitude());
        values.put(KEY_LONGITUDE, locations.getLongitude());
        values.put(KEY_DATE_TIME, locations.getDateTime());
        // Opens the database on demand; the row id returned by insert is not used.
        getWritableDatabase().insert(TABLE_LOCATIONS, null, values);
    }

    /**
     * The stored locations, newest first.
     */
    public ArrayList<Locations> getAllLocations() {
        ArrayList<Locations> list = new ArrayList<>();
        // Columns are listed in the order the loop reads them by index: 0 latitude, 1 longitude, 2
        // date_time. Ordering by the autoincrement id descending puts the latest insert first, so
        // ids 1, 2, 3 come back as 3, 2, 1.
        Cursor cursor = getReadableDatabase().query(TABLE_LOCATIONS, new String[]{KEY_LATITUDE, KEY_LONGITUDE, KEY_DATE_TIME},
                null, null, null, null, KEY_ID + " DESC");
        // An empty table yields an empty list, never null.
        while (cursor.moveToNext()) {
            Locations locations = new Locations();
            locations.setLatitude(cursor.getDouble(0));
            locations.setLongitude(cursor.getDouble(1));
            locations.setDateTime(cursor.getString(2));
            list.add(locations);
        }
        cursor.close();
        return list;
    }

    public void addLocalGuide(LocalGude localGude) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, localGude.getName());
        values.put(KEY_LATITUDE, localGude.getLat());
        values.put(KEY_LONGITUDE, localGude.getLongitude());
        getWritableDatabase().insert(TABLE_LOCAL_GUIDES, null, values);
    }

    public ArrayList<LocalGude> getAllLocalGuides() {
        ArrayList<LocalGude> list = new ArrayList<>();
        // Ascending id returns the guides in the order they were saved; indexes 0, 1, 2 are name,
        // latitude and longitude.
        Cursor cursor = getReadableDatabase().query(TABLE_LOCAL_GUIDES, new String[]{KEY_NAME, KEY_LATITUDE, KEY_LONGITUDE},
                null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            LocalGude localGude = new LocalGude();
            localGude.setName(cursor.getString(0));
            localGude.setLat(cursor.getString(1));
            localGude.setLongitude(cursor.getString(2));
            list.add(localGude);
        }
        cursor.close();
        return list;
    }
}
