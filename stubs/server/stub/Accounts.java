package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static stub.Server.*;

/** Stand-in paths for SMS codes and the login. */
public class Accounts {
    /** Code type the login screen asks for; "1" authorises a customer, "2" a join application, "3" a deletion. */
    public static final String LOGIN_CODE_TYPE = "0";
    /** phone + "/" + code_type -> the code last sent. */
    static final Map<String, String> CODES = new HashMap<>();
    static final SecureRandom RANDOM = new SecureRandom();

    public static void register() {
        OPEN.add("Login");
        OPEN.add("IntoSubmission");
        PATHS.put("SendVerificationCode", (in, s) -> {
            String phone = str(in, "phone");
            if (phone.isEmpty()) throw new Refused(1, "请输入手机号");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            CODES.put(phone + "/" + str(in, "code_type"), code);
            System.out.println("SMS to " + phone + " (type " + str(in, "code_type") + "): " + code);
            return ok(null);
        });
        PATHS.put("Login", (in, s) -> {
            String phone = str(in, "phone");
            if (!checkCode(phone, LOGIN_CODE_TYPE, str(in, "sms_code"))) throw new Refused(1, "验证码错误");
            JsonObject user = userByPhone(phone);
            if (user == null) throw new Refused(2, "该手机号未入驻");
            user.addProperty("token", UUID.randomUUID().toString());
            JsonObject data = new JsonObject();
            JsonObject token = new JsonObject();
            token.addProperty("token", str(user, "token"));
            token.addProperty("expired_time", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 86400));
            data.add("access_token", token);
            data.addProperty("user_id", str(user, "user_id"));
            data.add("user_profile", user.has("user_profile") ? user.get("user_profile") : new JsonObject());
            data.addProperty("is_bind_shop_service", str(user, "is_bind_shop_service"));
            return ok(data);
        });
    }

    /** True once for the code last sent to phone for that type. */
    public static boolean checkCode(String phone, String type, String code) {
        String key = phone + "/" + type;
        if (code.isEmpty() || !code.equals(CODES.get(key))) return false;
        CODES.remove(key);
        return true;
    }

    public static JsonObject userByPhone(String phone) {
        for (JsonElement u : list("users")) {
            if (phone.equals(str(u.getAsJsonObject(), "phone"))) return u.getAsJsonObject();
        }
        return null;
    }
}
