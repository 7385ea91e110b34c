package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the API server stand-in: the older-version API of the old main menu and settings screens
 * (paths of com.sybelia.teacher.utils.Constant). Requests carry the login token as the "sessionid"
 * header; answers carry extra.school_type, which the app keeps.
 */
class OldApi {
    interface TeacherHandler {
        Object handle(Req r, JsonObject teacher) throws Exception;
    }

    static void register(ApiServer s) {
        Db db = s.db;
        route(s, "/getui/bind_device/", (r, t) -> {
            old(db, t).addProperty("client_id", body(r).get("client_id").getAsString());
            return ApiServer.ok("");
        });
        route(s, "/tea/index/", (r, t) -> {
            JsonObject o = old(db, t), d = new JsonObject();
            JsonArray tabs = new JsonArray();
            for (JsonObject c : classes(db, t)) {
                JsonObject tab = new JsonObject();
                int tasks = 0, wrong = 0;
                for (JsonObject task : tasks(db, t, c)) {
                    tasks++;
                    wrong += task.get("nwrong").getAsInt();
                }
                tab.add("unit_class_id", c.get("unit_class_id"));
                tab.add("unit_class_name", c.get("unit_name"));
                tab.addProperty("student_count", c.getAsJsonArray("students").size());
                tab.addProperty("task_count", tasks);
                tab.addProperty("wrong_question", wrong);
                tab.addProperty("is_formal", "true");
                tabs.add(tab);
            }
            d.add("class_ids", tabs);
            d.add("real_name", t.get("real_name"));
            d.add("portrait", t.get("portrait"));
            d.addProperty("school_name", school(db, t) == null ? "" : school(db, t).get("school_name").getAsString());
            d.addProperty("subject_id", "21");
            d.addProperty("show_analysis", "true");
            d.addProperty("book_id", o.get("book_id").getAsString());
            d.addProperty("has_book", String.valueOf(!"0".equals(o.get("book_id").getAsString())));
            d.addProperty("has_pbook", String.valueOf(!"0".equals(o.get("workbook_id").getAsString())));
            return ApiServer.ok(d);
        });
        for (String math : new String[]{"/tea/math/", "/tea/math2/"}) {
            route(s, math + "class/*", (r, t) -> {
                String[] p = r.path.substring((math + "class/").length()).split("/");
                JsonObject c = null;
                for (JsonObject k : classes(db, t)) if (k.get("unit_class_id").getAsString().equals(p[0])) c = k;
                if (c == null) return ApiServer.fail("没有这个班级");
                if (p.length > 2) return ApiServer.ok(situation(db, p[2]));
                JsonObject d = new JsonObject();
                JsonArray students = new JsonArray();
                for (JsonElement e : c.getAsJsonArray("students")) {
                    JsonObject st = e.getAsJsonObject(), row = new JsonObject(), sit = situation(db, st.get("user_id").getAsString());
                    int wrong = 0;
                    for (JsonElement test : sit.getAsJsonArray("test")) wrong += test.getAsJsonObject().get("wrong_count").getAsInt();
                    row.add("user_id", st.get("user_id"));
                    row.add("real_name", st.get("real_name"));
                    row.add("portrait", st.get("portrait"));
                    row.addProperty("focused", "0");
                    row.addProperty("test_count", sit.getAsJsonArray("test").size());
                    row.addProperty("wrong_count", wrong);
                    row.addProperty("master_count", sit.getAsJsonArray("master_knowledge").size());
                    row.addProperty("n_master_count", sit.getAsJsonArray("n_master_knowledges").size());
                    students.add(row);
                }
                d.add("class_name", c.get("unit_name"));
                d.add("students", students);
                return ApiServer.ok(d);
            });
            route(s, math + "catalog/", (r, t) -> catalog(db, old(db, t).get("book_id").getAsString(), "book_name"));
            route(s, math + "workbook/catalog/", (r, t) -> catalog(db, old(db, t).get("workbook_id").getAsString(), "workbook_name"));
            route(s, math + "task/list/", (r, t) -> {
                JsonArray list = new JsonArray();
                for (JsonObject task : tasks(db, t, null)) {
                    JsonObject row = task.deepCopy();
                    JsonArray cls = new JsonArray();
                    for (JsonObject c : classes(db, t)) {
                        if (task.getAsJsonArray("class_ids").contains(c.get("unit_class_id"))) {
                            JsonObject tab = new JsonObject();
                            tab.add("unit_class_id", c.get("unit_class_id"));
                            tab.add("unit_class_name", c.get("unit_name"));
                            cls.add(tab);
                        }
                    }
                    row.add("class_list", cls);
                    list.add(row);
                }
                JsonObject d = new JsonObject();
                d.add("tasklist", list);
                d.addProperty("ntask", list.size());
                d.addProperty("pageno", 1);
                d.addProperty("pages", 1);
                return ApiServer.ok(d);
            });
        }
        route(s, "/tea/communicate/list/1/", (r, t) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : db.list("old_messages")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                if (!m.get("teacher_id").equals(t.get("user_id"))) continue;
                for (JsonObject c : classes(db, t)) {
                    for (JsonElement st : c.getAsJsonArray("students")) {
                        if (st.getAsJsonObject().get("user_id").equals(m.get("student_id"))) {
                            m.add("real_name", st.getAsJsonObject().get("real_name"));
                            m.add("portrait", st.getAsJsonObject().get("portrait"));
                            list.add(m);
                        }
                    }
                }
            }
            return ApiServer.ok(list);
        });
        route(s, "/tea/account/profile/", (r, t) -> {
            JsonObject o = old(db, t), d = new JsonObject(), school = school(db, t);
            d.add("real_name", t.get("real_name"));
            d.add("portrait", t.get("portrait"));
            d.addProperty("school_name", school == null ? "" : school.get("school_name").getAsString());
            d.addProperty("school_id", school == null ? "" : school.get("school_id").getAsString());
            d.addProperty("grade_id", classes(db, t).isEmpty() ? "" : classes(db, t).get(0).get("grade_id").getAsString());
            d.addProperty("book", name(db, "old_books", o.get("book_id")));
            d.addProperty("workbook", name(db, "old_workbooks", o.get("workbook_id")));
            d.add("class_list", classList(db, t));
            return ApiServer.ok(d);
        });
        route(s, "/tea/account/reset_class/", (r, t) -> {
            if (!"POST".equals(r.method)) return ApiServer.ok(classList(db, t));
            JsonObject b = body(r);
            int school = b.get("school_id").getAsInt(), grade = b.get("grade_id").getAsInt(), number = b.get("class_id").getAsInt();
            JsonObject c = null;
            int max = 0;
            for (JsonElement e : db.list("classes")) {
                JsonObject k = e.getAsJsonObject();
                max = Math.max(max, k.get("unit_class_id").getAsInt());
                if (k.get("school_id").getAsInt() == school && k.get("grade_id").getAsInt() == grade && k.get("class_id").getAsInt() == number) c = k;
            }
            if (c == null) {
                c = new JsonObject();
                c.addProperty("unit_class_id", max + 1);
                c.addProperty("unit_name", db.list("old_grades").get(grade - 1).getAsString() + number + "班");
                c.addProperty("school_id", school);
                c.addProperty("grade_id", grade);
                c.addProperty("class_id", number);
                c.add("students", new JsonArray());
                db.list("classes").add(c);
            }
            for (JsonObject k : classes(db, t)) if (k == c) return ApiServer.fail("您已在该班级");
            JsonObject unit = new JsonObject();
            unit.add("unit_class_id", c.get("unit_class_id"));
            unit.add("sid", t.get("sid"));
            t.getAsJsonArray("units").add(unit);
            return msg(ApiServer.ok(""), "班级设置成功");
        });
        route(s, "/tea/account/quitclass/*", (r, t) -> {
            String id = r.path.split("/")[4];
            for (JsonElement u : t.getAsJsonArray("units")) {
                if (u.getAsJsonObject().get("unit_class_id").getAsString().equals(id)) {
                    t.getAsJsonArray("units").remove(u);
                    return msg(ApiServer.ok(""), "已退出班级");
                }
            }
            return ApiServer.fail("您不在该班级");
        });
        route(s, "/tea/account/register/city/", (r, t) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : db.list("old_areas")) {
                JsonObject a = e.getAsJsonObject();
                if (!a.get("city_id").getAsString().equals(r.param("city_id"))) continue;
                JsonObject row = a.deepCopy();
                row.add("city_code", a.get("id"));
                list.add(row);
            }
            return ApiServer.ok(list);
        });
        route(s, "/tea/account/register/*", (r, t) -> {
            String[] p = r.path.split("/"); // "", tea, account, register, id, school|dept
            JsonArray list = new JsonArray();
            if ("school".equals(p[5])) {
                for (JsonElement e : db.list("schools")) {
                    JsonObject sc = e.getAsJsonObject(), row = new JsonObject();
                    if (!sc.get("county_id").getAsString().equals(p[4])) continue;
                    row.add("id", sc.get("school_id"));
                    row.add("name", sc.get("school_name"));
                    list.add(row);
                }
            } else {
                for (JsonElement e : db.list("old_depts")) {
                    JsonObject dept = e.getAsJsonObject().deepCopy();
                    if (!dept.get("school_id").getAsString().equals(p[4])) continue;
                    int first = "1".equals(dept.get("type").getAsString()) ? 1 : 7;
                    dept.add("grade_list", grades(db, first, first + dept.get("learn_length").getAsInt() - 1));
                    list.add(dept);
                }
            }
            return ApiServer.ok(list);
        });
        route(s, "/tea/account/ziyuan/subjectlist/", (r, t) -> {
            JsonObject o = old(db, t), subject = new JsonObject(), d = new JsonObject();
            JsonObject book = db.find("old_books", "id", o.get("book_id"));
            subject.addProperty("id", "21");
            subject.addProperty("name", "数学");
            subject.add("book_id", o.get("book_id"));
            subject.addProperty("book_name", book == null ? "" : book.get("name").getAsString());
            subject.addProperty("book_grade_id", book == null ? "0" : book.get("grade").getAsString());
            JsonArray subjects = new JsonArray();
            subjects.add(subject);
            d.add("subject_list", subjects);
            boolean junior = "2".equals(schoolType(db, t));
            d.add("grade_list", grades(db, junior ? 7 : 1, junior ? 9 : 6));
            d.addProperty("user_grade", classes(db, t).isEmpty() ? "1" : classes(db, t).get(0).get("grade_id").getAsString());
            return ApiServer.ok(d);
        });
        route(s, "/tea/account/ziyuan/booklist/", (r, t) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : db.list("old_books")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("subject_id").getAsString().equals(r.param("subject_id")) && b.get("grade").getAsString().equals(r.param("grade"))) list.add(b);
            }
            return ApiServer.ok(list);
        });
        route(s, "/tea/account/setuserbook/", (r, t) -> {
            JsonElement id = body(r).get("book_id");
            if (db.find("old_books", "id", id) == null) return ApiServer.fail("没有这本教材");
            JsonObject o = old(db, t);
            if (!o.get("book_id").equals(id)) o.addProperty("workbook_id", "0");
            o.addProperty("book_id", id.getAsString());
            return msg(ApiServer.ok(""), "教材设置成功");
        });
        route(s, "/tea/account/ziyuan/getworkbook/", (r, t) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : db.list("old_workbooks")) {
                if (e.getAsJsonObject().get("book_id").getAsString().equals(r.param("book_id"))) list.add(e);
            }
            return ApiServer.ok(list);
        });
        route(s, "/tea/account/setworkbook/", (r, t) -> {
            JsonObject o = old(db, t), w = db.find("old_workbooks", "id", body(r).get("workbook_id"));
            if (w == null || !w.get("book_id").equals(o.get("book_id"))) return ApiServer.fail("该练习册不属于您的教材");
            o.add("workbook_id", w.get("id"));
            return ApiServer.ok("");
        });
        route(s, "/tea/system/version/", (r, t) -> {
            JsonObject v = db.root.getAsJsonObject("old_version"), d = new JsonObject();
            int api = Integer.parseInt(r.param("api"));
            d.addProperty("update", api < v.get("min").getAsInt() ? "2" : api < v.get("latest").getAsInt() ? "1" : "0");
            d.add("content", v.get("content"));
            return ApiServer.ok(d);
        });
        route(s, "/tea/system/feedback/", (r, t) -> {
            JsonObject f = body(r);
            if (!f.has("content") || f.get("content").getAsString().trim().isEmpty()) return ApiServer.fail("请输入反馈内容");
            f.add("user_id", t.get("user_id"));
            db.list("old_feedback").add(f);
            return msg(ApiServer.ok(""), "感谢您的反馈");
        });
        for (String path : new String[]{"/tea/math2/task/question/*", "/tea/math2/workbook/analysis/question/explain/*"}) {
            route(s, path, (r, t) -> {
                JsonObject q = db.find("old_questions", "question_id", r.path.replaceAll(".*/(\\d+)/?$", "$1"));
                return q == null ? ApiServer.fail("没有这道题") : ApiServer.ok(q);
            });
        }
    }

    /** Checks the sessionid header and adds the teacher's school type to the answer. */
    static void route(ApiServer s, String path, TeacherHandler h) {
        s.route(path, r -> {
            JsonObject t = s.teacher(r.header("sessionid"));
            if (t == null) return ApiServer.noUser();
            JsonObject out = (JsonObject) h.handle(r, t), extra = new JsonObject();
            extra.addProperty("school_type", schoolType(s.db, t));
            out.add("extra", extra);
            return out;
        });
    }

    static JsonObject msg(JsonObject answer, String message) {
        answer.addProperty("message", message);
        return answer;
    }

    static JsonObject body(Req r) {
        return r.body().isEmpty() ? new JsonObject() : JsonParser.parseString(r.body()).getAsJsonObject();
    }

    /** The teacher's old-API state (book, workbook, push client), made on first use. */
    static JsonObject old(Db db, JsonObject t) {
        JsonObject o = db.find("old_teachers", "user_id", t.get("user_id"));
        if (o == null) {
            o = new JsonObject();
            o.add("user_id", t.get("user_id"));
            o.addProperty("book_id", "0");
            o.addProperty("workbook_id", "0");
            db.list("old_teachers").add(o);
        }
        return o;
    }

    static List<JsonObject> classes(Db db, JsonObject t) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement u : t.getAsJsonArray("units")) {
            JsonObject c = db.find("classes", "unit_class_id", u.getAsJsonObject().get("unit_class_id"));
            if (c != null) list.add(c);
        }
        return list;
    }

    static JsonObject school(Db db, JsonObject t) {
        return classes(db, t).isEmpty() ? null : db.find("schools", "school_id", classes(db, t).get(0).get("school_id"));
    }

    static String schoolType(Db db, JsonObject t) {
        return school(db, t) == null ? "0" : school(db, t).get("school_type").getAsString();
    }

    static JsonArray classList(Db db, JsonObject t) {
        JsonArray list = new JsonArray();
        for (JsonObject c : classes(db, t)) {
            JsonObject sc = db.find("schools", "school_id", c.get("school_id")), row = new JsonObject();
            JsonObject area = db.find("old_areas", "id", sc.get("county_id"));
            row.add("unit_class_id", c.get("unit_class_id"));
            row.add("unit_class_name", c.get("unit_name"));
            row.add("school_id", sc.get("school_id"));
            row.add("school_name", sc.get("school_name"));
            row.add("city_code", sc.get("county_id"));
            row.addProperty("city_name", area == null ? "" : area.get("name").getAsString());
            row.addProperty("dept_id", c.get("grade_id").getAsInt() > 6 ? "2" : "1");
            row.add("grade_number", c.get("grade_id"));
            row.add("class_name", c.get("class_id"));
            list.add(row);
        }
        return list;
    }

    static List<JsonObject> tasks(Db db, JsonObject t, JsonObject c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.list("old_tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (task.get("teacher_id").equals(t.get("user_id")) && (c == null || task.getAsJsonArray("class_ids").contains(c.get("unit_class_id")))) list.add(task);
        }
        return list;
    }

    static JsonObject situation(Db db, String userId) {
        JsonObject sit = db.find("old_situations", "user_id", userId);
        if (sit != null) return sit;
        sit = new JsonObject();
        sit.add("test", new JsonArray());
        sit.add("master_knowledge", new JsonArray());
        sit.add("n_master_knowledges", new JsonArray());
        return sit;
    }

    static JsonArray grades(Db db, int from, int to) {
        JsonArray list = new JsonArray();
        for (int g = from; g <= to; g++) {
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(g));
            row.add("name", db.list("old_grades").get(g - 1));
            list.add(row);
        }
        return list;
    }

    static String name(Db db, String key, JsonElement id) {
        JsonObject o = db.find(key, "id", id);
        return o == null ? "" : o.get("name").getAsString();
    }

    static JsonObject catalog(Db db, String id, String nameKey) {
        JsonObject c = db.find("old_catalogs", "id", id);
        if (c == null) return ApiServer.fail("还没有设置" + ("book_name".equals(nameKey) ? "教材" : "练习册"));
        JsonObject d = new JsonObject();
        d.addProperty(nameKey, name(db, "book_name".equals(nameKey) ? "old_books" : "old_workbooks", new JsonPrimitive(id)));
        d.addProperty("book_id", id);
        d.add("catalog_list", c.get("catalog_list"));
        d.add("class_ids", new JsonArray());
        return ApiServer.ok(d);
    }
}
