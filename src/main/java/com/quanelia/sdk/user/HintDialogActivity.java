/*
 * Shows a dialog-style screen with an optional title, message and remote image, all read from a
 * nested bundle stored under the key "Bunder" in the launching intent's extras. onCreate inflates
 * the layout by resource name. init then looks up the views and copies the extras into fields, and
 * initEvent applies those fields and wires the close icon and the button. Login result values
 * carried in the same bundle are held until the user dismisses the screen, and are then passed to
 * the SDK's login callback before the activity finishes.
 */
package com.quanelia.sdk.user;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quanelia.sdk.WanSDK;
import com.quanelia.sdk.view.BaseActivity;

/**
 * 提示框
 */
public class HintDialogActivity extends BaseActivity {
    private final String TAG = HintDialogActivity.class.getSimpleName();
    private ImageView hint_img, hint_imgClose;
    private TextView hint_msg, hint_title;
    private String content, imageUrl, title;
    private Button button;
    private Bundle bundle;
    /**
     * These login result fields keep their defaults (0 or null) when the intent has no extras; a
     * null login_uid is what stops dismissal from calling the login callback.
     */
    private int login_statue;
    private String login_uid;
    private String login_msg;
    private String login_ticket;
    private int login_expires;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getResources().getIdentifier("item_hint", "layout", getPackageName()));
        // init must fill the fields before initEvent reads them, so these two calls cannot be
        // swapped.
        init();
        initEvent();

    }

    private void init() {
        try {
            Bundle bundles = null;
            bundle = getIntent().getExtras();
            hint_title = findViewById(getResources().getIdentifier("hint_title", "id", getPackageName()));
            hint_msg = findViewById(getResources().getIdentifier("hint_msg", "id", getPackageName()));
            hint_img = findViewById(getResources().getIdentifier("hint_img", "id", getPackageName()));
            button = findViewById(getResources().getIdentifier("button2", "id", getPackageName()));
            hint_imgClose = findViewById(getResources().getIdentifier("hint_imgClose", "id", getPackageName()));
            if (bundle != null) {
                // Every value comes from the inner bundle under "Bunder", not from the top-level
                // extras.
                bundles = bundle.getBundle("Bunder");
                content = bundles.getString("hintContent");
                imageUrl = bundles.getString("hintImage");
                title = bundles.getString("hintTitle");
                login_statue = bundles.getInt("login_statue");
                login_uid = bundles.getString("login_uid");
                login_msg = bundles.getString("login_msg");
                login_ticket = bundles.getString("login_ticket");
                login_expires = bundles.getInt("login_expires");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        try {

            // An empty or whitespace-only URL is treated the same as a missing one, so the image
            // view is removed from the layout instead of being left blank.
            if (imageUrl != null && imageUrl.trim().length() > 0) {
                Picasso.with(HintDialogActivity.this).load(imageUrl).into(hint_img);
            } else {
                hint_img.setVisibility(View.GONE);
            }
            if (title != null) {
                hint_title.setText(title);
            }
            if (content != null) {
                hint_msg.setText(content);
            }
            //关闭提示框
            hint_imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A login result is reported only when a uid was supplied. Both listeners run
                    // the same code, so the close icon and the button dismiss the screen
                    // identically.
                    if (login_uid != null) {
                        WanSDK.getInstance().mLoginCallback.onLoginResult(login_statue, login_uid, login_msg, login_ticket, login_expires);
                    }
                    finish();
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (login_uid != null) {
                        WanSDK.getInstance().mLoginCallback.onLoginResult(login_statue, login_uid, login_msg, login_ticket, login_expires);
                    }
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
