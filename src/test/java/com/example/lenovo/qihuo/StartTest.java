/*
 * Robolectric tests of the splash screen's routing, which follows the app-id check. State "1"
 * leads to MainActivity and any other state to SampleWebviewActivity. A failed or refused check
 * leads to a cloud-function request whose answer routes the same way. splashRouted waits until the
 * skip button has a listener, which the tests take to mean routing is decided.
 */
package com.example.lenovo.qihuo;

import static com.example.lenovo.qihuo.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.example.lenovo.qihuo.activity.MainActivity;
import com.example.lenovo.qihuo.activity.SampleWebviewActivity;
import com.example.lenovo.qihuo.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    private SplashActivity splashRouted() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View skip = splash.findViewById(R.id.skip_bt);
        waitFor(skip::hasOnClickListeners);
        return splash;
    }

    @Test
    public void checkedChannelOpensMainWhenTheCountdownEnds() throws Exception {
        backend.answer("/check_appid", "{\"code\":200,\"data\":{\"manage_app_state\":\"1\"}}");
        SplashActivity splash = splashRouted();
        // The check is a POST whose only field is appid.
        assertEquals("/check_appid appid=wandoujia", backend.received.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The countdown takes 5 s of looper time: nothing has started at 4 s, and MainActivity has
        // started by 5 s, with the splash screen finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensMainAtOnceAndOnlyOnce() throws Exception {
        backend.answer("/check_appid", "{\"code\":200,\"data\":{\"manage_app_state\":\"1\"}}");
        SplashActivity splash = splashRouted();
        splash.findViewById(R.id.skip_bt).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.findViewById(R.id.skip_bt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // A second skip and the end of the countdown both start nothing more, so the successor
        // opens only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void otherStateOpensTheWebVersion() throws Exception {
        backend.answer("/check_appid", "{\"code\":200,\"data\":{\"manage_app_state\":\"0\","
                + "\"manage_app_url1\":\"http://127.0.0.1:18080/page/web1\",\"manage_app_url2\":\"http://127.0.0.1:18080/page/web2\"}}");
        SplashActivity splash = splashRouted();
        splash.findViewById(R.id.skip_bt).performClick();
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(SampleWebviewActivity.class.getName(), web.getComponent().getClassName());
        // Both urls travel in the intent: url1 under "url" and url2 under "url2".
        assertEquals("http://127.0.0.1:18080/page/web2", web.getStringExtra("url2"));
        // Building the web screen from the captured intent checks the handoff all the way to the
        // loaded page.
        SampleWebviewActivity sample = Robolectric.buildActivity(SampleWebviewActivity.class, web).setup().get();
        WebView webView = sample.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:18080/page/web1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void failedCheckFallsBackToTheCloudFunction() throws Exception {
        // No answer is set for /check_appid, so the test expects that check to fail. The second
        // recorded request is then the cloud function, posted with an empty body: the path and a
        // trailing space.
        backend.answer("/functions/qihuo_wandoujia", "{\"state\":0,\"url1\":\"http://127.0.0.1:18080/page/b1\",\"url2\":\"u2\"}");
        SplashActivity splash = splashRouted();
        assertEquals("/functions/qihuo_wandoujia ", backend.received.get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(SampleWebviewActivity.class.getName(), web.getComponent().getClassName());
        // The cloud answer uses the keys state, url1 and url2 instead of the check's manage_app_
        // keys, and its url1 reaches the "url" extra.
        assertEquals("http://127.0.0.1:18080/page/b1", web.getStringExtra("url"));
    }

    @Test
    public void aRefusedCheckAsksTheCloudFunctionAndAFailedOneStillOpensMain() throws Exception {
        backend.answer("/check_appid", "{\"code\":500}");
        // A body code of 500 counts as a refused check. State 1 from the cloud function then leads
        // to MainActivity.
        backend.answer("/functions/qihuo_wandoujia", "{\"state\":1}");
        SplashActivity splash = splashRouted();
        assertEquals("/functions/qihuo_wandoujia ", backend.received.get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // answer() with no bodies for the cloud path. The test still expects the new splash screen
        // to open MainActivity when its countdown ends.
        backend.answer("/functions/qihuo_wandoujia");
        SplashActivity unanswered = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Button skip = unanswered.findViewById(R.id.skip_bt);
        // Waiting until the skip button leaves its first label shows the countdown has begun
        // before the clock is moved forward.
        waitFor(() -> !skip.getText().toString().equals("跳过"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), shadowOf(unanswered).getNextStartedActivity().getComponent().getClassName());
    }
}
