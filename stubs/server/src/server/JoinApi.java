package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.ApiServer.fail;
import static server.ApiServer.ok;

/**
 * Part of the API server stand-in: areas, the schools of a county, the grades and classes of a
 * school, and a teacher joining a class.
 */
public class JoinApi {
    static final String[] GRADES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};

    static void register(ApiServer s) {
        s.route("/unit/area/area_list/", r -> {
            JsonObject t = r.teacher(), data = new JsonObject();
            if (t == null) return ApiServer.noUser();
            JsonArray cities = new JsonArray();  // the cities of the teacher's province
            for (JsonElement c : s.db.list("areas")) {
                if (c.getAsJsonObject().get("city_id").getAsString().startsWith(t.get("platform_id").getAsString().substring(0, 2))) cities.add(c);
            }
            data.add("area_list", cities);
            return ok(data);
        });
        s.route("/unit/area/school_list/", r -> {
            JsonArray schools = new JsonArray();
            for (JsonElement e : s.db.list("schools")) {
                JsonObject school = e.getAsJsonObject(), row = new JsonObject();
                if (!school.get("county_id").getAsString().equals(r.param("county_id"))) continue;
                for (String k : new String[]{"school_id", "school_name", "school_type"}) row.add(k, school.get(k));
                schools.add(row);
            }
            return ok(schools);
        });
        s.route("/unit/area/school/max_class", r -> {
            JsonObject school = s.db.find("schools", "school_id", r.param("school_id"));
            if (school == null) return fail("学校不存在");
            JsonArray depts = new JsonArray();
            int type = school.get("school_type").getAsInt(), max = maxClass(s, school);
            for (int dept = 1; dept <= 2; dept++) {
                if (type != dept && type != 3) continue;
                JsonObject d = new JsonObject();
                JsonArray grades = new JsonArray();
                for (int g = dept == 1 ? 1 : 7; g <= (dept == 1 ? 6 : 9); g++) {
                    JsonObject grade = new JsonObject();
                    JsonArray classes = new JsonArray();
                    for (int c = 1; c <= max; c++) {
                        JsonObject value = new JsonObject();
                        value.addProperty("value", c + "班");
                        classes.add(value);
                    }
                    grade.addProperty("unit_name", GRADES[g - 1]);
                    grade.add("class_list", classes);
                    grades.add(grade);
                }
                d.addProperty("type", dept);
                d.addProperty("unit_name", dept == 1 ? "小学" : "初中");
                d.add("grade_list", grades);
                depts.add(d);
            }
            return ok(depts);
        });
        s.route("/unit/region/join_class/", r -> {
            JsonObject t = r.teacher(), school = s.db.find("schools", "school_id", r.param("school_id"));
            if (t == null) return ApiServer.noUser();
            if (school == null) return fail("学校不存在");
            int dept = Integer.parseInt(r.param("dept_id")), grade = Integer.parseInt(r.param("grade_id")), number = Integer.parseInt(r.param("class_id"));
            int type = school.get("school_type").getAsInt();
            boolean gradeOk = dept == 1 ? grade >= 1 && grade <= 6 : dept == 2 && grade >= 7 && grade <= 9;
            if ((type != dept && type != 3) || !gradeOk || number < 1 || number > maxClass(s, school)) return fail("班级不存在");
            JsonObject unit = null;
            for (JsonElement e : s.db.list("classes")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("school_id").equals(school.get("school_id")) && c.get("grade_id").getAsInt() == grade && c.get("class_id").getAsInt() == number) unit = c;
            }
            if (unit == null) {  // the first teacher to join opens the class
                int id = 9000;
                for (JsonElement e : s.db.list("classes")) id = Math.max(id, e.getAsJsonObject().get("unit_class_id").getAsInt());
                unit = new JsonObject();
                unit.addProperty("unit_class_id", id + 1);
                unit.addProperty("unit_name", GRADES[grade - 1] + number + "班");
                unit.add("school_id", school.get("school_id"));
                unit.addProperty("grade_id", grade);
                unit.addProperty("class_id", number);
                unit.add("students", new JsonArray());
                s.db.list("classes").add(unit);
            }
            for (JsonElement e : t.getAsJsonArray("units")) {
                if (e.getAsJsonObject().get("unit_class_id").equals(unit.get("unit_class_id"))) return fail("您已加入该班级");
            }
            JsonObject joined = new JsonObject();
            joined.add("unit_class_id", unit.get("unit_class_id"));
            joined.addProperty("sid", r.param("sid") == null || r.param("sid").isEmpty() ? t.get("sid").getAsInt() : Integer.parseInt(r.param("sid")));
            t.getAsJsonArray("units").add(joined);
            JsonObject answer = ok(null);
            answer.addProperty("message", "加入班级成功");
            return answer;
        });
    }

    /** How many classes each grade of the school has: the seeded count, or more where classes exist beyond it. */
    static int maxClass(ApiServer s, JsonObject school) {
        JsonObject m = s.db.find("max_class", "school_id", school.get("school_id"));
        int max = m == null ? 1 : m.get("max_class").getAsInt();
        for (JsonElement e : s.db.list("classes")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("school_id").equals(school.get("school_id"))) max = Math.max(max, c.get("class_id").getAsInt());
        }
        return max;
    }
}
