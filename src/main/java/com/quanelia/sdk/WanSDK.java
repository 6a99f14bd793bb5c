/*
 * Keeps the one game-facing object that ties the game to the login screens. login stores the game
 * activity and callback, saves the game id through PrefUtil and opens LoginActivity. The screens
 * later report back through notifyLoginResult, which uses both stored values, so login must run
 * before any result arrives. A success first broadcasts a login-finish intent. If PrefUtil holds a
 * notice image for the saved game id, the result goes in a bundle to HintDialogActivity instead of
 * the callback; otherwise the callback runs at once.
 */
package com.quanelia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanelia.sdk.user.HintDialogActivity;
import com.quanelia.sdk.user.LoginActivity;
import com.quanelia.sdk.utils.PrefUtil;

/**
 * The game's entry point: login opens the login screen, and the result reaches the game's
 * LoginCallback through notifyLoginResult.
 */
public class WanSDK {
    /**
     * Created on the first getInstance call; the null check has no locking.
     */
    private static WanSDK mInstance;
    /**
     * Set by login and used by notifyLoginResult for the broadcast, the preference reads and
     * starting the notice dialog; it is null until login runs.
     */
    private Activity mActivity;
    public LoginCallback mLoginCallback;

    public interface LoginCallback {
        /**
         * @param code 1 for success, 2 for failure
         * @param info the ticket's expiry
         */
        void onLoginResult(int code, String uid, String msg, String ticket, int info);
    }

    public static WanSDK getInstance() {
        if (mInstance == null) {
            mInstance = new WanSDK();
        }
        return mInstance;
    }

    /**
     * A second call replaces the activity and the callback, so only the latest caller hears the
     * next result.
     */
    public void login(Activity activity, String gameid, LoginCallback callback) {
        mActivity = activity;
        mLoginCallback = callback;
        PrefUtil.getInstance().saveGameId(activity, gameid);
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Hands a login or register result to the game. After a success the login screen closes, and
     * a notice image saved for the game id is shown first: the notice dialog hands the result on.
     */
    public void notifyLoginResult(int code, String uid, String msg, String ticket, int info) {
        // Only code 1 can be held back for a notice; any other code goes straight to the callback
        // below.
        if (code == 1) {
            mActivity.sendBroadcast(new Intent("com.wan669sdk.loginfinish"));
            String image = PrefUtil.getInstance().readImage(mActivity, PrefUtil.getInstance().readGameId(mActivity));
            if (image != null) {
                Bundle bundle = new Bundle();
                bundle.putString("hintImage", image);
                bundle.putInt("login_statue", code);
                bundle.putString("login_uid", uid);
                bundle.putString("login_msg", msg);
                bundle.putString("login_ticket", ticket);
                bundle.putInt("login_expires", info);
                Intent intent = new Intent(mActivity, HintDialogActivity.class);
                // The whole result travels under the extra key "Bunder"; NoticeDialogTest reads
                // login_uid and login_ticket back from this key.
                intent.putExtra("Bunder", bundle);
                mActivity.startActivity(intent);
                // Returning here leaves delivery to the notice dialog, so the game hears nothing
                // until that dialog hands the result on.
                return;
            }
        }
        mLoginCallback.onLoginResult(code, uid, msg, ticket, info);
    }

    /**
     * Hides the float menu.
     */
    public void cloaseFloat(Context context) {
        context.sendBroadcast(new Intent("action.wan.float.hide"));
    }
}
