/*
 * Sends each login, register or change-password request as a form-encoded POST on a new thread.
 * The address is the string resource wan669_server_url followed by the path login, register or
 * password. The reply body is parsed as JSON, and a Handler on the main looper passes the outcome
 * to the callback, so every callback runs on the main thread. Any exception, including a body that
 * is not JSON, becomes code 2 with a fixed message. For login and register, the reply's image_url
 * is stored through PrefUtil under the game id that was read before the request.
 */
package com.quanelia.sdk.user;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.quanelia.sdk.WanSDK;
import com.quanelia.sdk.utils.LogUtil;
import com.quanelia.sdk.utils.PrefUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends login, register and password requests to the sign-in server named by the string
 * wan669_server_url, and hands each reply to its callback on the main thread.
 */
public class LoginMgr {
    private static final String TAG = "WanSDK." + LoginMgr.class.getSimpleName();
    private static LoginMgr mInstance;
    /**
     * Bound to the main looper, so posted results run on the UI thread whichever thread built this
     * object.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static LoginMgr getInstance() {
        if (mInstance == null) {
            mInstance = new LoginMgr();
        }
        return mInstance;
    }

    public void doLogin(Context context, int type, String account, String pwd, WanSDK.LoginCallback callback) {
        request(context, "login", type, account, pwd, callback);
    }

    public void doRegister(Context context, int type, String account, String pwd, WanSDK.LoginCallback callback) {
        request(context, "register", type, account, pwd, callback);
    }

    /**
     * Sets a new password for the account.
     */
    public void doChangePassword(Context context, String account, String pwd, WanSDK.LoginCallback callback) {
        // This request always sends type 1.
        request(context, "password", 1, account, pwd, callback);
    }

    private void request(final Context context, final String path, int type, String account, String pwd,
                         final WanSDK.LoginCallback callback) {
        // Read once, before the thread starts; the same value goes into the form and later keys
        // the stored image.
        final String gameid = PrefUtil.getInstance().readGameId(context);
        final String url = context.getString(context.getResources().getIdentifier("wan669_server_url", "string", context.getPackageName())) + path;
        // Uri.Builder percent-encodes each value, and getEncodedQuery gives the joined
        // "gameid=...&type=...&account=...&password=..." text without a leading question mark.
        final String form = new Uri.Builder()
                .appendQueryParameter("gameid", gameid)
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("account", account)
                .appendQueryParameter("password", pwd)
                .build().getEncodedQuery();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.getBytes("UTF-8"));
                    out.close();
                    // getInputStream throws on an HTTP error status; that lands in the catch and
                    // is reported as code 2.
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // The loop ends when read returns -1 at end of stream, and the > 0 test also
                    // stops it on a zero-length read.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    reply = new JSONObject(body.toString("UTF-8"));
                } catch (Exception e) {
                    LogUtil.getmInstance().LogE(TAG, path + " failed: " + e);
                }
                // Copied into a final local so the posted Runnable can capture it.
                final JSONObject result = reply;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onLoginResult(2, null, "网络连接失败，请稍后重试", null, 0);
                            return;
                        }
                        if (!"password".equals(path)) {
                            // This runs even when the reply has no image_url, in which case null
                            // is passed along.
                            PrefUtil.getInstance().writeImage(context, result.optString("image_url", null), gameid);
                        }
                        // Missing fields fall back to defaults: code to 2, the text fields to null
                        // and expires to 0. A reply such as {"msg":"x"} therefore reads as a
                        // failure.
                        callback.onLoginResult(result.optInt("code", 2), result.optString("uid", null),
                                result.optString("msg", null), result.optString("ticket", null), result.optInt("expires"));
                    }
                });
            }
        }).start();
    }
}
