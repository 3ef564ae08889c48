package com.solmetia.fusion.tracker.mobile.interfaces;

import android.widget.Button;

public interface OnClickInterface {
    void onClickInterface(String city, String country, String imei, Button button, Button button1);
}
