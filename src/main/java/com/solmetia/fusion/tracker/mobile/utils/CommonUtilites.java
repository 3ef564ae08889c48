/*
 * Static helpers for screens and services: a four-digit one-time code, SIM and network checks
 * through system services, an OK-only dialog, a short toast, and turning milliseconds into display
 * text.
 */
package com.solmetia.fusion.tracker.mobile.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class CommonUtilites {

    /**
     * nextInt(9000) gives 0 to 8999, so the code runs from 1000 to 9999 and always has four
     * digits; a new Random is made on each call.
     */
    public static int getOTPRandomNumber() {
        return 1000 + new Random().nextInt(9000);
    }

    public static boolean isSimExists(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only the ready state counts, so an absent, locked or unknown SIM gives false.
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as offline instead of
        // throwing.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String convertDateTime(long millis) {
        // hh with a is a 12-hour clock, so an afternoon time of 13:05:09 prints its hour as 01,
        // followed by the locale's PM marker; a new formatter is made on each call.
        return new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date(millis));
    }
}
