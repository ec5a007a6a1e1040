/*
 * Registers request handlers that authorise a customer in one of two ways. In the first, a QR code
 * record is made, "stub/CustomerScan" records which customer scanned the dietitian's latest code,
 * and User/CallBackStatus hands that customer over only once. In the second, a phone code is
 * checked. Either way, customer and group-member records are created on first use. Later handlers
 * pass through myCustomer, which refuses any customer who is not a member of one of the caller's
 * groups. GetUserMeasureInfo records the opened customer in OPENED, and IsSameRequirement compares
 * against that customer's last demands. pdf() writes a minimal one-page PDF by hand, and png()
 * renders a QR code with ZXing.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stub.Server.*;

/**
 * Stand-in paths for the measure tab: authorising a customer (QR code the customer scans, or a
 * phone code), the customer's gender/birthday, tags and groups, product, the store's demands, a
 * report's customer for re-measuring, and the report PDF.
 * "stub/CustomerScan" is the stand-in's own path (no app calls it): it plays the customer (body
 * "phone") scanning in WeChat the QR code that a dietitian's screen (body "dietitian_phone") shows,
 * for the tests.
 */
public class Measure {
    /** SendVerificationCode code_type that authorises a customer for a measurement. */
    static final String AUTH_CODE_TYPE = "1";
    /** The customer whose measurement each dietitian opened last: the one User/IsSameRequirement asks about. */
    static final Map<String, String> OPENED = new HashMap<>();

    public static void register() {
        OPEN.add("stub/CustomerScan");
        OPEN.add("stub/qrcode.png");
        PATHS.put("User/GenerateQRCode", (in, s) -> {
            JsonObject g = Teams.memberGroup(s.userId(), str(in, "user_report_group_id"));
            JsonObject qr = new JsonObject();
            String id = "q" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            qr.addProperty("user_group_qrcode_id", id);
            qr.addProperty("user_report_group_id", str(g, "user_report_group_id"));
            qr.addProperty("dietitian", s.userId());
            qr.addProperty("scanned_by", "");
            list("qrcodes").add(qr);
            JsonObject data = new JsonObject();
            data.addProperty("user_group_qrcode_id", id);
            data.addProperty("qrcode_url", "https://data.dietapp.example/stub/qrcode.png?id=" + id);
            return ok(data);
        });
        PATHS.put("stub/qrcode.png", (in, s) -> png("https://data.dietapp.example/stub/CustomerScan?user_group_qrcode_id=" + str(in, "id")));
        PATHS.put("stub/CustomerScan", (in, s) -> {
            // The customer scans the code the dietitian's screen shows now: that dietitian's latest.
            JsonObject d = Accounts.userByPhone(str(in, "dietitian_phone"));
            JsonObject qr = null;
            for (JsonElement e : list("qrcodes")) {
                if (d != null && str(e.getAsJsonObject(), "dietitian").equals(str(d, "user_id"))) qr = e.getAsJsonObject();
            }
            if (qr == null) throw new Refused(2, "二维码已失效");
            JsonObject c = customerByPhone(str(in, "phone"));
            qr.addProperty("scanned_by", str(c, "user_profile_id"));
            return ok(null);
        });
        PATHS.put("User/CallBackStatus", (in, s) -> {
            JsonObject qr = find("qrcodes", "user_group_qrcode_id", str(in, "user_group_qrcode_id"));
            if (qr == null || !str(qr, "dietitian").equals(s.userId())) throw new Refused(2, "二维码已失效");
            // A scanned code hands its customer over once.
            if (str(qr, "scanned_by").isEmpty() || qr.has("handed_over")) return ok(new JsonObject());
            qr.addProperty("handed_over", true);
            JsonObject c = find("customers", "user_profile_id", str(qr, "scanned_by"));
            return ok(memberInfo(c, member(str(qr, "user_report_group_id"), c)));
        });
        PATHS.put("User/MeasurementByPhone", (in, s) -> {
            String phone = str(in, "phone");
            if (!Accounts.checkCode(phone, AUTH_CODE_TYPE, str(in, "sms_code"))) throw new Refused(1, "验证码错误");
            JsonObject c = customerByPhone(phone);
            return ok(memberInfo(c, member(str(Teams.current(s), "user_report_group_id"), c)));
        });
        PATHS.put("User/UpdateTestedInfo", (in, s) -> {
            JsonObject c = myCustomer(s, str(in, "user_profile_id"));
            int gender = in.has("gender") ? in.get("gender").getAsInt() : 1;
            if (gender != 1 && gender != 2 && gender != 3) throw new Refused(1, "性别有误");
            String birthday = str(in, "birthday").trim();
            if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) throw new Refused(1, "生日格式有误");
            c.addProperty("gender", gender);
            if (!birthday.isEmpty()) c.addProperty("birthday", birthday.split("\\s+")[0]);
            JsonObject data = new JsonObject();
            data.addProperty("code", 0);
            data.addProperty("msg", "ok");
            return ok(data);
        });
        PATHS.put("User/UserGroup/UpdateGroupDietitiansNote", (in, s) -> {
            JsonObject m = find("group_members", "user_group_member_id", str(in, "user_group_member_id"));
            if (m == null) throw new Refused(2, "该顾客未授权");
            Teams.memberGroup(s.userId(), str(m, "user_report_group_id"));
            m.addProperty("dietitians_note", str(in, "dietitians_note").trim());
            JsonObject data = new JsonObject();
            data.addProperty("dietitians_note", str(m, "dietitians_note"));
            return ok(data);
        });
        PATHS.put("User/GetTagAndGroupList", (in, s) -> ok(storeTags(s)));
        PATHS.put("User/AddUserTagAndGroup", (in, s) -> {
            myCustomer(s, str(in, "user_id"));
            JsonObject m = member(str(Teams.current(s), "user_report_group_id"), find("customers", "user_profile_id", str(in, "user_id")));
            JsonObject store = storeTags(s);
            m.add("tags", names(in, "tag_list", store.getAsJsonArray("tag_list")));
            m.add("groups", names(in, "group_list", store.getAsJsonArray("group_list")));
            return ok(null);
        });
        PATHS.put("User/GetUserNewestProduct", (in, s) -> {
            myCustomer(s, str(in, "user_id"));
            JsonObject p = null;
            for (JsonElement e : list("user_products")) {
                if (str(e.getAsJsonObject(), "user_profile_id").equals(str(in, "user_id")) && !"1".equals(str(e.getAsJsonObject(), "is_delete"))) p = e.getAsJsonObject();
            }
            if (p == null) return ok(null);
            JsonObject data = p.deepCopy();
            data.addProperty("is_bind_product", "1");
            data.remove("user_profile_id");
            return ok(data);
        });
        PATHS.put("User/UseOrStopProduct", (in, s) -> {
            JsonObject p = find("user_products", "id", str(in, "id"));
            if (p == null) throw new Refused(2, "没有该产品记录");
            myCustomer(s, str(p, "user_profile_id"));
            if (!str(in, "is_use").isEmpty()) p.addProperty("is_use_product", str(in, "is_use"));
            if (!str(in, "is_stop").isEmpty()) p.addProperty("is_stop", str(in, "is_stop"));
            if (!str(in, "is_delete").isEmpty()) p.addProperty("is_delete", str(in, "is_delete"));
            if (!str(in, "use_time").isEmpty()) p.addProperty("use_time", str(in, "use_time"));
            if (!str(in, "cycle").isEmpty()) p.addProperty("cycle", Integer.parseInt(str(in, "cycle")));
            return ok(null);
        });
        PATHS.put("User/GetStoreRequirementList", (in, s) -> {
            JsonObject data = new JsonObject();
            data.add("list", list("store_requirements"));
            JsonObject out = ok(data);
            out.addProperty("code", "0");
            return out;
        });
        PATHS.put("User/SubmitRequirement", (in, s) -> {
            JsonArray appeals = in.has("appeal_list") ? in.getAsJsonArray("appeal_list") : new JsonArray();
            if (appeals.isEmpty()) throw new Refused(1, "请选择诉求");
            for (JsonElement a : appeals) {
                if (!allAppeals().contains(a.getAsString())) throw new Refused(1, "没有该诉求: " + a.getAsString());
            }
            // Where a report is named, its customer (after a measurement user_id is the dietitian's).
            JsonObject report = report(str(in, "report_id"));
            if (report == null && !str(in, "report_id").isEmpty()) throw new Refused(2, "报告不存在");
            String customer = report != null ? customerOf(report) : str(in, "user_id");
            myCustomer(s, customer);
            JsonObject r = new JsonObject();
            r.addProperty("dietitian", s.userId());
            r.addProperty("user_profile_id", customer);
            r.addProperty("report_id", str(in, "report_id"));
            r.add("appeal_list", appeals);
            String id = "rq" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
            r.addProperty("id", id);
            list("requirements").add(r);
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            return ok(data);
        });
        PATHS.put("User/IsSameRequirement", (in, s) -> {
            // The same demands as the last ones of the customer whose measurement the caller opened.
            JsonArray appeals = in.has("appeal_list") ? in.getAsJsonArray("appeal_list") : new JsonArray();
            JsonObject last = null;
            for (JsonElement e : list("requirements")) if (str(e.getAsJsonObject(), "user_profile_id").equals(OPENED.get(s.userId()))) last = e.getAsJsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("is_same", last != null && asSet(last.getAsJsonArray("appeal_list")).equals(asSet(appeals)));
            return ok(data);
        });
        PATHS.put("User/GetUserMeasureInfo", (in, s) -> {
            JsonObject r = report(str(in, "report_id"));
            if (r == null) throw new Refused(2, "报告不存在");
            JsonObject c = myCustomer(s, customerOf(r));
            OPENED.put(s.userId(), str(c, "user_profile_id"));
            JsonObject m = member(str(Teams.current(s), "user_report_group_id"), c);
            JsonObject data = new JsonObject();
            data.addProperty("user_id", str(c, "user_profile_id"));
            data.addProperty("name", str(c, "nickname"));
            data.addProperty("avatar_url", str(c, "avatar_url"));
            data.addProperty("remark", str(m, "dietitians_note"));
            JsonObject birthday = new JsonObject();
            String[] ymd = str(c, "birthday").split("-");
            if (ymd.length == 3) {
                birthday.addProperty("year", Integer.parseInt(ymd[0]));
                birthday.addProperty("month", Integer.parseInt(ymd[1]));
                birthday.addProperty("day", Integer.parseInt(ymd[2]));
            }
            data.add("birthday", birthday);
            data.addProperty("gender", c.has("gender") ? c.get("gender").getAsInt() : 0);
            data.addProperty("report_id", str(in, "report_id"));
            data.addProperty("measure_time", timeOf(r));
            for (String k : new String[]{"health_risk_index", "health_age", "heart_rate", "blood_oxygen"}) {
                JsonElement v = r.get(k);
                if (v != null && v.isJsonObject()) v = v.getAsJsonObject().get("index_value");
                data.addProperty(k, v != null && v.isJsonPrimitive() ? v.getAsInt() : 0);
            }
            JsonObject out = ok(data);
            out.addProperty("code", "0");
            return out;
        });
        PATHS.put("Report/GetReportPDF", (in, s) -> {
            JsonObject r = report(str(in, "report_id"));
            if (r == null) throw new Refused(2, "报告不存在");
            JsonObject c = myCustomer(s, customerOf(r));
            String time = timeOf(r);
            JsonObject data = new JsonObject();
            data.addProperty("report_pdf", Base64.getEncoder().encodeToString(pdf("健康报告 " + str(in, "report_id"), "顾客: " + str(c, "nickname"),
                    "时间: " + time, "心率: " + str(r, "heart_rate"), "血氧: " + str(r, "blood_oxygen") + "%")));
            data.addProperty("name", str(c, "nickname"));
            data.addProperty("time", time.length() >= 10 ? time.substring(0, 10) : time);
            return ok(data);
        });
    }

    static JsonObject find(String key, String field, String value) {
        for (JsonElement e : list(key)) {
            if (str(e.getAsJsonObject(), field).equals(value) && !value.isEmpty()) return e.getAsJsonObject();
        }
        return null;
    }

    /** A report by id: the ones the measure screens make ("reports") and the seeded ones. */
    static JsonObject report(String id) {
        JsonObject r = find("reports", "report_id", id);
        if (r == null) r = find("reports", "health_report_id", id);
        return r != null ? r : find("measure_reports", "report_id", id);
    }

    /** When it was measured, as the report keeps it. */
    static String timeOf(JsonObject r) {
        for (String k : new String[]{"measure_time", "create_time", "start_time"}) if (!str(r, k).isEmpty()) return str(r, k);
        return "";
    }

    static String customerOf(JsonObject report) {
        for (String k : new String[]{"user_profile_id", "custom_user_id"}) if (!str(report, k).isEmpty()) return str(report, k);
        return "";
    }

    /** The customer with that phone; one is registered on its first authorisation. */
    static JsonObject customerByPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Refused(1, "手机号有误");
        JsonObject c = find("customers", "phone", phone);
        if (c != null) return c;
        c = new JsonObject();
        c.addProperty("user_profile_id", "c" + UUID.randomUUID().toString().replace("-", "").substring(0, 8));
        c.addProperty("phone", phone);
        c.addProperty("nickname", phone.substring(0, 3) + "****" + phone.substring(7));
        c.addProperty("avatar_url", "");
        c.addProperty("gender", 0);
        c.addProperty("birthday", "");
        list("customers").add(c);
        return c;
    }

    /** The customer's membership in the group, made on the first authorisation there. */
    static JsonObject member(String groupId, JsonObject c) {
        for (JsonElement e : list("group_members")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "user_report_group_id").equals(groupId) && str(m, "user_profile_id").equals(str(c, "user_profile_id"))) return m;
        }
        JsonObject m = new JsonObject();
        m.addProperty("user_group_member_id", "m" + UUID.randomUUID().toString().replace("-", "").substring(0, 8));
        m.addProperty("user_report_group_id", groupId);
        m.addProperty("user_profile_id", str(c, "user_profile_id"));
        m.addProperty("dietitians_note", "");
        m.add("tags", new JsonArray());
        m.add("groups", new JsonArray());
        list("group_members").add(m);
        return m;
    }

    /** A customer who is a member of one of the caller's groups. */
    static JsonObject myCustomer(Session s, String profileId) {
        JsonObject c = find("customers", "user_profile_id", profileId);
        if (c != null) {
            for (JsonObject g : Teams.groupsOf(s.userId())) {
                for (JsonElement e : list("group_members")) {
                    JsonObject m = e.getAsJsonObject();
                    if (str(m, "user_profile_id").equals(profileId) && str(m, "user_report_group_id").equals(str(g, "user_report_group_id"))) return c;
                }
            }
        }
        throw new Refused(2, "该顾客未授权");
    }

    static JsonObject memberInfo(JsonObject c, JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("user_profile_id", str(c, "user_profile_id"));
        o.addProperty("user_group_member_id", str(m, "user_group_member_id"));
        o.addProperty("nickname", str(c, "nickname"));
        o.addProperty("dietitians_note", str(m, "dietitians_note"));
        o.addProperty("avatar_url", str(c, "avatar_url"));
        o.addProperty("birthday", str(c, "birthday"));
        o.addProperty("gender", c.has("gender") ? c.get("gender").getAsInt() : 0);
        // "1": the customer already has tags or groups here, so the app does not ask for them.
        o.addProperty("is_group", m.getAsJsonArray("tags").isEmpty() && m.getAsJsonArray("groups").isEmpty() ? "0" : "1");
        return o;
    }

    /** The current team's tag and group names. */
    static JsonObject storeTags(Session s) {
        if (!state.has("store_tags")) state.add("store_tags", new JsonObject());
        JsonObject all = state.getAsJsonObject("store_tags");
        String g = str(Teams.current(s), "user_report_group_id");
        if (!all.has(g)) {
            JsonObject o = new JsonObject();
            o.add("tag_list", new JsonArray());
            o.add("group_list", new JsonArray());
            all.add(g, o);
        }
        return all.getAsJsonObject(g);
    }

    /** The request's names, each one the store must have. */
    static JsonArray names(JsonObject in, String key, JsonArray known) {
        JsonArray out = new JsonArray();
        if (!in.has(key)) return out;
        for (JsonElement e : in.getAsJsonArray(key)) {
            if (!known.contains(e)) throw new Refused(1, "没有该标签/分组: " + e.getAsString());
            if (!out.contains(e)) out.add(e);
        }
        return out;
    }

    static HashSet<String> allAppeals() {
        HashSet<String> out = new HashSet<>();
        for (JsonElement e : list("store_requirements")) {
            for (JsonElement a : e.getAsJsonObject().getAsJsonArray("second_appeal_list")) out.add(a.getAsString());
        }
        return out;
    }

    static HashSet<String> asSet(JsonArray a) {
        HashSet<String> out = new HashSet<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    /** A one-page PDF of the lines, in the reader's own Chinese font (STSong-Light, UCS-2 text). */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder();
        for (String l : lines) {
            text.append(" <");
            for (char ch : l.toCharArray()) text.append(String.format("%04X", (int) ch));
            text.append("> '");
        }
        String stream = "BT /F1 18 Tf 26 TL 72 750 Td" + text + " ET";
        List<String> objs = new ArrayList<>();
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>");
        objs.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        objs.add("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>");
        objs.add("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /W [1 95 500] /FontDescriptor 7 0 R >>");
        objs.add("<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>");
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.size(); i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The QR code of text as a picture. */
    static byte[] png(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
