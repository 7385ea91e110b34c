/*
 * Robolectric tests of the communication tab's notice list against the local API server. Each test
 * seeds notices, opens the main WS screen on this tab and reads rows through row(), which scrolls
 * a position into view and idles the main looper before reading a text view. One test pages
 * through twelve notices, opens a detail and walks the send menu. The other points the fragment's
 * base URL at an address where nothing answers, so the first page and a load-more both fail, then
 * restores it and checks that both requests succeed. The server lives for the whole class, so the
 * second test removes its seeded notices in a finally block.
 */
package com.sybelia.model_ws.fragment;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.WsTest;
import com.sybelia.model_ws.activity.main.MainWsActivity;
import com.sybelia.model_ws.activity.notice.NoticeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunicationFragmentTest extends WsTest {

    /**
     * Scrolling first and idling the looper lets the list lay out the row, because
     * findViewHolderForAdapterPosition has no holder for a position that is not on screen.
     */
    static String row(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    /**
     * Opens the pop-up behind the title bar's right button, taps the entry item in the latest
     * pop-up window and checks that the tap routed to route.
     */
    private static void send(MainWsActivity main, int item, String route) {
        main.findViewById(R.id.tv_right_button).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(item).performClick();
        assertRouted(route);
    }

    /** The tab pages the teacher's notices newest first, ten a page; a notice opens its detail; the send menu opens the notice kinds. */
    @Test
    public void noticesArePagedAndOpen() {
        sendCopies(4, 10);
        MainWsActivity main = openWs();
        tab(main, R.id.bottom_communication);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The first page holds exactly ten rows, and the newest notice sits at position 0.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertEquals("第10条", row(list, 0, R.id.tv_notice_content));
        assertEquals("0/2", row(list, 0, R.id.tv_notice_read_num));

        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Twelve rows means the second page brought the last two notices, so position 11 is the
        // oldest one.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("四年级1班", row(list, 11, R.id.tv_class_name));
        assertEquals("班级通知", row(list, 11, R.id.tv_notice_type));
        assertEquals("1/2", row(list, 11, R.id.tv_notice_read_num));
        list.findViewHolderForAdapterPosition(11).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the notice's message id and the class unit id as string extras.
        assertEquals("3", detail.getStringExtra("messageId"));
        assertEquals("9101", detail.getStringExtra("unitId"));

        send(main, R.id.btn_class_notice, "/common/sendNotice1");
        send(main, R.id.btn_festival_notice, "/common/sendFestivalNoticeList");
    }

    /** Waits for the failure toast of a request made while the network is down. */
    private static void failed() {
        waitFor(() -> "网络不可用，请检查网络".equals(lastToast()));
        // Clearing the toast makes the next failed() wait for a new failure instead of matching
        // this one again.
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the pull that autoRefresh or autoLoadMore starts run to its listener. */
    private static void pulled(boolean started) {
        assertTrue(started);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** With the network down the first page and a load-more fail; back online, a refresh shows the first page and load-more the page that failed. */
    @Test
    public void failedPagesLoadAgain() {
        sendCopies(4, 20);
        JsonArray all = server.db.list("notices");
        try {
            MainWsActivity main = openWs();
            // This is stored after openWs but before the tab opens, so the tab's first page
            // request goes to an address where nothing answers.
            PreferencesManager.getInstance().putString("Base_url_jxgt", "http://127.0.0.1:1");
            tab(main, R.id.bottom_communication);
            CommunicationFragment notices = (CommunicationFragment) main.getSupportFragmentManager().findFragmentByTag("communication");
            RecyclerView list = main.findViewById(R.id.recyclerView);
            SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
            failed();
            // From here the test swaps the fragment's own field, which later requests use, to turn
            // the network off and on between pulls.
            notices.Base_url_jxgt = server.base();
            pulled(refresh.autoRefresh());
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);

            notices.Base_url_jxgt = "http://127.0.0.1:1";
            pulled(refresh.autoLoadMore());
            failed();
            notices.Base_url_jxgt = server.base();
            pulled(refresh.autoLoadMore());
            waitFor(() -> list.getAdapter().getItemCount() > 10);
            // Position 10 is the first row of the second page, so finding the expected notice
            // there shows that load-more asked again for the page that failed rather than the one
            // after it.
            assertEquals("第10条", row(list, 10, R.id.tv_notice_content));
        } finally {
            // The server keeps its data for the whole class, so the last twenty notices are
            // removed again, matching the twenty asked of sendCopies(4, 20), for the tests that
            // run after this one.
            for (int i = 1; i <= 20; i++) all.remove(all.size() - 1);
        }
    }
}
