/*
 * Registers request handlers on the shared PATHS table for a group's shop goods and orders, the
 * last seven days' sales, the current month's sales totals, counts of recommended goods by kind,
 * and new goods-marketing records. Each handler first resolves the group through group(), which
 * falls back to the caller's current team when none is named and refuses a group the caller is not
 * in. orders() returns copies of the group's orders. Where an order has no pay time, it sets one
 * at 10:00 that many days_ago before now. It takes the product name from the matching good, and
 * that good's now_price when the order has no price.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stub.Server.*;

/**
 * Stand-in paths for the marketing tab: the team shop's goods and orders (seeded in
 * seed/marketing.json; an order's pay time is given as days before today so the sales figures
 * are current), the daily and monthly sales computed from the orders, the counts of recommended
 * goods, and the marketing records made from a good.
 */
public class Marketing {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void register() {
        PATHS.put("Report/GetShopGoodsList", (in, s) -> {
            String group = group(in, s);
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : list("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (!str(g, "user_report_group_id").equals(group)) continue;
                if (!str(in, "product_name").isEmpty() && !str(g, "product_name").contains(str(in, "product_name"))) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"firm_risk_commodity_id", "firm_account_id", "product_name", "image", "url", "source", "risk_name", "created_at"}) {
                    o.addProperty(k, str(g, k));
                }
                o.addProperty("price", g.get("price").getAsFloat());
                o.addProperty("now_price", g.get("now_price").getAsFloat());
                out.add(o);
            }
            return ok(stringPage(Publish.page(out, in, 1)));
        });
        PATHS.put("Report/GetShopOrderList", (in, s) -> {
            String group = group(in, s);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : orders(group)) {
                if (!str(in, "name").isEmpty() && !str(o, "name").contains(str(in, "name"))) continue;
                JsonObject r = new JsonObject();
                for (String k : new String[]{"name", "product_name", "pay_time", "image"}) r.addProperty(k, str(o, k));
                r.addProperty("price", o.get("price").getAsFloat());
                out.add(r);
            }
            out.sort((a, b) -> str(b, "pay_time").compareTo(str(a, "pay_time")));
            return ok(stringPage(Publish.page(out, in, 1)));
        });
        PATHS.put("Report/GetDailySale", (in, s) -> {
            List<JsonObject> orders = orders(group(in, s));
            JsonArray day = new JsonArray();
            JsonArray num = new JsonArray();
            LocalDate today = LocalDate.now();
            for (int i = 6; i >= 0; i--) {
                LocalDate d = today.minusDays(i);
                BigDecimal sum = BigDecimal.ZERO;
                for (JsonObject o : orders) if (str(o, "pay_time").startsWith(d.toString())) sum = sum.add(o.get("price").getAsBigDecimal());
                day.add(d.format(DateTimeFormatter.ofPattern("MM-dd")));
                num.add(sum.stripTrailingZeros().toPlainString());
            }
            JsonObject data = new JsonObject();
            data.add("day", day);
            data.add("num", num);
            return ok(data);
        });
        PATHS.put("Report/GetMonthSaleData", (in, s) -> {
            String month = LocalDate.now().toString().substring(0, 7);
            BigDecimal gmv = BigDecimal.ZERO, highest = BigDecimal.ZERO;
            Set<String> customers = new HashSet<>(), goods = new HashSet<>();
            for (JsonObject o : orders(group(in, s))) {
                if (!str(o, "pay_time").startsWith(month)) continue;
                BigDecimal price = o.get("price").getAsBigDecimal();
                gmv = gmv.add(price);
                if (price.compareTo(highest) > 0) highest = price;
                customers.add(str(o, "name"));
                goods.add(str(o, "firm_risk_commodity_id"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("highest_order", highest.stripTrailingZeros().toPlainString());
            data.addProperty("gmv", gmv.stripTrailingZeros().toPlainString());
            data.addProperty("customers", customers.size());
            data.addProperty("category_count", goods.size());
            return ok(data);
        });
        PATHS.put("Report/GetGoodsRecommendData", (in, s) -> {
            String group = group(in, s);
            int physical = 0, meridians = 0, risk = 0;
            for (JsonElement e : list("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (!str(g, "user_report_group_id").equals(group)) continue;
                switch (str(g, "recommend_for")) {
                    case "physical": physical++; break;
                    case "meridians": meridians++; break;
                    case "risk": risk++; break;
                    default: break;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("physical_count", physical);
            data.addProperty("meridians_count", meridians);
            data.addProperty("risk_count", risk);
            data.addProperty("total_count", physical + meridians + risk);
            return ok(data);
        });
        if (!PATHS.containsKey("Report/CreateGoodsMarketing")) {
            PATHS.put("Report/CreateGoodsMarketing", (in, s) -> {
                String group = group(in, s);
                JsonObject good = null;
                for (JsonElement e : list("goods")) {
                    JsonObject g = e.getAsJsonObject();
                    if (str(g, "firm_risk_commodity_id").equals(str(in, "goods_id")) && str(g, "user_report_group_id").equals(group)) good = g;
                }
                if (good == null) throw new Refused(1, "商品不存在");
                JsonObject m = new JsonObject();
                m.addProperty("goods_marketing_id", "gm" + (list("goods_marketings").size() + 1));
                m.addProperty("user_report_group_id", group);
                m.addProperty("user_id", s.userId());
                m.addProperty("goods_id", str(in, "goods_id"));
                m.addProperty("crowd_key", str(in, "crowd_key"));
                m.addProperty("created_at", LocalDateTime.now().format(TIME));
                list("goods_marketings").add(m);
                JsonObject data = new JsonObject();
                data.addProperty("goods_marketing_id", str(m, "goods_marketing_id"));
                data.addProperty("user_report_group_id", group);
                return ok(data);
            });
        }
    }

    /** The group the request names; the caller must be one of its members. */
    static String group(JsonObject in, Session s) {
        String id = str(in, "user_report_group_id");
        if (id.isEmpty()) return str(Teams.current(s), "user_report_group_id");
        for (JsonObject g : Teams.groupsOf(s.userId())) if (str(g, "user_report_group_id").equals(id)) return id;
        throw new Refused(2, "不在该团队中");
    }

    /** The group's orders, each with its pay time (days_ago before now) and its good's name and price. */
    static List<JsonObject> orders(String group) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!str(o, "user_report_group_id").equals(group)) continue;
            JsonObject r = o.deepCopy();
            if (!r.has("pay_time")) {
                r.addProperty("pay_time", LocalDateTime.now().withHour(10).withMinute(0).withSecond(0)
                        .minusDays(r.get("days_ago").getAsLong()).format(TIME));
            }
            for (JsonElement ge : list("goods")) {
                JsonObject g = ge.getAsJsonObject();
                if (str(g, "firm_risk_commodity_id").equals(str(o, "firm_risk_commodity_id"))) {
                    r.addProperty("product_name", str(g, "product_name"));
                    if (!r.has("price")) r.addProperty("price", g.get("now_price").getAsBigDecimal());
                }
            }
            out.add(r);
        }
        return out;
    }

    /** The goods and order lists give limit, page and total as strings. */
    static JsonObject stringPage(JsonObject data) {
        for (String k : new String[]{"limit", "page", "total"}) data.addProperty(k, data.get(k).getAsString());
        return data;
    }
}
