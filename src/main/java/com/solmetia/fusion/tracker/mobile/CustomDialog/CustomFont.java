/*
 * A TextView that loads its typeface from a bundled asset file every time one is built; layout
 * inflation uses this two-argument constructor.
 */
package com.solmetia.fusion.tracker.mobile.CustomDialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's font from assets.
 */
public class CustomFont extends TextView {

    public CustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Typeface.createFromAsset throws if the file is missing, so the font must ship under
        // assets/fonts.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/custom_font.ttf"));
    }
}
