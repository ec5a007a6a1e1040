package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static stub.Server.*;

/** Stand-in for the sensor check and the pulse-test report (rpc), and the store's requirement list. */
public class Ble {
    public static void register() {
        // Answered at the top level: the app reads CheckDevicelsUsableBResponseModel from the body.
        RPC.put("DeviceAPI.CheckDeviceIsUsable", (in, s) -> {
            String mac = str(in, "mac").replace(":", "").toUpperCase();
            JsonObject out = ok(null);
            out.addProperty("device_id", mac);
            JsonObject device = find(mac);
            String reason = "";
            if (device == null) reason = "该设备未登记";
            else if (!str(device, "status").equals("active")) reason = "该设备已停用";
            else if (Teams.groupsOf(s.userId()).stream().noneMatch(g -> str(g, "user_report_group_id").equals(str(device, "group")))) reason = "该设备不属于您的团队";
            out.addProperty("is_usable", reason.isEmpty());
            out.addProperty("reason", reason);
            return out;
        });

        // Checks the samples against their MD5, reads the heart rate from the waveform at the sent
        // sample rate, stores the report and answers its id (report_id at the top level).
        RPC.put("ReportAPI.SubmitActionDietitianTest", (in, s) -> {
            JsonObject payload = in.has("payload") ? in.getAsJsonObject("payload") : new JsonObject();
            JsonObject device = payload.has("sample_device") ? payload.getAsJsonObject("sample_device") : new JsonObject();
            JsonObject data = payload.has("sample_data") ? payload.getAsJsonObject("sample_data") : new JsonObject();
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(str(data, "data"));
            } catch (IllegalArgumentException e) {
                throw new Refused(1, "数据格式错误");
            }
            if (bytes.length < 3) throw new Refused(1, "没有脉搏数据");
            if (!md5(bytes).equalsIgnoreCase(str(data, "signature"))) throw new Refused(2, "数据校验失败");
            int rate = device.has("sample_rate") ? device.get("sample_rate").getAsInt() : 0;
            if (rate <= 0) throw new Refused(3, "采样率错误");
            int heartRate = heartRate(samples(bytes), rate);
            if (heartRate <= 0) throw new Refused(4, "脉搏信号无效");

            JsonObject r = new JsonObject();
            JsonArray reports = list("reports");
            String id = "r" + (10000 + reports.size() + 1);
            boolean custom = in.has("is_custom") && in.get("is_custom").getAsBoolean();
            String profile = custom ? str(in, "custom_user_id") : str(s.user.getAsJsonObject("user_profile"), "user_profile_id");
            r.addProperty("health_report_id", id);
            r.addProperty("user_profile_id", profile);
            r.addProperty("user_id", str(in, "user_id"));
            r.addProperty("dietitian", s.userId());
            r.addProperty("create_time", Instant.now().toString());
            r.addProperty("heart_rate", heartRate);
            r.addProperty("blood_oxygen", in.has("blood_oxygen") ? in.get("blood_oxygen").getAsInt() : 0);
            r.addProperty("hand", payload.has("hand") ? payload.get("hand").getAsInt() : 0);
            r.addProperty("device_mac", str(device, "device_mac"));
            r.addProperty("device_model", str(device, "device_model"));
            r.addProperty("sample_rate", rate);
            r.addProperty("sample_count", bytes.length / 3);
            r.addProperty("signature", str(data, "signature"));
            r.addProperty("upload_channel", str(in, "upload_channel"));
            JsonObject risk = new JsonObject();
            risk.addProperty("risk_name", "风险指数");
            risk.addProperty("index_value", 0);
            r.add("health_risk_index", risk);
            r.addProperty("health_age", 0);
            r.addProperty("remark", "");
            r.add("report_remark", new JsonArray());
            r.addProperty("emergency_explain", "");
            r.addProperty("report_summary", "");
            r.addProperty("physique", "");
            r.addProperty("is_member", "1");
            reports.add(r);
            System.out.println("REPORT " + id + " samples=" + (bytes.length / 3) + " md5=" + str(data, "signature")
                    + " rate=" + rate + " heart_rate=" + heartRate + " spo=" + r.get("blood_oxygen").getAsInt());
            JsonObject out = ok(null);
            out.addProperty("report_id", id);
            return out;
        });

        // The measure job's stand-in answers the same path from the same list; this one serves
        // when it is absent.
        PATHS.putIfAbsent("User/GetStoreRequirementList", (in, s) -> {
            JsonObject d = new JsonObject();
            d.add("list", list("store_requirements"));
            JsonObject out = ok(d);
            out.addProperty("code", "0");
            return out;
        });
    }

    static JsonObject find(String mac) {
        for (JsonElement e : list("devices")) if (str(e.getAsJsonObject(), "mac").equals(mac)) return e.getAsJsonObject();
        return null;
    }

    /** 3 bytes a point, big-endian unsigned, as the JM1300 sends them. */
    static int[] samples(byte[] b) {
        int[] v = new int[b.length / 3];
        for (int i = 0; i < v.length; i++) v[i] = ((b[3 * i] & 0xFF) << 16) | ((b[3 * i + 1] & 0xFF) << 8) | (b[3 * i + 2] & 0xFF);
        return v;
    }

    /**
     * Beats per minute: the mean interval between upward crossings of the moving average (one
     * per beat), after a short smoothing, at the given sample rate.
     */
    static int heartRate(int[] v, int rate) {
        int n = v.length;
        if (n < rate) return 0;
        double[] smooth = new double[n];
        int k = Math.max(1, rate / 50);
        double acc = 0;
        for (int i = 0; i < n; i++) {
            acc += v[i];
            if (i >= k) acc -= v[i - k];
            smooth[i] = acc / Math.min(i + 1, k);
        }
        int w = rate * 2;
        double[] mean = new double[n];
        acc = 0;
        for (int i = 0; i < n; i++) {
            acc += smooth[i];
            if (i >= w) acc -= smooth[i - w];
            mean[i] = acc / Math.min(i + 1, w);
        }
        List<Integer> ups = new ArrayList<>();
        int refractory = rate * 2 / 5;
        for (int i = w; i < n; i++) {
            if (smooth[i - 1] < mean[i - 1] && smooth[i] >= mean[i]) {
                if (ups.isEmpty() || i - ups.get(ups.size() - 1) > refractory) ups.add(i);
            }
        }
        if (ups.size() < 3) return 0;
        double interval = (ups.get(ups.size() - 1) - ups.get(0)) / (double) (ups.size() - 1);
        return (int) Math.round(60.0 * rate / interval);
    }

    static String md5(byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
