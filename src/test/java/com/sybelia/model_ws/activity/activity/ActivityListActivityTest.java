/*
 * Checks the activity list reached from the home screen's activity icon against the list the
 * server returns for the same teacher. The server is first asked directly with the stored token,
 * so the expected rows do not depend on the screen's own code. Joining the first row must start
 * the web container with the row's link plus the token.
 */
package com.sybelia.model_ws.activity.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.WsTest;
import com.sybelia.model_ws.activity.main.MainWsActivity;
import com.sybelia.model_ws.activity.main.WebDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityListActivityTest extends WsTest {

    /** Home's activity icon lists the activities the stand-in's /api/active/ offers the teacher; joining one opens its page with the token. */
    @Test
    public void activitiesAreListedAndJoined() throws Exception {
        MainWsActivity main = openWs();
        String token = PreferencesManager.getInstance().getString("tbkt_token", "");
        // The request sends the stored token both as a header and with the user fields in a form
        // body. The answer's data.actives array is the list that the screen should show.
        String answer = new OkHttpClient().newCall(new Request.Builder().url(server.base() + "/api/active/").header("tbkt-token", token)
                .post(new FormBody.Builder().add("user_id", "1003").add("user_type", "3").build()).build()).execute().body().string();
        JsonArray actives = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("actives");
        assertTrue(answer, actives.size() > 0);

        main.findViewById(R.id.iv_activity).performClick();
        // The list screen is built from the Intent the home screen started on the icon tap.
        ActivityListActivity list = Robolectric.buildActivity(ActivityListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The adapter stays null until the list has loaded, so it is checked before the child
        // count.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        assertEquals(actives.size(), rows.getAdapter().getItemCount());
        // When rows exist, the empty-data layout must stay hidden.
        assertEquals(View.GONE, list.findViewById(R.id.layout_no_data).getVisibility());
        JsonObject first = actives.get(0).getAsJsonObject();
        assertEquals(first.get("title").getAsString(), text(rows.getChildAt(0), R.id.tv_activity_title));
        rows.getChildAt(0).findViewById(R.id.btn_join).performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), page.getComponent().getClassName());
        String link = first.get("link_url").getAsString();
        assertEquals(link + (link.contains("?") ? "&" : "?") + "tbkt_token=" + token, page.getStringExtra("detail_url"));
    }
}
