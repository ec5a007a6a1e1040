package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stub.Server.*;

/**
 * Stand-in paths for publishing: upload tokens and the upload they authorise (the cloud storage's
 * form upload, at UPLOAD_PATH), posts (teletexts) and WeChat messages, the team's originals and the
 * user's drafts (seeded: they are written on the web), their statistics, and the recommended
 * nutrition classes (rpc JTV2.GetAppRecommendedCourses).
 */
public class Publish {
    public static final String UPLOAD_PATH = "qiniu/upload";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void register() {
        PATHS.put("User/GetQiNiuToken", (in, s) -> {
            JsonObject t = new JsonObject();
            // The token here is a random hex string with no signature, and uploads are checked by
            // looking it up in the issued list. Real Qiniu upload tokens join an access key, a
            // signature and an encoded upload policy with colons, and Qiniu checks the signature
            // instead.
            t.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            t.addProperty("uuid", UUID.randomUUID().toString());
            t.addProperty("user_id", s.userId());
            t.addProperty("used", false);
            list("upload_tokens").add(t);
            JsonObject data = new JsonObject();
            data.addProperty("token", str(t, "token"));
            data.addProperty("uuid", str(t, "uuid"));
            return ok(data);
        });
        PATHS.put("User/Publish/PublishTeletext", (in, s) -> {
            JsonObject g = Teams.current(s);
            String type = str(in, "teletext_type");
            JsonArray files = files(in, s);
            if (type.equals("1") && files.isEmpty()) throw new Refused(1, "请添加图片");
            if (type.equals("2") && files.isEmpty()) throw new Refused(1, "请选择视频");
            if (!type.equals("1") && !type.equals("2") && !type.equals("3")) throw new Refused(1, "teletext_type");
            if (type.equals("3") && str(in, "content").trim().isEmpty()) throw new Refused(1, "请输入内容");
            JsonObject t = new JsonObject();
            t.addProperty("teletext_id", "t" + (list("teletexts").size() + 1));
            t.addProperty("user_id", s.userId());
            t.addProperty("user_report_group_id", str(g, "user_report_group_id"));
            t.addProperty("content", str(in, "content"));
            t.addProperty("teletext_type", type);
            t.addProperty("publish_type", str(in, "publish_type"));
            t.add("file_list", files);
            t.add("range_list", in.has("range_list") ? in.get("range_list") : new JsonArray());
            t.addProperty("is_sync_we_chat", str(in, "is_sync_we_chat"));
            t.addProperty("created_at", LocalDateTime.now().format(TIME));
            list("teletexts").add(t);
            return ok(null);
        });
        PATHS.put("User/PublishMessage", (in, s) -> {
            if (str(in, "url").trim().isEmpty() && str(in, "content").trim().isEmpty()) throw new Refused(1, "请输入内容");
            JsonObject m = in.deepCopy();
            m.add("file_list", files(in, s));
            if (!str(in, "pic_url").isEmpty() && upload(str(in, "pic_url"), s) == null) throw new Refused(1, "图片未上传");
            m.addProperty("message_id", "m" + (list("messages").size() + 1));
            m.addProperty("from_user_id", s.userId());
            m.addProperty("created_at", LocalDateTime.now().format(TIME));
            list("messages").add(m);
            return ok(null);
        });
        PATHS.put("User/Publish/GetTeletextList", (in, s) -> {
            String group = str(Teams.current(s), "user_report_group_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : list("teletexts")) {
                JsonObject t = e.getAsJsonObject();
                if (!str(t, "user_report_group_id").equals(group)) continue;
                if (!str(in, "publish_type").isEmpty() && !str(in, "publish_type").equals(str(t, "publish_type"))) continue;
                if (str(in, "select_type").equals("1") && !str(t, "user_id").equals(s.userId())) continue;
                if (!str(in, "key").isEmpty() && !str(t, "content").contains(str(in, "key"))) continue;
                JsonObject o = new JsonObject();
                JsonObject author = profile(str(t, "user_id"));
                o.addProperty("avatar_url", str(author, "avatar_url"));
                o.addProperty("name", str(author, "nickname"));
                for (String k : new String[]{"content", "created_at", "teletext_id", "teletext_type"}) o.addProperty(k, str(t, k));
                o.add("file_list", t.get("file_list"));
                out.add(0, o);
            }
            return ok(page(out, in, 1));
        });
        PATHS.put("User/Publish/GetOriginalList", (in, s) -> {
            String group = str(Teams.current(s), "user_report_group_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : list("originals")) {
                JsonObject o = e.getAsJsonObject();
                if (!str(o, "user_report_group_id").equals(group) || str(o, "status").equals("draft")) continue;
                if (!str(in, "publish_type").isEmpty() && !str(in, "publish_type").equals(str(o, "publish_type"))) continue;
                out.add(original(o));
            }
            JsonObject data = page(out, in, 0);
            data.add("courses_list", list("courses"));
            return ok(data);
        });
        PATHS.put("User/Publish/GetOriginalDraftList", (in, s) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : list("originals")) {
                JsonObject o = e.getAsJsonObject();
                if (!str(o, "user_id").equals(s.userId()) || !str(o, "status").equals("draft")) continue;
                JsonObject d = new JsonObject();
                for (String k : new String[]{"content", "created_at", "group_publish_content_id", "title"}) d.addProperty(k, str(o, k));
                out.add(d);
            }
            JsonObject data = page(out, in, 1);
            for (String k : new String[]{"limit", "page", "total"}) data.addProperty(k, data.get(k).getAsString());
            return ok(data);
        });
        PATHS.put("User/Publish/OriginalStatistical", (in, s) -> {
            String today = LocalDate.now().toString();
            int dayPublish = 0, totalPublish = 0, dayRead = 0, totalRead = 0;
            for (String key : new String[]{"originals", "teletexts"}) {
                for (JsonElement e : list(key)) {
                    JsonObject o = e.getAsJsonObject();
                    if (!str(o, "user_id").equals(s.userId()) || str(o, "status").equals("draft")) continue;
                    boolean isToday = str(o, "created_at").startsWith(today);
                    int views = o.has("view_count") ? o.get("view_count").getAsInt() : 0;
                    totalPublish++;
                    totalRead += views;
                    if (isToday) {
                        dayPublish++;
                        dayRead += views;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("day_publish", dayPublish);
            data.addProperty("day_read", dayRead);
            data.addProperty("total_publish", totalPublish);
            data.addProperty("total_read", totalRead);
            return ok(data);
        });
        RPC.put("JTV2.GetAppRecommendedCourses", (in, s) -> {
            for (JsonElement e : list("courses")) {
                if (str(e.getAsJsonObject(), "recommended_courses_id").equals(str(in, "recommended_courses_id"))) return e;
            }
            throw new Refused(404, "课堂不存在");
        });
    }

    /** The request's file_list, each an upload of this user. */
    static JsonArray files(JsonObject in, Session s) {
        JsonArray files = new JsonArray();
        if (!in.has("file_list") || !in.get("file_list").isJsonArray()) return files;
        for (JsonElement e : in.getAsJsonArray("file_list")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject up = upload(str(f, "id"), s);
            if (up == null) throw new Refused(1, "文件未上传: " + str(f, "id"));
            JsonObject o = new JsonObject();
            o.addProperty("file_type", str(f, "file_type"));
            o.addProperty("id", str(f, "id"));
            files.add(o);
        }
        return files;
    }

    static JsonObject upload(String key, Session s) {
        for (JsonElement e : list("uploads")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "key").equals(key) && str(u, "user_id").equals(s.userId())) return u;
        }
        return null;
    }

    static JsonObject original(JsonObject o) {
        JsonObject r = new JsonObject();
        JsonObject author = profile(str(o, "user_id"));
        r.addProperty("avatar_url", str(author, "avatar_url"));
        r.addProperty("name", str(author, "nickname"));
        for (String k : new String[]{"content", "created_at", "group_publish_content_id", "publish_type", "title", "user_id", "view_count"}) {
            r.addProperty(k, str(o, k));
        }
        r.addProperty("total", str(o, "view_count"));
        return r;
    }

    static JsonObject profile(String userId) {
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "user_id").equals(userId) && u.has("user_profile")) return u.getAsJsonObject("user_profile");
        }
        return new JsonObject();
    }

    /** {limit, list, page, total}: page counts from firstPage. */
    static JsonObject page(List<JsonObject> all, JsonObject in, int firstPage) {
        int limit = parse(str(in, "limit"), 10);
        int page = Math.max(parse(str(in, "page"), firstPage) - firstPage, 0);
        JsonArray list = new JsonArray();
        for (int i = page * limit; i < Math.min(all.size(), (page + 1) * limit); i++) list.add(all.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("limit", limit);
        data.add("list", list);
        data.addProperty("page", page + firstPage);
        data.addProperty("total", all.size());
        return data;
    }

    static int parse(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    /**
     * The cloud storage's form upload (multipart: token, key, file). The token must be one that
     * GetQiNiuToken issued and not used yet, for this key. Answers {hash, key} or {error}.
     */
    static void upload(HttpExchange ex) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        if (type != null && type.contains("boundary=")) {
            byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, boundary, 0);
            while (pos >= 0) {
                int start = pos + boundary.length + 2;
                int next = indexOf(body, boundary, start);
                if (next < 0 || start >= body.length) break;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String header = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                String name = header.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
                byte[] value = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                parts.put(name, value);
                if (header.contains("filename=\"")) names.put(name, header.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                pos = next;
            }
        }
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : "";
        JsonObject issued = null;
        synchronized (Server.class) {
            for (JsonElement e : list("upload_tokens")) {
                JsonObject t = e.getAsJsonObject();
                if (str(t, "token").equals(token)) issued = t;
            }
            JsonObject out = new JsonObject();
            if (issued == null || issued.get("used").getAsBoolean()) {
                out.addProperty("error", "bad token");
                reply(ex, 401, out);
                return;
            }
            if (!key.equals(str(issued, "uuid")) || !parts.containsKey("file")) {
                out.addProperty("error", !parts.containsKey("file") ? "no file" : "key doesn't match the token");
                reply(ex, 400, out);
                return;
            }
            // Each token is marked used after one accepted upload, so a second upload with it gets
            // 401. Unlike this, Qiniu lets a token be reused until the deadline in its upload
            // policy.
            issued.addProperty("used", true);
            JsonObject u = new JsonObject();
            u.addProperty("key", key);
            u.addProperty("user_id", str(issued, "user_id"));
            u.addProperty("name", names.getOrDefault("file", ""));
            u.addProperty("size", parts.get("file").length);
            list("uploads").add(u);
            // The hash is the hex form of Java's array hash code of the file bytes. Qiniu instead
            // answers with the file's etag, derived from SHA-1 digests of its blocks, so values
            // from this stub never match real ones.
            out.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(parts.get("file"))));
            out.addProperty("key", key);
            reply(ex, 200, out);
        }
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
