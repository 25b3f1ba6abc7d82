package com.ixneLia.x5webview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Example start, in which Robolectric does Android's part: it starts X5Activity with an Intent and
 * hands the page's navigations to its web view. Run as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class X5ActivityStart {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Intent intent = new Intent().putExtra("url", System.getProperty("url"))
                .putExtra("isPortrait", Boolean.getBoolean("isPortrait"));
        X5Activity activity = Robolectric.buildActivity(X5Activity.class, intent).setup().get();
        WebView inner = (WebView) X5Activity.getCurWebView().getView();
        System.out.println("orientation: " + (activity.getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait" : "landscape"));
        System.out.println("loaded: " + shadowOf(inner).getLastLoadedUrl());
        for (String page : System.getProperty("page", "").split(",")) {
            // The system WebView asks its client before it follows a link.
            shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, page);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            System.out.println("page " + page + " -> loaded: " + shadowOf(inner).getLastLoadedUrl()
                    + ", finishing: " + activity.isFinishing());
        }
    }
}
