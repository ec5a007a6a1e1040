package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static stub.Server.*;

/**
 * Agenda (Calendar/*): the caller's agenda items in its current team, kept in state "agendas".
 * Times are epoch seconds; days are local days of this machine. A repeated item occurs on its
 * start day and then by its rule (1 daily, 2 weekly, 3 monthly, 4 weekdays, 5 every
 * repeated_day days).
 */
public class Agenda {
    static final ZoneId ZONE = ZoneId.systemDefault();

    public static void register() {
        PATHS.put("Calendar/GetAdvanceTime", (in, s) -> options("agenda_advance_times"));
        PATHS.put("Calendar/GetRepeatTime", (in, s) -> options("agenda_repeat_times"));
        PATHS.put("Calendar/AddTodayAgenda", (in, s) -> {
            JsonObject a = new JsonObject();
            a.addProperty("agenda_id", "a" + (System.currentTimeMillis() % 100000000L) + list("agendas").size());
            a.addProperty("user_id", s.userId());
            a.addProperty("user_report_group_id", str(Teams.current(s), "user_report_group_id"));
            a.add("log_list", new JsonArray());
            apply(a, in);
            list("agendas").add(a);
            return ok(null);
        });
        PATHS.put("Calendar/EditTodayAgenda", (in, s) -> {
            JsonObject a = mine(s, str(in, "agenda_id"));
            apply(a, in);
            JsonObject log = new JsonObject();
            log.addProperty("name", str(s.user.getAsJsonObject("user_profile"), "nickname"));
            log.addProperty("description", "编辑了日程");
            log.addProperty("created_at", LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            a.getAsJsonArray("log_list").add(log);
            return ok(null);
        });
        PATHS.put("Calendar/GetTodayAgenda", (in, s) -> {
            JsonObject a = mine(s, str(in, "agenda_id")).deepCopy();
            long days = (Long.parseLong(str(a, "end_time")) - Long.parseLong(str(a, "start_time"))) / 86400;
            a.addProperty("difference_day", String.valueOf(days));
            a.addProperty("advance_time_id", str(a, "advance_time_type"));
            return ok(a);
        });
        PATHS.put("Calendar/DeleteTodayAgenda", (in, s) -> {
            JsonObject a = mine(s, str(in, "agenda_id"));
            list("agendas").remove(a);
            return ok(null);
        });
        PATHS.put("Calendar/GetTodayAgendaListGroupDay", (in, s) -> {
            LocalDate first = day(str(in, "start_time")).withDayOfMonth(1);
            LocalDate end = first.plusMonths(1);
            TreeSet<LocalDate> days = new TreeSet<>();
            for (JsonObject a : ofCaller(s)) days.addAll(occurrences(a, first, end));
            JsonArray list = new JsonArray();
            for (LocalDate d : days) {
                JsonObject o = new JsonObject();
                // The app reads the day as a Date and takes its UTC year/month/day.
                o.addProperty("day", d.atStartOfDay().toInstant(ZoneOffset.UTC).toString());
                JsonArray items = new JsonArray();
                for (JsonObject a : ofCaller(s)) if (!occurrences(a, d, d.plusDays(1)).isEmpty()) items.add(row(a));
                o.add("list", items);
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok(data);
        });
        PATHS.put("Calendar/GetTodayAgendaListGroupDay2", (in, s) -> {
            LocalDate d = day(str(in, "start_time"));
            JsonArray list = new JsonArray();
            for (JsonObject a : ofCaller(s)) if (!occurrences(a, d, d.plusDays(1)).isEmpty()) list.add(row(a));
            return page(list, "50", "1");
        });
        // Status "1" (the workbench's 今日待办) lists the items that occur today, "3" or none all items.
        PATHS.put("Calendar/GetTodayAgendaList", (in, s) -> {
            String status = str(in, "status");
            LocalDate today = LocalDate.now(ZONE);
            JsonArray list = new JsonArray();
            for (JsonObject a : ofCaller(s)) {
                if (status.equals("1") ? !occurrences(a, today, today.plusDays(1)).isEmpty()
                        : status.isEmpty() || status.equals("3") || status.equals(str(a, "status"))) list.add(row(a));
            }
            return page(list, str(in, "limit"), str(in, "page"));
        });
    }

    /** Items of the caller's today in the group, counting repeats. */
    static int occurrencesToday(String userId, String gid) {
        LocalDate today = LocalDate.now(ZONE);
        int n = 0;
        for (JsonElement e : list("agendas")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "user_id").equals(userId) && str(a, "user_report_group_id").equals(gid)
                    && !occurrences(a, today, today.plusDays(1)).isEmpty()) n++;
        }
        return n;
    }

    static JsonObject options(String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(key)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(e.getAsJsonObject(), "id"));
            o.addProperty("name", str(e.getAsJsonObject(), "name"));
            o.addProperty("is_select", false);
            out.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", out);
        return ok(data);
    }

    static final String[] FIELDS = {"advance_time", "advance_time_type", "agenda_type", "content", "description",
            "end_time", "is_day", "remind_type", "repeated_day", "repeated_way", "start_time", "status"};

    /** Checks and copies the form's fields onto the item. */
    static void apply(JsonObject a, JsonObject in) {
        if (str(in, "content").trim().isEmpty()) throw new Refused(1, "请输入日程内容");
        long start, end;
        try {
            start = Long.parseLong(str(in, "start_time"));
            end = Long.parseLong(str(in, "end_time"));
        } catch (NumberFormatException e) {
            throw new Refused(1, "时间格式不正确");
        }
        if (end < start) throw new Refused(1, "结束时间不能早于开始时间");
        String way = str(in, "repeated_way").isEmpty() ? "0" : str(in, "repeated_way");
        if (!way.matches("[0-5]")) throw new Refused(1, "重复方式不正确");
        if (way.equals("5") && !str(in, "repeated_day").matches("[1-9][0-9]*")) throw new Refused(1, "请选择重复间隔天数");
        for (String f : FIELDS) a.addProperty(f, str(in, f));
        a.addProperty("repeated_way", way);
        if (a.get("status").getAsString().isEmpty()) a.addProperty("status", "0");
        String name = "";
        for (JsonElement e : list("agenda_advance_times")) {
            if (str(e.getAsJsonObject(), "id").equals(str(in, "advance_time_type"))) name = str(e.getAsJsonObject(), "name");
        }
        if (str(in, "advance_time_type").equals("7")) {
            name = "自定义时间";
            if (!str(in, "advance_time").matches("[1-9][0-9]*")) throw new Refused(1, "请选择提醒时间");
        }
        a.addProperty("advance_time_name", name);
    }

    static JsonObject mine(Session s, String id) {
        for (JsonElement e : list("agendas")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "agenda_id").equals(id) && str(a, "user_id").equals(s.userId())) return a;
        }
        throw new Refused(2, "日程不存在");
    }

    static List<JsonObject> ofCaller(Session s) {
        String gid = str(Teams.current(s), "user_report_group_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list("agendas")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "user_id").equals(s.userId()) && str(a, "user_report_group_id").equals(gid)) out.add(a);
        }
        out.sort((x, y) -> Long.compare(Long.parseLong(str(x, "start_time")), Long.parseLong(str(y, "start_time"))));
        return out;
    }

    static LocalDate day(String epochSeconds) {
        try {
            return Instant.ofEpochSecond(Long.parseLong(epochSeconds)).atZone(ZONE).toLocalDate();
        } catch (NumberFormatException e) {
            throw new Refused(1, "时间格式不正确");
        }
    }

    /** Days in [from, to) on which the item occurs. */
    static List<LocalDate> occurrences(JsonObject a, LocalDate from, LocalDate to) {
        LocalDate start = day(str(a, "start_time"));
        String way = str(a, "repeated_way");
        List<LocalDate> out = new ArrayList<>();
        for (LocalDate d = from.isAfter(start) ? from : start; d.isBefore(to); d = d.plusDays(1)) {
            long n = ChronoUnit.DAYS.between(start, d);
            boolean on;
            switch (way) {
                case "1": on = true; break;
                case "2": on = n % 7 == 0; break;
                case "3": on = d.getDayOfMonth() == start.getDayOfMonth(); break;
                case "4": on = d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY; break;
                case "5": on = n % Math.max(1, Integer.parseInt(str(a, "repeated_day"))) == 0; break;
                default: on = n == 0;
            }
            if (on) out.add(d);
        }
        return out;
    }

    static JsonObject row(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"advance_time", "agenda_id", "content", "description", "end_time", "is_day",
                "remind_type", "agenda_type", "start_time", "status", "user_id", "user_report_group_id",
                "repeated_way", "repeated_day", "advance_time_type", "advance_time_name"}) o.addProperty(f, str(a, f));
        // A list row's start_time is shown as it comes (the workbench's 今日待办): text, not epoch seconds.
        o.addProperty("start_time", Instant.ofEpochSecond(Long.parseLong(str(a, "start_time"))).atZone(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        o.addProperty("to_user", "");
        o.addProperty("to_user_id", "");
        o.addProperty("user_group_member_id", "");
        o.addProperty("group_member_name", "");
        o.addProperty("loop", str(a, "repeated_way").equals("0") ? "0" : "1");
        o.addProperty("timestamp", str(a, "is_day").equals("1") ? "全天"
                : Instant.ofEpochSecond(Long.parseLong(str(a, "start_time"))).atZone(ZONE).format(DateTimeFormatter.ofPattern("HH:mm")));
        return o;
    }

    static JsonObject page(JsonArray all, String limit, String page) {
        int l = limit.matches("[1-9][0-9]*") ? Integer.parseInt(limit) : 50;
        int p = page.matches("[0-9]+") ? Math.max(1, Integer.parseInt(page)) : 1;
        JsonArray list = new JsonArray();
        for (int i = (p - 1) * l; i < Math.min(all.size(), p * l); i++) list.add(all.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("limit", String.valueOf(l));
        data.addProperty("page", String.valueOf(p));
        data.addProperty("total", String.valueOf(all.size()));
        data.add("list", list);
        return ok(data);
    }
}
