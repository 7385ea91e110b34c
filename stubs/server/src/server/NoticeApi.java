package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.ApiServer.fail;
import static server.ApiServer.ok;

/**
 * Part of the API server stand-in: home-school notices (send, list, students to pick, templates)
 * and the calligraphy camp's SMS reminder with its log. Sent notices are kept in db list
 * "notices", one per class.
 */
public class NoticeApi {
    static final Map<String, String> KINDS = Map.of("1", "作业通知", "2", "班级通知", "3", "节日通知", "5", "考勤通知", "7", "学习通知");

    static void register(ApiServer s) {
        s.route("/message/send", r -> {
            JsonObject t = r.teacher();
            if (t == null) return ApiServer.noUser();
            String content = r.params.getOrDefault("content", "").trim(), audio = r.params.getOrDefault("audio", "");
            JsonArray images = new JsonArray();
            for (String url : r.params.getOrDefault("images", "").split(",")) if (!url.isEmpty()) images.add(url);
            if (content.isEmpty() && images.size() == 0 && audio.isEmpty()) return fail("请输入通知内容");
            // class id -> the students it goes to: every student of a class, or the picked ones
            Map<JsonObject, JsonArray> to = new LinkedHashMap<>();
            if (r.param("unit_ids") != null) {
                for (String id : r.param("unit_ids").split(",")) {
                    if (id.isEmpty()) continue;
                    JsonObject c = taughtClass(s, t, id);
                    if (c == null) return fail("班级不存在");
                    JsonArray ids = new JsonArray();
                    c.getAsJsonArray("students").forEach(st -> ids.add(st.getAsJsonObject().get("user_id")));
                    to.put(c, ids);
                }
            } else if (r.param("unit_stu") != null) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(r.param("unit_stu")).getAsJsonObject().entrySet()) {
                    JsonObject c = taughtClass(s, t, e.getKey());
                    if (c == null) return fail("班级不存在");
                    JsonArray ids = new JsonArray();
                    List<String> inClass = new ArrayList<>();
                    c.getAsJsonArray("students").forEach(st -> inClass.add(st.getAsJsonObject().get("user_id").getAsString()));
                    for (String id : e.getValue().getAsString().split(",")) {
                        if (id.isEmpty()) continue;
                        if (!inClass.contains(id)) return fail("学生不在该班级");
                        ids.add(Integer.parseInt(id));
                    }
                    if (ids.size() > 0) to.put(c, ids);
                }
            }
            if (to.isEmpty()) return fail("请选择接收班级");
            JsonArray notices = s.db.list("notices");
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            for (Map.Entry<JsonObject, JsonArray> e : to.entrySet()) {
                JsonObject n = new JsonObject();
                n.addProperty("id", notices.size() + 1);
                n.add("unit_id", e.getKey().get("unit_class_id"));
                n.add("user_id", t.get("user_id"));
                n.add("title", e.getKey().get("unit_name"));
                n.addProperty("content", content);
                n.add("images", images);
                n.addProperty("audio", audio);
                n.addProperty("audio_size", r.params.getOrDefault("audio_size", "0"));
                n.addProperty("kind", r.param("type"));
                n.addProperty("type", KINDS.getOrDefault(r.param("type"), "通知"));
                n.addProperty("method", r.params.getOrDefault("method", "1"));
                n.addProperty("is_schedule", r.params.getOrDefault("is_schedule", "0"));
                n.addProperty("schedule_time", r.params.getOrDefault("schedule_time", ""));
                n.addProperty("add_time", now);
                n.add("students", e.getValue());
                n.add("read_ids", new JsonArray());
                notices.add(n);
            }
            JsonObject answer = ok(null);
            answer.addProperty("message", "发送成功");
            return answer;
        });
        // /message/list is WsApi's (the notices kept here, by class).
        s.route("/message/choose/stu", r -> {
            JsonObject t = r.teacher();
            if (t == null) return ApiServer.noUser();
            Map<String, JsonObject> schools = new LinkedHashMap<>();
            for (JsonElement u : t.getAsJsonArray("units")) {
                JsonObject c = s.db.find("classes", "unit_class_id", u.getAsJsonObject().get("unit_class_id")), unit = new JsonObject();
                JsonObject school = schools.computeIfAbsent(c.get("school_id").getAsString(), id -> {
                    JsonObject o = new JsonObject();
                    o.add("school_name", s.db.find("schools", "school_id", id).get("school_name"));
                    o.add("units", new JsonArray());
                    return o;
                });
                unit.add("unit_name", c.get("unit_name"));
                unit.add("unit_class_id", c.get("unit_class_id"));
                JsonArray students = new JsonArray();
                for (JsonElement st : c.getAsJsonArray("students")) {
                    JsonObject o = new JsonObject();
                    o.add("real_name", st.getAsJsonObject().get("real_name"));
                    o.add("user_id", st.getAsJsonObject().get("user_id"));
                    students.add(o);
                }
                unit.add("students", students);
                school.getAsJsonArray("units").add(unit);
            }
            return ok(schools.values());
        });
        s.route("/message/template", r -> r.teacher() == null ? ApiServer.noUser() : ok(s.db.list("notice_templates")));
        s.route("/sf_train/tea/index/", r -> {
            JsonObject t = r.teacher();
            if (t == null) return ApiServer.noUser();
            if ("POST".equals(r.method)) {
                if (!"0".equals(r.param("status")) && !"1".equals(r.param("status"))) return fail("参数错误");
                t.addProperty("sf_status", Integer.parseInt(r.param("status")));
                return ok(null);
            }
            JsonObject data = s.db.root.getAsJsonObject("sf_train").deepCopy();
            data.addProperty("status", t.has("sf_status") ? t.get("sf_status").getAsInt() : 0);
            return ok(data);
        });
        s.route("/sf_train/log/", r -> {
            JsonObject t = r.teacher();
            if (t == null) return ApiServer.noUser();
            JsonArray data = new JsonArray();
            for (JsonElement e : s.db.list("sf_logs")) {
                if (e.getAsJsonObject().get("user_id").equals(t.get("user_id"))) data.add(e);
            }
            return ok(data);
        });
    }

    /** The class with this id if the teacher teaches it, else null. */
    static JsonObject taughtClass(ApiServer s, JsonObject t, String id) {
        for (JsonElement u : t.getAsJsonArray("units")) {
            if (u.getAsJsonObject().get("unit_class_id").getAsString().equals(id)) return s.db.find("classes", "unit_class_id", id);
        }
        return null;
    }
}
