/*
 * Drives the change-name, change-password and feedback screens for a signed-in teacher, checking
 * what the test server and shared preferences hold after each success and which toast each bad
 * input raises. The type helper replaces a field's text by clearing it and appending, and confirm
 * zeroes Util's lastClickTime before each click, so repeated confirms within one test reach the
 * screen.
 */
package com.sybelia.model_common.activity.me;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.teacher.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The name, password and feedback screens that the Me tabs open by their /common/* routes. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppTest {
    /**
     * Every test runs as the teacher with phone 13800000001, whose server record is user 1001.
     */
    @Before
    public void signInFirst() {
        signIn("13800000001");
    }

    private static void confirm(android.app.Activity a, int id) {
        // Util keeps the last click time in a static field; zeroing it lets back-to-back confirms
        // in one test pass its time check.
        ReflectionHelpers.setStaticField(Util.class, "lastClickTime", 0L);
        a.findViewById(id).performClick();
    }

    private static void type(android.app.Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        // Clears and then appends through the Editable, so the field's length limit cuts pasted
        // text and the cursor lands after it.
        field.setText("");
        field.getText().append(text);
    }

    private static JsonObject teacher() {
        return server.db.find("teachers", "user_id", 1001);
    }

    /** The new name is stored on the server (the profile the Me tab shows) and in prefs. */
    @Test
    public void changeName() {
        ModifyNameActivity a = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        type(a, R.id.et_setname, "张老师");
        confirm(a, R.id.bt_confirm1);
        waitFor(a::isFinishing);
        assertEquals("张老师", teacher().get("real_name").getAsString());
        assertEquals("张老师", PreferencesManager.getInstance().getString("UserName", ""));
        // A successful rename also sets flags_tea to true in prefs.
        assertTrue(PreferencesManager.getInstance().getBoolean("flags_tea", false));
        assertEquals("修改成功", lastToast());
    }

    /** The new password is stored on the account and the login state is dropped. */
    @Test
    public void changePassword() {
        ModifyPasswordActivity a = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(a, R.id.et_newword, "newpass1");
        type(a, R.id.sure_newword, "newpass1");
        confirm(a, R.id.bt_confirm_password);
        waitFor(a::isFinishing);
        assertEquals("newpass1", teacher().get("password").getAsString());
        // Changing the password sets login_state to "0".
        assertEquals("0", PreferencesManager.getInstance().getString("login_state", ""));
    }

    /** The feedback is stored with its author. */
    @Test
    public void sendFeedback() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(a, R.id.et_content, "希望增加错题本");
        // Seven characters typed out of 200 leave 193.
        assertEquals("还可以输入193字", ((android.widget.TextView) a.findViewById(R.id.tv_word_num)).getText().toString());
        confirm(a, R.id.btn_commit);
        waitFor(a::isFinishing);
        JsonObject f = server.db.list("suggestions").get(0).getAsJsonObject();
        assertEquals("希望增加错题本", f.get("content").getAsString());
        // The suggestion is stored under the signed-in teacher's id, 1001.
        assertEquals(1001, f.get("user_id").getAsInt());
    }

    /** Empty, too-short or non-Chinese names, short or mismatched passwords and empty feedback are refused. */
    @Test
    public void badInputIsRefused() {
        ModifyNameActivity name = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        type(name, R.id.et_setname, "ab");
        confirm(name, R.id.bt_confirm1);
        // Latin letters get the empty-name message rather than the length one.
        assertEquals("姓名不能为空", lastToast());
        type(name, R.id.et_setname, "张");
        confirm(name, R.id.bt_confirm1);
        // One Chinese character is below the two to five allowed.
        assertEquals("姓名长度为2-5个字", lastToast());

        ModifyPasswordActivity pwd = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(pwd, R.id.et_newword, "abc12");
        type(pwd, R.id.sure_newword, "abc12");
        confirm(pwd, R.id.bt_confirm_password);
        // Five characters is one below the six-character minimum.
        assertEquals("密码长度为6-16个字符", lastToast());
        // The confirmation is typed first, so the new password differs from it when confirm runs.
        type(pwd, R.id.sure_newword, "abc124");
        type(pwd, R.id.et_newword, "abc123");
        confirm(pwd, R.id.bt_confirm_password);
        assertEquals("两次输入密码不一致", lastToast());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Whitespace-only feedback counts as empty.
        type(feedback, R.id.et_content, "   ");
        confirm(feedback, R.id.btn_commit);
        assertEquals("反馈内容不能为空", lastToast());
        type(feedback, R.id.et_content, "好".repeat(205));  // pasted past 200 at the end: cut there, the cursor after it
        assertEquals(200, ((EditText) feedback.findViewById(R.id.et_content)).length());
        assertEquals(200, ((EditText) feedback.findViewById(R.id.et_content)).getSelectionStart());
    }
}
