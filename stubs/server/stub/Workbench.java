/*
 * Registers handlers under five request paths in the PATHS map. Each handler resolves a group id,
 * either from the caller's current team or from a request field passed to Teams, and then scans
 * the member records for that group. The focus and statistics handlers count members by their
 * measured, joined and left day offsets. The demand handlers count members whose demands list
 * holds each code from workbench_demands; the chart splits that count by the in_product flag, and
 * the dynamics list is sorted by count, highest first. Birthdays are matched on today's month and
 * day in Agenda's zone and returned through Agenda.page.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static stub.Server.*;

/**
 * Workbench tab: today's focus counts, yesterday's data statistics, health dynamics, the
 * demand trace chart and today's birthdays, all computed from the current team's members (the
 * customers tab's "group_members", see Customers; days are counted back from today) and the
 * caller's agendas.
 */
public class Workbench {
    public static void register() {
        PATHS.put("WorkNavigation/GetUserFocusToday", (in, s) -> {
            JsonObject g = Teams.memberGroup(s.userId(), str(in, "group_id"));
            String gid = str(g, "user_report_group_id");
            int measured = 0, joined = 0;
            for (JsonObject m : Customers.customers(gid)) {
                if (days(m, "measured_days_ago").contains(0)) measured++;
                if (num(m, "joined_days_ago", -1) == 0) joined++;
            }
            int agendas = Agenda.occurrencesToday(s.userId(), gid);
            JsonArray list = new JsonArray();
            list.add(focus("today_agenda", "今日日程", agendas));
            list.add(focus("today_measure", "今日量测", measured));
            list.add(focus("today_new_member", "今日新增", joined));
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok(data);
        });
        PATHS.put("User/UserGroup/GetDataStatistics", (in, s) -> {
            String gid = str(Teams.current(s), "user_report_group_id");
            int newLadder = 0, active = 0, lost = 0, potential = 0, newUser = 0, exitUser = 0;
            for (JsonObject m : allMembers(gid)) {
                List<Integer> d = days(m, "measured_days_ago");
                if (num(m, "joined_days_ago", -1) == 1) newUser++;
                if (num(m, "left_days_ago", -1) == 1) exitUser++;
                if (num(m, "left_days_ago", -1) >= 0) continue;
                int first = d.stream().mapToInt(Integer::intValue).max().orElse(-1);
                if (d.isEmpty()) potential++;
                else if (first == 1) newLadder++;
                if (d.contains(1)) active++;
                if (!d.isEmpty() && d.stream().allMatch(x -> x > 30)) lost++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("new_ladder_uder", String.valueOf(newLadder));
            data.addProperty("active_ladder_user", String.valueOf(active));
            data.addProperty("the_loss_of_ladder_user", String.valueOf(lost));
            data.addProperty("potential_ladder_user", String.valueOf(potential));
            data.addProperty("new_user", String.valueOf(newUser));
            data.addProperty("exist_user", String.valueOf(exitUser));
            return ok(data);
        });
        PATHS.put("WorkNavigation/HealthDynamics", (in, s) -> {
            JsonObject g = Teams.memberGroup(s.userId(), str(in, "user_report_group_id"));
            String gid = str(g, "user_report_group_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : list("workbench_demands")) {
                JsonObject d = e.getAsJsonObject();
                int n = demandCount(gid, str(d, "code"), null);
                if (n == 0) continue;
                JsonObject o = new JsonObject();
                o.addProperty("code", str(d, "code"));
                o.addProperty("title", str(d, "name"));
                o.addProperty("text", n + "位成员关注");
                o.addProperty("n", n);
                rows.add(o);
            }
            rows.sort((a, b) -> b.get("n").getAsInt() - a.get("n").getAsInt());
            JsonArray list = new JsonArray();
            for (JsonObject o : rows) {
                o.remove("n");
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok(data);
        });
        PATHS.put("User/GetRequirementTraceAllData", (in, s) -> {
            String gid = str(Teams.current(s), "user_report_group_id");
            JsonArray names = new JsonArray(), appeal = new JsonArray(), noAppeal = new JsonArray();
            for (JsonElement e : list("workbench_demands")) {
                JsonObject d = e.getAsJsonObject();
                if (demandCount(gid, str(d, "code"), null) == 0) continue;
                names.add(str(d, "name"));
                appeal.add(String.valueOf(demandCount(gid, str(d, "code"), true)));
                noAppeal.add(String.valueOf(demandCount(gid, str(d, "code"), false)));
            }
            JsonObject data = new JsonObject();
            data.add("risk_name_list", names);
            data.add("appeal_user_list", appeal);
            data.add("no_appeal_user_list", noAppeal);
            return ok(data);
        });
        PATHS.put("Calendar/GetBirthdayUserList", (in, s) -> {
            LocalDate today = LocalDate.now(Agenda.ZONE);
            JsonArray list = new JsonArray();
            for (JsonObject m : Customers.members(Teams.current(s))) {
                String[] ymd = str(m, "birthday").split("-");
                if (ymd.length < 3 || Integer.parseInt(ymd[1]) != today.getMonthValue() || Integer.parseInt(ymd[2]) != today.getDayOfMonth()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("avatar_url", str(m, "user_image"));
                o.addProperty("birthday", str(m, "birthday"));
                o.addProperty("name", str(m, "user_name"));
                o.addProperty("user_id", str(m, "user_profile_id"));
                list.add(o);
            }
            return Agenda.page(list, str(in, "limit"), str(in, "page"));
        });
    }

    static List<JsonObject> allMembers(String gid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list("group_members")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "user_report_group_id").equals(gid)) out.add(m);
        }
        return out;
    }

    static int num(JsonObject m, String key, int absent) {
        return m.has(key) ? m.get(key).getAsInt() : absent;
    }

    static List<Integer> days(JsonObject m, String key) {
        List<Integer> out = new ArrayList<>();
        if (m.has(key)) for (JsonElement e : m.getAsJsonArray(key)) out.add(e.getAsInt());
        return out;
    }

    /** Members with the demand; inProduct null counts all, else only those in (or out of) a product cycle. */
    static int demandCount(String gid, String code, Boolean inProduct) {
        int n = 0;
        for (JsonObject m : Customers.customers(gid)) {
            boolean has = false;
            for (JsonElement d : m.has("demands") ? m.getAsJsonArray("demands") : new JsonArray()) has |= d.getAsString().equals(code);
            if (has && (inProduct == null || (m.has("in_product") && m.get("in_product").getAsBoolean()) == inProduct)) n++;
        }
        return n;
    }

    static JsonObject focus(String code, String name, int num) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("icon", "");
        o.addProperty("item_name", name);
        o.addProperty("num", String.valueOf(num));
        o.addProperty("parents", "");
        return o;
    }
}
