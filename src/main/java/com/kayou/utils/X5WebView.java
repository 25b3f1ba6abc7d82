/*
 * Extends the X5 WebView so every instance, including ones inflated from layout XML, runs pages
 * with JavaScript enabled.
 */
package com.kayou.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 页面由脚本驱动，开启JavaScript
        getSettings().setJavaScriptEnabled(true);
    }
}
