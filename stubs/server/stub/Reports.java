package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import static stub.Server.*;

/**
 * Stand-in rpc methods of ReportAPI for the report comparison (SelectComparedActivity): a
 * customer's reports by day or by week (ListDaysReportsV2), and the natural weeks and months with
 * whether each has a period report (GetWeeklyToReportList, GetMonthlyToReportList). They read the
 * customer's reports as the report calendar does (Customers.reportsOf).
 */
public class Reports {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    /** Measured days a natural week / month needs for its period report. */
    static final int WEEK_DAYS = 3, MONTH_DAYS = 10;

    public static void register() {
        // type_number "1": the last 7 days of measuring, one group per day with reports;
        // "2": the last 60 days, one group per natural week (date .. date2). Newest first.
        RPC.put("ReportAPI.ListDaysReportsV2", (in, s) -> {
            List<JsonObject> reports = reportsOf(visible(s, str(in, "user_profile_id")));
            boolean byWeek = str(in, "type_number").equals("2");
            JsonArray groups = new JsonArray();
            if (!reports.isEmpty()) {
                LocalDate last = day(reports.get(0));
                LocalDate first = last.minusDays(byWeek ? 59 : 6);
                Map<LocalDate, JsonArray> byStart = new TreeMap<>(Comparator.reverseOrder());
                for (JsonObject r : reports) {
                    LocalDate d = day(r);
                    if (d.isBefore(first)) continue;
                    LocalDate start = byWeek ? d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)) : d;
                    byStart.computeIfAbsent(start, k -> new JsonArray()).add(r.deepCopy());
                }
                byStart.forEach((start, list) -> {
                    JsonObject g = new JsonObject();
                    g.addProperty("date", start.atStartOfDay(ZONE).toInstant().toString());
                    g.addProperty("date2", byWeek ? start.plusDays(6).toString() : "");
                    g.add("health_reports", list);
                    groups.add(g);
                });
            }
            JsonObject out = new JsonObject();
            out.add("days_report", groups);
            return out;
        });
        RPC.put("ReportAPI.GetWeeklyToReportList", (in, s) -> periods(s, str(in, "user_profile_id"), false));
        RPC.put("ReportAPI.GetMonthlyToReportList", (in, s) -> periods(s, str(in, "user_profile_id"), true));
    }

    /**
     * Every natural week (or month) from the customer's first report to now, newest first: a
     * period with enough measured days has its report (average risk index, how many body systems showed a risk),
     * the others say how many days were missing and how many periods in a row had no report.
     */
    static JsonObject periods(Session s, String profile, boolean months) {
        List<JsonObject> reports = reportsOf(visible(s, profile));
        int need = months ? MONTH_DAYS : WEEK_DAYS;
        LocalDate today = LocalDate.now(ZONE);
        Map<LocalDate, List<JsonObject>> byStart = new TreeMap<>();
        for (JsonObject r : reports) byStart.computeIfAbsent(start(day(r), months), k -> new ArrayList<>()).add(r);
        JsonArray rows = new JsonArray();
        int measuredNow = 0;
        if (!reports.isEmpty()) {
            LocalDate first = start(day(reports.get(reports.size() - 1)), months);
            LocalDate current = start(today, months);
            int streak = 0;
            List<JsonObject> chronological = new ArrayList<>();
            for (LocalDate p = first; !p.isAfter(current); p = months ? p.plusMonths(1) : p.plusWeeks(1)) {
                List<JsonObject> in = byStart.getOrDefault(p, List.of());
                TreeSet<LocalDate> days = new TreeSet<>();
                int risk = 0;
                TreeSet<String> risks = new TreeSet<>();
                for (JsonObject r : in) {
                    days.add(day(r));
                    risk += r.getAsJsonObject("health_risk_index").get("index_value").getAsInt();
                    if (r.has("risk")) {
                        for (JsonElement e : r.getAsJsonArray("risk")) {
                            if (e.getAsJsonObject().get("index_value").getAsInt() > 0) risks.add(str(e.getAsJsonObject(), "risk_name"));
                        }
                    }
                }
                boolean has = days.size() >= need;
                streak = has ? 0 : streak + 1;
                LocalDate end = months ? YearMonth.from(p).atEndOfMonth() : p.plusDays(6);
                JsonObject row = new JsonObject();
                row.addProperty("s_time", p.toString());
                row.addProperty("e_time", end.toString());
                row.addProperty("measurement_days", has ? "0" : String.valueOf(need - days.size()));
                row.addProperty("health_risk_index", has ? Math.round((float) risk / in.size()) : 0);
                row.addProperty("number_of_risks", has ? String.valueOf(risks.size()) : "");
                row.addProperty("subject_matter", "0");
                row.addProperty("number_time", 0);
                row.addProperty("continuous_number", has ? 0 : streak);
                chronological.add(row);
                if (p.equals(current)) measuredNow = days.size();
            }
            for (int i = chronological.size() - 1; i >= 0; i--) rows.add(chronological.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("data", rows);
        out.addProperty("measured_days", String.valueOf(measuredNow));
        out.addProperty("measurement_days", String.valueOf(need));
        out.addProperty("also_measure_days", String.valueOf(Math.max(0, need - measuredNow)));
        return out;
    }

    static String visible(Session s, String profile) {
        if (profile.isEmpty()) throw new Refused(1, "缺少用户");
        return Customers.visibleProfile(s, profile);
    }

    /** The profile's reports as the report calendar lists them (Customers.reportsOf), newest first. */
    static List<JsonObject> reportsOf(String profile) {
        List<JsonObject> out = Customers.reportsOf(profile);
        out.sort(Comparator.comparing((JsonObject r) -> str(r, "create_time")).reversed());
        return out;
    }

    static LocalDate day(JsonObject r) {
        return Instant.parse(str(r, "create_time")).atZone(ZONE).toLocalDate();
    }

    static LocalDate start(LocalDate d, boolean months) {
        return months ? d.withDayOfMonth(1) : d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }
}
