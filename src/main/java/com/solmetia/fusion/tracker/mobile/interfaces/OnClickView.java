/*
 * Callbacks receiving a response string: one also gets two buttons, the other is for sync.
 */
package com.solmetia.fusion.tracker.mobile.interfaces;

import android.widget.Button;

public interface OnClickView {
    void onClickView(String response, Button proceed_btn, Button invi);

    void onCLickSync(String response);
}
