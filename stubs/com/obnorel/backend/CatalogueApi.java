package com.obnorel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in: the catalogue endpoints over stubs/backend/catalogue.json: filter
 * lists, the category tree and its attribute filters, the home page and its sub-lists, the lace
 * product list with its filters and live count, the "other" category list, the designer selection,
 * and the catalogue images (/img/NAME.png).
 */
final class CatalogueApi {

    private CatalogueApi() {
    }

    static void register(final BackendServer backend) {
        final State state = backend.state;
        final JsonObject cat = state.catalogue;
        final long started = state.started;

        backend.route("/img/", call -> {
            String name = call.path.substring("/img/".length()).replace(".png", "");
            if (!cat.getAsJsonObject("colours").has(name)) {
                throw new BackendServer.ApiError(404, "no such image");
            }
            return new BackendServer.Raw("image/png", CommonApi.png(300, 300, colour(state, name)));
        });

        backend.route("ic/listProductCategory", call -> cat.get("categories"));
        backend.route("ic/listProductColor", call -> cat.get("colors"));
        backend.route("ic/listProductQualityLevel", call -> cat.get("qualityLevels"));
        backend.route("ic/listProductStage", call -> cat.get("stages"));
        backend.route("ic/listProductTech", call -> cat.get("techs"));
        backend.route("ic/listProductInventoryType", call -> cat.get("inventoryTypes"));
        backend.route("ic/listProductParamsV4", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : cat.getAsJsonArray("params")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.remove("field");
                p.remove("match");
                out.add(p);
            }
            return out;
        });
        backend.route("ic/listProductCategoryV2", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : cat.getAsJsonArray("laceCategories")) {
                out.add(categoryWrap(state, e.getAsJsonObject()));
            }
            return out;
        });
        backend.route("ic/selectAllClassification", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement top : cat.getAsJsonArray("classifications")) {
                JsonObject t = new JsonObject();
                t.add("attrs", categoryWrap(state, top.getAsJsonObject()));
                JsonArray seconds = new JsonArray();
                for (JsonElement second : top.getAsJsonObject().getAsJsonArray("children")) {
                    JsonObject s = new JsonObject();
                    s.add("attrs", categoryWrap(state, second.getAsJsonObject()));
                    JsonArray thirds = new JsonArray();
                    for (JsonElement third : second.getAsJsonObject().getAsJsonArray("children")) {
                        JsonObject th = new JsonObject();
                        th.add("attrs", categoryWrap(state, third.getAsJsonObject()));
                        thirds.add(th);
                    }
                    s.add("thirdClassification", thirds);
                    seconds.add(s);
                }
                t.add("secondClassification", seconds);
                out.add(t);
            }
            return out;
        });
        backend.route("ic/selectAttrsByThirdClassification", call -> {
            Set<String> thirds = thirdsUnder(cat, classification(call));
            JsonArray out = new JsonArray();
            int sort = 0;
            for (JsonElement e : cat.getAsJsonArray("attributes")) {
                JsonObject a = e.getAsJsonObject();
                boolean applies = false;
                for (JsonElement t : a.getAsJsonArray("thirds")) {
                    applies |= thirds.contains(t.getAsString());
                }
                if (!applies) {
                    continue;
                }
                JsonObject f = new JsonObject();
                f.addProperty("id", a.get("id").getAsString());
                f.addProperty("name", a.get("name").getAsString());
                f.addProperty("valueType", a.get("valueType").getAsInt());
                f.addProperty("valueItems", a.get("values").toString());
                f.addProperty("isRequired", false);
                f.addProperty("isSystem", false);
                f.addProperty("isSearched", true);
                f.addProperty("sort", sort++);
                f.addProperty("status", 1);
                f.addProperty("typeId", "");
                f.addProperty("create_time", "");
                f.addProperty("update_time", "");
                f.addProperty("last_operator", "");
                out.add(f);
            }
            return out;
        });

        backend.route("ic/listProduct", call -> {
            List<JsonObject> list = marketProducts(state, call);
            if ("true".equals(call.param("isCountOnly"))) {
                return CommonApi.one("count", list.size());
            }
            return call.page(state.productsFor(call.user(), list));
        });
        backend.route("ic/listOtherProduct", call -> call.page(state.productsFor(call.user(), otherProducts(state, call))));

        backend.route("ic/listProductLabelCount", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : cat.getAsJsonArray("designerLabels")) {
                JsonObject label = e.getAsJsonObject().deepCopy();
                for (JsonElement c : label.getAsJsonArray("childLabels")) {
                    int n = 0;
                    for (JsonObject p : visible(state)) {
                        n += hasLabel(p, c.getAsJsonObject().get("id").getAsString()) ? 1 : 0;
                    }
                    c.getAsJsonObject().addProperty("count", n);
                }
                out.add(label);
            }
            return out;
        });
        backend.route("ic/listDesignerYardPrice", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : cat.getAsJsonArray("designerYardPrices")) {
                JsonObject y = new JsonObject();
                y.addProperty("id", e.getAsJsonObject().get("id").getAsLong());
                y.addProperty("price", e.getAsJsonObject().get("price").getAsString());
                y.addProperty("isDefault", false);
                out.add(y);
            }
            return out;
        });
        backend.route("ic/listProductDesigner", call -> {
            call.requireUser();
            String main = call.param("mainLabelId", "");
            String label = call.param("labelId", "");
            JsonObject range = null;
            for (JsonElement e : cat.getAsJsonArray("designerYardPrices")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(call.param("yardPriceId"))) {
                    range = e.getAsJsonObject();
                }
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : visible(state)) {
                if (!p.has("designer_labels") || p.getAsJsonArray("designer_labels").size() == 0) {
                    continue;
                }
                if (!label.isEmpty() && !hasLabel(p, label)) {
                    continue;
                }
                if (label.isEmpty() && !main.isEmpty() && !hasMainLabel(cat, p, main)) {
                    continue;
                }
                double price = number(p, "pub_product_price_yard");
                if (range != null && (price < range.get("from").getAsDouble() || price >= range.get("to").getAsDouble())) {
                    continue;
                }
                list.add(p);
            }
            return call.page(state.productsFor(call.user(), list));
        });

        backend.route("home/indexV10", call -> {
            JsonObject home = cat.getAsJsonObject("home");
            Map<String, Object> m = new LinkedHashMap<>();
            JsonArray banners = new JsonArray();
            for (JsonElement e : home.getAsJsonArray("banners")) {
                JsonObject b = new JsonObject();
                b.addProperty("file_url", state.imageUrl(e.getAsJsonObject().get("image").getAsString()));
                b.addProperty("url", e.getAsJsonObject().get("url").getAsString());
                banners.add(b);
            }
            m.put("banner", CommonApi.one("data", banners));
            m.put("saying", home.get("saying"));
            m.put("entry", CommonApi.one("entries", entries(state, home.getAsJsonArray("entries"))));
            m.put("entryV2", CommonApi.one("entries", entries(state, home.getAsJsonArray("entriesV2"))));
            m.put("entryV3", CommonApi.one("entries", entries(state, home.getAsJsonArray("entriesV3"))));
            JsonObject promo = home.getAsJsonObject("promotion");
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("promotion_name", promo.get("promotion_name").getAsString());
            p.put("end_time", promotionEnd(promo, started));
            p.put("promotion_items", promotions(state, promo, started));
            m.put("promotion", CommonApi.one("data", p));
            List<Map<String, Object>> cards = new ArrayList<>();
            int size = home.get("cardSize").getAsInt();
            for (JsonElement e : home.getAsJsonArray("cards")) {
                JsonObject c = e.getAsJsonObject();
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("title", c.get("title").getAsString());
                card.put("type_id", c.get("type_id").getAsString());
                card.put("url", c.get("url").getAsString());
                List<JsonObject> products = cardProducts(state, c.get("type_id").getAsString());
                card.put("products", state.productsFor(call.user(), products.subList(0, Math.min(size, products.size()))));
                cards.add(card);
            }
            m.put("cards", cards);
            m.put("reward", RewardApi.homeBlock(backend, call.user(), home.getAsJsonObject("reward")));
            return m;
        });
        backend.route("home/moreCardItemsV2", call -> {
            List<JsonObject> products = cardProducts(state, call.param("typeId", ""));
            if (products == null) {
                throw new BackendServer.ApiError(404, "没有这个栏目");
            }
            return call.page(state.productsFor(call.user(), products));
        });
        backend.route("home/getPromotionItemV2", call -> call.page(state.productsFor(call.user(),
                byIds(state, cat.getAsJsonObject("home").getAsJsonObject("promotion").getAsJsonArray("products")))));
        backend.route("tc/morePromotionItems", call -> promotions(state, cat.getAsJsonObject("home").getAsJsonObject("promotion"), started));
        backend.route("ic/newestProduct", call -> call.page(state.productsFor(call.user(), newest(state))));
        // Guess you like: the market's products, most viewed first (catalogue clicks plus recorded views).
        backend.route("ic/listRecommend", call -> {
            final List<JsonObject> list = state.productsFor(call.user(), market(state));
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return b.get("click").getAsInt() - a.get("click").getAsInt();
                }
            });
            return call.page(list);
        });
    }

    // ---- product lists ----

    /** The catalogue's products that are not taken off. */
    static List<JsonObject> visible(State state) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (state) {
            for (JsonObject p : state.products()) {
                if (!state.deletedProducts.contains(p.get("id").getAsString())) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    /** The lace market: the products ic/listProduct lists. */
    static List<JsonObject> market(State state) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : visible(state)) {
            if (p.get("isLace").getAsBoolean()) {
                list.add(p);
            }
        }
        return list;
    }

    static List<JsonObject> byIds(State state, JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject p = state.product(id.getAsString());
            if (p != null && !isDeleted(state, p)) {
                list.add(p);
            }
        }
        return list;
    }

    static boolean isDeleted(State state, JsonObject p) {
        synchronized (state) {
            return state.deletedProducts.contains(p.get("id").getAsString());
        }
    }

    private static List<JsonObject> newest(State state) {
        List<JsonObject> list = market(state);
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("create_time").getAsString().compareTo(a.get("create_time").getAsString());
            }
        });
        return list;
    }

    /** A home card's products: type "0" is the daily list; null for an unknown type. */
    private static List<JsonObject> cardProducts(State state, String typeId) {
        if ("0".equals(typeId)) {
            return newest(state);
        }
        for (JsonElement e : state.catalogue.getAsJsonObject("home").getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("type_id").getAsString().equals(typeId)) {
                return byIds(state, e.getAsJsonObject().getAsJsonArray("products"));
            }
        }
        return null;
    }

    /**
     * ic/listProduct: the market filtered by the query the app sends: category, stage, tech,
     * inventoryType and qualityLevel (ids of the filter lists; qualityLevel may also be the level's
     * name), isSecret ("0"/"1"), the listProductParamsV4 keys, and order (asc/desc by yard price).
     */
    private static List<JsonObject> marketProducts(State state, BackendServer.Call call) {
        JsonObject cat = state.catalogue;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : market(state)) {
            if (!matchesId(call.param("category"), str(p, "category"))
                    || !matchesItem(cat, "stages", call.param("stage"), str(p, "pub_stage_string"))
                    || !matchesItem(cat, "techs", call.param("tech"), str(p, "pub_tech"))
                    || !matchesId(call.param("inventoryType"), str(p, "pub_inventory_type"))
                    || !matchesItem(cat, "qualityLevels", call.param("qualityLevel"), str(p, "quality_level"))) {
                continue;
            }
            String secret = call.param("isSecret", "");
            if (!secret.isEmpty() && ("1".equals(secret)) != p.get("is_secret").getAsBoolean()) {
                continue;
            }
            if (matchesParams(cat, call, p)) {
                list.add(p);
            }
        }
        sort(list, call.param("sort", ""), call.param("order", ""));
        return list;
    }

    /**
     * ic/listOtherProduct: the products of a classification (classificationId, or every third-level
     * one under allClassificationId), its quality level by name, the JSON body's attribute filters
     * ([{attrId, valueItems}]: the product's attribute of that name has one of the values), sorted by
     * click_dp or price.
     */
    private static List<JsonObject> otherProducts(State state, BackendServer.Call call) {
        JsonObject cat = state.catalogue;
        Set<String> thirds = thirdsUnder(cat, classification(call));
        List<JsonObject> filters = new ArrayList<>();
        if (call.body.length > 0) {
            for (JsonElement e : call.json().getAsJsonArray()) {
                filters.add(e.getAsJsonObject());
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : visible(state)) {
            if (p.get("isLace").getAsBoolean() || !thirds.contains(str(p, "classificationId"))
                    || !matchesItem(cat, "qualityLevels", call.param("qualityLevel"), str(p, "quality_level"))) {
                continue;
            }
            boolean ok = true;
            for (JsonObject f : filters) {
                String name = attributeName(cat, f.get("attrId").getAsString());
                Set<String> wanted = new HashSet<>();
                for (JsonElement v : f.getAsJsonArray("valueItems")) {
                    wanted.add(v.getAsString());
                }
                boolean any = false;
                for (JsonElement a : p.getAsJsonArray("attributes")) {
                    if (a.getAsJsonObject().get("attrName").getAsString().equals(name)) {
                        for (JsonElement v : a.getAsJsonObject().getAsJsonArray("attrValues")) {
                            any |= wanted.contains(v.getAsString());
                        }
                    }
                }
                ok &= any;
            }
            if (ok) {
                list.add(p);
            }
        }
        sort(list, call.param("sort", ""), call.param("order", ""));
        return list;
    }

    private static void sort(List<JsonObject> list, final String sort, String order) {
        if (order.isEmpty()) {
            return;
        }
        final int sign = "desc".equals(order) ? -1 : 1;
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                String key = "click_dp".equals(sort) ? "click" : "pub_product_price_yard";
                return sign * Double.compare(number(a, key), number(b, key));
            }
        });
    }

    private static boolean matchesId(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    /** A filter-list item named by id, value or short value must have the product's value. */
    private static boolean matchesItem(JsonObject cat, String listName, String wanted, String value) {
        if (wanted == null || wanted.isEmpty()) {
            return true;
        }
        for (JsonElement e : cat.getAsJsonArray(listName)) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("id").getAsString().equals(wanted) || str(item, "value").equals(wanted)
                    || str(item, "value_short").equals(wanted)) {
                return str(item, "value").equals(value) || str(item, "value_short").equals(value);
            }
        }
        return wanted.equals(value);
    }

    /** The listProductParamsV4 filters: ranges (from/to keys), and value lists (ids or values, comma-joined). */
    private static boolean matchesParams(JsonObject cat, BackendServer.Call call, JsonObject p) {
        for (JsonElement e : cat.getAsJsonArray("params")) {
            JsonObject def = e.getAsJsonObject();
            String field = def.get("field").getAsString();
            if ("range".equals(def.get("match").getAsString())) {
                double v = number(p, field);
                String from = call.param(def.get("param_name_from").getAsString(), "");
                String to = call.param(def.get("param_name_to").getAsString(), "");
                if (!from.isEmpty() && v < Double.parseDouble(from) || !to.isEmpty() && v > Double.parseDouble(to)) {
                    return false;
                }
                continue;
            }
            String raw = call.param(def.get("param_name").getAsString(), "");
            if (raw.isEmpty()) {
                continue;
            }
            boolean byValue = "value".equals(str(def, "param_value"));
            boolean any = false;
            for (String token : raw.split(",")) {
                String wanted = token;
                if (!byValue) {
                    for (JsonElement v : def.getAsJsonArray("list")) {
                        if (v.getAsJsonObject().get("id").getAsString().equals(token)) {
                            wanted = v.getAsJsonObject().get("value").getAsString();
                        }
                    }
                }
                any |= "contains".equals(def.get("match").getAsString()) ? str(p, field).contains(wanted) : str(p, field).equals(wanted);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    // ---- categories ----

    /** ProductCategoryWrap / LaceProductCategory: {id, name, medias, isLace}. */
    private static JsonObject categoryWrap(State state, JsonObject c) {
        JsonObject w = new JsonObject();
        w.addProperty("id", c.get("id").getAsString());
        w.addProperty("name", c.get("name").getAsString());
        JsonArray medias = new JsonArray();
        if (c.has("image")) {
            medias.add(state.imageMedia(c.get("image").getAsString()));
        }
        w.add("medias", medias);
        w.addProperty("isLace", c.has("isLace") && c.get("isLace").getAsBoolean());
        return w;
    }

    private static String classification(BackendServer.Call call) {
        return call.param("classificationId") != null && !call.param("classificationId").isEmpty() && !"-1".equals(call.param("classificationId"))
                ? call.param("classificationId") : call.param("allClassificationId", "");
    }

    /** The third-level classification ids at or under a classification of any level. */
    static Set<String> thirdsUnder(JsonObject cat, String id) {
        Set<String> out = new HashSet<>();
        for (JsonElement top : cat.getAsJsonArray("classifications")) {
            boolean inTop = top.getAsJsonObject().get("id").getAsString().equals(id);
            for (JsonElement second : top.getAsJsonObject().getAsJsonArray("children")) {
                boolean inSecond = inTop || second.getAsJsonObject().get("id").getAsString().equals(id);
                for (JsonElement third : second.getAsJsonObject().getAsJsonArray("children")) {
                    String t = third.getAsJsonObject().get("id").getAsString();
                    if (inSecond || t.equals(id)) {
                        out.add(t);
                    }
                }
            }
        }
        return out;
    }

    private static String attributeName(JsonObject cat, String attrId) {
        for (JsonElement e : cat.getAsJsonArray("attributes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(attrId)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return attrId;
    }

    // ---- designer ----

    private static boolean hasLabel(JsonObject p, String labelId) {
        if (p.has("designer_labels")) {
            for (JsonElement l : p.getAsJsonArray("designer_labels")) {
                if (l.getAsString().equals(labelId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasMainLabel(JsonObject cat, JsonObject p, String mainId) {
        for (JsonElement e : cat.getAsJsonArray("designerLabels")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(mainId)) {
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("childLabels")) {
                    if (hasLabel(p, c.getAsJsonObject().get("id").getAsString())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ---- home ----

    private static JsonArray entries(State state, JsonArray source) {
        JsonArray out = new JsonArray();
        for (JsonElement e : source) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            entry.addProperty("img", state.imageUrl(entry.remove("image").getAsString()));
            out.add(entry);
        }
        return out;
    }

    /** The promotion ends the configured number of hours after the stand-in started. */
    private static String promotionEnd(JsonObject promo, long started) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(started + promo.get("hours").getAsLong() * 3600000L));
    }

    /** The promotion's discount (percent) on a promoted product while the promotion runs, else 100. */
    static int zhekou(State state, JsonObject p) {
        JsonObject promo = state.catalogue.getAsJsonObject("home").getAsJsonObject("promotion");
        boolean running = System.currentTimeMillis() < state.started + promo.get("hours").getAsLong() * 3600000L;
        return running && promo.getAsJsonArray("products").contains(p.get("id")) ? promo.get("zhekou").getAsInt() : 100;
    }

    /** Promotion rows for the promoted products, at the configured discount (zhekou, percent). */
    private static List<Map<String, Object>> promotions(State state, JsonObject promo, long started) {
        int zhekou = promo.get("zhekou").getAsInt();
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(started));
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject p : byIds(state, promo.getAsJsonArray("products"))) {
            JsonObject sold = state.productFor(null, p);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", Long.parseLong(p.get("id").getAsString()));
            m.put("item_id", p.get("id").getAsString());
            m.put("obnorel_code", p.get("obnorel_code").getAsString());
            m.put("medias", p.get("medias"));
            m.put("promotion_id", 1);
            m.put("promotion_type", 1);
            m.put("promotion_set_zhekou", zhekou);
            m.put("promotion_product_price", (float) number(sold, "pub_product_price_yard"));
            m.put("promotion_cloth_price", (float) number(sold, "pub_cloth_price"));
            m.put("promotion_product_unit", 30);
            m.put("promotion_product_unit_string", "码");
            // The promotion zone and the home page show this as the product's price: the promotion price.
            m.put("pub_product_price_yard", (float) number(sold, "pub_product_price_yard"));
            m.put("pub_product_price_kg", (float) number(p, "pub_product_price_kg"));
            m.put("pub_product_price_meter", (float) number(p, "pub_product_price_meter"));
            m.put("pub_product_price_tiao", (float) number(p, "pub_product_price_tiao"));
            m.put("is_tiao", false);
            m.put("start_time", start);
            m.put("end_time", promotionEnd(promo, started));
            m.put("status", 1);
            out.add(m);
        }
        return out;
    }

    // ---- small helpers ----

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static double number(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A catalogue colour as 0xRRGGBB. */
    static int colour(State state, String name) {
        return Integer.parseInt(state.catalogue.getAsJsonObject("colours").get(name).getAsString(), 16);
    }
}
