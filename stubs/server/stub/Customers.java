package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.Server.*;

/**
 * Stand-in paths for the customers tab, member search and the AI assistant (J7-J9): a group's
 * members (its dietitians from "groups", and the customers: "group_members" joined with their
 * "customers" profile, the lists the measure screens add to; a member joined joined_days_ago days
 * before today at its join_time of day, is new on the day it joined, and is out once it left,
 * left_days_ago days before today), the summary counts, the filter lists
 * (tracking services; the group's tags and groupings from "store_tags"), and the report rpc
 * methods ListMonthlyReportDays, ListMonthlyToReportDays and ListReports over the shared "reports"
 * list (and the measure seed's "measure_reports"). The dietitian's note (UpdateGroupDietitiansNote)
 * is served by Measure over the same "group_members". Seed: seed/customers.json.
 */
public class Customers {
    /** Times the app shows (last_time) are in the clinic's zone. */
    static final ZoneId CLINIC = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void register() {
        PATHS.put("User/UserGroup/SearchUserGroupMember", (in, s) -> {
            JsonObject g = Teams.memberGroup(s.userId(), str(in, "user_report_group_id"));
            String name = str(in, "user_name").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : members(g)) {
                if (!name.isEmpty() && !str(m, "user_name").contains(name) && !str(m, "dietitians_note").contains(name)) continue;
                if (str(in, "is_new").equals("1") && !str(m, "is_new").equals("true")) continue;
                if (!str(in, "tag_id").isEmpty() && !has(m, "tags", str(in, "tag_id"))) continue;
                if (!str(in, "group_id").isEmpty() && !has(m, "groups", str(in, "group_id"))) continue;
                if (!str(in, "service_id").isEmpty()) {
                    if (!has(m, "services", str(in, "service_id"))) continue;
                    JsonObject svc = find("tracking_services", "user_grouping_id", str(in, "service_id"));
                    if (!str(in, "status").isEmpty() && (svc == null || !str(svc, "status").equals(str(in, "status")))) continue;
                }
                rows.add(m);
            }
            // sort_type 0: latest measurement first (never measured last); 1: latest joined first.
            Comparator<JsonObject> order = str(in, "sort_type").equals("1")
                    ? Comparator.comparing((JsonObject m) -> str(m, "join_time")).reversed()
                    : Comparator.comparing((JsonObject m) -> lastReport(str(m, "user_profile_id")), Comparator.nullsFirst(Comparator.<Instant>naturalOrder())).reversed();
            // Managers (creator, then admins) stay ahead of the customers.
            rows.sort(Comparator.comparing((JsonObject m) -> str(m, "user_role")).thenComparing(order));
            int page = Math.max(1, in.has("page") ? in.get("page").getAsInt() : 1);
            int limit = in.has("limit") && in.get("limit").getAsInt() > 0 ? in.get("limit").getAsInt() : 20;
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) list.add(row(rows.get(i)));
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("page", page);
            data.addProperty("limit", limit);
            data.addProperty("total", rows.size());
            return ok(data);
        });
        PATHS.put("User/UserGroup/GetCustomerMessage", (in, s) -> {
            JsonObject g = Teams.current(s);
            int newUser = 0, tracking = 0, visit = 0, tagged = 0, all = 0;
            for (JsonObject c : customers(str(g, "user_report_group_id"))) {
                all++;
                if (Workbench.num(c, "joined_days_ago", -1) == 0) newUser++;
                for (JsonElement sid : c.has("services") ? c.getAsJsonArray("services") : new JsonArray()) {
                    JsonObject svc = find("tracking_services", "user_grouping_id", sid.getAsString());
                    if (svc != null && str(svc, "status").equals("1")) { tracking++; break; }
                }
                if (str(c, "return_visit_by").equals(s.userId())) visit++;
                if (c.has("tags") && c.getAsJsonArray("tags").size() > 0) tagged++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("new_user", newUser);
            data.addProperty("address_book", all);
            data.addProperty("address_book_new", String.valueOf(newUser));
            data.addProperty("tracking_customer", tracking);
            data.addProperty("my_visit", visit);
            data.addProperty("new_group", storeList(str(g, "user_report_group_id"), "group_list").size());
            data.addProperty("tag_user", tagged);
            return ok(data);
        });
        PATHS.put("User/GetStoreTrackingServiceList", (in, s) -> {
            String group = str(Teams.current(s), "user_report_group_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : list("tracking_services")) {
                JsonObject svc = e.getAsJsonObject();
                if (str(svc, "status").equals(str(in, "status"))) out.add(chip(str(svc, "user_grouping_id"), str(svc, "user_grouping_name"), count(group, "services", str(svc, "user_grouping_id"))));
            }
            return ok(chips(out, s, group));
        });
        PATHS.put("User/GetNewGroupList", (in, s) -> {
            String group = str(in, "user_report_group_id").isEmpty() ? str(Teams.current(s), "user_report_group_id") : str(in, "user_report_group_id");
            Teams.memberGroup(s.userId(), group);
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement n : storeList(group, "group_list")) out.add(chip(n.getAsString(), count(group, "groups", n.getAsString())));
            return ok(chips(out, s, group));
        });
        PATHS.put("User/GetStoreTagList", (in, s) -> {
            String group = str(Teams.current(s), "user_report_group_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement t : storeList(group, "tag_list")) out.add(chip(t.getAsString(), count(group, "tags", t.getAsString())));
            return ok(chips(out, s, group));
        });

        RPC.put("ReportAPI.ListMonthlyReportDays", (in, s) -> {
            String profile = visibleProfile(s, str(in, "user_profile_id"));
            ZoneId zone = zone(str(in, "time_zone"));
            Map<LocalDate, Instant> days = new LinkedHashMap<>();
            for (JsonObject r : reportsOf(profile)) {
                Instant t = Instant.parse(str(r, "create_time"));
                LocalDate d = t.atZone(zone).toLocalDate();
                if (d.getYear() == in.get("year").getAsInt() && d.getMonthValue() == in.get("month").getAsInt()) days.putIfAbsent(d, t);
            }
            JsonObject out = new JsonObject();
            JsonArray arr = new JsonArray();
            days.values().forEach(t -> arr.add(t.toString()));
            out.add("days", arr);
            Instant last = lastReport(profile);
            out.addProperty("last_time", last == null ? "" : SHOWN.format(last.atZone(zone)));
            return out;
        });
        RPC.put("ReportAPI.ListMonthlyToReportDays", (in, s) -> {
            String profile = visibleProfile(s, str(in, "user_profile_id"));
            ZoneId zone = zone(str(in, "time_zone"));
            // One entry per measured day; a day counts as a member ("2") when any report that day was.
            Map<LocalDate, JsonObject> days = new LinkedHashMap<>();
            for (JsonObject r : reportsOf(profile)) {
                Instant t = Instant.parse(str(r, "create_time"));
                LocalDate d = t.atZone(zone).toLocalDate();
                if (d.getYear() != in.get("year").getAsInt() || d.getMonthValue() != in.get("month").getAsInt()) continue;
                JsonObject day = days.computeIfAbsent(d, k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("days", t.toString());
                    o.addProperty("is_member", "1");
                    return o;
                });
                if (str(r, "is_member").equals("2")) day.addProperty("is_member", "2");
            }
            JsonObject out = new JsonObject();
            JsonArray arr = new JsonArray();
            days.values().forEach(arr::add);
            out.add("list", arr);
            return out;
        });
        RPC.put("ReportAPI.ListReports", (in, s) -> {
            JsonObject cond = in.has("search_condition") ? in.getAsJsonObject("search_condition") : new JsonObject();
            String profile = visibleProfile(s, str(cond, "user_profile_id"));
            Instant from = instant(str(cond, "start_time")), to = instant(str(cond, "end_time"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject r : reportsOf(profile)) {
                Instant t = Instant.parse(str(r, "create_time"));
                if ((from == null || !t.isBefore(from)) && (to == null || !t.isAfter(to))) found.add(r);
            }
            found.sort(Comparator.comparing((JsonObject r) -> str(r, "create_time")).reversed());
            JsonObject page = in.has("pagination") ? in.getAsJsonObject("pagination") : new JsonObject();
            int offset = page.has("offset") ? Math.max(0, page.get("offset").getAsInt()) : 0;
            int size = page.has("size") && page.get("size").getAsInt() > 0 ? page.get("size").getAsInt() : 20;
            JsonArray arr = new JsonArray();
            for (int i = offset; i < Math.min(found.size(), offset + size); i++) arr.add(found.get(i).deepCopy());
            JsonObject out = new JsonObject();
            out.add("health_reports", arr);
            return out;
        });
    }

    /** The group's dietitians (creator "1", others "2") and its customers ("3"). */
    static List<JsonObject> members(JsonObject g) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : g.getAsJsonArray("members")) {
            String uid = id.getAsString();
            JsonObject user = find("users", "user_id", uid);
            JsonObject profile = user != null && user.has("user_profile") ? user.getAsJsonObject("user_profile") : new JsonObject();
            JsonObject m = new JsonObject();
            m.addProperty("user_group_member_id", "gm-" + str(g, "user_report_group_id") + "-" + uid);
            m.addProperty("user_name", str(profile, "nickname").isEmpty() ? uid : str(profile, "nickname"));
            m.addProperty("user_image", str(profile, "avatar_url"));
            m.addProperty("user_profile_id", str(profile, "user_profile_id"));
            m.addProperty("birthday", str(profile, "birthday"));
            m.addProperty("user_role", Teams.isLord(g, uid).equals("1") ? "1" : "2");
            m.addProperty("join_time", "");
            out.add(m);
        }
        for (JsonObject c : customers(str(g, "user_report_group_id"))) {
            JsonObject m = c.deepCopy();
            JsonObject profile = find("customers", "user_profile_id", str(c, "user_profile_id"));
            m.addProperty("user_name", profile == null ? "" : str(profile, "nickname"));
            m.addProperty("user_image", profile == null ? "" : str(profile, "avatar_url"));
            m.addProperty("birthday", profile == null ? "" : str(profile, "birthday"));
            m.addProperty("user_role", "3");
            int joined = Workbench.num(c, "joined_days_ago", -1);
            m.addProperty("join_time", joined < 0 ? "" : LocalDate.now(CLINIC).minusDays(joined) + " " + str(c, "join_time"));
            m.addProperty("is_new", joined == 0);
            out.add(m);
        }
        return out;
    }

    /** A member as the list shows it: the dietitian's note stands for the name once set. */
    static JsonObject row(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("user_image", str(m, "user_image"));
        o.addProperty("user_name", str(m, "dietitians_note").isEmpty() ? str(m, "user_name") : str(m, "dietitians_note"));
        o.addProperty("user_role", str(m, "user_role"));
        o.addProperty("user_group_member_id", str(m, "user_group_member_id"));
        Instant last = lastReport(str(m, "user_profile_id"));
        o.addProperty("last_time", last == null ? "" : SHOWN.format(last.atZone(CLINIC)));
        o.addProperty("user_profile_id", str(m, "user_profile_id"));
        return o;
    }

    /** The group's customer memberships (those who left are out). */
    static List<JsonObject> customers(String groupId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : Workbench.allMembers(groupId)) if (Workbench.num(m, "left_days_ago", -1) < 0) out.add(m);
        return out;
    }

    /** The group's "tag_list" or "group_list" (names) from "store_tags". */
    static JsonArray storeList(String groupId, String key) {
        JsonObject store = state.has("store_tags") ? state.getAsJsonObject("store_tags") : new JsonObject();
        JsonObject g = store.has(groupId) ? store.getAsJsonObject(groupId) : new JsonObject();
        return g.has(key) ? g.getAsJsonArray(key) : new JsonArray();
    }

    static int count(String groupId, String key, String id) {
        int n = 0;
        for (JsonObject c : customers(groupId)) if (has(c, key, id)) n++;
        return n;
    }

    static JsonObject chip(String name, int count) {
        return chip(name, name, count);
    }

    static JsonObject chip(String id, String name, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("user_grouping_id", id);
        o.addProperty("user_grouping_name", name);
        o.addProperty("user_grouping_avatar", "");
        o.addProperty("user_grouping_count", count);
        o.addProperty("has_exist", count > 0 ? "1" : "0");
        o.addProperty("source", "");
        return o;
    }

    static JsonObject chips(List<JsonObject> items, Session s, String groupId) {
        JsonObject data = new JsonObject();
        data.addProperty("is_lord", Teams.isLord(Teams.memberGroup(s.userId(), groupId), s.userId()));
        JsonArray arr = new JsonArray();
        items.forEach(arr::add);
        data.add("list", arr);
        return data;
    }

    static boolean has(JsonObject o, String key, String id) {
        if (!o.has(key)) return false;
        for (JsonElement e : o.getAsJsonArray(key)) if (e.getAsString().equals(id)) return true;
        return false;
    }

    static JsonObject find(String listKey, String key, String value) {
        for (JsonElement e : list(listKey)) {
            if (!value.isEmpty() && str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The profile, if it is a customer of one of the caller's groups or the caller's own. */
    static String visibleProfile(Session s, String profile) {
        if (s.user.has("user_profile") && str(s.user.getAsJsonObject("user_profile"), "user_profile_id").equals(profile)) return profile;
        for (JsonObject g : Teams.groupsOf(s.userId())) {
            for (JsonObject c : customers(str(g, "user_report_group_id"))) {
                if (!profile.isEmpty() && str(c, "user_profile_id").equals(profile)) return profile;
            }
        }
        throw new Refused(3, "无权查看该用户的报告");
    }

    /**
     * The profile's reports as the app reads them (HealthReport): the shared "reports" (seeded here,
     * added by the measure screens) and the measure seed's "measure_reports".
     */
    public static List<JsonObject> reportsOf(String profile) {
        List<JsonObject> out = new ArrayList<>();
        for (String key : new String[]{"reports", "measure_reports"}) {
            for (JsonElement e : list(key)) {
                JsonObject r = e.getAsJsonObject();
                String owner = str(r, "user_profile_id").isEmpty() ? str(r, "custom_user_id") : str(r, "user_profile_id");
                if (owner.equals(profile) && time(r) != null) out.add(report(r));
            }
        }
        return out;
    }

    static Instant time(JsonObject r) {
        try {
            if (!str(r, "create_time").isEmpty()) return instant(str(r, "create_time"));
            if (!str(r, "measure_time").isEmpty()) return instant(str(r, "measure_time"));
        } catch (Exception ignored) {
        }
        return null;
    }

    static JsonObject report(JsonObject r) {
        JsonObject o = r.deepCopy();
        if (str(o, "health_report_id").isEmpty()) o.addProperty("health_report_id", str(r, "report_id"));
        o.addProperty("create_time", time(r).toString());
        if (o.has("health_risk_index") && o.get("health_risk_index").isJsonPrimitive()) {
            JsonObject risk = new JsonObject();
            risk.addProperty("risk_name", "");
            risk.addProperty("index_value", o.get("health_risk_index").getAsInt());
            o.add("health_risk_index", risk);
        }
        return o;
    }

    static Instant lastReport(String profile) {
        Instant last = null;
        for (JsonObject r : reportsOf(profile)) {
            Instant t = Instant.parse(str(r, "create_time"));
            if (last == null || t.isAfter(last)) last = t;
        }
        return last;
    }

    static ZoneId zone(String id) {
        try {
            return id.isEmpty() ? CLINIC : ZoneId.of(id);
        } catch (Exception e) {
            return CLINIC;
        }
    }

    /** Epoch seconds or milliseconds, an ISO instant, or "yyyy-MM-dd HH:mm:ss" in the clinic's zone. */
    static Instant instant(String v) {
        if (v.isEmpty()) return null;
        if (v.matches("\\d+")) {
            long n = Long.parseLong(v);
            return n > 100_000_000_000L ? Instant.ofEpochMilli(n) : Instant.ofEpochSecond(n);
        }
        try {
            return Instant.parse(v);
        } catch (Exception e) {
            return LocalDateTime.parse(v, SHOWN).atZone(CLINIC).toInstant();
        }
    }
}
