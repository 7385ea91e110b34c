package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static server.ApiServer.fail;
import static server.ApiServer.noUser;
import static server.ApiServer.ok;

/**
 * Part of the API server stand-in: a class's roster (remove, add, invite, account SMS, quit), the
 * share log, the teacher's name, password and feedback.
 */
public class RosterApi {
    static void register(ApiServer s) {
        s.route("/unit/region/class_manage/", r -> withClass(s, r, "unit_class_id", c -> ok(roster(s, c))));
        s.route("/unit/region/del_many_stu/", r -> withClass(s, r, "unit_class_id", c -> {
            List<String> ids = ids(r.param("students"));
            if (!removeIf(c.getAsJsonArray("students"), st -> ids.contains(st.get("user_id").getAsString())))
                return fail("请选择需要移出的学生");
            return ok(roster(s, c));
        }));
        s.route("/unit/region/quit_class/", r -> {
            JsonObject t = r.teacher();
            if (t == null) return noUser();
            return removeIf(t.getAsJsonArray("units"), u -> u.get("unit_class_id").getAsString().equals(r.param("unit_class_id")))
                    ? done("退出成功") : fail("您不在该班级");
        });
        s.route("/unit/region/teacher/share/open", r -> withClass(s, r, "unit_id", c -> {
            JsonObject invite = s.db.root.getAsJsonObject("invite"), data = new JsonObject();
            data.add("active_id", invite.get("active_id"));
            data.addProperty("url", s.base() + "/share/invite/?unit_class_id=" + c.get("unit_class_id") + "&sid=" + r.param("subject_id")
                    + "&active_id=" + invite.get("active_id").getAsString());
            data.addProperty("title", c.get("unit_name").getAsString() + "邀请您开通同步课堂");
            data.add("content", invite.get("content"));
            return ok(data);
        }));
        s.route("/share/share_out", r -> {
            if (r.teacher() == null) return noUser();
            JsonObject share = ApiServer.GSON.toJsonTree(r.params).getAsJsonObject();
            share.add("user_id", r.teacher().get("user_id"));
            s.db.list("shares").add(share);
            return ok(null);
        });
        s.route("/sms/get_sms/", r -> {
            JsonObject m = template(s, r);
            return m == null ? fail("短信模板不存在") : ok(content(m.get("content").getAsString()));
        });
        s.route("/sms/invite_stu_new/", r -> withClass(s, r, "unit_class_id", c -> {
            JsonObject m = template(s, r);
            List<String> ids = ids(r.param("user_ids"));
            int sent = 0;
            for (JsonElement e : c.getAsJsonArray("students")) {
                JsonObject st = e.getAsJsonObject();
                if (m != null && ids.contains(st.get("user_id").getAsString()) && st.get("state").getAsInt() == 0) {
                    sms(s, st.get("phone").getAsString(), m.get("content").getAsString());
                    sent++;
                }
            }
            return sent > 0 ? done("发送成功") : fail("请选择邀请的学生");
        }));
        s.route("/unit/region/stu/account", r -> {
            if (r.teacher() == null) return noUser();
            JsonObject st = student(s, "account_id", r.param("account_id"));
            return st == null ? fail("学生不存在") : ok(content("【同步课堂】" + st.get("real_name").getAsString() + "家长您好，孩子的同步课堂账号为"
                    + st.get("phone").getAsString() + "，请用该手机号登录同步课堂学生端。"));
        });
        s.route("/unit/region/stu/account/send", r -> {
            if (r.teacher() == null) return noUser();
            if (student(s, "phone", r.param("phone")) == null || r.param("content") == null) return fail("学生不存在");
            sms(s, r.param("phone"), r.param("content"));
            return done("账号已发送");
        });
        s.route("/user/list/", r -> {
            if (r.teacher() == null) return noUser();
            JsonArray found = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject st : students(s)) {
                if ("1".equals(r.param("user_type")) && st.get("phone").getAsString().equals(r.param("phone")) && !seen.contains(st.get("user_id").getAsString())) {
                    seen.add(st.get("user_id").getAsString());
                    JsonObject u = new JsonObject();
                    u.add("user_id", st.get("user_id"));
                    u.add("real_name", st.get("real_name"));
                    found.add(u);
                }
            }
            return ok(found);
        });
        s.route("/unit/region/stu/join/class", r -> withClass(s, r, "unit_class_id", c -> {
            JsonObject st = student(s, "user_id", r.param("user_id"));
            if (st == null) return fail("学生不存在");
            for (JsonElement e : c.getAsJsonArray("students"))
                if (e.getAsJsonObject().get("user_id").equals(st.get("user_id"))) return fail("该学生已在班级中");
            c.getAsJsonArray("students").add(st.deepCopy());
            return done("添加成功");
        }));
        s.route("/user/edit_user/", r -> {
            if (r.param("portrait") != null) return HnApi.portrait(s, r);
            JsonObject t = r.teacher();
            if (t == null) return noUser();
            String name = String.valueOf(r.param("real_name")).trim();
            if (!t.get("user_id").getAsString().equals(r.param("user_id"))) return fail("用户不存在");
            if (name.length() < 2 || name.length() > 5) return fail("姓名长度为2-5个字");
            t.addProperty("real_name", name);
            return done("修改成功");
        });
        s.route("/account/edit_pwd/", r -> {
            JsonObject t = s.db.find("teachers", "account_id", r.param("account_id"));
            if (t == null) return fail("账号不存在");
            String password = new String(Base64.getMimeDecoder().decode(String.valueOf(r.param("password"))), StandardCharsets.UTF_8).trim();
            if (password.length() < 6 || password.length() > 16) return fail("密码长度为6-16个字符");
            t.addProperty("password", password);
            return done("密码修改成功");
        });
        s.route("/account/add_suggestion/", r -> {
            JsonObject t = r.teacher();
            if (t == null) return noUser();
            if (r.param("content") == null || r.param("content").trim().isEmpty()) return fail("反馈内容不能为空");
            JsonObject f = new JsonObject();
            f.add("user_id", t.get("user_id"));
            f.addProperty("login_type", r.param("login_type"));
            f.addProperty("content", r.param("content"));
            f.addProperty("time", System.currentTimeMillis());
            s.db.list("suggestions").add(f);
            return done("提交成功，感谢您的反馈");
        });
    }

    interface ClassHandler {
        Object handle(JsonObject c) throws Exception;
    }

    /** Runs h on the class named by param when the calling teacher teaches it. */
    static Object withClass(ApiServer s, Req r, String param, ClassHandler h) throws Exception {
        JsonObject t = r.teacher();
        if (t == null) return noUser();
        for (JsonElement u : t.getAsJsonArray("units"))
            if (u.getAsJsonObject().get("unit_class_id").getAsString().equals(r.param(param)))
                return h.handle(s.db.find("classes", "unit_class_id", r.param(param)));
        return fail("您不在该班级");
    }

    /** The class as ClassManageDetailResultBean reads it: students, last month's fees and counts. */
    static JsonObject roster(ApiServer s, JsonObject c) {
        JsonObject data = new JsonObject();
        JsonArray students = new JsonArray(), fees = new JsonArray();
        int[] counts = new int[3];
        for (JsonElement e : c.getAsJsonArray("students")) {
            JsonObject st = e.getAsJsonObject().deepCopy();
            if (!st.has("make_task_time")) st.addProperty("make_task_time", "");
            students.add(st);
            counts[st.get("state").getAsInt()]++;
            for (JsonElement f : s.db.list("fees")) {
                JsonObject fee = f.getAsJsonObject();
                if (fee.get("unit_class_id").equals(c.get("unit_class_id")) && fee.get("user_id").equals(st.get("user_id"))) {
                    JsonObject last = new JsonObject();
                    last.add("real_name", st.get("real_name"));
                    last.add("phone", st.get("phone"));
                    last.add("fee_date", fee.get("fee_date"));
                    fees.add(last);
                }
            }
        }
        data.add("students", students);
        data.add("last_fee", fees);
        data.addProperty("all_num", students.size());
        data.addProperty("un_open_num", counts[0]);
        data.addProperty("free_num", counts[1]);
        data.addProperty("open_num", counts[2]);
        return data;
    }

    /** Every student: those in classes, then those in no class yet. */
    static List<JsonObject> students(ApiServer s) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement c : s.db.list("classes"))
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("students")) all.add(e.getAsJsonObject());
        for (JsonElement e : s.db.list("students")) all.add(e.getAsJsonObject());
        return all;
    }

    static JsonObject student(ApiServer s, String field, String value) {
        for (JsonObject st : students(s)) if (st.get(field).getAsString().equals(value)) return st;
        return null;
    }

    static JsonObject template(ApiServer s, Req r) {
        for (JsonElement e : s.db.list("sms_templates")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("sms_id").getAsString().equals(r.param("sms_id")) && m.get("place_id").getAsString().equals(r.param("place_id"))) return m;
        }
        return null;
    }

    /** Removes the objects matching p; true when any was removed. */
    static boolean removeIf(JsonArray a, Predicate<JsonObject> p) {
        boolean removed = false;
        for (Iterator<JsonElement> i = a.iterator(); i.hasNext(); ) {
            if (p.test(i.next().getAsJsonObject())) {
                i.remove();
                removed = true;
            }
        }
        return removed;
    }

    /** "3001, 3002" as a list of ids. */
    static List<String> ids(String list) {
        return list == null ? List.of() : Arrays.stream(list.split(",")).map(String::trim).collect(Collectors.toList());
    }

    static JsonObject content(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("content", text);
        return o;
    }

    /** A text message to phone: kept in the sent list and shown on stdout. */
    static void sms(ApiServer s, String phone, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("phone", phone);
        m.addProperty("content", text);
        // Nothing reaches a phone in this stub: the text is only appended to "sms_sent" and
        // printed, although the routes that call this reply as if the message was sent.
        s.db.list("sms_sent").add(m);
        System.out.println("SMS to " + phone + ": " + text);
    }

    static JsonObject done(String message) {
        JsonObject o = ok(null);
        o.addProperty("message", message);
        return o;
    }
}
