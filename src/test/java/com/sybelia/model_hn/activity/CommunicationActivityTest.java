/*
 * Tests the HN notice list, which opens from the home tab and loads pages from the server set in
 * Base_url_jxgt. SmartRefreshLayout drives paging: pulled starts a refresh or load-more and then
 * runs the main looper so the listener fires, and waits then poll the adapter count. The list
 * shows ten notices per page, as the waits show. The second test points the activity's
 * Base_url_jxgt field at a dead port and back again to check that failed pages are loaded again.
 */
package com.sybelia.model_hn.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sybelia.model_hn.HnTest;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.WebDetailActivity;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_ws.WsTest;
import com.sybelia.model_ws.activity.notice.NoticeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunicationActivityTest extends HnTest {

    /** Lets the pull that autoRefresh or autoLoadMore starts run to its listener. */
    private static void pulled(boolean started) {
        // The auto calls return false when no pull starts, which would leave the later waits to
        // time out without explaining why.
        assertTrue(started);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View menu(CommunicationActivity notices) {
        // Each call taps the title button again and returns the newest popup, so every menu check
        // starts from a fresh menu.
        notices.findViewById(R.id.tv_right_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** Opened from Home, the list pages the teacher's notices, load-more adds the next page, refresh goes back to the first; a notice opens its detail; the send menu opens the notice kinds. */
    @Test
    public void noticesArePagedRefreshedAndSent() {
        JsonArray all = server.db.list("notices");
        for (int i = 1; i <= 10; i++) {
            // Each copy gets the next free id, because the id is the list size plus one before the
            // copy is added.
            JsonObject n = server.db.find("notices", "id", 2).deepCopy();
            n.addProperty("id", all.size() + 1);
            all.add(n);
        }
        MainHnActivity main = openMain();
        main.findViewById(R.id.layout_communication).performClick();
        CommunicationActivity notices = Robolectric.buildActivity(CommunicationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = notices.findViewById(R.id.refreshLayout);
        // The first page holds ten rows, and the load-more below brings the total to twelve.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        pulled(refresh.autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pulled(refresh.autoRefresh());
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("三年级2班", text(list.getChildAt(0), R.id.tv_class_name));
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(notices).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row after the refresh belongs to unit 9002, and its detail receives that unit.
        assertEquals("9002", detail.getStringExtra("unitId"));

        ARouter.openLog();
        assertEquals(View.GONE, menu(notices).findViewById(R.id.btn_sf).getVisibility());
        menu(notices).findViewById(R.id.btn_attend).performClick();
        WsTest.assertRouted("/common/sendNotice1");
        menu(notices).findViewById(R.id.btn_festival_notice).performClick();
        WsTest.assertRouted("/common/sendFestivalNoticeList");
        PreferencesManager.getInstance().putInt("isSF", 1);
        menu(notices).findViewById(R.id.btn_sf).performClick();
        Intent sf = shadowOf(notices).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), sf.getComponent().getClassName());
        // The SMS page opens in the web screen, with the session token added to its url.
        assertEquals(server.base() + "/communication/sfsms?tbkt_token=" + PreferencesManager.getInstance().getString("tbkt_token", ""), sf.getStringExtra("detail_url"));
    }

    /** Waits for the failure toast of a request made while the network is down. */
    private static void failed() {
        waitFor(() -> "网络不可用，请检查网络".equals(lastToast()));
        // Clears the toasts so that the next failed call waits for a new toast instead of matching
        // this one.
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** With the network down the first page and a load-more fail; back online, a refresh shows the first page and load-more the page that failed. */
    @Test
    public void failedPagesLoadAgain() {
        JsonArray all = server.db.list("notices");
        for (int i = 1; i <= 20; i++) {
            JsonObject n = server.db.find("notices", "id", 2).deepCopy();
            n.addProperty("id", all.size() + 1);
            n.addProperty("content", "第" + i + "条");
            all.add(n);
        }
        try {
            MainHnActivity main = openMain();
            main.findViewById(R.id.layout_communication).performClick();
            // Set before the activity is built, so the first page request goes to a port where
            // nothing listens; later switches write the activity's field directly.
            PreferencesManager.getInstance().putString("Base_url_jxgt", "http://127.0.0.1:1");
            CommunicationActivity notices = Robolectric.buildActivity(CommunicationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            RecyclerView list = notices.findViewById(R.id.recyclerView);
            SmartRefreshLayout refresh = notices.findViewById(R.id.refreshLayout);
            failed();
            notices.Base_url_jxgt = server.base();
            // Back online, a refresh loads the first page again.
            pulled(refresh.autoRefresh());
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);

            notices.Base_url_jxgt = "http://127.0.0.1:1";
            pulled(refresh.autoLoadMore());
            failed();
            notices.Base_url_jxgt = server.base();
            pulled(refresh.autoLoadMore());
            // Position 10 is the first row of the second page, and it shows the content of the
            // page whose load failed, so that page is loaded again and not skipped.
            waitFor(() -> list.getAdapter().getItemCount() > 10);
            list.scrollToPosition(10);
            // Runs the looper so the scroll lays out the row, letting
            // findViewHolderForAdapterPosition return it.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("第10条", text(list.findViewHolderForAdapterPosition(10).itemView, R.id.tv_notice_content));
        } finally {
            // Removes the twenty added notices even if an assertion fails, so later tests see the
            // list as seeded.
            for (int i = 1; i <= 20; i++) all.remove(all.size() - 1);
        }
    }
}
