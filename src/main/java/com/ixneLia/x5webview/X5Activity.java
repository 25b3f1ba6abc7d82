/*
 * Hosts a full-screen web view for a URL passed in the launching intent, sets the orientation from
 * an intent flag and keeps the screen on. onCreate records the live instance in a static field,
 * builds the layout and then calls createWebView, which installs a client that keeps every
 * navigation inside the view. Links in the custom scheme are not loaded; instead they are stored
 * and posted to a Handler as delayed messages that log the link, close the activity or start
 * payment. onDestroy clears the static reference so the static accessors then return null.
 */
package com.ixneLia.x5webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixneLia.CTYY.BuildConfig;
import com.kayou.utils.NativeJavaClass;
import com.kayou.utils.X5WebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5Activity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this instance, so a
     * newer activity created before an older one is destroyed stays registered.
     */
    private static X5Activity sContext = null;
    
    private String TAG = "X5Activity";

    public static String LEGEND_GAME_APPID;
    public static String LEGEND_PAY_URL;
    public static String LEGEND_PAY_TOKEN;
    private String userName, openId, payType, url;
    private int userId;
    private String mPayMsg;

    protected FrameLayout mFrameLayout = null;
    X5WebView mWebView = null;

    public static final int MSG_INIT_UI = 0;
    public static final int MSG_CLOSE_ACTIVITY = 1;
    public static final int MSG_RELOAD_URL = 2;
    public static final int MSG_START_PAY = 3;
    private String mReloadUrl;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so client callbacks can defer work such as finish() to it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLOSE_ACTIVITY:
                    X5Activity.this.finish();
                    break;
                case MSG_RELOAD_URL:
                    ReloadUrl();
                    break;
                case MSG_START_PAY:
                    StartPay();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public static Context getContext() {
        return sContext;
    }

    public static X5WebView getCurWebView() {
        // This returns null until an instance has been created and its WebView built, and after it is destroyed.
        return sContext != null && sContext.getWebView() != null ? sContext.getWebView() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        // Extras and the "url" entry are required, since a launch intent without extras makes
        // getExtras() return null and this call throw.
        url = getIntent().getExtras().getString("url");

        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(layout);
        setContentView(mFrameLayout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A missing "isPortrait" extra reads as false, so landscape is the default.
        if (getIntent().getExtras().getBoolean("isPortrait")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        createWebView();
    }

    void createWebView() {
        // 调试版开启debug，方便看log
        X5WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);

        mWebView = new X5WebView(this, null);
        WebViewClient client = new WebViewClient() {

            /**
             * 防止加载网页时调起系统浏览器
             */
            public boolean shouldOverrideUrlLoading(WebView view, String urlA) {
                Log.d("X5WebView", "shouldOverrideUrlLoading: " + urlA);
                // A URL containing the scheme text anywhere, not only as a prefix, is intercepted
                // and never loaded. For a close_webview link in that scheme, matched without
                // regard to case, MSG_RELOAD_URL and then MSG_CLOSE_ACTIVITY are queued, each 10
                // ms out, so the URL is logged before the activity finishes.
                if (urlA.indexOf("kaayou://") != -1) {
                    mReloadUrl = urlA;
                    mHandler.sendEmptyMessageDelayed(MSG_RELOAD_URL, 10);
                    if(urlA.equalsIgnoreCase("kaayou://close_webview")) {
                        mHandler.sendEmptyMessageDelayed(MSG_CLOSE_ACTIVITY, 10);
                    }
                    return true;
                }
                // Loading the URL in this view and returning true keeps ordinary links from being
                // passed to an external browser.
                view.loadUrl(urlA);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

        };

        mWebView.setWebViewClient(client);

        mFrameLayout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mWebView.setVisibility(View.VISIBLE);

        mWebView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        if (sContext == this) {
            sContext = null;
        }
        super.onDestroy();
    }

    private X5WebView getWebView() {
        return mWebView;
    }

    private void StartPay() {
        Log.d(TAG, "StartPay: " + mPayMsg);
        // Hands the stored payment message and pay type to the native bridge; it runs only when
        // MSG_START_PAY reaches the handler.
        NativeJavaClass.emitLegendToPay(mPayMsg, payType);
    }

    /**
     * Only logs the last intercepted scheme URL; that URL is never loaded into the view.
     */
    private void ReloadUrl() {
        Log.d(TAG, "ReloadUrl: " + mReloadUrl);
    }
}
