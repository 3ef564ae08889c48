/*
 * Persists the signed-in account in a private preferences file kept separate from SharedPref.
 * saveUser writes all fields plus a logged-in flag in one synchronous commit, the getters read
 * them back with defaults, and clear wipes the file.
 */
package com.solmetia.fusion.tracker.mobile.prefences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user: logged-in flag, name, email, photo URL and login source.
 */
public class GoogleSignInPrefManager {
    private static final String PREF_NAME = "google_sign_in";
    private static final String IS_LOGGED_IN = "is_logged_in";
    private static final String NAME = "name";
    private static final String EMAIL = "email";
    private static final String PHOTO = "photo";
    private static final String LOGIN_SOURCE = "login_source";

    private SharedPreferences pref;

    public GoogleSignInPrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveUser(String name, String email, String photo, String loginSource) {
        // commit, unlike apply, writes to disk before returning, so a screen started right after
        // sees the values.
        pref.edit().putBoolean(IS_LOGGED_IN, true).putString(NAME, name).putString(EMAIL, email)
                .putString(PHOTO, photo).putString(LOGIN_SOURCE, loginSource).commit();
    }

    public boolean getISLogged_IN() {
        // Stays false until saveUser runs, and returns to false after clear.
        return pref.getBoolean(IS_LOGGED_IN, false);
    }

    public String getName() {
        // Name and email default to null, while photo and login source default to an empty string.
        return pref.getString(NAME, null);
    }

    public String getUserEmail() {
        return pref.getString(EMAIL, null);
    }

    public String getPhoto() {
        return pref.getString(PHOTO, "");
    }

    public String getLoginSource() {
        return pref.getString(LOGIN_SOURCE, "");
    }

    public void clear() {
        pref.edit().clear().commit();
    }
}
