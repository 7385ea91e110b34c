/*
 * Each handler answers with ok or fail JSON. /api/config/ needs a config-token equal to the
 * 32-digit hex MD5 of "api_config" plus today's date, then maps every domain key to this server.
 * Sign-in runs in order: get_img_code stores a 4-character captcha image, send_code checks and
 * removes that captcha for code_type 20 and issues an SMS code, and code/login decodes the Base64
 * phone, consumes the code with useSms and returns a token. profile() copies each unit and adds
 * its class and school fields.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import static server.ApiServer.fail;
import static server.ApiServer.ok;

/**
 * Part of the API server stand-in: app config, captcha, SMS code, login and the teacher's profile.
 */
public class AccountApi {
    static final String DOMAINS = "base jxgt vue_task vue_course task upload vue_gift hd_api config xcp vue_xcp vue_kz wap_url znzy vue_hd gift";
    static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static void register(ApiServer s) {
        s.route("/api/config/", r -> {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            byte[] md5 = MessageDigest.getInstance("MD5").digest(("api_config" + day).getBytes(StandardCharsets.UTF_8));
            if (!String.format("%032x", new BigInteger(1, md5)).equals(r.header("config-token"))) return fail("config-token 错误");
            JsonObject domain = new JsonObject(), data = new JsonObject();
            for (String k : DOMAINS.split(" ")) domain.addProperty(k, s.base());
            data.add("domain", domain);
            data.addProperty("qr_domain", "127.0.0.1");
            data.add("kefu", s.db.root.getAsJsonObject("config").get("kefu"));
            return ok(data);
        });
        s.route("/account/add_login/", r -> {
            JsonObject login = ApiServer.GSON.toJsonTree(r.params).getAsJsonObject(), t = r.teacher();
            if (t != null) login.add("user_id", t.get("user_id"));
            login.addProperty("time", System.currentTimeMillis());
            s.db.list("logins").add(login);
            return ok(null);
        });
        s.route("/sms/verify_phone/", r -> {
            JsonObject t = s.db.find("teachers", "phone", r.param("phone"));
            return t != null && t.get("user_type").getAsString().equals(r.param("user_type")) ? ok(null) : fail("该手机号未注册");
        });
        s.route("/sms/get_img_code/", r -> {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) code.append(CAPTCHA_CHARS.charAt(s.random.nextInt(CAPTCHA_CHARS.length())));
            BufferedImage img = new BufferedImage(100, 36, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 100, 36);
            g.setColor(Color.BLUE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
            g.drawString(code.toString(), 16, 27);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            String url = s.store("captcha", "code.png", png.toByteArray());
            s.captchas.put(url, code.toString());
            return ok(url);
        });
        s.route("/sms/send_code/", r -> {
            JsonObject t = r.teacher();
            String phone = r.param("phone");
            if (phone == null && t != null) {
                phone = t.get("phone").getAsString();  // a signed-in teacher's own phone needs no captcha
            } else if ("20".equals(r.param("code_type"))) {  // login codes ask for the image captcha
                String code = s.captchas.remove(String.valueOf(r.param("img_url")));
                if (code == null || !code.equalsIgnoreCase(r.param("img_code"))) return fail("图片验证码错误");
            }
            s.sendSms(phone, r.param("code_type"));
            return ok(null);
        });
        s.route("/account/code/login/", r -> {
            String phone = new String(Base64.getMimeDecoder().decode(r.param("phone")), StandardCharsets.UTF_8).trim();
            JsonObject t = s.db.find("teachers", "phone", phone), login = new JsonObject();
            if (t == null || !s.useSms(phone, r.param("code_type"), r.param("code"))) return fail("验证码错误");
            login.add("account_id", t.get("account_id"));
            login.add("user_id", t.get("user_id"));
            login.addProperty("tbkt_token", s.login(t));
            JsonArray data = new JsonArray();
            data.add(login);
            return ok(data);
        });
        s.route("/account/profile/", r -> r.teacher() == null ? ApiServer.noUser() : ok(profile(s, r.teacher(), r.token())));
    }

    /** The teacher as /account/profile/ shows them: platform switches and one unit per class taught. */
    static JsonObject profile(ApiServer s, JsonObject t, String token) {
        JsonObject p = t.deepCopy(), platform = s.db.find("platforms", "platform_id", t.get("platform_id"));
        JsonArray units = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("units")) {
            JsonObject u = e.getAsJsonObject().deepCopy(), c = s.db.find("classes", "unit_class_id", u.get("unit_class_id"));
            u.add("unit_name", c.get("unit_name"));
            u.add("grade_id", c.get("grade_id"));
            u.add("school_id", c.get("school_id"));
            u.add("school_name", s.db.find("schools", "school_id", c.get("school_id")).get("school_name"));
            units.add(u);
        }
        p.add("units", units);
        p.addProperty("school_name", units.size() > 0 ? units.get(0).getAsJsonObject().get("school_name").getAsString() : "");
        p.add("platform_config", platform.get("platform_config"));
        p.add("is_show_gift", platform.get("is_show_gift"));
        p.addProperty("upload_key", token);
        return p;
    }
}
