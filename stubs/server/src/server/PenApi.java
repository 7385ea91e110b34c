package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import static server.ApiServer.fail;
import static server.ApiServer.noUser;
import static server.ApiServer.ok;

/**
 * Part of the API server stand-in: the smart pen. Pens and their names, answer sheets (index_id:
 * a student's sheet), printed pages (page_id, with question cid and the tick/cross boxes, in mm)
 * and the marks a teacher's pen left on a sheet's page (pen_marks, one per sheet and page, its
 * strokes as lists of {x,y} in mm). Page images are A4 at 150 dpi, drawn here.
 */
public class PenApi {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final float DPI = 150f;
    static final int PAGE_SIZE = 10;

    static void register(ApiServer s) {
        s.route("/tea/pen_name/", r -> {
            if (r.teacher() == null) return noUser();
            if (r.method.equals("POST")) {
                JsonObject pen = s.db.find("pens", "mac", r.param("mac"));
                if (pen == null) return fail("没有这支笔");
                if (r.param("name") == null || r.param("name").trim().isEmpty()) return fail("请输入笔的名称");
                pen.addProperty("name", r.param("name").trim());
                return ok(null);
            }
            JsonArray named = new JsonArray();
            for (JsonElement mac : JsonParser.parseString(r.param("mac")).getAsJsonArray()) {
                JsonObject pen = s.db.find("pens", "mac", mac);
                if (pen != null) named.add(pen);
            }
            return ok(named);
        });
        s.route("/tea/user_identity/", r -> {
            if (r.teacher() == null) return noUser();
            JsonObject sheet = s.db.find("pen_sheets", "index_id", r.param("index_id"));
            if (sheet == null) return fail("没有这份答卷");
            JsonObject cls = s.db.find("classes", "unit_class_id", sheet.get("unit_class_id")), info = new JsonObject();
            info.add("unit_name", cls.get("unit_name"));
            info.add("real_name", student(cls, sheet).get("real_name"));
            info.addProperty("name_audio", "");  // the platform's spoken name: no speech engine here
            return ok(info);
        });
        s.route("/tea/paper_info/", r -> {
            JsonObject t = r.teacher(), page = s.db.find("pen_pages", "page_id", r.param("pageId"));
            if (t == null) return noUser();
            if (page == null) return fail("没有这一页");
            JsonObject mark = mark(s, r.param("index_id"), page);
            if (r.method.equals("POST")) {
                JsonObject result = new JsonObject();
                result.addProperty("is_repeat", mark != null && mark.getAsJsonArray("pos_list").size() > 0 ? 1 : 0);
                if (mark == null) {
                    mark = new JsonObject();
                    mark.add("index_id", JsonParser.parseString(r.param("index_id")));
                    mark.add("page_id", page.get("page_id"));
                    s.db.list("pen_marks").add(mark);
                }
                mark.add("teacher_id", t.get("user_id"));
                mark.addProperty("mac", r.param("mac"));
                mark.addProperty("time", System.currentTimeMillis());
                mark.add("pos_list", JsonParser.parseString(r.param("pos_list")));
                return ok(result);
            }
            JsonObject data = page.deepCopy();
            data.addProperty("img", image(s, page, null));
            data.add("old_pos", mark == null ? new JsonArray() : mark.get("pos_list"));
            return ok(data);
        });
        s.route("/tea/correction_history_list/", r -> {
            if (r.teacher() == null) return noUser();
            Map<Long, List<JsonObject>> days = days(s, r.teacher(), m -> true);
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<Long, List<JsonObject>> day : days.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("timestamp", day.getKey());
                row.addProperty("time_name", dayName(day.getKey()));
                row.addProperty("num", day.getValue().stream().map(m -> m.get("index_id").getAsString()).distinct().count());
                list.add(row);
            }
            return ok(page(list, r.param("page_id")));
        });
        s.route("/tea/unit_class_list/", r -> {
            if (r.teacher() == null) return noUser();
            Map<Integer, JsonObject> units = new TreeMap<>();
            for (JsonObject m : days(s, r.teacher(), m -> true).getOrDefault(Long.valueOf(r.param("timestamp")), List.of())) {
                JsonObject cls = s.db.find("classes", "unit_class_id", sheet(s, m).get("unit_class_id")), unit = new JsonObject();
                unit.add("unit_class_id", cls.get("unit_class_id"));
                unit.add("unit_name", cls.get("unit_name"));
                units.put(cls.get("unit_class_id").getAsInt(), unit);
            }
            JsonObject data = new JsonObject();
            data.add("units", ApiServer.GSON.toJsonTree(units.values()));
            return ok(data);
        });
        s.route("/tea/correction_history/", r -> {
            if (r.teacher() == null) return noUser();
            String unit = r.param("unit_id");
            long day = Long.parseLong(r.param("timestamp"));
            Map<String, JsonObject> users = new LinkedHashMap<>();
            for (JsonObject m : days(s, r.teacher(), m -> unit == null || sheet(s, m).get("unit_class_id").getAsString().equals(unit))
                    .getOrDefault(day, List.of())) {
                JsonObject sheet = sheet(s, m), cls = s.db.find("classes", "unit_class_id", sheet.get("unit_class_id"));
                String cid = s.db.find("pen_pages", "page_id", m.get("page_id")).get("cid").getAsString();
                JsonObject user = users.get(sheet.get("index_id").getAsString());
                if (user == null) {
                    user = new JsonObject();
                    user.add("user_id", sheet.get("user_id"));
                    user.addProperty("cid", Integer.parseInt(cid));
                    user.addProperty("cids", cid);
                    user.add("sid", sheet.get("sid"));
                    user.add("username", student(cls, sheet).get("real_name"));
                    user.add("unit_name", cls.get("unit_name"));
                    users.put(sheet.get("index_id").getAsString(), user);
                } else {
                    user.addProperty("cids", user.get("cids").getAsString() + "," + cid);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("time_name", dayName(day));
            data.add("user_list", ApiServer.GSON.toJsonTree(page(new ArrayList<>(users.values()), r.param("page_id"))));
            return ok(data);
        });
        s.route("/tea/get_result/", r -> {
            if (r.teacher() == null) return noUser();
            JsonArray images = new JsonArray();
            for (String cid : r.param("cids").split(",")) {
                JsonObject page = s.db.find("pen_pages", "cid", cid);
                if (page == null) continue;
                for (JsonElement e : s.db.list("pen_sheets")) {
                    JsonObject sheet = e.getAsJsonObject(), mark = mark(s, sheet.get("index_id").getAsString(), page);
                    if (mark != null && sheet.get("user_id").getAsString().equals(r.param("user_id"))
                            && sheet.get("sid").getAsString().equals(r.param("sid"))) {
                        images.add(image(s, page, mark.getAsJsonArray("pos_list")));
                    }
                }
            }
            return ok(images);
        });
    }

    static JsonObject student(JsonObject cls, JsonObject sheet) {
        for (JsonElement e : cls.getAsJsonArray("students")) {
            if (e.getAsJsonObject().get("user_id").equals(sheet.get("user_id"))) return e.getAsJsonObject();
        }
        throw new IllegalStateException("no student " + sheet.get("user_id"));
    }

    static JsonObject sheet(ApiServer s, JsonObject mark) {
        return s.db.find("pen_sheets", "index_id", mark.get("index_id"));
    }

    static JsonObject mark(ApiServer s, String indexId, JsonObject page) {
        for (JsonElement e : s.db.list("pen_marks")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("index_id").getAsString().equals(indexId) && m.get("page_id").equals(page.get("page_id"))) return m;
        }
        return null;
    }

    /** The teacher's marks on known sheets by day (the day's start, Unix seconds), newest day first. */
    static Map<Long, List<JsonObject>> days(ApiServer s, JsonObject teacher, Predicate<JsonObject> filter) {
        Map<Long, List<JsonObject>> days = new TreeMap<>((a, b) -> Long.compare(b, a));
        for (JsonElement e : s.db.list("pen_marks")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("teacher_id").equals(teacher.get("user_id")) && sheet(s, m) != null && filter.test(m)) {
                long day = Instant.ofEpochMilli(m.get("time").getAsLong()).atZone(ZONE).toLocalDate().atStartOfDay(ZONE).toEpochSecond();
                days.computeIfAbsent(day, k -> new ArrayList<>()).add(m);
            }
        }
        return days;
    }

    static String dayName(long day) {
        return LocalDate.ofInstant(Instant.ofEpochSecond(day), ZONE).toString();
    }

    /** Page n (from 1) of the list. */
    static <T> List<T> page(List<T> list, String n) {
        int from = Math.min(list.size(), (Integer.parseInt(n) - 1) * PAGE_SIZE);
        return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    /** The page as printed (its boxes outlined), with the strokes in red when given; stored, its URL. */
    static String image(ApiServer s, JsonObject page, JsonArray strokes) throws IOException {
        if (strokes == null && page.has("img_url")) return page.get("img_url").getAsString();
        float k = DPI / 25.4f;
        BufferedImage img = new BufferedImage(Math.round(210 * k), Math.round(297 * k), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setStroke(new BasicStroke(3));
        for (String box : Arrays.asList("right", "wrong")) {
            JsonObject b = page.getAsJsonObject(box);
            g.setColor(box.equals("right") ? new Color(0x4CAF50) : new Color(0xF44336));
            g.drawRect(Math.round(b.get("x").getAsFloat() * k), Math.round(b.get("y").getAsFloat() * k),
                    Math.round((b.get("w").getAsFloat() - b.get("x").getAsFloat()) * k), Math.round((b.get("h").getAsFloat() - b.get("y").getAsFloat()) * k));
        }
        g.setColor(Color.BLACK);
        g.drawString("page " + page.get("page_id") + "  question " + page.get("cid"), Math.round(15 * k), Math.round(15 * k));
        g.setColor(Color.RED);
        for (JsonElement stroke : strokes == null ? new JsonArray() : strokes) {
            JsonObject last = null;
            for (JsonElement p : stroke.getAsJsonArray()) {
                if (p.getAsJsonObject().get("x").getAsFloat() == 0 && p.getAsJsonObject().get("y").getAsFloat() == 0) continue;  // a pen-down mark
                JsonObject from = last == null ? p.getAsJsonObject() : last;
                g.drawLine(Math.round(from.get("x").getAsFloat() * k), Math.round(from.get("y").getAsFloat() * k),
                        Math.round(p.getAsJsonObject().get("x").getAsFloat() * k), Math.round(p.getAsJsonObject().get("y").getAsFloat() * k));
                last = p.getAsJsonObject();
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        String url = s.store("pen", "page" + page.get("page_id") + ".png", png.toByteArray());
        if (strokes == null) page.addProperty("img_url", url);
        return url;
    }
}
