/*
 * Sets a new password for an account and then reopens the login screen. onCreate fills the account
 * field from an "account" extra when there is one, and wires the return control and the submit
 * button. submit checks the input and sends it through LoginMgr.doChangePassword. On code 1,
 * openLogin starts LoginActivity carrying the account; any other code toasts the server's message
 * after the account. Both ways out finish this screen.
 */
package com.quanelia.sdk.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quanelia.sdk.WanSDK;
import com.quanelia.sdk.utils.LogUtil;
import com.quanelia.sdk.utils.Util;
import com.quanelia.sdk.view.BaseActivity;

/**
 * Forgotten password: sets a new password for the account, then opens the login screen with it.
 */
public class ForgetPasswordActivity extends BaseActivity {
    String TAG = "WanSDK." + ForgetPasswordActivity.class.getSimpleName();
    private EditText mAccountEdit;
    private EditText mPwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at run time, so the host package must have
        // resources under exactly these names.
        setContentView(getResources().getIdentifier("wan669_forget", "layout", getPackageName()));
        mAccountEdit = findViewById(getResources().getIdentifier("forget_edit_account", "id", getPackageName()));
        mPwdEdit = findViewById(getResources().getIdentifier("forget_edit_pwd", "id", getPackageName()));
        // Without extras the account field starts empty.
        if (getIntent().getExtras() != null) {
            mAccountEdit.setText(getIntent().getExtras().getString("account"));
        }
        findViewById(getResources().getIdentifier("linearLayout_left_return", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin(null);
            }
        });
        findViewById(getResources().getIdentifier("forget_btn_submit", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String account = mAccountEdit.getText().toString();
        String pwd = mPwdEdit.getText().toString();
        // the same checks, in the same order, as the register screen
        String hint = account.length() == 0 ? "wan669_hint_account"
                : pwd.length() == 0 ? "wan669_hint_password"
                : (account + pwd).contains(" ") ? "wan669_hint_password_blank" : null;
        if (hint != null) {
            Util.getInstance().showToast(this, getString(getResources().getIdentifier(hint, "string", getPackageName())), null);
            return;
        }
        // LoginMgr runs this callback on the main thread, so it can start activities and show
        // toasts; account is final so the callback can capture it.
        LoginMgr.getInstance().doChangePassword(this, account, pwd, new WanSDK.LoginCallback() {
            @Override
            public void onLoginResult(int code, String uid, String msg, String ticket, int info) {
                LogUtil.getmInstance().LogD(TAG, "onLoginResult code=" + code + "/msg=" + msg);
                if (code == 1) {
                    openLogin(account);
                } else {
                    Util.getInstance().showToast(ForgetPasswordActivity.this, msg, account);
                }
            }
        });
    }

    /**
     * A null account starts the login screen without the extra. Either way this screen finishes,
     * so it does not stay on the back stack.
     */
    private void openLogin(String account) {
        Intent intent = new Intent(this, LoginActivity.class);
        if (account != null) {
            intent.putExtra("account", account);
        }
        startActivity(intent);
        finish();
    }
}
