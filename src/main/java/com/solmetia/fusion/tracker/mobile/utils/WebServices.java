/*
 * Sends form-encoded POSTs to the tracking server with Volley and hands each trimmed answer to a
 * callback from the caller. Each public call builds a parameter map, most of them starting from
 * the stored email and name of the signed-in user, then goes through post, which joins the base
 * URL and the path. On a network failure the billing calls report "0", the lost-phone and number
 * checks report the error text, and sign-up shows a fixed message. The number check closes its
 * progress dialog here, while the lost-phone check passes its dialog to the callback to close.
 */
package com.solmetia.fusion.tracker.mobile.utils;

import android.content.Context;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solmetia.fusion.tracker.mobile.CustomDialog.MyProgressDialog;
import com.solmetia.fusion.tracker.mobile.factory.Urls;
import com.solmetia.fusion.tracker.mobile.interfaces.CheckLostobileInfo;
import com.solmetia.fusion.tracker.mobile.interfaces.HelpView;
import com.solmetia.fusion.tracker.mobile.interfaces.OnClickView;
import com.solmetia.fusion.tracker.mobile.prefences.GoogleSignInPrefManager;
import com.solmetia.fusion.tracker.mobile.prefences.SharedPref;

import java.util.HashMap;
import java.util.Map;

/**
 * Form POSTs to the tracking server; the body of each answer is its status code.
 */
public class WebServices {

    /**
     * Each call makes its own request queue from the context, and the captured map is returned as
     * the form body when Volley encodes the request.
     */
    private static void post(Context context, String path, final Map<String, String> params,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.POST, Urls.getBaseUrl() + path, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        Volley.newRequestQueue(context).add(request);
    }

    // A missing value goes as an empty field, which the server answers as missing.
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Email and name are read from the sign-in preferences on each call, so a later sign-in
     * changes what is sent; the map is new and mutable, so callers add their own fields to it.
     */
    private static Map<String, String> userParams(Context context) {
        GoogleSignInPrefManager googleSignInPrefManager = new GoogleSignInPrefManager(context);
        Map<String, String> params = new HashMap<>();
        params.put("email", text(googleSignInPrefManager.getUserEmail()));
        params.put("name", text(googleSignInPrefManager.getName()));
        return params;
    }

    /**
     * Adds the imei, city and country fields to the user map; with all three inputs null, each
     * goes as an empty field.
     */
    private static Map<String, String> billingParams(Context context, String imei, String city, String country) {
        Map<String, String> params = userParams(context);
        params.put("imei", text(imei));
        params.put("city", text(city));
        params.put("country", text(country));
        return params;
    }

    public static void sendAppBillingInfo(Context context, String imei, String city, String country,
                                          final Button proceed_btn, final Button invi, final OnClickView onClickView) {
        // The trimmed body is passed on with both buttons so the callback can act on them; a
        // server answer of " 1\n" arrives as "1".
        post(context, Urls.APP_BILLING_INFO, billingParams(context, imei, city, country), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onClickView.onClickView(response.trim(), proceed_btn, invi);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is reported as "0" with the same buttons, so the callback cannot tell
                // it from a server answer of "0".
                onClickView.onClickView("0", proceed_btn, invi);
            }
        });
    }

    public static void sendAppBillingInfoSyncDetials(Context context, String imei, String city, String country,
                                                     final OnClickView onClickView) {
        // Same request as sendAppBillingInfo, but both outcomes go to onCLickSync without buttons.
        post(context, Urls.APP_BILLING_INFO, billingParams(context, imei, city, country), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onClickView.onCLickSync(response.trim());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onClickView.onCLickSync("0");
            }
        });
    }

    public static void CheckLostMobileOnline(Context context, final CheckLostobileInfo checkLostobileInfo) {
        final MyProgressDialog myProgressDialog = new MyProgressDialog();
        // The dialog is shown before the request and passed to both outcomes, which leaves closing
        // it to the callback.
        myProgressDialog.showProgressDialog(context, "Please Wait...");
        Map<String, String> params = new HashMap<>();
        // Only the stored email is sent for this check.
        params.put("email", text(new GoogleSignInPrefManager(context).getUserEmail()));
        post(context, Urls.CHECK_LOST_MOBILE, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                checkLostobileInfo.checkOnlineMobileResponse(response.trim(), myProgressDialog);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf keeps this path from failing on a null error, which then arrives
                // as "null".
                checkLostobileInfo.checkOnlineMobileError(String.valueOf(error), myProgressDialog);
            }
        });
    }

    public static void sendNumberVerifiedOtp(Context context, final String number, final MyProgressDialog myProgressDialog,
                                             final HelpView helpView) {
        Map<String, String> params = userParams(context);
        params.put("number", number);
        post(context, Urls.NUMBER_VERIFIED, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed before either branch, so it never outlives the answer.
                myProgressDialog.removeDialog();
                // Only an exact "1" after trimming counts as verified; "0", "2" or an empty body
                // all show the error.
                if (response.trim().equals("1")) {
                    // Both values are saved before the home screen opens.
                    SharedPref.write("otp_number_server", "verified_server");
                    SharedPref.write("contact_number", number);
                    helpView.navigateHome();
                } else {
                    helpView.showError("Number Not Verified Please Try Again");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the dialog also closes and the raw error text is shown.
                myProgressDialog.removeDialog();
                helpView.showError(String.valueOf(error));
            }
        });
    }

    public static void sendSignUpDetails(Context context, String name, String email, final HelpView helpView) {
        Map<String, String> params = new HashMap<>();
        // Name and email come from the caller here, not from the stored sign-in.
        params.put("name", name);
        params.put("email", email);
        post(context, Urls.SIGN_UP, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // As in the number check, only a trimmed "1" is success, and the message is shown
                // before moving home.
                if (response.trim().equals("1")) {
                    helpView.showMessage("Registered Successfully");
                    helpView.navigateHome();
                } else {
                    helpView.showError("Registration Failed Please Try Again");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows the same text as a refusal from the server.
                helpView.showError("Registration Failed Please Try Again");
            }
        });
    }
}
