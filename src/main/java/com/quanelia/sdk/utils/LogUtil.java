package com.quanelia.sdk.utils;

import android.util.Log;

/**
 * Singleton created on the first getmInstance call. LogFlag is always true, so every level reaches
 * logcat with its level name prefixed.
 */
public class LogUtil {
    private static LogUtil mInstance;
    private boolean LogFlag = true;

    public static LogUtil getmInstance() {
        if (mInstance == null) {
            mInstance = new LogUtil();
        }
        return mInstance;
    }

    /**
     * 流程信息输出
     * @param TAG
     * @param result
     */

    public void LogI(String TAG, String result) {
        // The message is prefixed, so "ok" is logged as "LogI:ok".
        if (LogFlag)
            Log.i(TAG, "LogI:" + result);
    }
    /**
     * 错误信息输出
     * @param TAG
     * @param result
     */
    public void LogE(String TAG, String result) {
        if (LogFlag)
            Log.e(TAG, "LogE:" + result);
    }

    /**
     * 调试信息输出
     * @param TAG
     * @param result
     */
    public void LogD(String TAG, String result) {
        if (LogFlag)
            Log.d(TAG, "LogD:" + result);
    }
    /**
     *非常详细的信息输出
     * @param TAG
     * @param result
     */
    public void LogV(String TAG, String result) {
        if (LogFlag)
            Log.v(TAG, "LogV:" + result);
    }
}
