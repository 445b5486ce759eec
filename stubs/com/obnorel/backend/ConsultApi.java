package com.obnorel.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in: ask-price requests (fc/saveAsk, fc/listAsk, fc/getAsk) and their
 * new answers (fc/newAnsweredAsk, fc/listNewAnsweredAsk: answers the asker has not opened with
 * fc/getAsk yet). Answers come from the merchant side, which does not exist here: a test gives one
 * with {@link #answer}; the asker then gets a BJ message. Ordering from an answer is in
 * {@link CartOrderApi}.
 */
public final class ConsultApi {

    /** Consult JSON (model/Consult); answers are Answer JSON. */
    static class Ask {
        String id;
        boolean is_answer;
        String sku_printing;
        float sku_width;
        String sku_stage;
        String sku_stage_string;
        int buy_nums;
        int buy_unit;
        String buy_unit_string;
        int delivery_day;
        boolean is_tax;
        String sku_ingredient;
        List<JsonObject> sku_images;
        int status;
        long user_id;
        String create_time;
        String update_time;
        int _v;
        List<JsonObject> answers = new ArrayList<>();
        transient String userId;
        transient Set<Integer> seen = new HashSet<>();
    }

    private ConsultApi() {
    }

    static void register(final BackendServer backend) {
        final Shop shop = Shop.of(backend);

        Shop.route(backend, "fc/saveAsk", call -> {
            State.UserRecord u = call.requireUser();
            Ask a = new Ask();
            a.sku_images = shop.media(call.required("ask.skuImages", "请上传样品图片"), "样品图片不存在");
            a.sku_width = (float) call.doubleParam("ask.skuWidth", 0);
            a.buy_nums = call.intParam("ask.buyNums", 0);
            a.buy_unit = call.intParam("ask.buyUnit", 0);
            a.buy_unit_string = unitName(a.buy_unit);
            a.sku_printing = call.required("ask.skuPrinting", "请填写印染要求").trim();
            a.delivery_day = call.intParam("ask.deliveryDay", 0);
            if (a.sku_images.isEmpty() || a.sku_width <= 0 || a.buy_nums <= 0 || a.buy_unit_string.isEmpty() || a.delivery_day <= 0) {
                throw new BackendServer.ApiError(400, "请完整填写问价信息");
            }
            a.is_tax = "true".equals(call.param("ask.isTax"));
            a.sku_stage = String.valueOf(call.intParam("ask.skuStage", 10) == 11 ? 11 : 10);
            a.sku_stage_string = "11".equals(a.sku_stage) ? "成品" : "坯布";
            a.sku_ingredient = call.param("ask.skuIngredient", "");
            a.id = String.valueOf(shop.state.nextId());
            a.userId = u.id;
            a.user_id = Long.parseLong(u.id);
            a.create_time = a.update_time = Shop.now();
            shop.asks.add(a);
            return null;
        });
        // isAnswer absent: all; true: answered; false: waiting for an answer.
        Shop.route(backend, "fc/listAsk", call -> {
            String userId = call.requireUser().id;
            String answered = call.param("isAnswer");
            List<Ask> list = new ArrayList<>();
            for (Ask a : shop.asks) {
                if (a.userId.equals(userId) && (answered == null || a.is_answer == "true".equals(answered))) {
                    list.add(0, a);
                }
            }
            return call.page(list);
        });
        Shop.route(backend, "fc/getAsk", call -> {
            Ask a = ask(shop, call.requireUser().id, call.param("askId"));
            for (JsonObject x : a.answers) {
                a.seen.add(x.get("id").getAsInt());
            }
            return a;
        });
        Shop.route(backend, "fc/newAnsweredAsk", call -> {
            List<Ask> news = newlyAnswered(shop, call.requireUser().id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("new_answered_ask_count", news.size());
            m.put("ask_id", news.isEmpty() ? "" : news.get(0).id);
            return m;
        });
        Shop.route(backend, "fc/listNewAnsweredAsk", call -> {
            List<Ask> news = newlyAnswered(shop, call.requireUser().id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("rows", news);
            m.put("total", news.size());
            return m;
        });
    }

    // ---- test hook (the merchant side) ----

    /**
     * A merchant answers an ask-price request with a unit price (yuan per the asked unit); the asker
     * gets a BJ message. Returns the answer id, which checkout sends as answerId.
     */
    public static int answer(BackendServer backend, String askId, double price, String supplier, String tel) {
        Shop shop = Shop.of(backend);
        synchronized (backend.state) {
            Ask a = null;
            for (Ask x : shop.asks) {
                if (x.id.equals(askId)) {
                    a = x;
                }
            }
            if (a == null) {
                throw new IllegalArgumentException("no such ask: " + askId);
            }
            int id = (int) shop.state.nextId();
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("ask_id", a.id);
            o.addProperty("is_answer", true);
            o.addProperty("sku_price", String.format("%.2f", price));
            o.addProperty("unit", a.buy_unit);
            o.addProperty("unit_string", a.buy_unit_string);
            o.addProperty("min_order_nums", Math.max(1, a.buy_nums / 2));
            o.addProperty("min_printing_nums", Math.max(1, a.buy_nums / 4));
            o.addProperty("produce_day", Math.max(1, a.delivery_day - 3));
            o.addProperty("delivery_day", a.delivery_day);
            o.addProperty("ingredient", a.sku_ingredient.isEmpty() ? "锦纶 氨纶" : a.sku_ingredient);
            o.addProperty("memo", supplier + "报价");
            o.addProperty("is_include_delivery_fee", false);
            o.addProperty("is_include_delivery_fees", false);
            o.addProperty("contacts_id", id);
            o.addProperty("create_time", Shop.now());
            o.addProperty("update_time", Shop.now());
            JsonObject contact = new JsonObject();
            contact.addProperty("name", supplier);
            contact.addProperty("tel", tel);
            contact.addProperty("qq", "");
            contact.addProperty("wx", "wx" + tel);
            contact.add("wxQrCode", shop.state.imageMedia("black"));
            o.add("contact", contact);
            a.answers.add(o);
            a.is_answer = true;
            a.update_time = Shop.now();
            a._v++;
            JsonObject push = new JsonObject();
            push.addProperty("content_type", "BJ");
            push.addProperty("title", "问价有新报价");
            push.addProperty("content", supplier + "报价 " + String.format("%.2f", price) + "元/" + a.buy_unit_string);
            push.addProperty("ask_id", a.id);
            MessageApi.post(shop, a.userId, push);
            return id;
        }
    }

    static Ask ask(Shop shop, String userId, String id) throws BackendServer.ApiError {
        for (Ask a : shop.asks) {
            if (a.userId.equals(userId) && a.id.equals(id)) {
                return a;
            }
        }
        throw new BackendServer.ApiError(404, "问价不存在");
    }

    private static List<Ask> newlyAnswered(Shop shop, String userId) {
        List<Ask> list = new ArrayList<>();
        for (Ask a : shop.asks) {
            if (a.userId.equals(userId)) {
                for (JsonObject x : a.answers) {
                    if (!a.seen.contains(x.get("id").getAsInt())) {
                        list.add(0, a);
                        break;
                    }
                }
            }
        }
        return list;
    }

    static String unitName(int unit) {
        switch (unit) {
            case 20:
                return "公斤";
            case 30:
                return "码";
            case 40:
                return "米";
            case 50:
                return "条";
            default:
                return "";
        }
    }
}
