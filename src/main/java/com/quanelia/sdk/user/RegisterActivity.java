/*
 * Runs the registration screen: the user enters an account and a password, and a register button
 * sends them to LoginMgr.doRegister after checks for empty input and spaces. The result is always
 * passed to WanSDK.notifyLoginResult first. On code 1 the activity records a logged-in status
 * under the stored game id, broadcasts "action.wan.logic.status", returns RESULT_OK with code, uid
 * and msg to its caller, and finishes. Any other code records a logged-out status and shows the
 * message. A receiver, registered once in onResume and removed in onDestroy, closes the screen on
 * either of two broadcast actions, and a switch toggles whether the password is shown.
 */
package com.quanelia.sdk.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.quanelia.sdk.WanSDK;
import com.quanelia.sdk.utils.LogUtil;
import com.quanelia.sdk.utils.PrefUtil;
import com.quanelia.sdk.utils.SwitchView;
import com.quanelia.sdk.utils.Util;
import com.quanelia.sdk.view.BaseActivity;

import java.util.Calendar;

public class RegisterActivity extends BaseActivity{
    String TAG = "WanSDK." + RegisterActivity.class.getSimpleName();
    private EditText mAccountEdit;
    private EditText mPwdEdit;
    private EditText mVerifyCodeEdit;

    private Button mVerifyCodeBtn;
    private LinearLayout mReturnLinerlayout;

    /**
     * Minimum gap in milliseconds between accepted clicks. The return and register listeners share
     * lastClickTime, so one accepted click blocks both: if lastClickTime is 10000, a click at
     * 12500 gives 2500, which is not over 3000, so it is ignored. Because lastClickTime starts at
     * 0, the first click always passes.
     */
    public int MIN_CLICK_DELAY_TIME = 3000;
    private long lastClickTime = 0;

    RadioGroup mTab;
    private int mAccountType = 1;
    String[] mInputAccounts = new String[2];
    String[] mInputPwds = new String[2];

    Handler mHandler = new Handler();

    private int mStopwatch = 0;
    private RegisterActivity activity = this;

    private RegisterBroadcast registerBroadcast;
    private LinearLayout sdk_reg_relayout;
    private SwitchView switchView;
    private boolean isPasswodState = false;//false    关闭   true 打开
    /**
     * Passed as the type argument to LoginMgr.doRegister.
     */
    private final int REGISTETYPE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is looked up by name at runtime, so it is taken from whatever resources the
        // running package holds under that name.
        setContentView(getResources().getIdentifier("wan669_reg", "layout", getPackageName()));// 设置窗口布局
        initRegView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps repeated onResume calls from registering a second receiver. The
        // receiver stays registered through pauses until onDestroy removes it.
        if (registerBroadcast == null) {
            registerBroadcast = new RegisterBroadcast();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.wan669sdk.registerfinish");
            intentFilter.addAction("action.wan.register.hide");
            registerReceiver(registerBroadcast, intentFilter);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(registerBroadcast);
    }
    private void initRegView() {

        sdk_reg_relayout = findViewById(getResources().getIdentifier("sdk_reg_relayout", "id", getPackageName()));
        mAccountEdit = findViewById(getResources().getIdentifier("sdk_reg_account", "id", getPackageName()));
        mPwdEdit = findViewById(getResources().getIdentifier("sdk_reg_pwd", "id", getPackageName()));
        Button regButton = findViewById(getResources().getIdentifier("sdk_btn_reg", "id", getPackageName()));
        mReturnLinerlayout = findViewById(getResources().getIdentifier("linearLayout_left_return", "id", getPackageName()));
        switchView = findViewById(getResources().getIdentifier("wan_switch", "id", getPackageName()));
        // Each click flips isPasswodState and switches the input type between visible and masked
        // password text, so the field follows the flag.
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPasswodState){
                    isPasswodState = true;
                    mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else {
                    isPasswodState = false;
                    mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        mReturnLinerlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    // Closes this screen and opens LoginActivity in its place, which is how the
                    // return button goes back to login.
                    finish();
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    LogUtil.getmInstance().LogI(TAG, mAccountEdit.getText().toString()+"=----=========");
                    // An empty account skips every other check and goes straight to the account
                    // hint toast in the else branch below.
                    if (mAccountEdit.getText().toString() != null && mAccountEdit.getText().toString().length() > 0) {
                        if (mPwdEdit.getText().toString() == null || mPwdEdit.getText().toString().length() == 0) {
                            Util.getInstance().showToast(RegisterActivity.this,getString(getResources().getIdentifier("wan669_hint_password", "string", getPackageName())), null);
                            return;
                        } else {
                            // 账号和密码不能有空格
                            if ((mAccountEdit.getText().toString().indexOf(" ") > -1)
                                    || (mAccountEdit.getText().toString().lastIndexOf(" ") > -1)
                                    || (mPwdEdit.getText().toString().indexOf(" ") > -1)
                                    || (mPwdEdit.getText().toString().lastIndexOf(" ") > -1)) {
                                // A space anywhere in the account or the password stops
                                // registration with a hint, and no request is sent.
                                Util.getInstance().showToast(RegisterActivity.this,getString(getResources().getIdentifier("wan669_hint_password_blank", "string", getPackageName())), null);
                                return;
                            }


                            String account = mAccountEdit.getText().toString();
                            String pwd = mPwdEdit.getText().toString();

                                // The request runs only after every check has passed. The outcome
                                // arrives in onLoginResult, where code 1 means success.
                                LoginMgr.getInstance().doRegister(RegisterActivity.this, REGISTETYPE, account,pwd, new WanSDK.LoginCallback() {
                                    @Override
                                    public void onLoginResult(int code, String uid, String msg,String ticket,int info) {
                                        LogUtil.getmInstance().LogD(TAG, "onLoginResult code=" + code + "==========================uid="+uid+"/msg="+msg+"=-====" + info);
                                        // The SDK-level listener is told about every result,
                                        // success or failure, before this screen reacts.
                                        WanSDK.getInstance().notifyLoginResult(code, uid, msg, ticket, info);
                                        if (code == 1) {
                                            WanSDK.getInstance().cloaseFloat(RegisterActivity.this);
                                            //登陆广播发送
                                            PrefUtil.getInstance().saveLoginStatus(RegisterActivity.this, true, PrefUtil.getInstance().readGameId(RegisterActivity.this));
                                           // The status broadcast goes out after the login flag is
                                           // saved, so receivers that read the flag see the new
                                           // value.
                                           Intent intents = new Intent("action.wan.logic.status");
                                            sendBroadcast(intents);
                                            Intent intent = new Intent();
                                            intent.putExtra("code", code);
                                            intent.putExtra("uid", uid);
                                            intent.putExtra("msg", msg);
                                            // The caller that started this activity for a result
                                            // receives code, uid and msg in the extras.
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        } else {
                                            // A failed attempt stores false for the current game
                                            // id. A null message becomes "" so that the toast
                                            // always gets a string.
                                            PrefUtil.getInstance().saveLoginStatus(RegisterActivity.this, false, PrefUtil.getInstance().readGameId(RegisterActivity.this));
                                            msg = (msg == null) ? "" : msg;
                                            Util.getInstance().showToast(RegisterActivity.this,
                                                    msg, null);
                                        }
                                    }
                                });


                        }
                    } else {
                        // Reached only when the account field is empty.
                        Util.getInstance().showToast(RegisterActivity.this,getString(getResources().getIdentifier("wan669_hint_account", "string", getPackageName())), null);
                    }
                }
            }
        });
    }

    /**
     * Counts up rather than down. Each one-second cycle raises mStopwatch and writes it onto
     * mVerifyCodeBtn, and onFinish starts the same timer again while mStopwatch is at most 30. The
     * first finish at which the count is over 30 cancels the timer instead.
     */
    CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long Seconds) {
            mStopwatch++;
            mVerifyCodeBtn.setText(mStopwatch + "");
        }

        @Override
        public void onFinish() {
            if (mStopwatch <= 30) {
                countDownTimer.start();
            } else {
                countDownTimer.cancel();
            }
        }
    };

    private boolean validFormReg() {
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes the activity for either registered action, without reading anything from the
     * intent.
     */
    class RegisterBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            RegisterActivity.this.finish();
        }
    }


}
