package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static server.ApiServer.fail;
import static server.ApiServer.noUser;
import static server.ApiServer.ok;

/**
 * Part of the API server stand-in: the HN main screen's home figures, class list and invitation,
 * version check with its installer, uploads (single file and chunked) and the shop's SMS check.
 */
public class HnApi {
    static void register(ApiServer s) throws IOException {
        JsonObject version = s.db.root.getAsJsonObject("app_version");
        version.addProperty("download_url", s.store("apk", "teacher_" + version.get("new_version").getAsString() + ".apk", installer(version)));
        for (JsonElement e : s.db.list("home_banners")) picture(s, e.getAsJsonObject());
        picture(s, s.db.root.getAsJsonObject("home_modal"));

        s.route("/api/new/home/extra/", r -> {
            JsonObject t = r.teacher();
            if (t == null) return noUser();
            JsonObject data = new JsonObject(), platform = s.db.find("platforms", "platform_id", t.get("platform_id"));
            data.add("show_gift", platform.getAsJsonObject("platform_config").get("show_gift"));
            JsonArray banners = new JsonArray();
            for (JsonElement e : s.db.list("home_banners")) {
                if (e.getAsJsonObject().get("platform_id").equals(t.get("platform_id"))) banners.add(e);
            }
            data.add("banners", banners);
            int uncheck = 0, all = 0;
            Map<String, JsonObject> schools = new LinkedHashMap<>();
            for (JsonElement u : t.getAsJsonArray("units")) {
                JsonObject c = s.db.find("classes", "unit_class_id", u.getAsJsonObject().get("unit_class_id")), count = new JsonObject();
                int sent = 0, open = 0, notices = 0;
                for (JsonElement e : s.db.list("tasks")) {
                    JsonObject task = e.getAsJsonObject();
                    if (task.get("user_id").equals(t.get("user_id")) && task.get("unit_class_id").equals(c.get("unit_class_id"))) {
                        sent++;
                        if (!task.get("checked").getAsBoolean()) open++;
                    }
                }
                for (JsonElement e : s.db.list("notices")) {
                    JsonObject n = e.getAsJsonObject();
                    if (n.get("user_id").equals(t.get("user_id")) && n.get("unit_id").equals(c.get("unit_class_id"))) notices++;
                }
                uncheck += open;
                all += sent;
                count.add("unit_name", c.get("unit_name"));
                count.addProperty("task_count", open);
                count.addProperty("real_task_count", sent);
                count.addProperty("real_mes_count", notices);
                JsonObject school = school(s, schools, c);
                if (!school.has("data")) school.add("data", new JsonArray());
                school.getAsJsonArray("data").add(count);
            }
            data.addProperty("task_num", all);
            data.addProperty("uncheck", uncheck);
            JsonArray perSchool = new JsonArray();
            schools.values().forEach(perSchool::add);
            data.add("task_num_new", perSchool);
            JsonObject modal = s.db.root.getAsJsonObject("home_modal");
            JsonArray seen = s.db.list("home_modal_seen");
            boolean show = "1".equals(r.param("is_show_modal")) && modal.get("platform_id").equals(t.get("platform_id")) && !seen.contains(t.get("user_id"));
            if (show) seen.add(t.get("user_id"));
            data.addProperty("modal_show", show);
            data.add("modal", modal);
            return ok(data);
        });
        s.route("/unit/region/class_list/", r -> {
            JsonObject t = r.teacher();
            if (t == null) return noUser();
            Map<String, JsonObject> schools = new LinkedHashMap<>();
            for (JsonElement u : t.getAsJsonArray("units")) {
                JsonObject c = s.db.find("classes", "unit_class_id", u.getAsJsonObject().get("unit_class_id")), unit = new JsonObject();
                for (String k : new String[]{"unit_class_id", "unit_name", "grade_id"}) unit.add(k, c.get(k));
                unit.add("sid", u.getAsJsonObject().get("sid"));
                JsonObject school = school(s, schools, c);
                if (!school.has("units")) school.add("units", new JsonArray());
                school.getAsJsonArray("units").add(unit);
            }
            JsonArray list = new JsonArray();
            schools.values().forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("school_list", list);
            return ok(data);
        });
        s.route("/unit/region/teacher/share/link", r -> {
            JsonObject t = r.teacher();
            if (t == null) return noUser();
            JsonObject c = taught(s, t, r.param("unit_id"));
            if (c == null) return fail("班级不存在");
            JsonArray invites = s.db.list("class_invites");
            JsonObject invite = new JsonObject(), share = new JsonObject();
            invite.addProperty("active_id", String.valueOf(invites.size() + 1));
            invite.add("user_id", t.get("user_id"));
            invite.add("unit_id", c.get("unit_class_id"));
            invite.add("school_id", c.get("school_id"));
            invite.addProperty("subject_id", r.param("subject_id"));
            invite.addProperty("time", System.currentTimeMillis());
            invites.add(invite);
            String url = s.base() + "/invite/class?unit_id=" + c.get("unit_class_id").getAsString() + "&active_id=" + invite.get("active_id").getAsString();
            String type = s.db.root.getAsJsonObject("class_share").get(t.get("platform_id").getAsString()).getAsString();
            share.addProperty("type", type);
            share.add("active_id", invite.get("active_id"));
            if (type.equals("1")) {
                share.addProperty("code_img", s.store("invite", "class_" + c.get("unit_class_id").getAsString() + ".png", qr(url)));
            } else {
                share.addProperty("url", url);
                share.addProperty("title", "邀请您加入" + c.get("unit_name").getAsString());
                share.addProperty("content", t.get("real_name").getAsString() + "老师邀请您的孩子加入班级，一起学习。");
            }
            JsonArray data = new JsonArray();
            data.add(share);
            return ok(data);
        });
        s.route("/unit/region/teacher/share", r -> {
            JsonObject t = r.teacher();
            if (t == null) return noUser();
            int renewed = 0;
            for (JsonElement e : s.db.list("class_invites")) {
                JsonObject invite = e.getAsJsonObject();
                if (invite.get("user_id").equals(t.get("user_id")) && invite.get("school_id").getAsString().equals(r.param("school_id"))
                        && invite.get("subject_id").getAsString().equals(r.param("subject_id"))) {
                    invite.addProperty("time", System.currentTimeMillis());
                    renewed++;
                }
            }
            return ok(renewed);
        });
        s.route("/api/version_check/", r -> {
            JsonObject data = new JsonObject();
            int code = Integer.parseInt(r.params.getOrDefault("version_code", "0"));
            if (!"2".equals(r.param("version_type")) || code >= version.get("version_code").getAsInt()) {
                data.addProperty("is_update", 0);
            } else {
                data.addProperty("is_update", code < version.get("min_version_code").getAsInt() ? 2 : 1);
                for (String k : new String[]{"new_version", "title", "content", "download_url"}) data.add(k, version.get(k));
            }
            return ok(data);
        });
        s.route("/swf_upload/", r -> {
            if (s.teacher(r.param("upcheck")) == null) return fail("上传校验失败");
            if (r.bytes.length == 0) return fail("文件为空");
            boolean png = r.bytes.length > 4 && r.bytes[1] == 'P' && r.bytes[2] == 'N' && r.bytes[3] == 'G';
            String type = r.params.getOrDefault("upType", "file"), name = System.currentTimeMillis() + (png ? ".png" : ".jpg");
            JsonObject file = new JsonObject();
            file.addProperty("file_url", s.store(type, name, r.bytes));
            file.addProperty("file_name", name);
            file.addProperty("file_size", r.bytes.length);
            JsonArray answer = new JsonArray();
            answer.add(file);
            return answer;
        });
        s.route("/block_upload/", r -> {
            byte[] part = r.files.get("data");
            int index = Integer.parseInt(r.param("index")), total = Integer.parseInt(r.param("total"));
            if (part == null || index < 1 || index > total) return fail("分块错误");
            JsonObject chunks = s.db.root.has("block_uploads") ? s.db.root.getAsJsonObject("block_uploads") : new JsonObject();
            s.db.root.add("block_uploads", chunks);
            // The apps send each chunk file's own lastModified: the parts of one file are told by type and count, chunk 1 starting it.
            String key = r.params.getOrDefault("upType", "file") + "/" + total;
            if (index == 1 || !chunks.has(key)) chunks.add(key, new JsonObject());
            JsonObject upload = chunks.getAsJsonObject(key);
            upload.addProperty(String.valueOf(index), new String(part, StandardCharsets.ISO_8859_1));
            JsonObject answer = ok(null);
            if (upload.size() == total) {
                StringBuilder joined = new StringBuilder();
                for (int i = 1; i <= total; i++) {
                    if (!upload.has(String.valueOf(i))) return fail("缺少分块" + i);
                    joined.append(upload.get(String.valueOf(i)).getAsString());
                }
                chunks.remove(key);
                String url = s.store(r.params.getOrDefault("upType", "file"), "record.mp3", joined.toString().getBytes(StandardCharsets.ISO_8859_1));
                answer.addProperty("url", url.substring(s.base().length() + 1));
            }
            return answer;
        });
        s.route("/sms/verify_code/", r -> {
            JsonObject t = r.teacher();
            if (t == null) return noUser();
            return s.useSms(t.get("phone").getAsString(), r.param("code_type"), r.param("code")) ? ok(null) : fail("验证码错误");
        });
    }

    /** /user/edit_user/ (RosterApi) with a portrait: the address of a file the stand-in stores becomes the teacher's portrait. */
    static JsonObject portrait(ApiServer s, Req r) {
        JsonObject t = r.teacher();
        if (t == null) return noUser();
        String portrait = r.param("portrait");
        if (portrait == null || !portrait.startsWith(s.base() + "/files/")) return fail("头像地址无效");
        t.addProperty("portrait", portrait);
        JsonObject answer = ok(null);
        answer.addProperty("message", "头像修改成功");
        return answer;
    }

    /** The class if the teacher teaches it, else null. */
    static JsonObject taught(ApiServer s, JsonObject t, String unitId) {
        for (JsonElement u : t.getAsJsonArray("units")) {
            if (u.getAsJsonObject().get("unit_class_id").getAsString().equals(unitId)) return s.db.find("classes", "unit_class_id", unitId);
        }
        return null;
    }

    /** The entry of the class's school in schools, made on first use. */
    static JsonObject school(ApiServer s, Map<String, JsonObject> schools, JsonObject c) {
        return schools.computeIfAbsent(c.get("school_id").getAsString(), id -> {
            JsonObject school = new JsonObject();
            school.add("school_id", c.get("school_id"));
            school.add("school_name", s.db.find("schools", "school_id", id).get("school_name"));
            return school;
        });
    }

    /** Serves a picture (a plain colour block) for a banner or pop-up and sets its urls. */
    static void picture(ApiServer s, JsonObject item) throws IOException {
        BufferedImage img = new BufferedImage(330, 100, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(item.get("color").getAsString()));
        g.fillRect(0, 0, 330, 100);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        item.addProperty("image_url", s.store("banner", item.get("color").getAsString().substring(1) + ".png", png.toByteArray()));
        item.addProperty("link_url", s.base() + item.get("link").getAsString());
    }

    static byte[] qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    /** The update's installer: an archive holding the version's notes. */
    static byte[] installer(JsonObject version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("release-notes.txt"));
            zip.write(version.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
