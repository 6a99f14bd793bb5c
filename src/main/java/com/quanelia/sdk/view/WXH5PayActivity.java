package com.quanelia.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quanelia.sdk.utils.LogUtil;

public class WXH5PayActivity extends BaseActivity {
    private final String TAG = WXH5PayActivity.class.getSimpleName();
    private WebView webView;
    H5WebPay h5WebPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and the WebView id are looked up by name at runtime, so both must exist in
        // the host package's resources.
        setContentView(getResources().getIdentifier("activity_wxh5pay", "layout", getPackageName()));
        initView();
        initEvent();
    }



    /**
     * 初始化View
     */
    private void initView() {
        h5WebPay = new H5WebPay(WXH5PayActivity.this);
        webView = findViewById(getResources().getIdentifier("wan669_wxpay", "id", getPackageName()));
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to call JSInterface.changeActivity.
        webSettings.setJavaScriptEnabled(true);//webview js互相调用
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //	注册js引入类名
        webView.addJavascriptInterface(h5WebPay, "JSInterface");
        // For non-"weixin:" URLs, initEvent replaces this client with one that intercepts
        // "weixin:" links.
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * 横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.getmInstance().LogI(TAG, "newConfig");
    }
    public class H5WebPay {
        private Context context;

        public H5WebPay(Context context) {
            this.context = context;
        }

        /**
         * The text argument is ignored, so any call from the page closes the activity.
         */
        @JavascriptInterface
        public void changeActivity(String text) {
            finish();
        }

    }

    /**
     * 初始化Event
     */
    private void initEvent() {
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras with a non-null "wan669_url" value, or the next lines throw
        // a NullPointerException.
        String payUrl = bundle.getString("wan669_url");
        LogUtil.getmInstance().LogI(TAG, "==============s=s====" + payUrl);
        if (payUrl.startsWith("weixin:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(WXH5PayActivity.this, "请检查是否安装客户端", Toast.LENGTH_SHORT).show();
                // The activity closes only when no app could open the link; on success it stays
                // open behind the launched app.
                finish();
            }
        } else {
            webView.loadUrl("https://" + payUrl);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view,
                                                        String url) {
                    LogUtil.getmInstance().LogI(TAG, "==============s=s====" + url);
                    if (url.startsWith("weixin:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(WXH5PayActivity.this, "请检查是否安装客户端", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        // Returning true stops the WebView from trying to load the "weixin:"
                        // scheme itself.
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
            });

        }
    }

}
