package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static server.ApiServer.fail;
import static server.ApiServer.noUser;
import static server.ApiServer.ok;

/**
 * Part of the API server stand-in: the activity list, photo answers of a paper, and the works of a
 * reading question (paged list, praise toggle, shares).
 */
public class HnScreensApi {
    static final int PAGE = 6;

    static void register(ApiServer s) throws IOException {
        for (JsonElement e : s.db.list("actives")) HnApi.picture(s, e.getAsJsonObject());

        s.route("/api/active/", r -> {
            JsonObject t = s.db.find("teachers", "user_id", r.param("user_id"));
            if (t == null) return fail("用户不存在");
            JsonArray actives = new JsonArray();
            for (JsonElement e : s.db.list("actives")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("platform_id").equals(t.get("platform_id")) && a.get("user_type").getAsString().equals(r.param("user_type"))) actives.add(a);
            }
            JsonObject data = new JsonObject();
            data.add("actives", actives);
            return ok(data);
        });
        s.route("/xcp/stu/post/test/photo", r -> {
            JsonObject t = r.teacher();
            if (t == null) return noUser();
            JsonObject paper = s.db.find("xcp_papers", "paper_id", r.param("paper_id"));
            if (paper == null) return fail("试卷不存在");
            String photo = r.param("photo");
            if (photo == null || !photo.startsWith(s.base() + "/files/")) return fail("图片地址无效");
            JsonObject answer = new JsonObject();
            answer.add("user_id", t.get("user_id"));
            answer.addProperty("photo", photo);
            paper.getAsJsonArray("photos").add(answer);
            JsonObject done = ok(null);
            done.addProperty("message", "提交成功");
            return done;
        });
        s.route("/chinese/check/reading/qnyd/video/list", r -> {
            JsonObject t = r.teacher();
            if (t == null) return noUser();
            JsonObject article = s.db.find("reading_articles", "article_id", r.param("article_id")), question = null;
            for (JsonElement e : article == null ? new JsonArray() : article.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("question_id").getAsString().equals(r.param("question_id")) && q.get("ask_id").getAsString().equals(r.param("ask_id"))) question = q;
            }
            if (question == null) return fail("题目不存在");
            JsonObject c = s.db.find("classes", "unit_class_id", r.param("unit_class_id"));
            if (c == null) c = s.db.find("classes", "unit_class_id", t.getAsJsonArray("units").get(0).getAsJsonObject().get("unit_class_id"));
            List<JsonObject> works = new ArrayList<>();
            for (JsonElement e : s.db.list("reading_works")) {
                JsonObject w = e.getAsJsonObject();
                if (w.get("question_id").equals(question.get("question_id")) && w.get("ask_id").equals(question.get("ask_id"))
                        && w.get("unit_class_id").equals(c.get("unit_class_id"))) works.add(w);
            }
            int page = Math.max(1, Integer.parseInt(r.params.getOrDefault("page_num", "1")));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE; i < Math.min(works.size(), page * PAGE); i++) {
                JsonObject w = works.get(i), item = new JsonObject();
                for (String k : new String[]{"id", "type", "user_id", "user_name"}) item.add(k, w.get(k));
                for (String k : new String[]{"url", "image_url", "user_portrait"}) item.addProperty(k, s.base() + w.get(k).getAsString());
                item.addProperty("is_praise", w.getAsJsonArray("praises").contains(t.get("user_id")) ? 1 : 0);
                item.addProperty("number", w.getAsJsonArray("praises").size());
                item.addProperty("page_num", page);
                list.add(item);
            }
            JsonObject data = new JsonObject(), q = new JsonObject();
            for (String k : new String[]{"question_title", "content", "ask_content"}) q.add(k, question.get(k));
            data.add("article_namer", article.get("article_namer"));
            data.add("school_name", s.db.find("schools", "school_id", c.get("school_id")).get("school_name"));
            data.add("question_data", q);
            data.add("reading_video_list", list);
            data.addProperty("video_num", works.size());
            data.addProperty("state", page * PAGE < works.size() ? 1 : 0);
            return ok(data);
        });
        s.route("/chinese/check/reading/qnyd/video/praise", r -> {
            JsonObject t = r.teacher();
            if (t == null) return noUser();
            JsonObject w = s.db.find("reading_works", "id", r.param("video_id"));
            if (w == null) return fail("作品不存在");
            JsonArray praises = w.getAsJsonArray("praises");
            boolean praised = !praises.remove(t.get("user_id"));
            if (praised) praises.add(t.get("user_id"));
            JsonObject data = new JsonObject();
            data.addProperty("status", praised ? 1 : 0);
            data.addProperty("number", praises.size());
            return ok(data);
        });
        s.route("/chinese/check/reading/qnyd/share", r -> {
            JsonObject t = r.teacher();
            if (t == null) return noUser();
            JsonObject w = s.db.find("reading_works", "id", r.param("object_id"));
            if (w == null) return fail("作品不存在");
            JsonObject share = new JsonObject();
            share.add("user_id", t.get("user_id"));
            share.addProperty("share_from", r.param("share_from"));
            share.addProperty("share_type", r.param("share_type"));
            w.getAsJsonArray("shares").add(share);
            return ok(null);
        });
    }
}
