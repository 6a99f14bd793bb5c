/*
 * Presents the SDK's account and password login screen, prefilled from an "account" extra or else
 * from credentials stored under the current game id. Login taps are throttled, checked locally and
 * handed to LoginMgr.doLogin; its callback stores the outcome and, on success, notifies the SDK. A
 * LoginBroadcast registered in onResume finishes the screen when either of two actions arrives.
 * Every exit path unregisters it and nulls the field, so later paths see null and skip
 * unregistering. The forget-password and register links start other activities and then close this
 * one.
 */
package com.quanelia.sdk.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelia.sdk.WanSDK;
import com.quanelia.sdk.utils.LogUtil;
import com.quanelia.sdk.utils.PrefUtil;
import com.quanelia.sdk.utils.SwitchView;
import com.quanelia.sdk.utils.Util;
import com.quanelia.sdk.view.BaseActivity;

import java.util.Calendar;

public class LoginActivity extends BaseActivity {

    String TAG = "WanSDK.LoginActivity";
    private EditText mAccountEdit;
    private EditText mPwdEdit;
    private Button mLoginBtn;
    private TextView forgetPwTV;//忘记密码
    private RelativeLayout forget_liner_exit;
    /**
     * Throttle window in milliseconds, shared through lastClickTime by the exit area and the login
     * button. For example, after a tap at 10000, a tap at 12500 is ignored (2500 is not > 3000)
     * and a tap at 13001 is accepted. A login tap therefore also blocks the exit area for three
     * seconds.
     */
    public int MIN_CLICK_DELAY_TIME = 3000;
    private long lastClickTime = 0;

    /**
     * Private and only assigned here, so doLogin always receives 1.
     */
    private int mAccountType = 1;//1简单账号，2手机号码
    /**
     * Result state: 1 means success, 2 means not logged in. The login callback sets it, and so
     * does onActivityResult for the register request.
     */
    private int mLoginResultCode = 2;
    private String mUid;
    private String mLoginResultMsg;

    /**
     * Request code used to start RegisterActivity; onActivityResult reads result extras only when
     * this code comes back with RESULT_OK.
     */
    private int REG_REQUEST_CODE = 10086;
    private LoginActivity activity = this;
    private LoginBroadcast loginBroadcast;// 广播
    private boolean changePwdFlag = false;
    private SwitchView switchView;//密码显示按钮
    private boolean isPasswodState;//密码显示状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("login", "layout", getPackageName()));
        // 加载登录视图
        try {
            initLoginView();  //加载页面
            initLoginEvent(); //加载事件
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // 注册广播
            if (loginBroadcast == null) {
                loginBroadcast = new LoginBroadcast();
                IntentFilter intentFilter = new IntentFilter();
                // The receiver finishes the screen for either action and does not check which one
                // arrived.
                intentFilter.addAction("com.wan669sdk.loginfinish");
                intentFilter.addAction("action.wan.login.hide");
                registerReceiver(loginBroadcast, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // 注销广播
            if (loginBroadcast != null) {
                unregisterReceiver(loginBroadcast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Reverses the setVisible(false) call made when registration was started.
            setVisible(true);
            if (resultCode == RESULT_OK) {
                if (requestCode == REG_REQUEST_CODE) {
                    // Falls back to 2 (not logged in) when the result carries no "code" extra.
                    mLoginResultCode = data.getIntExtra("code", 2);
                    mUid = data.getStringExtra("uid");
                    mLoginResultMsg = data.getStringExtra("msg");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {
            // Only the first back-key event is handled; auto-repeat events fall through to the
            // superclass.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                // 关闭广播
                if (loginBroadcast != null) {
                    unregisterReceiver(loginBroadcast);
                    loginBroadcast = null;
                }
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initLoginEvent() {
        //关闭登录窗口
        forget_liner_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // Same throttle as LoginClick, so the exit area ignores taps within three
                    // seconds of any earlier accepted tap on either control.
                    if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = currentTime;
                        // 关闭广播
                        if (loginBroadcast != null) {
                            unregisterReceiver(loginBroadcast);
                            loginBroadcast = null;
                        }
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /*显示/隐藏密码  */
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // isPasswodState starts false, so the first tap shows the password and the
                    // next one masks it again; the input type is switched between visible-password
                    // and password variations.
                    if (!isPasswodState) {
                        isPasswodState = true;
                        //隐藏密码改为显示密码
                        mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        //显示密码改为隐藏密码
                        isPasswodState = false;
                        mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initLoginView() {
        try {
            mAccountEdit = findViewById(getResources().getIdentifier("login_edit_account", "id", getPackageName()));
            mPwdEdit = findViewById(getResources().getIdentifier("login_edit_pwd", "id", getPackageName()));
            mLoginBtn = findViewById(getResources().getIdentifier("sdk_btn_login", "id", getPackageName()));
            forgetPwTV = findViewById(getResources().getIdentifier("login_text_change_pwd", "id", getPackageName()));
            forget_liner_exit = findViewById(getResources().getIdentifier("forget_liner_exit", "id", getPackageName()));
            switchView = findViewById(getResources().getIdentifier("wan_switch", "id", getPackageName()));
            // Any extras at all set changePwdFlag, which keeps loadAccountsToView from replacing
            // this prefilled account with the stored one.
            if (getIntent().getExtras() != null) {
                String maccount = getIntent().getExtras().getString("account");
                mAccountEdit.setText(maccount);
                changePwdFlag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This must run after changePwdFlag is set above, because the flag decides whether stored
        // credentials overwrite the fields.
        loadAccountsToView();
        //忘记密码
        forgetPwTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The typed account is passed on so the forget-password screen can prefill it.
                    Bundle bundle = new Bundle();
                    if(mAccountEdit.getText().toString()!=null){
                        bundle.putString("account",mAccountEdit.getText().toString());
                    }
                    // The password field is cleared before this screen closes.
                    mPwdEdit.setText("");
                    Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    if (loginBroadcast != null) {
                        unregisterReceiver(loginBroadcast);
                        loginBroadcast = null;
                    }
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 登录按钮事件
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LoginClick();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // 注册按钮事件
        TextView regText = findViewById(getResources().getIdentifier("textView1", "id", getPackageName()));
        regText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivityForResult(intent, REG_REQUEST_CODE);
                    // The window is hidden while the register screen is in front; onActivityResult
                    // makes it visible again.
                    LoginActivity.this.setVisible(false);
                    // 注销广播
                    if (loginBroadcast != null) {
                        unregisterReceiver(loginBroadcast);
                        loginBroadcast = null;
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs the throttle first, then the checks in order: empty account, empty password, spaces.
     * Each failed check shows a string resource looked up by name and returns before any network
     * call.
     */
    private void LoginClick() {
        // 刷新最后一次点击时间
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            String account = mAccountEdit.getText().toString();
            String pwd = mPwdEdit.getText().toString();
            if (mAccountType != 1) {
                if (mAccountType == 2) {
                    // 手机号码提交
                }
            }
            if (account == null || account.length() <= 0) {
                Util.getInstance().showToast(LoginActivity.this, getResources().getString(getResources().getIdentifier("wan669_hint_account", "string", getPackageName())), null);
                return;
            }
            if (pwd == null || pwd.length() <= 0) {
                Util.getInstance().showToast(LoginActivity.this, getResources().getString(getResources().getIdentifier("wan669_hint_password", "string", getPackageName())), null);
                return;
            }
            // 账号或密码包含空格
            if (mAccountEdit.getText().toString().indexOf(" ") > -1 || mAccountEdit.getText().toString().lastIndexOf(" ") > -1 || mPwdEdit.getText().toString().indexOf(" ") > -1 || mPwdEdit.getText().toString().lastIndexOf(" ") > -1) {
                // A space at any position in either field stops the login here.
                Util.getInstance().showToast(LoginActivity.this, getResources().getString(getResources().getIdentifier("wan669_hint_password_blank", "string", getPackageName())), null);
                return;
            }

            // The account and password are captured as effectively final locals, and the callback
            // saves those exact values.
            LoginMgr.getInstance().doLogin(LoginActivity.this, mAccountType, account, pwd, new WanSDK.LoginCallback() {
                @Override
                public void onLoginResult(int code, String uid, String msg, final String ticket, final int info) {
                    LogUtil.getmInstance().LogD(TAG, "onLoginResult code=" + code + "/uid=" + uid + "/msg=" + msg + "==="+info);

                    // On success the order is: close the float, store the UID and a true login
                    // status under the game id, broadcast "action.wan.logic.status", store the
                    // account with its password, record the result, and finally notify the SDK.
                    if (code == 1) {
                        WanSDK.getInstance().cloaseFloat(LoginActivity.this);
                        PrefUtil.getInstance().saveUID(LoginActivity.this, uid, PrefUtil.getInstance().readGameId(LoginActivity.this));//保存 UID
                        PrefUtil.getInstance().saveLoginStatus(LoginActivity.this, true, PrefUtil.getInstance().readGameId(LoginActivity.this));//保存 登录状态
                        Intent intent = new Intent("action.wan.logic.status");//发送广播
                        sendBroadcast(intent);
                        PrefUtil.getInstance().SaveAccount(LoginActivity.this, account, pwd, PrefUtil.getInstance().readGameId(LoginActivity.this));//保存 帐号和密码
                        mLoginResultCode = 1;
                        mUid = uid;
                        mLoginResultMsg = msg;
                        WanSDK.getInstance().notifyLoginResult(code, uid, msg, ticket,info);
                    } else {
                        // On failure the account is stored with a null password, the login status
                        // is set to false, and the server message is shown to the user.
                        PrefUtil.getInstance().SaveAccount(LoginActivity.this, account, null, PrefUtil.getInstance().readGameId(LoginActivity.this));//保存 帐号
                        PrefUtil.getInstance().saveLoginStatus(LoginActivity.this, false, PrefUtil.getInstance().readGameId(LoginActivity.this));//保存 登录状态
                        mLoginResultCode = 2;
                        mUid = null;
                        mLoginResultMsg = msg;
                        Util.getInstance().showToast(LoginActivity.this, mLoginResultMsg, account);
                    }
                }
            });
        }
    }


    // 加载本地账号
    private void loadAccountsToView() {
        try {
            // Both values are keyed by the game id read from PrefUtil, so each game restores its
            // own account and password.
            String account = PrefUtil.getInstance().LoadAccountuse(this, PrefUtil.getInstance().readGameId(this));
            String psw = PrefUtil.getInstance().LoadAccountpsw(this, PrefUtil.getInstance().readGameId(this));
            if (!changePwdFlag) {
                mAccountEdit.setText(account);
                mPwdEdit.setText(psw);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finishes the activity on any broadcast it was registered for. It never unregisters itself;
     * the exit paths and onDestroy do that.
     */
    class LoginBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                LogUtil.getmInstance().LogI(TAG, action + "============tester====");
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
