package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.Server.*;

/**
 * Stand-in paths for the user's teams (groups), the current one (its members as the customers tab
 * lists them, against the group's seeded member_limit), and the skin config.
 */
public class Teams {
    public static void register() {
        PATHS.put("User/UserGroup/GetTeamGroupList", (in, s) -> {
            JsonArray mine = new JsonArray();
            for (JsonObject g : groupsOf(s.userId())) {
                JsonObject o = new JsonObject();
                o.addProperty("user_report_group_id", str(g, "user_report_group_id"));
                o.addProperty("group_name", str(g, "group_name"));
                o.addProperty("is_lord", isLord(g, s.userId()));
                mine.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("my_group", mine);
            return ok(data);
        });
        PATHS.put("User/UserGroup/SwitchTeam", (in, s) -> {
            JsonObject g = memberGroup(s.userId(), str(in, "user_report_group_id"));
            s.user.addProperty("current_group", str(g, "user_report_group_id"));
            return ok(null);
        });
        PATHS.put("User/UserGroup/GetCurrentTeam", (in, s) -> {
            JsonObject g = current(s);
            JsonObject data = new JsonObject();
            data.addProperty("user_report_group_id", str(g, "user_report_group_id"));
            data.addProperty("group_name", str(g, "group_name"));
            data.addProperty("group_user", Customers.members(g).size());
            data.addProperty("total", g.get("member_limit").getAsInt());
            data.addProperty("name", str(s.user.getAsJsonObject("user_profile"), "nickname"));
            data.addProperty("is_lord", isLord(g, s.userId()));
            data.addProperty("messages_count", 0);
            data.addProperty("status", "1");
            JsonObject out = ok(data);
            out.addProperty("code", "0");
            return out;
        });
        PATHS.put("User/UserGroup/EditUserTeam", (in, s) -> {
            JsonObject g = memberGroup(s.userId(), str(in, "team_id"));
            if (!isLord(g, s.userId()).equals("1")) throw new Refused(3, "只有团队管理员可以修改名称");
            if (str(in, "name").trim().isEmpty()) throw new Refused(1, "请输入团队名称");
            g.addProperty("group_name", str(in, "name").trim());
            return ok(null);
        });
        PATHS.put("User/GetSkinConfig", (in, s) -> ok(state.get("skin")));
    }

    static String isLord(JsonObject g, String userId) {
        return userId.equals(str(g, "owner")) ? "1" : "0";
    }

    public static java.util.List<JsonObject> groupsOf(String userId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : list("groups")) {
            JsonObject g = e.getAsJsonObject();
            for (JsonElement m : g.getAsJsonArray("members")) if (m.getAsString().equals(userId)) out.add(g);
        }
        return out;
    }

    static JsonObject memberGroup(String userId, String groupId) {
        for (JsonObject g : groupsOf(userId)) if (str(g, "user_report_group_id").equals(groupId)) return g;
        throw new Refused(2, "不在该团队中");
    }

    /** The caller's current group: the one it switched to last, else its first. */
    public static JsonObject current(Session s) {
        java.util.List<JsonObject> mine = groupsOf(s.userId());
        if (mine.isEmpty()) throw new Refused(2, "未加入团队");
        for (JsonObject g : mine) if (str(g, "user_report_group_id").equals(str(s.user, "current_group"))) return g;
        return mine.get(0);
    }
}
