/*
 * expand/send checks the content or images, the end date and that the teacher teaches every listed
 * class, then appends an activity whose message_id is one past the largest so far (3 and 7 give 8;
 * none gives 1). expand/detail shows an activity only if it was published to the given class, and
 * splits that class's students into finish and unfinished by whether a submission matches the
 * message_id and user_id. expand/thumb_up toggles the teacher's user_id in a submission's
 * thumb_ups. urls() puts this server's base before media paths that start with /.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static server.ApiServer.fail;
import static server.ApiServer.noUser;
import static server.ApiServer.ok;

/**
 * Part of the API server stand-in: extracurricular activities (expand_activities) a teacher
 * publishes to classes, the students' submissions (expand_submissions) and the teachers' thumbs-up.
 */
public class ExtraApi {
    static final String[] TITLES = {"班级好声音", "故事会", "绘画达人", "发现生活之美", "写作", "创意手工", "做家务"};

    static void register(ApiServer s) {
        s.route("/public/expand/send", r -> {
            JsonObject t = r.teacher();
            if (t == null) return noUser();
            List<String> images = items(r.param("images")), classes = items(r.param("unit_class_id"));
            String content = String.valueOf(r.param("content")).trim();
            if ((r.param("content") == null || content.isEmpty()) && images.isEmpty()) return fail("请输入内容");
            if (r.param("end_date") == null || r.param("end_date").isEmpty()) return fail("请选择活动结束时间");
            if (classes.isEmpty()) return fail("请选择要发布的班级");
            JsonArray ids = new JsonArray();
            for (String c : classes) {
                if (!teaches(t, c)) return fail("您不在该班级");
                ids.add(Integer.parseInt(c));
            }
            JsonArray all = s.db.list("expand_activities");
            int id = 1;
            for (JsonElement e : all) id = Math.max(id, e.getAsJsonObject().get("message_id").getAsInt() + 1);
            JsonObject a = new JsonObject();
            a.addProperty("message_id", id);
            a.add("user_id", t.get("user_id"));
            a.addProperty("type", r.param("type") == null ? 8 : Integer.parseInt(r.param("type")));
            a.addProperty("sid", r.param("sid"));
            a.addProperty("content", r.param("content") == null ? "" : r.param("content"));
            a.add("images", ApiServer.GSON.toJsonTree(images));
            a.add("unit_class_ids", ids);
            a.addProperty("begin_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            a.addProperty("end_date", r.param("end_date"));
            all.add(a);
            JsonObject data = new JsonObject();
            data.addProperty("message_id", id);
            JsonObject o = ok(data);
            o.addProperty("message", "发布成功");
            return o;
        });
        s.route("/public/expand/detail", r -> RosterApi.withClass(s, r, "unit_class_id", c -> {
            JsonObject a = activity(s, r.param("message_id"), c);
            if (a == null) return fail("活动不存在");
            JsonObject publisher = s.db.find("teachers", "user_id", a.get("user_id")), data = new JsonObject();
            data.add("portrait", publisher.get("portrait"));
            data.add("real_name", publisher.get("real_name"));
            data.add("content", a.get("content"));
            int type = a.get("type").getAsInt();
            data.addProperty("title", type >= 1 && type <= TITLES.length ? TITLES[type - 1] : "自定义");
            data.add("begin_date", a.get("begin_date"));
            data.add("end_date", a.get("end_date"));
            data.add("figure_images", urls(s, a.getAsJsonArray("images")));
            data.add("images", urls(s, a.getAsJsonArray("images")));
            JsonArray finish = new JsonArray(), unfinished = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("students")) {
                JsonObject st = e.getAsJsonObject(), entry = new JsonObject(), sub = submission(s, a.get("message_id").getAsString(), st.get("user_id").getAsString());
                for (String k : new String[]{"user_id", "real_name", "portrait"}) entry.add(k, st.get(k));
                if (sub == null) {
                    unfinished.add(entry);
                    continue;
                }
                for (String k : new String[]{"media_type", "content", "add_date", "audio_size"}) entry.add(k, sub.get(k));
                entry.add("media_url", urls(s, sub.getAsJsonArray("media_url")));
                entry.add("figure_url", urls(s, sub.getAsJsonArray("figure_url")));
                entry.addProperty("thumb_up", sub.getAsJsonArray("thumb_ups").contains(r.teacher().get("user_id")) ? 1 : 0);
                entry.addProperty("thumb_num", sub.getAsJsonArray("thumb_ups").size());
                finish.add(entry);
            }
            data.add("finish", finish);
            data.add("unfinished", unfinished);
            return ok(data);
        }));
        s.route("/public/expand/thumb_up", r -> {
            JsonObject t = r.teacher();
            if (t == null) return noUser();
            JsonObject sub = submission(s, r.param("message_id"), r.param("user_id"));
            if (sub == null) return fail("作品不存在");
            JsonArray thumbs = sub.getAsJsonArray("thumb_ups");
            boolean on = !thumbs.remove(t.get("user_id"));
            if (on) thumbs.add(t.get("user_id"));
            JsonObject data = new JsonObject();
            data.addProperty("thumb_up", on ? 1 : 0);
            data.addProperty("thumb_num", thumbs.size());
            return ok(data);
        });
    }

    /** "a,b," as its non-empty items. */
    static List<String> items(String list) {
        List<String> out = new ArrayList<>(RosterApi.ids(list));
        out.removeIf(String::isEmpty);
        return out;
    }

    static boolean teaches(JsonObject t, String classId) {
        for (JsonElement u : t.getAsJsonArray("units"))
            if (u.getAsJsonObject().get("unit_class_id").getAsString().equals(classId)) return true;
        return false;
    }

    /** The activity with that id when it was published to class c. */
    static JsonObject activity(ApiServer s, String messageId, JsonObject c) {
        JsonObject a = s.db.find("expand_activities", "message_id", String.valueOf(messageId));
        return a != null && a.getAsJsonArray("unit_class_ids").contains(c.get("unit_class_id")) ? a : null;
    }

    static JsonObject submission(ApiServer s, String messageId, String userId) {
        for (JsonElement e : s.db.list("expand_submissions")) {
            JsonObject sub = e.getAsJsonObject();
            if (sub.get("message_id").getAsString().equals(messageId) && sub.get("user_id").getAsString().equals(userId)) return sub;
        }
        return null;
    }

    /** Seed media are paths on this server; uploads are full URLs already. */
    static JsonArray urls(ApiServer s, JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) out.add(e.getAsString().startsWith("/") ? s.base() + e.getAsString() : e.getAsString());
        return out;
    }
}
