package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static stub.Server.*;

/**
 * Stand-in paths for the web page bridge (WebViewActivity): value-added service and call package
 * orders that the page pays through WeChat Pay (prepay orders are made and stay unpaid: WeChat is
 * not rebuilt), goods marketing for a crowd link, the shop link (ShopsignActivity) and the profile
 * edit that ShopsignActivity and the profile screens send.
 */
public class Web {
    public static void register() {
        // rpc replies are parsed as the pay parameters themselves (ActionVasOrderDataResponseModel).
        RPC.put("SubscriptionAPI.ActionVasOrder", (in, s) -> {
            JsonObject product = Pay.find("vas_products", "product_id", str(in, "product_id"));
            if (product == null) throw new Refused(1, "服务不存在");
            return prepay(s, "vas", str(product, "product_id"), str(product, "price"));
        });
        PATHS.put("User/BuyCallPackage", (in, s) -> {
            JsonObject pack = Pay.find("call_packages", "package_id", str(in, "package_id"));
            if (pack == null) throw new Refused(1, "套餐不存在");
            return ok(prepay(s, "call", str(pack, "package_id"), str(pack, "price")));
        });
        PATHS.put("Report/CreateGoodsMarketing", (in, s) -> {
            String group = str(in, "user_report_group_id");
            boolean member = false;
            for (JsonObject g : Teams.groupsOf(s.userId())) member |= str(g, "user_report_group_id").equals(group);
            if (!member) throw new Refused(2, "不在该团队中");
            String goods = str(in, "goods_id");
            if (goods.isEmpty() && str(in, "crowd_key").isEmpty()) throw new Refused(1, "缺少商品或人群");
            if (!goods.isEmpty()) {
                boolean found = false;
                for (JsonElement e : list("goods")) {
                    JsonObject g = e.getAsJsonObject();
                    found |= str(g, "firm_risk_commodity_id").equals(goods) && str(g, "user_report_group_id").equals(group);
                }
                if (!found) throw new Refused(1, "商品不存在");
            }
            JsonObject m = new JsonObject();
            m.addProperty("goods_marketing_id", "gm" + (list("goods_marketings").size() + 1));
            m.addProperty("user_report_group_id", group);
            m.addProperty("user_id", s.userId());
            m.addProperty("goods_id", goods);
            m.addProperty("crowd_key", str(in, "crowd_key"));
            m.addProperty("created_at", Pay.now());
            list("goods_marketings").add(m);
            JsonObject data = new JsonObject();
            data.addProperty("goods_marketing_id", str(m, "goods_marketing_id"));
            data.addProperty("user_report_group_id", group);
            return ok(data);
        });
        PATHS.put("User/GetUserHealthPreferredUrl", (in, s) -> {
            JsonObject data = new JsonObject();
            data.addProperty("health_preferred_url", str(Me.profile(s.user), "shop_signs"));
            return ok(data);
        });
        // Every field the request carries (a non-empty value) replaces the user's own: phone on the
        // user, the rest in its profile.
        PATHS.put("User/EditUserProfile", (in, s) -> {
            JsonObject profile = Me.profile(s.user);
            for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                if (e.getValue().isJsonNull() || e.getKey().equals("user_id") || e.getKey().equals("token")) continue;
                if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().isEmpty()) continue;
                if (e.getKey().equals("phone")) s.user.add("phone", e.getValue());
                else profile.add(e.getKey(), e.getValue());
            }
            return ok(null);
        });
    }

    /** A WeChat Pay prepay order for the caller, kept unpaid, and the parameters the app hands to WeChat. */
    static JsonObject prepay(Session s, String kind, String item, String price) throws Exception {
        JsonObject pay = state.getAsJsonObject("wechat_pay");
        String orderSn = kind + System.currentTimeMillis() + (list("vas_orders").size() + 1);
        Map<String, String> p = new TreeMap<>();
        p.put("appid", str(pay, "app_id"));
        p.put("partnerid", str(pay, "partner_id"));
        // The prepay id is a random value made here, not one issued by WeChat Pay, whose prepay
        // ids come back from its own order API, so WeChat does not know the order.
        p.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        // The sign is a plain SHA-256 over the sorted parameters, each followed by '&', with no
        // merchant API key. WeChat Pay's app payment signature is computed with the merchant's
        // key, so the WeChat SDK will not accept this sign.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        for (byte b : digest) sign.append(String.format("%02X", b));

        JsonObject order = new JsonObject();
        order.addProperty("order_sn", orderSn);
        order.addProperty("user_id", s.userId());
        order.addProperty("kind", kind);
        order.addProperty("item", item);
        order.addProperty("price", price);
        order.addProperty("prepay_id", p.get("prepayid"));
        order.addProperty("status", "unpaid");
        list("vas_orders").add(order);

        JsonObject out = new JsonObject();
        out.addProperty("app_id", p.get("appid"));
        out.addProperty("partner_id", p.get("partnerid"));
        out.addProperty("prepay_id", p.get("prepayid"));
        out.addProperty("package", p.get("package"));
        out.addProperty("nonce_str", p.get("noncestr"));
        out.addProperty("timestamp", p.get("timestamp"));
        out.addProperty("sign", sign.toString());
        out.addProperty("wx_order_url", "");
        out.addProperty("order_sn", orderSn);
        return out;
    }
}
