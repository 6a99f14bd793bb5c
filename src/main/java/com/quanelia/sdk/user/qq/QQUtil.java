/*
 * An empty utility class whose only content is an annotation suppressing NewApi lint warnings.
 */
package com.quanelia.sdk.user.qq;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class QQUtil {

}
