/*
 * Robolectric unit tests for X5Activity: each test builds the activity from an Intent carrying a
 * url and optionally isPortrait, then checks orientation, window flags, the static context and
 * current view, and debugging settings. Link handling is driven by passing URLs to the
 * WebViewClient of the system WebView inside the X5 view. Its shadow records the last loaded URL.
 * Delayed work is run by idling the main looper.
 */
package com.ixneLia.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.kayou.utils.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = X5ActivityTest.DebuggingShadow.class)
public class X5ActivityTest {

    /** Keeps what the release build asks of WebView debugging, which the default shadow drops. */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Null until the shadowed method runs, so assertEquals(false, debugging) fails both when
         * it was never called and when it was called with true.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    private static X5Activity start(Intent intent) {
        // setup() takes the activity through create, start and resume, so everything onCreate does
        // is in place before any assertion.
        return Robolectric.buildActivity(X5Activity.class, intent).setup().get();
    }

    private static Intent open(String url) {
        return new Intent().putExtra("url", url);
    }

    /** Hands a link to the view's client, as the system WebView inside the X5 view does. */
    private static boolean follow(String link) {
        // The X5 view's getView() is cast to the platform WebView here, whose shadow exposes the
        // client and the loaded URL.
        WebView inner = (WebView) X5Activity.getCurWebView().getView();
        // True means the client took the link itself instead of letting the WebView navigate; both
        // web and kaayou links are expected to return true.
        return shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, link);
    }

    private static String loaded() {
        return shadowOf((WebView) X5Activity.getCurWebView().getView()).getLastLoadedUrl();
    }

    private static void idle() {
        // Advances the main looper by 20 ms, running any task posted for that window, such as a
        // delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void opensUrlFullScreenInPortrait() {
        X5Activity activity = start(open("https://example.com/game").putExtra("isPortrait", true));

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(activity, X5Activity.getContext());
        X5WebView view = X5Activity.getCurWebView();
        // Content frame is the grandparent, so the X5 view sits inside one container between it
        // and the content view.
        assertSame(activity.findViewById(android.R.id.content), view.getParent().getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertEquals(false, DebuggingShadow.debugging);
        assertEquals("https://example.com/game", loaded());
    }

    @Test
    public void missingIsPortraitMeansLandscape() {
        X5Activity activity = start(open("https://example.com/game"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void webLinkLoadsInTheSameView() {
        start(open("https://example.com/game"));
        assertTrue(follow("https://example.com/next"));
        assertEquals("https://example.com/next", loaded());
    }

    @Test
    public void kaayouLinksAreTakenAndOnlyCloseWebviewFinishes() {
        // Clearing first keeps log lines from earlier tests from satisfying the anyMatch check
        // below.
        ShadowLog.clear();
        X5Activity activity = start(open("https://example.com/game"));

        assertTrue(follow("kaayou://share"));
        idle();
        assertFalse(activity.isFinishing());

        assertTrue(follow("kaayou://CLOSE_WEBVIEW"));
        // Finishing is posted rather than done inside the callback, so the activity still runs
        // until the looper is idled.
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());
        // The view still shows the game URL, so kaayou links are handled without being loaded.
        assertEquals("https://example.com/game", loaded());
        assertTrue(ShadowLog.getLogsForTag("X5Activity").stream()
                .anyMatch(l -> l.msg.equals("ReloadUrl: kaayou://CLOSE_WEBVIEW")));
    }
}
