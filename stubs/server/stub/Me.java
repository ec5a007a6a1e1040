/*
 * Registers request handlers for the caller's profile figures, notices grouped by icon_type,
 * marking notices read, paging one kind of notice, looking up a profile, linking a company by
 * invitation code, deleting the account after an SMS code check, and join applications. The
 * notices come straight from the shared "notices" list, so marking them read changes the stored
 * objects in place. profile() fills every field it lists with an empty string before any handler
 * reads or writes it. A join application that carries an ID number also adds a user for that phone
 * at once.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.Server.*;

/** Stand-in paths for the "me" tab: profile numbers, notices, profile, company link, account deletion, join application. */
public class Me {
    /** Notice kinds (icon_type) and their names, as the app titles them. */
    static final String[] KINDS = {"", "我的合约", "群组解散", "通讯申请", "进群通知", "专栏申请", "退出通知"};

    public static void register() {
        PATHS.put("User/GetMyProfileInfo", (in, s) -> {
            JsonObject profile = profile(s.user);
            List<JsonObject> groups = Teams.groupsOf(s.userId());
            int owned = 0;
            for (JsonObject g : groups) if (s.userId().equals(str(g, "owner"))) owned++;
            int clients = 0;
            for (JsonElement c : list("customers")) {
                for (JsonObject g : groups) {
                    if (str(c.getAsJsonObject(), "user_report_group_id").equals(str(g, "user_report_group_id"))) clients++;
                }
            }
            int unread = 0;
            boolean groupNotice = false;
            for (JsonObject n : notices(s.userId())) {
                if (str(n, "is_read").equals("0")) {
                    unread++;
                    if (!str(n, "icon_type").equals("1")) groupNotice = true;
                }
            }
            JsonObject service = state.has("service") ? state.getAsJsonObject("service") : new JsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("user_id", s.userId());
            data.addProperty("nickname", str(profile, "nickname"));
            data.addProperty("avatar_url", str(profile, "avatar_url"));
            // No payment goes through the stand-in: the service is never open.
            data.addProperty("is_open", "0");
            data.addProperty("right_status", str(service, "unopened_status"));
            data.addProperty("price", str(service, "price"));
            data.addProperty("my_clients", clients);
            data.addProperty("my_group", groups.size());
            data.addProperty("group_dsc", "创建" + owned + "个 · 加入" + (groups.size() - owned) + "个");
            data.addProperty("my_group_notice", groupNotice ? 1 : 0);
            data.addProperty("messages_num", unread);
            data.addProperty("my_product", countOwned("products", s.userId()));
            data.addProperty("my_library", countOwned("materials", s.userId()));
            return ok(data);
        });

        // One row per kind of notice the user has: its latest message and how many are unread.
        PATHS.put("User/UserGroup/GetUserGroupFeature", (in, s) -> {
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (JsonObject n : notices(s.userId())) {
                String kind = str(n, "icon_type");
                JsonObject row = rows.get(kind);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("icon_type", kind);
                    row.addProperty("title", kindName(kind));
                    row.addProperty("icon", "");
                    row.addProperty("unread_count", 0);
                    row.addProperty("created_at", "");
                    rows.put(kind, row);
                }
                if (str(n, "created_at").compareTo(str(row, "created_at")) >= 0) {
                    row.addProperty("created_at", str(n, "created_at"));
                    row.addProperty("message", str(n, "message"));
                    row.addProperty("user_group_feature_log_id", str(n, "notice_id"));
                }
                if (str(n, "is_read").equals("0")) row.addProperty("unread_count", row.get("unread_count").getAsInt() + 1);
            }
            JsonArray out = new JsonArray();
            for (JsonObject row : rows.values()) {
                row.addProperty("is_read", row.get("unread_count").getAsInt() > 0 ? "0" : "1");
                out.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", out);
            return ok(data);
        });

        // is_read "1" marks one kind read; is_read "2" with no kind marks them all read.
        PATHS.put("User/UserGroup/UpdateUserGroupFeature", (in, s) -> {
            String kind = str(in, "icon_type");
            String mode = str(in, "is_read");
            if (!mode.equals("1") && !mode.equals("2")) throw new Refused(1, "参数错误");
            if (mode.equals("1") && kind.isEmpty()) throw new Refused(1, "参数错误");
            int marked = 0;
            for (JsonObject n : notices(s.userId())) {
                if ((mode.equals("2") || str(n, "icon_type").equals(kind)) && str(n, "is_read").equals("0")) {
                    n.addProperty("is_read", "1");
                    marked++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", String.valueOf(marked));
            return ok(data);
        });

        // The notices of one kind, newest first, page by page (page counts from 0).
        PATHS.put("User/UserGroup/GetUserGroupFeatureDetails", (in, s) -> {
            String kind = str(in, "icon_type");
            int limit = in.has("limit") ? Math.max(1, in.get("limit").getAsInt()) : 20;
            int page = in.has("page") ? Math.max(0, in.get("page").getAsInt()) : 0;
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject n : notices(s.userId())) if (str(n, "icon_type").equals(kind)) mine.add(n);
            mine.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
            JsonArray out = new JsonArray();
            for (int i = page * limit; i < Math.min(mine.size(), (page + 1) * limit); i++) {
                JsonObject n = mine.get(i);
                JsonObject row = new JsonObject();
                row.addProperty("user_group_feature_log_id", str(n, "notice_id"));
                row.addProperty("icon_type", kind);
                row.addProperty("title", str(n, "title"));
                row.addProperty("message", str(n, "message"));
                row.addProperty("created_at", str(n, "created_at"));
                row.addProperty("is_read", str(n, "is_read"));
                row.addProperty("icon", "");
                out.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", out);
            return ok(data);
        });

        PATHS.put("User/GetUserProfile", (in, s) -> {
            String id = str(in, "user_id").isEmpty() ? s.userId() : str(in, "user_id");
            JsonObject user = null;
            for (JsonElement u : list("users")) if (str(u.getAsJsonObject(), "user_id").equals(id)) user = u.getAsJsonObject();
            if (user == null) throw new Refused(2, "用户不存在");
            JsonObject data = new JsonObject();
            data.addProperty("user_id", id);
            // Only the caller sees its own phone.
            data.addProperty("phone", id.equals(s.userId()) ? str(user, "phone") : "");
            data.add("user_profile", profile(user));
            return ok(data);
        });

        // An invitation code links the caller to its company; an empty code unlinks it.
        PATHS.put("User/EditUserAssociated", (in, s) -> {
            String code = str(in, "invitation_code").trim();
            JsonObject profile = profile(s.user);
            if (code.isEmpty()) {
                if (str(profile, "associated_company").isEmpty()) throw new Refused(1, "未关联企业");
                profile.addProperty("associated_company", "");
                return ok("无");
            }
            for (JsonElement e : list("invitations")) {
                JsonObject inv = e.getAsJsonObject();
                if (str(inv, "invitation_code").equalsIgnoreCase(code)) {
                    profile.addProperty("associated_company", str(inv, "company"));
                    return ok(str(inv, "company"));
                }
            }
            throw new Refused(1, "关联码错误");
        });

        // Deleting the account takes the code sent to the account's phone (type "3"); the user is
        // then gone, so its phone can no longer log in.
        PATHS.put("User/Unsubscribe", (in, s) -> {
            String phone = str(s.user, "phone");
            if (!Accounts.checkCode(phone, "3", str(in, "sms_code"))) throw new Refused(1, "验证码错误");
            String reason = str(in, "reason").trim();
            if (reason.isEmpty()) throw new Refused(1, "请选择注销原因");
            for (Iterator<JsonElement> it = list("users").iterator(); it.hasNext(); ) {
                if (str(it.next().getAsJsonObject(), "user_id").equals(s.userId())) it.remove();
            }
            JsonObject gone = new JsonObject();
            gone.addProperty("user_id", s.userId());
            gone.addProperty("phone", phone);
            gone.addProperty("reason", reason);
            list("unsubscribed").add(gone);
            return ok(null);
        });

        // A join application ("入驻"): checked against the code sent to its phone (type "2").
        PATHS.put("IntoSubmission", (in, s) -> {
            String phone = str(in, "phone").trim();
            if (str(in, "name").trim().isEmpty()) throw new Refused(1, "请输入企业名称或联系人姓名");
            if (!phone.matches("1\\d{10}")) throw new Refused(1, "手机号格式不正确");
            if (!Accounts.checkCode(phone, "2", str(in, "sms_code"))) throw new Refused(1, "验证码错误");
            if (Accounts.userByPhone(phone) != null) throw new Refused(3, "该手机号已入驻，请直接登录");
            for (JsonElement e : list("applications")) {
                if (str(e.getAsJsonObject(), "phone").equals(phone)) throw new Refused(3, "您已提交过入驻申请，请耐心等待");
            }
            JsonObject app = new JsonObject();
            app.addProperty("name", str(in, "name").trim());
            app.addProperty("phone", phone);
            app.addProperty("referrer", str(in, "referrer").trim());
            app.addProperty("card_number", str(in, "card_number").trim());
            list("applications").add(app);
            // With an ID number the phone is activated at once ("已成功激活"): it gets its account.
            if (!str(app, "card_number").isEmpty()) {
                JsonObject user = new JsonObject();
                user.addProperty("user_id", "u" + phone);
                user.addProperty("phone", phone);
                user.addProperty("is_bind_shop_service", "0");
                profile(user).addProperty("nickname", str(app, "name"));
                profile(user).addProperty("user_profile_id", "p" + phone);
                list("users").add(user);
            }
            return ok(null);
        });
    }

    static String kindName(String kind) {
        try {
            return KINDS[Integer.parseInt(kind)];
        } catch (Exception e) {
            return "通知";
        }
    }

    static List<JsonObject> notices(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list("notices")) if (str(e.getAsJsonObject(), "user_id").equals(userId)) out.add(e.getAsJsonObject());
        return out;
    }

    /** The user's profile object (created if absent), holding every field the app reads. */
    static JsonObject profile(JsonObject user) {
        if (!user.has("user_profile") || !user.get("user_profile").isJsonObject()) user.add("user_profile", new JsonObject());
        JsonObject p = user.getAsJsonObject("user_profile");
        for (String k : new String[]{"nickname", "avatar_url", "title", "wechat_id", "work_contact", "shop_signs", "associated_company"}) {
            if (!p.has(k) || p.get(k).isJsonNull()) p.addProperty(k, "");
        }
        return p;
    }

    static int countOwned(String key, String userId) {
        int n = 0;
        for (JsonElement e : list(key)) {
            if (e.isJsonObject() && str(e.getAsJsonObject(), "user_id").equals(userId)) n++;
        }
        return n;
    }
}
