package com.solmetia.fusion.tracker.mobile.interfaces;

import android.widget.Button;

public interface OnClickView {
    void onClickView(String response, Button button, Button button1);

    void onCLickSync(String response);
}
