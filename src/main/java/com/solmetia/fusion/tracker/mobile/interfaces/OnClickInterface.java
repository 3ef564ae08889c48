/*
 * A callback taking city, country and imei strings together with two buttons.
 */
package com.solmetia.fusion.tracker.mobile.interfaces;

import android.widget.Button;

public interface OnClickInterface {
    void onClickInterface(String city, String country, String imei, Button proceed_btn, Button invi);
}
