/*
 * Exercises ShareUtil's share board inside a plain activity holding an X5 web view. page registers
 * the packages that count as installed and sets ShareUtil's context and share values; share clicks
 * a board item and waits for the entry that click logs in server.db. Each test then checks the
 * logged fields, the toast and the javascript call loaded into the platform WebView inside the X5
 * view.
 */
package com.sybelia.model_common.share;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sybelia.teacher.AppTest;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The share board, each share logged to /share/share_out and told to the page by shareover. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest extends AppTest {

    /** A page's activity holding the X5 web view, with ShareUtil set up as the web containers do. */
    private static android.webkit.WebView page(Activity activity, String... installed) {
        // Each listed package is registered with the package manager, so the board can find it as
        // installed.
        for (String app : installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        WebView x5 = new WebView(activity, null);
        ShareUtil.getInstance().setContext(activity, x5);
        ShareUtil.getInstance().setValue("9090", "101", "31", "2", "课外活动");
        // The X5 view wraps a platform WebView as its first child, and Robolectric's shadow
        // records that view's loaded urls.
        return (android.webkit.WebView) x5.getChildAt(0);
    }

    /** The share logged by the platform chosen now. */
    private static JsonObject share(int item) {
        // Takes the count before clicking, so the wait below passes only once the click has added
        // one entry.
        int count = server.db.list("shares").size();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        waitFor(() -> server.db.list("shares").size() == count + 1);
        JsonArray shares = server.db.list("shares");
        return shares.get(shares.size() - 1).getAsJsonObject();
    }

    @Test
    public void webShareLoggedAndToldToPage() {
        signIn("13800000090");
        Activity activity = Robolectric.setupActivity(Activity.class);
        android.webkit.WebView web = page(activity, "com.tencent.mm");
        ShareUtil.getInstance().ShareWeb("http://127.0.0.1/page?id=1", "", "");
        JsonObject share = share(0);
        assertEquals("微信", share.get("to_share").getAsString());
        assertEquals("android教师", share.get("platform").getAsString());
        String logged = "";
        // Joins the five fields, each followed by a space, so they can be compared as one string.
        for (String key : new String[]{"sid", "unit_class_id", "school_id", "active_id", "place"}) logged += share.get(key).getAsString() + " ";
        assertEquals("2 9090 101 31 课外活动 ", logged);
        // The page is told which target was used, through shareover.
        assertEquals("javascript:shareover('微信');", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void imageShareResultAndMissingApp() {
        signIn("13800000090");
        Activity activity = Robolectric.setupActivity(Activity.class);
        android.webkit.WebView web = page(activity, "com.tencent.mobileqq");
        ShareUtil.getInstance().ShareImage("http://127.0.0.1/files/code.png");
        // Item 3 on the image board is shared with the installed package, and the share is logged
        // and reported as successful.
        assertEquals("QQ空间", share(3).get("to_share").getAsString());
        assertEquals("QQ空间分享成功了", lastToast());
        assertEquals("javascript:shareover();", shadowOf(web).getLastLoadedUrl());

        ShareUtil.getInstance().ShareImage("http://127.0.0.1/files/code.png");
        // Item 5's package is not installed: the share is still logged, the toast asks for the
        // install, and the page is told the target by name.
        assertEquals("企业微信", share(5).get("to_share").getAsString());
        assertEquals("请您先安装企业微信", lastToast());
        assertEquals("javascript:shareover('企业微信');", shadowOf(web).getLastLoadedUrl());
    }
}
