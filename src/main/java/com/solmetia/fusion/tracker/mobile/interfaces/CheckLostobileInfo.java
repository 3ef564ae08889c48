/*
 * A pair of callbacks for a lost-mobile check: one receives the response text, the other an error
 * message, and each is also passed a MyProgressDialog.
 */
package com.solmetia.fusion.tracker.mobile.interfaces;

import com.solmetia.fusion.tracker.mobile.CustomDialog.MyProgressDialog;

public interface CheckLostobileInfo {
    void checkOnlineMobileResponse(String response, MyProgressDialog myProgressDialog);

    void checkOnlineMobileError(String message, MyProgressDialog myProgressDialog);
}
