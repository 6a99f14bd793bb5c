/*
 * Holds one lazily created instance whose showToast shows a short toast. When an account is given,
 * the text is the account, then ": ", then the message, for example "carol: " followed by the
 * message.
 */
package com.quanelia.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class Util {
    private static Util mInstance;

    public static Util getInstance() {
        if (mInstance == null) {
            mInstance = new Util();
        }
        return mInstance;
    }

    /**
     * Shows msg in a short toast, after the account when one is given.
     */
    public void showToast(Context context, String msg, String account) {
        Toast.makeText(context, account == null ? msg : account + ": " + msg, Toast.LENGTH_SHORT).show();
    }
}
