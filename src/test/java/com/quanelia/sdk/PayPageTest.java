/*
 * Opens WXH5PayActivity with a wan669_url extra and checks how it handles payment links. A weixin:
 * link is handed on as an ACTION_VIEW intent. When no activity can take that intent, the page
 * toasts a notice and finishes instead. Any other address loads over https in the wan669_wxpay
 * WebView; the WebView's client hands later weixin: links on, and its JSInterface bridge can close
 * the page.
 */
package com.quanelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.quanelia.sdk.view.WXH5PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayPageTest {

    private static WXH5PayActivity open(String url) {
        return Robolectric.buildActivity(WXH5PayActivity.class, new Intent().putExtra("wan669_url", url)).setup().get();
    }

    @Test
    public void weixinLinkOpensWeChat() {
        WXH5PayActivity page = open("weixin://wap/pay?prepayid=1");
        Intent wechat = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=1"), wechat.getData());
    }

    @Test
    public void withoutWeChatThePageToastsAndCloses() {
        // With checkActivities on, starting an intent that no activity can handle fails, as it
        // would on a device without WeChat.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WXH5PayActivity page = open("weixin://wap/pay?prepayid=1");
        assertEquals("请检查是否安装客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void payAddressLoadsOverHttpsAndThePageCanCloseIt() {
        WXH5PayActivity page = open("pay.example.com/h5?order=7");
        WebView web = SdkTestCase.view(page, "wan669_wxpay");
        assertEquals("https://pay.example.com/h5?order=7", shadowOf(web).getLastLoadedUrl());

        // Returning true means the WebView does not load the link itself; the started intent takes
        // it instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=2"));
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=2"), shadowOf(page).getNextStartedActivity().getData());

        ((WXH5PayActivity.H5WebPay) shadowOf(web).getJavascriptInterface("JSInterface")).changeActivity("paid");
        assertTrue(page.isFinishing());
    }
}
