package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static server.ApiServer.fail;
import static server.ApiServer.noUser;
import static server.ApiServer.ok;

/**
 * Part of the API server stand-in: the teacher's sent notices (db list "notices": id, user_id,
 * unit_id, title, content, images, type, add_time, students, read_ids) paged, one notice with the
 * students who read it and those who did not, reminding a parent, and the change of subject.
 */
public class WsApi {
    static void register(ApiServer s) throws IOException {
        for (JsonElement e : s.db.list("notices")) { // seeded pictures are colours: serve a picture of each
            JsonArray images = e.getAsJsonObject().getAsJsonArray("images");
            for (int i = 0; i < images.size(); i++) {
                if (!images.get(i).getAsString().startsWith("#")) continue;
                JsonObject picture = new JsonObject();
                picture.add("color", images.get(i));
                picture.addProperty("link", "");
                HnApi.picture(s, picture);
                images.set(i, picture.get("image_url"));
            }
        }
        s.route("/message/list", r -> {
            JsonObject t = r.teacher();
            if (t == null) return noUser();
            Set<String> units = new HashSet<>(); // the classes asked for (the app sends [{unit_class_id, unit_name}]), else all
            String asked = r.params.getOrDefault("unit_id", "");
            if (asked.startsWith("[")) {
                for (JsonElement u : JsonParser.parseString(asked).getAsJsonArray()) units.add(u.getAsJsonObject().get("unit_class_id").getAsString());
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.db.list("notices")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("user_id").equals(t.get("user_id")) && (units.isEmpty() || units.contains(n.get("unit_id").getAsString()))) mine.add(0, n);
            }
            int page = Integer.parseInt(r.params.getOrDefault("page", "1")), from = Math.min((page - 1) * 10, mine.size());
            JsonArray data = new JsonArray();
            for (JsonObject n : mine.subList(from, Math.min(from + 10, mine.size()))) {
                JsonObject item = new JsonObject();
                for (String k : new String[]{"id", "unit_id", "title", "content", "add_time", "type"}) item.add(k, n.get(k));
                item.addProperty("read", n.getAsJsonArray("read_ids").size() + "/" + n.getAsJsonArray("students").size());
                data.add(item);
            }
            return ok(data);
        });
        s.route("/message/detail", r -> {
            JsonObject t = r.teacher(), n = t == null ? null : notice(s, t, r);
            if (t == null) return noUser();
            if (n == null) return fail("通知不存在");
            JsonObject data = new JsonObject();
            for (String k : new String[]{"title", "content", "type", "add_time", "images"}) data.add(k, n.get(k));
            JsonArray read = new JsonArray(), unread = new JsonArray();
            for (JsonElement id : n.getAsJsonArray("students")) {
                JsonObject st = student(s, n, id.getAsString());
                if (st != null) (n.getAsJsonArray("read_ids").contains(id) ? read : unread).add(st);
            }
            data.add("read", read);
            data.add("un_read", unread);
            return ok(data);
        });
        s.route("/message/remind", r -> {
            JsonObject t = r.teacher(), n = t == null ? null : notice(s, t, r);
            if (t == null) return noUser();
            if (n == null) return fail("通知不存在");
            JsonObject st = student(s, n, r.params.getOrDefault("user_id", ""));
            if (st == null || !n.getAsJsonArray("students").contains(st.get("user_id"))) return fail("该学生未收到此通知");
            if (n.getAsJsonArray("read_ids").contains(st.get("user_id"))) return fail(st.get("real_name").getAsString() + "的家长已查看通知");
            if (!n.has("reminds")) n.add("reminds", new JsonArray());
            // In this stub a reminder is only stored on the notice's "reminds" list; nothing is
            // delivered to the parent, although the reply says the parent was reminded.
            n.getAsJsonArray("reminds").add(st.get("user_id"));
            JsonObject answer = ok(null);
            answer.addProperty("message", "已提醒" + st.get("real_name").getAsString() + "的家长查看通知");
            return answer;
        });
        s.route("/user/sid_update/", r -> {
            JsonObject t = r.teacher();
            if (t == null) return noUser();
            String sid = r.params.getOrDefault("sid", "");
            if (!s.db.root.getAsJsonObject("subjects").has(sid)) return fail("学科不存在");
            t.addProperty("sid", Integer.parseInt(sid));
            for (JsonElement u : t.getAsJsonArray("units")) u.getAsJsonObject().addProperty("sid", Integer.parseInt(sid));
            JsonObject answer = ok(null);
            answer.addProperty("message", "学科已切换为" + s.db.root.getAsJsonObject("subjects").get(sid).getAsString());
            return answer;
        });
    }

    /** The teacher's notice with params message_id and unit_id, or null. */
    static JsonObject notice(ApiServer s, JsonObject t, Req r) {
        JsonObject n = s.db.find("notices", "id", r.params.getOrDefault("message_id", ""));
        return n != null && n.get("user_id").equals(t.get("user_id")) && n.get("unit_id").getAsString().equals(r.param("unit_id")) ? n : null;
    }

    /** A student the notice went to, as the detail lists them, or null when no longer in the class. */
    static JsonObject student(ApiServer s, JsonObject n, String id) {
        for (JsonElement e : s.db.find("classes", "unit_class_id", n.get("unit_id")).getAsJsonArray("students")) {
            JsonObject st = e.getAsJsonObject(), item = new JsonObject();
            if (!st.get("user_id").getAsString().equals(id)) continue;
            for (String k : new String[]{"user_id", "real_name", "phone"}) item.add(k, st.get(k));
            return item;
        }
        return null;
    }
}
