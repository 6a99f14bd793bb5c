/*
 * A Switch subclass that adds nothing beyond its two constructors; the one taking an AttributeSet
 * lets layouts inflate it from XML.
 */
package com.quanelia.sdk.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The show/hide password switch of the login and register screens.
 */
public class SwitchView extends Switch {

    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
