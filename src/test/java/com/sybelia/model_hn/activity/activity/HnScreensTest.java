/*
 * Exercises three screens under Robolectric against the HnTest server: the activity list, the
 * reading-works flow and the privacy page. Each step feeds the intent captured from one activity
 * into Robolectric.buildActivity for the next. In this way the reading flow runs from a bridge
 * command on a web page, through the works grid, into the player. The works record is looked up in
 * the server's db before the clicks and checked after them, so its praises and shares show what
 * the screens sent. Expected URLs are built from the server base and the token saved in
 * preferences.
 */
package com.sybelia.model_hn.activity.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sybelia.model_hn.HnTest;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.WebDetailActivity;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity list, reading works (grid, player, praise, share) and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class HnScreensTest extends HnTest {

    /**
     * Falls back to an empty string when no token is saved, so expected URLs then end in
     * "tbkt_token=".
     */
    private static String token() {
        return PreferencesManager.getInstance().getString("tbkt_token", "");
    }

    /**
     * The SDK WebView holds a platform android.webkit.WebView as its first child; only through
     * that child can Robolectric's shadow report the last URL loaded.
     */
    private static String lastUrl(View x5) {
        return shadowOf((android.webkit.WebView) ((WebView) x5).getChildAt(0)).getLastLoadedUrl();
    }

    /** The home tab's activity list shows the platform's activities; Join opens one with the token. */
    @Test
    public void activityList() {
        // setup() runs create, start and resume, so the list begins loading as soon as it returns.
        ActivityListActivity list = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Both conditions are needed: the adapter must be set and both rows must be laid out as
        // child views before they can be read.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        assertEquals("活动", text(list.getWindow().getDecorView(), R.id.tv_top_title));
        assertEquals("教师节征文", text(rows.getChildAt(1), R.id.tv_activity_title));
        // Join is clicked on the first row, while the title is checked on the second row, so both
        // rows are covered.
        rows.getChildAt(0).findViewById(R.id.btn_join).performClick();
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // activity started.
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), page.getComponent().getClassName());
        // Expected link: server base + "/h5/active/reading?id=1&tbkt_token=" + the saved token.
        assertEquals(server.base() + "/h5/active/reading?id=1&tbkt_token=" + token(), page.getStringExtra("detail_url"));
    }

    /** Works of a question as the page's ys_result_video_list opens them: the grid pages, also after a failed page; the player goes on to the next page's work, where a praise and a share count. */
    @Test
    public void readingWorks() {
        // Every media source reports a 3000 ms duration and 0 ms preparing time, so the player can
        // prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Registers this package as installed, so share code that checks for it finds it present.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDetailActivity.class).putExtra("detail_url", server.base() + "/h5/reading");
        WebDetailActivity page = Robolectric.buildActivity(WebDetailActivity.class, intent).setup().get();
        // The command that follows splits on commas into ys_result_video_list, article id 501, 1,
        // a list whose fields use & and whose items use -, and class id 9001.
        // WebDetailActivityTest checks that these become article_id "501" and class_id "9001".
        View x5 = page.findViewById(R.id.webview);
        ((WebDetailActivity.AndroidtoJs) shadowOf((android.webkit.WebView) ((WebView) x5).getChildAt(0)).getJavascriptInterface("appobject"))
                .Interactive("ys_result_video_list,501,1,[{\"type\":1&\"question_id\":\"601\"&\"ask_id\":\"701\"}-{\"type\":2&\"question_id\":\"602\"&\"ask_id\":\"702\"}],9001");
        // The intent that the bridge started becomes the grid's own starting intent.
        MyVideoResultListActivity grid = Robolectric.buildActivity(MyVideoResultListActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        RecyclerView works = grid.findViewById(R.id.recycle);
        // The first page gives six works, and all six must be bound as children before child 5 can
        // be read.
        waitFor(() -> works.getAdapter().getItemCount() == 6 && works.getChildCount() == 6);
        View root = grid.getWindow().getDecorView();
        // Joins three separate text views with spaces so one assert covers the header.
        assertEquals("阅读小甜点 作品8 来自：郑州市金水区实验小学", text(root, R.id.xiaotiandian) + " " + text(root, R.id.num) + " " + text(root, R.id.user_class));
        assertEquals("郑爽", text(works.getChildAt(5), R.id.name));
        // Clicking the last work on the first page (index 5) starts the player.
        works.getChildAt(5).performClick();
        // Extras cross to the player parcelled, as on a device: it gets its own copy of the list.
        Parcel parcel = Parcel.obtain();
        shadowOf(grid).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinds the parcel; without this, createFromParcel would start reading at the end of the
        // written data.
        parcel.setDataPosition(0);
        Intent playIntent = Intent.CREATOR.createFromParcel(parcel);

        MyVideoResultPlayActivityNew player = Robolectric.buildActivity(MyVideoResultPlayActivityNew.class, playIntent).setup().get();
        ViewPager pager = player.findViewById(R.id.vvp_back_play);
        // The player opens on the clicked work, index 5 of six.
        assertEquals(5, pager.getCurrentItem());
        // Settled on the last work: the next page is added and the player moves on to it.
        for (ViewPager.OnPageChangeListener l : ReflectionHelpers.<List<ViewPager.OnPageChangeListener>>getField(pager, "mOnPageChangeListeners")) {
            l.onPageScrolled(5, 0, 0);
            l.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        }
        // The page count goes from 6 to 8 when the next page adds two works, and the current item
        // moves from 5 to 6.
        waitFor(() -> pager.getAdapter().getCount() == 8 && pager.getCurrentItem() == 6);
        // instantiateItem returns the fragment already made for position 6, so its view is the one
        // on screen.
        View work = ((Fragment) pager.getAdapter().instantiateItem(pager, 6)).getView();
        assertEquals("钱多：郑州市金水区实验小学", text(work, R.id.user_source));
        // The test keeps this object and reads it after the clicks, so it expects the server to
        // update this same record.
        JsonObject stored = server.db.find("reading_works", "id", 8107);
        work.findViewById(R.id.dianzan).performClick();
        waitFor(() -> "1".equals(text(work, R.id.gzl_num)));
        // After the first click the praises array holds exactly one id.
        assertEquals("[1001]", stored.get("praises").toString());
        // A second click on the praise button takes the praise back, so the count returns to 0.
        work.findViewById(R.id.dianzan).performClick();
        waitFor(() -> "0".equals(text(work, R.id.gzl_num)));
        work.findViewById(R.id.share_iv).performClick();
        // Item 0 of the share board is picked, and the logged share must carry share_type "1".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> stored.getAsJsonArray("shares").size() == 1);
        assertEquals("1", stored.getAsJsonArray("shares").get(0).getAsJsonObject().get("share_type").getAsString());

        // A load-more that gets no answer ends, and the next one asks for the same page.
        SmartRefreshLayout more = grid.findViewById(R.id.smt_ref);
        // Records the current dialog count, so only a dialog shown after the failed load satisfies
        // the wait.
        int shown = ShadowDialog.getShownDialogs().size();
        // Nothing answers on port 1 of the loopback address, so the load-more request fails.
        grid.Base_url_extra = "http://127.0.0.1:1";
        more.autoLoadMore();
        // The load must both show a new dialog and return the refresh state to None; otherwise the
        // next autoLoadMore would not start.
        waitWithClock(() -> ShadowDialog.getShownDialogs().size() > shown && more.getState() == RefreshState.None);
        grid.Base_url_extra = server.base();
        more.autoLoadMore();
        // 6 + 2 = 8 means the retry fetched the same second page that the player loaded earlier.
        waitWithClock(() -> works.getAdapter().getItemCount() == 8);
    }

    /** The privacy page loads from the wap host; its back arrow closes it. */
    @Test
    public void privacyPage() {
        AgreeActivity agree = Robolectric.buildActivity(AgreeActivity.class).setup().get();
        // Only the prefix up to "v=" is checked, because the value after it is not fixed.
        assertTrue(lastUrl(agree.findViewById(R.id.webView)).startsWith(server.base() + "/qr/privacy?v="));
        agree.findViewById(R.id.iv_back).performClick();
        // isFinishing is true once finish() has been called, even though the activity is not
        // destroyed yet.
        assertTrue(agree.isFinishing());
    }
}
