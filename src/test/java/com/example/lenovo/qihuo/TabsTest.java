/*
 * Robolectric tests of MainActivity's bottom tabs and of WebAcitivity, the screen that shows one
 * web page under a title. mainOnTab, icon and assertOpensWeb are shared steps: build and resume
 * the activity, click a tab and let the main looper run; read back which drawable resource an icon
 * shows; take the last started intent and check its target and extras. The tests check that one
 * tab's fragment shows at a time with its tab highlighted, that the information page's buttons
 * swap the loaded URL, that links and expert rows start WebAcitivity with a title id and URL, and
 * that WebAcitivity shows what it was given.
 */
package com.example.lenovo.qihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lenovo.qihuo.activity.MainActivity;
import com.example.lenovo.qihuo.activity.WebAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Robolectric runner supplies the Android framework and the shadowOf views that the assertions
 * read.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * setup() takes the activity through create, start and resume. The idle afterwards runs
     * whatever the click posted to the main looper, such as a fragment transaction committed
     * asynchronously, so the caller sees the new tab in place.
     */
    private MainActivity mainOnTab(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * getCreatedFromResId gives the resource id the ImageView's drawable was inflated from, so
     * tests can compare icons by R.drawable id; the view must be an ImageView with a drawable, or
     * this line throws.
     */
    private static int icon(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void assertOpensWeb(MainActivity main, int titleId, String url) {
        // getNextStartedActivity takes the intent off the shadow's record, so a second call sees
        // the next start; if nothing was started, the following line fails on a null intent.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAcitivity.class.getName(), web.getComponent().getClassName());
        // A missing extra reads as 0, which is never a valid resource id, so an absent title fails
        // here.
        assertEquals(titleId, web.getIntExtra("titleId", 0));
        assertEquals(url, web.getStringExtra("url"));
    }

    @Test
    public void aTabShowsItsFragmentAloneAndIsHighlighted() {
        MainActivity main = mainOnTab(R.id.nav_setting_layout);
        ViewGroup content = main.findViewById(R.id.content);
        // Exactly one child means the content container holds only the chosen tab's fragment view.
        assertEquals(1, content.getChildCount());
        assertNotNull(content.findViewById(R.id.go_login_layout));
        // The chosen tab gets the selected icon and white text, while the other tabs keep their
        // unselected icons.
        assertEquals(R.drawable.person, icon(main, R.id.nav_setting_image));
        assertEquals(R.drawable.news_no, icon(main, R.id.nav_information_image));
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.nav_setting_text)).getCurrentTextColor());

        main.findViewById(R.id.nav_information_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 1 after switching, so the settings fragment's view was taken out
        // rather than stacked under the new one.
        assertEquals(1, content.getChildCount());
        assertNotNull(content.findViewById(R.id.bt_broadcast));
        assertEquals(R.drawable.news, icon(main, R.id.nav_information_image));
        assertEquals(R.drawable.person_noselected, icon(main, R.id.nav_setting_image));

        main.findViewById(R.id.nav_expert_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tag of the current fragment is the tab's label string, and it is static, so it still
        // names the expert tab when the next activity is built.
        assertEquals(main.getString(R.string.nav_expert), MainActivity.curFragmentTag);
        // A new activity starts with the static tag already naming the expert tab; clicking that
        // tab again must still put the expert fragment into the new activity's content.
        MainActivity relaunched = mainOnTab(R.id.nav_expert_layout);
        assertNotNull(((ViewGroup) relaunched.findViewById(R.id.content)).findViewById(R.id.tv_expert_content));
    }

    @Test
    public void informationButtonsSwitchThePageAndLinksOpenTheWebScreen() {
        // No tab is clicked, so the page shown at launch must already hold the web view, and that
        // view must first load the broadcast URL.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = main.findViewById(R.id.web_view);
        assertEquals(main.getString(R.string.url_broadcast), shadowOf(webView).getLastLoadedUrl());
        // Loading the new URL happens during the click itself, with no looper idle, so it is
        // checked at once.
        main.findViewById(R.id.bt_calendar).performClick();
        assertEquals(main.getString(R.string.url_calendar), shadowOf(webView).getLastLoadedUrl());
        // The pressed button takes the head-bar colour while the one it replaced goes back to
        // white.
        assertEquals(main.getColor(R.color.colorHeadBg), ((TextView) main.findViewById(R.id.bt_calendar)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.bt_broadcast)).getCurrentTextColor());

        // True means the app takes the link instead of letting the web view follow it; it must
        // instead start the web screen with the commentary-detail title and the same URL.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:18080/page/news1"));
        assertOpensWeb(main, R.string.fun_commentary_detail, "http://127.0.0.1:18080/page/news1");
    }

    @Test
    public void anExpertRowOpensItsPage() {
        MainActivity main = mainOnTab(R.id.nav_expert_layout);
        // An expert row opens the web screen with its own title and the URL named in the app's
        // strings.
        main.findViewById(R.id.layout_expert_video).performClick();
        assertOpensWeb(main, R.string.expert_video, main.getString(R.string.url_expert_video));
    }

    @Test
    public void theWebScreenShowsItsTitleAndPageAndOpensLinksAnew() {
        // The extras carry the same keys that assertOpensWeb checks the app sends, so this intent
        // stands for one that MainActivity would start.
        Intent intent = new Intent().putExtra("titleId", R.string.expert_idea).putExtra("url", "http://127.0.0.1:18080/page/idea");
        WebAcitivity web = Robolectric.buildActivity(WebAcitivity.class, intent).setup().get();
        assertEquals(web.getString(R.string.expert_idea), ((TextView) web.findViewById(R.id.title_web)).getText().toString());
        WebView webView = web.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:18080/page/idea", shadowOf(webView).getLastLoadedUrl());

        // The return value is not checked here; the test only requires that a link inside the web
        // screen starts another web screen, with the commentary-detail title, instead of
        // navigating in place.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:18080/page/more");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(R.string.fun_commentary_detail, next.getIntExtra("titleId", 0));
        assertEquals("http://127.0.0.1:18080/page/more", next.getStringExtra("url"));
        web.findViewById(R.id.web_reback_btn).performClick();
        // The back button finishes the screen, so no further activity is expected.
        assertTrue(web.isFinishing());
    }
}
