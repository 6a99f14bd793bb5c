/*
 * Keeps SDK settings in SharedPreferences files whose names join a fixed prefix to a game id, so
 * each game id gets its own account, login status, uid, image and app id data. The game id is
 * stored in one file without a suffix, and callers such as RegisterActivity read it with
 * readGameId before passing it to the other methods. Every write uses commit, which saves
 * synchronously. Reads fall back to "" or null when nothing is stored. Two private helpers instead
 * keep key/value pairs in a properties file under a public external storage directory named from
 * the game id.
 */
package com.quanelia.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PrefUtil {
    private static final String TAG = "WanSDK." + PrefUtil.class.getSimpleName();
    private static PrefUtil mInstance;
    private static final boolean STORE_IN_SD = true;


    /**
     * The instance is created lazily and holds no data, so all state lives in the preference
     * files.
     */
    public static PrefUtil getInstance() {
        if (mInstance == null) {
            mInstance = new PrefUtil();
        }
        return mInstance;
    }

    /**
     * Account and password go into two separate files, each using its own prefix as the key. With
     * gameid "7" the files are "WAn669AcctountAccount7" and "WAn669Acctountpsw7".
     */
    public void SaveAccount(Context context, String account, String pwd, String gameid) {
        context.getSharedPreferences("WAn669AcctountAccount" + gameid, Context.MODE_PRIVATE).edit()
                .putString("WAn669AcctountAccount", account).commit();
        context.getSharedPreferences("WAn669Acctountpsw" + gameid, Context.MODE_PRIVATE).edit()
                .putString("WAn669Acctountpsw", pwd).commit();
    }

    public String LoadAccountuse(Context context, String gameid) {
        SharedPreferences sp = context.getSharedPreferences("WAn669AcctountAccount" + gameid, Context.MODE_PRIVATE);
        // Returns "" when no account has been saved for this game id.
        return sp.getString("WAn669AcctountAccount", "");
    }

    public String LoadAccountpsw(Context context, String gameid) {
        SharedPreferences sp = context.getSharedPreferences("WAn669Acctountpsw" + gameid, Context.MODE_PRIVATE);
        return sp.getString("WAn669Acctountpsw", "");

    }

    /**
     * 储存登陆状态
     *
     * @param context
     * @param status
     * @param gameid
     */
    public void saveLoginStatus(Context context, boolean status, String gameid) {
        // Java string concatenation turns a null gameid into the text "null". So if readGameId
        // finds nothing, status is kept in "WanSDKLogStatusnull".
        SharedPreferences sp = context.getSharedPreferences("WanSDKLogStatus" + gameid,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean("loginStatus", status).commit();
    }

    /**
     * 读取登陆的状态
     *
     * @param context
     * @param gameid
     * @return
     */
    public boolean readLoginStatus(Context context, String gameid) {
        SharedPreferences sp = context.getSharedPreferences("WanSDKLogStatus" + gameid,
                Context.MODE_PRIVATE);
        // False when no status has ever been saved.
        return sp.getBoolean("loginStatus", false);
    }

    /**
     * 储存id
     *
     * @param context
     * @param uid
     * @param gameid
     */

    public void saveUID(Context context, String uid, String gameid) {
        SharedPreferences sp = context.getSharedPreferences("WanSDKUID" + gameid,
                Context.MODE_PRIVATE);
        // The uid and the WXH5PayVisible flag share the "WanSDKUID" file for a game id under
        // different keys, so writing one leaves the other in place.
        sp.edit().putString("WQUID", uid).commit();
    }
    /**
     * 储存微信H5支付的标记
     * @param context
     * @param type
     * @param gameid
     */

    public void saveWXH5PayVisible(Context context, String type, String gameid) {
        SharedPreferences sp = context.getSharedPreferences("WanSDKUID" + gameid,
                Context.MODE_PRIVATE);
        sp.edit().putString("WXH5PayVisible", type).commit();
    }


    /**
     * 读取uid
     *
     * @param context
     * @param gameid
     * @return
     */
    public String readUID(Context context, String gameid) {
        SharedPreferences sp = context.getSharedPreferences("WanSDKUID" + gameid,
                Context.MODE_PRIVATE);
        return sp.getString("WQUID", null);
    }
    /**
     * 读取微信标记
     * @param context
     * @param gameid
     * @return
     */
    public String readWXH5PayVisible(Context context, String gameid) {
        SharedPreferences sp = context.getSharedPreferences("WanSDKUID" + gameid,
                Context.MODE_PRIVATE);
        return sp.getString("WXH5PayVisible", null);
    }

    /**
     * 存储gameid
     *
     * @param context
     * @param gameid
     */
    public void saveGameId(Context context, String gameid) {
        // This file has no game id suffix because it is where the suffix itself is looked up.
        SharedPreferences sp = context.getSharedPreferences("WanSDkGameId",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("gameid", gameid);
        editor.commit();
    }

    /**
     * 读取gameid
     *
     * @param context
     * @return
     */
    public String readGameId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("WanSDkGameId", Context.MODE_PRIVATE);
        // Null if saveGameId has never run; callers that join it to a prefix then get "null".
        return sp.getString("gameid", null);
    }

    /**
     * 存储浮点的大小
     *
     * @param context
     * @param size
     * @param gameid
     */
    public void saveFloatSize(Context context, String size, String gameid) {
        SharedPreferences sp = context.getSharedPreferences("WanSDkFloatSize" + gameid,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The size is kept as a string, and parsing it is left to the caller.
        editor.putString("FloatSize", size);
        editor.commit();
    }

    /**
     * 读取浮点的大小
     *
     * @param context
     * @param gameid
     * @return
     */
    public String readFloatSize(Context context, String gameid) {
        SharedPreferences sp = context.getSharedPreferences("WanSDkFloatSize" + gameid,
                Context.MODE_PRIVATE);
        return sp.getString("FloatSize", null);
    }


    /**
     * saveItem and readItem share the "WanSDKAccount" file for a game id and let the caller choose
     * the key.
     */
    private void saveItem(Context context, String key, String value, String gameid) {
        context.getSharedPreferences("WanSDKAccount" + gameid, Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }

    private String readItem(Context context, String key, String defValue, String gameid) {
        return context.getSharedPreferences("WanSDKAccount" + gameid, Context.MODE_PRIVATE)
                .getString(key, defValue);
    }

    /**
     * 读取推广图片
     *
     * @param context
     * @param gameid
     * @return
     */
    public String readImage(Context context, String gameid) {
        // Uses the same file name as writeImage, so it sees what writeImage committed, or null if
        // nothing was written.
        SharedPreferences sp = context.getSharedPreferences("WanSDPOPImage" + gameid,
                Context.MODE_APPEND);
        return sp.getString("image_url", null);
    }

    /**
     * 写入推广信息
     *
     * @param context
     * @param url
     * @param gameid
     */
    public void writeImage(Context context, String url, String gameid) {
        SharedPreferences sp = context.getSharedPreferences("WanSDPOPImage" + gameid,
                Context.MODE_PRIVATE);
        sp.edit().putString("image_url", url).commit();

    }

    /**
     * 写入微信appid
     *
     * @param context
     * @param gameid
     */
    public void writeWXAPPID(Context context, String wxappid, String gameid) {
        SharedPreferences sp = context.getSharedPreferences("WanWXAPPID" + gameid,
                Context.MODE_PRIVATE);
        sp.edit().putString("WXAPPID", wxappid).commit();
    }

    /**
     * 读取微信appid
     *
     * @param context
     * @param gameid
     * @return
     */
    public String readWXAPPID(Context context, String gameid) {
        // Reads the same file that writeWXAPPID writes, returning null when no app id is stored.
        SharedPreferences sp = context.getSharedPreferences("WanWXAPPID" + gameid,
                Context.MODE_APPEND);
        return sp.getString("WXAPPID", null);
    }

    /**
     * 写入退出的图片连接
     *
     * @param context
     * @param imagurl
     * @param gameid
     */
    public void writeExitImage(Context context, String imagurl, String gameid) {
        SharedPreferences sp = context.getSharedPreferences("WanExitImage" + gameid,
                Context.MODE_PRIVATE);
        sp.edit().putString("exitImage", imagurl).commit();
    }

    /**
     * 读取退出的推广
     *
     * @param context
     * @param gameid
     * @return
     */
    public String readExitImage(Context context, String gameid) {
        // Reads the file that writeExitImage writes, returning null when nothing is stored.
        SharedPreferences sp = context.getSharedPreferences("WanExitImage" + gameid,
                Context.MODE_APPEND);
        return sp.getString("exitImage", null);
    }


    /**
     * Reads the properties file "a" in the public directory for this game id. A missing file
     * leaves props empty, so getProperty returns null. Any exception is printed and also gives
     * null.
     */
    private String readItemSd(Context context, String key, String defValue, String gameid) {
        File dir = Environment.getExternalStoragePublicDirectory("wan669sdk" + gameid);
        File configFile = new File(dir + "/a");
        Properties props = new Properties();
        try {
            if (configFile.exists()) {
                InputStream in = new BufferedInputStream(new FileInputStream(configFile));
                props.load(in);
            }

            return props.getProperty(key);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void saveItemSd(Context context, String key, String value, String gameid) {
        // Properties rejects null values, so null is stored as "" and setProperty cannot throw for
        // it.
        value = value == null ? "" : value;
        File dir = Environment.getExternalStoragePublicDirectory("wan669sdk" + gameid);

        // mkdir creates only the last directory level and needs the parent directory to exist
        // already.
        if (!dir.exists()) {
            dir.mkdir();
        }
        File configFile = new File(dir + "/a");
        Properties props = new Properties();
        try {
            // Existing entries are loaded before the output stream opens, because new
            // FileOutputStream empties the file. Since store rewrites the whole set, the other
            // keys survive and only this key changes.
            if (configFile.exists()) {
                InputStream in = new FileInputStream(configFile);
                props.load(in);
            } else {
                configFile.createNewFile();
            }

            OutputStream out = new FileOutputStream(configFile);
            props.setProperty(key, value);
            // With a null comment, store writes only its date line followed by every property.
            props.store(out, null);

        } catch (Exception e) {
            // Errors are printed only, and the method returns normally either way.
            e.printStackTrace();
        }
    }
}
