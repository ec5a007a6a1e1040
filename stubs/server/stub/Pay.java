package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stub.Server.*;

/**
 * Stand-in paths for service packages, orders, equity cards (PayActivity, PaylistActivity,
 * PayDetailActivity) and for binding an all-in-one machine (BandTtjActivity). Orders are paid in
 * WeChat's mini program, which is not rebuilt: every order stays unpaid (status "0").
 */
public class Pay {
    public static void register() {
        PATHS.put("User/GetMyContractInfo", (in, s) -> ok(contract(s)));
        PATHS.put("User/GetRechargePackage", (in, s) -> {
            JsonObject data = new JsonObject();
            data.addProperty("is_has", ordersOf(s).size() > 0 ? "1" : "0");
            data.add("card_list", list("recharge_packages").deepCopy());
            return ok(data);
        });
        PATHS.put("User/AppCreateOrder", (in, s) -> {
            JsonObject p = find("recharge_packages", "id", str(in, "id"));
            if (p == null || !str(p, "firm_account_id").equals(str(in, "firm_account_id"))) throw new Refused(1, "套餐不存在");
            if (!"1".equals(str(p, "is_buy"))) throw new Refused(2, "该套餐不可购买");
            JsonObject o = new JsonObject();
            o.addProperty("order_id", "jt_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (list("recharge_orders").size() + 1));
            o.addProperty("user_id", s.userId());
            o.addProperty("package_id", str(p, "id"));
            o.addProperty("status", "0");
            o.addProperty("package_type", str(p, "package_type"));
            o.addProperty("create_time", now());
            o.addProperty("pay_time", "");
            o.add("price", p.get("price"));
            o.add("standard_price", p.get("standard_price"));
            o.add("card_day", p.get("day"));
            o.addProperty("is_activity_buy", str(p, "is_activity"));
            o.addProperty("card_status", "0");
            o.addProperty("end_time", "");
            list("recharge_orders").add(o);
            JsonObject data = new JsonObject();
            data.addProperty("order_id", str(o, "order_id"));
            data.add("price", o.get("price"));
            return ok(data);
        });
        PATHS.put("User/GetRechargeOrderList", (in, s) -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : ordersOf(s)) out.add(o.deepCopy());
            JsonObject data = new JsonObject();
            data.add("list", out);
            return ok(data);
        });
        PATHS.put("User/GetRechargeOrderDetail", (in, s) -> {
            JsonObject o = null;
            for (JsonObject x : ordersOf(s)) if (str(x, "order_id").equals(str(in, "order_id"))) o = x;
            if (o == null) throw new Refused(1, "订单不存在");
            JsonObject data = o.deepCopy();
            JsonArray steps = new JsonArray();
            steps.add(step("下单时间", str(o, "create_time")));
            steps.add(step("激活时间", str(o, "pay_time")));
            steps.add(step("到期提醒", ""));
            steps.add(step("到期提醒", ""));
            steps.add(step("到期", str(o, "end_time")));
            steps.add(step("停止使用", ""));
            data.add("list", steps);
            return ok(data);
        });
        PATHS.put("User/ActiveEquityCard", (in, s) -> {
            String number = str(in, "card_number").trim();
            JsonObject card = find("equity_cards", "card_number", number);
            if (card == null) throw new Refused(1, "兑换码不存在");
            if (!str(card, "used_by").isEmpty()) throw new Refused(2, "兑换码已被使用");
            card.addProperty("used_by", s.userId());
            JsonObject c = contract(s);
            int day = card.get("day").getAsInt();
            c.addProperty("validity_day", c.get("validity_day").getAsInt() + day);
            c.addProperty("month_count", c.get("month_count").getAsInt() + day / 30);
            c.addProperty("equity_source", "激活码");
            return ok(null);
        });

        PATHS.put("User/GetBindMachineMessage", (in, s) -> {
            JsonObject data = new JsonObject();
            JsonObject m = machineOf(s);
            data.addProperty("is_bind", m == null ? "0" : "1");
            data.addProperty("mac", m == null ? "" : str(m, "mac"));
            return ok(data);
        });
        PATHS.put("User/BindMachine", (in, s) -> {
            JsonObject m = find("machines", "mac", str(in, "mac").trim());
            if (m == null) throw new Refused(1, "机器ID不存在");
            String owner = str(m, "bound_to");
            if (!owner.isEmpty() && !owner.equals(s.userId())) throw new Refused(2, "该机器已被绑定");
            JsonObject old = machineOf(s);
            if (old != null) old.addProperty("bound_to", "");
            m.addProperty("bound_to", s.userId());
            return ok(null);
        });
        PATHS.put("User/UnBindMachine", (in, s) -> {
            JsonObject m = find("machines", "mac", str(in, "mac").trim());
            if (m == null || !str(m, "bound_to").equals(s.userId())) throw new Refused(1, "未绑定该机器");
            m.addProperty("bound_to", "");
            return ok(null);
        });
    }

    /** The caller's contract: days left and their source, grown by activated cards (unpaid orders add nothing). */
    static JsonObject contract(Session s) {
        if (!s.user.has("contract")) {
            JsonObject c = new JsonObject();
            c.addProperty("validity_day", 0);
            c.addProperty("month_count", 0);
            c.addProperty("equity_source", "");
            s.user.add("contract", c);
        }
        return s.user.getAsJsonObject("contract");
    }

    static java.util.List<JsonObject> ordersOf(Session s) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : list("recharge_orders")) {
            if (str(e.getAsJsonObject(), "user_id").equals(s.userId())) out.add(0, e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject machineOf(Session s) {
        for (JsonElement e : list("machines")) {
            if (str(e.getAsJsonObject(), "bound_to").equals(s.userId())) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject find(String key, String field, String value) {
        for (JsonElement e : list(key)) {
            if (str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject step(String text, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("desc", desc);
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
