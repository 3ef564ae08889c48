/*
 * Gives static access to one private preferences file named after the package. init must run
 * before read or write; otherwise mSharedPref is null and both throw NullPointerException.
 */
package com.solmetia.fusion.tracker.mobile.prefences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: one SharedPreferences file of string values.
 */
public class SharedPref {
    private static SharedPreferences mSharedPref;

    public static void init(Context context) {
        // Using the application context keeps the static field from holding on to an activity.
        mSharedPref = context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String read(String key, String defValue) {
        return mSharedPref.getString(key, defValue);
    }

    public static void write(String key, String value) {
        mSharedPref.edit().putString(key, value).commit();
    }
}
