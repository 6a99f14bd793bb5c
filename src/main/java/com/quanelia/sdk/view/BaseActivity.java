package com.quanelia.sdk.view;

import android.app.Activity;

/**
 * The base of every screen of the SDK.
 */
public class BaseActivity extends Activity {
}
