/*
 * Robolectric tests of the fun tab and the commentary list, with answers served by the TestBackend
 * rule. funTab opens MainActivity and switches to the tab. The tab's notice and banner requests
 * then run on other threads, so the first test waits until both answers show.
 */
package com.example.lenovo.qihuo;

import static com.example.lenovo.qihuo.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;

import com.example.lenovo.qihuo.activity.FunCommtaryActivity;
import com.example.lenovo.qihuo.activity.MainActivity;
import com.example.lenovo.qihuo.activity.WebAcitivity;
import com.example.lenovo.qihuo.bean.CommentaryBeam;
import com.example.lenovo.qihuo.view.LoadListView;
import com.example.lenovo.qihuo.view.MarqueeText;
import com.youth.banner.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FunTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    private MainActivity funTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_fun_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void funTabShowsNoticesAndOpensTheClickedBannersArticle() throws Exception {
        backend.answer("/notice", "{\"code\":200,\"data\":[{\"title\":\"夜盘时间调整\"},{\"title\":\"节假日休市\"}]}");
        backend.answer("/banner", "{\"code\":200,\"data\":["
                + "{\"img\":\"http://127.0.0.1:18080/img/1.png\",\"title\":\"原油\",\"url\":\"oil\"},"
                + "{\"img\":\"http://127.0.0.1:18080/img/2.png\",\"title\":\"黄金\",\"url\":\"gold\"}]}");
        MainActivity main = funTab();
        MarqueeText notices = main.findViewById(R.id.warning_message);
        Banner banner = main.findViewById(R.id.banner);
        // Either answer may arrive first, so the test waits for both at once. It treats 3 banner
        // children as the sign that the two slides are loaded.
        waitFor(() -> notices.getText().toString().contains("节假日休市") && banner.getChildCount() == 3);
        // The notices keep their order: MarqueeText appends titles in list order, so the first
        // title starts the text.
        assertTrue(notices.getText().toString().startsWith("夜盘时间调整"));

        // The test expects the banner to have moved to its second slide after 3 s of looper time,
        // so the click opens the article for that slide's url value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        banner.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAcitivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("caijing_acticle?url=gold"));
    }

    @Test
    public void funRowsOpenTheirPages() {
        MainActivity main = funTab();
        main.findViewById(R.id.book_layout).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        // The row passes a string resource id as titleId and the url string resource as url. The 0
        // is only the default used when the extra is missing.
        assertEquals(R.string.fun_book, web.getIntExtra("titleId", 0));
        assertEquals(main.getString(R.string.url_book), web.getStringExtra("url"));
        main.findViewById(R.id.commentary_layout).performClick();
        assertEquals(FunCommtaryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentaryListPagesOnAtTheEndAndOpensAnItem() throws Exception {
        // Two pages are served in order: first entries 30 and 29 with page id 29, then entry 28
        // with page id 28.
        backend.answer("/commentary",
                "{\"code\":200,\"data\":{\"id\":29,\"list\":[{\"id\":30,\"title\":\"铜价回落\"},{\"id\":29,\"title\":\"大豆走强\"}]}}",
                "{\"code\":200,\"data\":{\"id\":28,\"list\":[{\"id\":28,\"title\":\"白糖震荡\"}]}}");
        FunCommtaryActivity commentary = Robolectric.buildActivity(FunCommtaryActivity.class).setup().get();
        LoadListView list = commentary.findViewById(R.id.listview);
        // A count of 3 is the two rows plus the LoadListView footer; after the second page it is
        // 4.
        waitFor(() -> list.getCount() == 3);
        assertTrue(backend.received.get(0).startsWith("/commentary?c=Interface&a=title "));
        assertTrue(backend.received.get(0).contains("maxid=0"));

        shadowOf(Looper.getMainLooper()).idle();
        // Draining the looper first lets onScroll record the positions, since every row and the
        // footer fit on screen. Calling onScrollStateChanged with IDLE then plays the user coming
        // to rest at the end.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> list.getCount() == 4);
        // The second request sends the first page's id as maxid, and the new row lands after the
        // first two, at position 2.
        assertTrue(backend.received.get(1).contains("maxid=29"));
        assertEquals("白糖震荡", ((CommentaryBeam.DataBean.ListBean) list.getItemAtPosition(2)).getTitle());

        list.performItemClick(null, 2, list.getItemIdAtPosition(2));
        Intent item = shadowOf(commentary).getNextStartedActivity();
        // The item's url is the get_commentary_item string plus the entry's own id, 28, not its
        // position.
        assertEquals(commentary.getString(R.string.get_commentary_item) + "&id=28", item.getStringExtra("url"));

        commentary.finish();
        Robolectric.buildActivity(FunCommtaryActivity.class).setup();
        waitFor(() -> backend.received.size() == 3);
        // A new activity after the old one finishes starts again from maxid=0, so the paging
        // position does not carry over between screens.
        assertTrue(backend.received.get(2).contains("maxid=0"));
    }
}
