/*
 * Exercises the class roster screen: its tabs and counts, letter headers in pinyin order, SMS and
 * link invitations to unopened students, removing students, quitting the class, sending a
 * student's account by SMS, the coin detail list and adding a student found by phone. open signs
 * in with a phone and passes the same extras for every class, then waits until the roster request
 * has filled the list or shown the empty state. The helpers read rows after a fixed layout, find
 * views in the latest popup, reset the click time before guarded clicks, and read class sizes and
 * sent SMS numbers from the test server's data.
 */
package com.sybelia.model_common.activity.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.teacher.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rosters come from the test server's classes table: 9070 has five students in mixed states, 9071
 * has two, and 9001 and 9002 belong to teacher 13800000001.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassDetailActivityTest extends AppTest {

    /** Opens the roster with the extras the HN Class tab passes. */
    private ActivityController<ClassDetailActivity> open(String phone, String classId, int classNum) {
        signIn(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassDetailActivity.class)
                .putExtra("className", "班级").putExtra("classId", classId).putExtra("schoolId", "101").putExtra("gradeId", "5")
                .putExtra("sid", "2").putExtra("classNum", classNum).putExtra("schoolname", "郑州市金水区实验小学");
        ActivityController<ClassDetailActivity> c = Robolectric.buildActivity(ClassDetailActivity.class, intent).setup();
        RecyclerView list = c.get().findViewById(R.id.recyclerView);
        // The list gets an adapter only once students arrive; an empty roster shows
        // layout_no_student instead, so either one ends the wait.
        waitFor(() -> list.getAdapter() != null || c.get().findViewById(R.id.layout_no_student).getVisibility() == View.VISIBLE);
        return c;
    }

    private static View row(Activity a, int i) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // An exact 5000 height leaves room for every row of these small rosters, so each position
        // has a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> names(Activity a) {
        List<String> names = new ArrayList<>();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The visibility test comes first, so a hidden list yields no names and its adapter is
        // never read.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(a, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        // Resets Util's static lastClickTime so that this click passes the time check.
        ReflectionHelpers.setStaticField(Util.class, "lastClickTime", 0L);
        v.performClick();
    }

    private static View popup(int id) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns null while no popup has been shown, which lets waitFor poll until one appears.
        return p == null ? null : p.getContentView().findViewById(id);
    }

    private static int size(String classId) {
        return server.db.find("classes", "unit_class_id", classId).getAsJsonArray("students").size();
    }

    private static List<String> smsTo() {
        List<String> phones = new ArrayList<>();
        // Phones in the order the server logged the messages.
        for (JsonElement e : server.db.list("sms_sent")) phones.add(e.getAsJsonObject().get("phone").getAsString());
        return phones;
    }

    /** The stand-in's students in tabs with their counts, sorted by pinyin with one letter header per group. */
    @Test
    public void rosterTabsSortedByPinyin() {
        ClassDetailActivity a = open("13800000070", "9070", 2).get();
        // Five in all: two opened, one on trial and two not opened.
        assertEquals("全部(5)", text(a, R.id.tv_all));
        assertEquals("已开通(2)", text(a, R.id.tv_open));
        assertEquals("体验(1)", text(a, R.id.tv_experience));
        assertEquals("未开通(2)", text(a, R.id.tv_no_open));
        // By pinyin: an, chen, chen, ou, zhou.
        assertEquals(Arrays.asList("安琪", "陈安", "陈晨", "欧阳娜", "周杰"), names(a));
        assertEquals("C", ((TextView) row(a, 1).findViewById(R.id.tv_alpha)).getText().toString());
        // Row 2 is the second name under C, so only row 1 shows the letter header.
        assertEquals(View.GONE, row(a, 2).findViewById(R.id.layout_alpha).getVisibility());
        a.findViewById(R.id.tv_open).performClick();
        assertEquals(Arrays.asList("欧阳娜", "周杰"), names(a));
        // The invitation button shows only on the not-opened tab.
        assertEquals(View.GONE, a.findViewById(R.id.btn_invitation).getVisibility());
        a.findViewById(R.id.tv_experience).performClick();
        assertEquals(Arrays.asList("陈晨"), names(a));
        a.findViewById(R.id.tv_no_open).performClick();
        assertEquals(Arrays.asList("安琪", "陈安"), names(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_invitation).getVisibility());
    }

    /** Invite unopened students: copy the link, then the SMS invitation goes to the selected ones. */
    @Test
    public void inviteUnopenedBySms() {
        ClassDetailActivity a = open("13800000070", "9070", 2).get();
        a.findViewById(R.id.btn_invitation).performClick();
        // Invitation mode lists only the two unopened students.
        assertEquals(Arrays.asList("安琪", "陈安"), names(a));
        a.findViewById(R.id.btn_invitation_sms).performClick();
        // With nobody selected, the SMS button refuses.
        assertEquals("请选择邀请的学生", lastToast());

        a.findViewById(R.id.all_sele).performClick();
        a.findViewById(R.id.btn_invitation_sms).performClick();
        // The share popup appears only after a request returns, so the test waits for its SMS
        // entry.
        waitFor(() -> popup(R.id.ln_sms) != null);
        popup(R.id.ln_wx).performClick();
        // No WeChat is installed on the test device, so that entry only raises a toast.
        assertEquals("您未安装微信无法分享", lastToast());
        popup(R.id.ln_copy).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("unit_class_id=9070"));
        // Copying the link is also logged on the server as a share.
        waitFor(() -> server.db.list("shares").size() > 0);
        assertEquals("复制网址", server.db.list("shares").get(0).getAsJsonObject().get("to_share").getAsString());

        popup(R.id.ln_sms).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().startsWith("【同步课堂】"));
        click(dialog.findViewById(R.id.tv_send));
        waitFor(() -> "发送成功".equals(lastToast()));
        // The last two messages go to the two unopened students, in roster order.
        assertEquals(Arrays.asList("13900000702", "13900000704"), smsTo().subList(smsTo().size() - 2, smsTo().size()));
    }

    /** One student removed by the row's button, the rest as a selection; none selected is refused. */
    @Test
    public void removeStudents() {
        ClassDetailActivity a = open("13800000070", "9071", 2).get();
        // Row 1's own delete button, confirmed in a dialog, removes one of the two students.
        row(a, 1).findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> "全部(1)".equals(text(a, R.id.tv_all)));
        assertEquals(Arrays.asList("何伟"), names(a));
        assertEquals(1, size("9071"));

        // In remove mode the same bottom button removes the selection instead of sending
        // invitations.
        a.findViewById(R.id.btn_remove).performClick();
        a.findViewById(R.id.btn_invitation_sms).performClick();
        assertEquals("请选择需要移出的学生", lastToast());
        // Selecting the one remaining row lets the removal go ahead.
        row(a, 0).findViewById(R.id.layout_ln).performClick();
        a.findViewById(R.id.btn_invitation_sms).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> a.findViewById(R.id.layout_no_student).getVisibility() == View.VISIBLE);
        assertEquals(0, size("9071"));
    }

    /** Quitting removes the class from the teacher's units and asks the class list to reload. */
    @Test
    public void quitClass() {
        // Teacher 13800000001 belongs to classes 9001 and 9002; this test quits 9002.
        ClassDetailActivity a = open("13800000001", "9002", 2).get();
        a.findViewById(R.id.class_edit).performClick();
        popup(R.id.quit_class).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_text_up)).getText().toString().startsWith("确定退出本班吗"));
        dialog.findViewById(R.id.ok).performClick();
        waitFor(a::isFinishing);
        // Only 9001 remains in the teacher's units.
        assertEquals("[{\"unit_class_id\":9001,\"sid\":2}]", server.db.find("teachers", "user_id", 1001).get("units").toString());
        // class_refresh_success is set so that the class list reloads.
        assertTrue(PreferencesManager.getInstance().getBoolean("class_refresh_success", false));
    }

    /** A student's account text is fetched, sent to the student's phone, and the button counts down. */
    @Test
    public void sendAccountSms() {
        ClassDetailActivity a = open("13800000070", "9070", 2).get();
        // Row 4 is the last name in pinyin order.
        Button account = row(a, 4).findViewById(R.id.account_number);
        account.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("13900000701"));
        dialog.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "账号已发送".equals(lastToast()));
        // After sending, the button shows a countdown starting with 等待 and stays disabled.
        assertTrue(account.getText().toString().startsWith("等待"));
        assertFalse(account.isEnabled());
        assertEquals("13900000701", smsTo().get(smsTo().size() - 1));
    }

    /** The coin entry opens the fee list of last month's opened students. */
    @Test
    public void coinDetail() {
        ClassDetailActivity a = open("13800000070", "9070", 2).get();
        // The coin entry shows for this class.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_coin).getVisibility());
        a.findViewById(R.id.tv_coin).performClick();
        CoinDetailActivity coin = Robolectric.buildActivity(CoinDetailActivity.class, nextStarted(a)).setup().get();
        // Two opened students give two coins.
        assertTrue(text(coin, R.id.tv_content).contains("已开通人数2人，返金币数为2"));
        assertEquals("周杰", ((TextView) row(coin, 0).findViewById(R.id.tv_student_name)).getText().toString());
        assertEquals("2024-05-26", ((TextView) row(coin, 1).findViewById(R.id.tv_student_time)).getText().toString());
    }

    /** A student found by phone joins the class, both add screens close and the roster reloads. */
    @Test
    public void addStudentByPhone() {
        // The controller is kept so the roster can be paused and resumed after the add screens
        // close.
        ActivityController<ClassDetailActivity> c = open("13800000001", "9001", 2);
        c.get().findViewById(R.id.class_edit).performClick();
        popup(R.id.add_student).performClick();
        AddStudentActivityNew add = Robolectric.buildActivity(AddStudentActivityNew.class, nextStarted(c.get())).setup().get();
        ((EditText) add.findViewById(R.id.et_phone)).setText("13700000009");
        click(add.findViewById(R.id.bt_supple));
        // An unknown phone gets the not-found toast and opens nothing.
        waitFor(() -> "暂未找到该学生".equals(lastToast()));
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000790");
        click(add.findViewById(R.id.bt_supple));
        SeleStudentActivity sele = Robolectric.buildActivity(SeleStudentActivity.class, nextStarted(add)).setup().get();
        // The add button stays disabled until a student is chosen.
        assertFalse(sele.findViewById(R.id.stu_add_class_btn).isEnabled());
        row(sele, 1).findViewById(R.id.layout_item).performClick();
        click(sele.findViewById(R.id.stu_add_class_btn));
        waitFor(sele::isFinishing);
        // Adding closes the selection screen and the add screen.
        assertTrue(add.isFinishing());
        assertEquals("添加成功", lastToast());

        // Resuming the roster reloads it, which brings the count to three with the new student
        // listed.
        c.pause().resume();
        waitFor(() -> "全部(3)".equals(text(c.get(), R.id.tv_all)));
        assertTrue(names(c.get()).contains("钱小小"));
    }
}
