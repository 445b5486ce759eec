/*
 * Serves product detail, search, favourites and view history from the shared State, taking its
 * lock around each change to the per-user and per-viewer lists. Both detail routes go through
 * detail(), which moves the product to the front of the viewer's history (keyed by user id, else
 * by device id) and adds one to its click count. A search stores its matching ids under a fresh
 * uuid, so a later call with that uuid reuses the same list, and deleted products are dropped each
 * time the list is read. A favourite added again moves to the end of the list, which is then
 * listed in reverse, so the newest comes first.
 */
package com.obnorel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in: product detail (with the caller's is_fav, recording the view for the
 * history), text and image search, favourites and browsing history. A test takes a product off the
 * catalogue with {@link #deleteProduct}; its detail then answers 408.
 *
 * Image search: the searched picture's average colour is compared with each product image's colour
 * (the catalogue's images are solid colours); products within {@link #SIMILAR} (RGB distance) match,
 * the nearest first. A picture the stand-in cannot read is an error.
 */
public final class ProductApi {

    static final double SIMILAR = 60;

    private ProductApi() {
    }

    static void register(final BackendServer backend) {
        final State state = backend.state;

        backend.route("ic/getProduct", call -> {
            JsonObject p = state.productFor(call.user(), detail(state, call));
            // Which stages can be bought (the legacy product page's buy buttons): those in stock.
            p.addProperty("is_stage_cloth", stock(p, "inventory_cloth", "sellable_inventory_cloth_kg") > 0);
            p.addProperty("is_stage_product", stock(p, "inventory_product", "sellable_inventory_product_yard") > 0);
            return p;
        });
        backend.route("ic/getOtherProduct", call -> {
            JsonObject p = detail(state, call);
            Map<String, List<String>> attributes = new LinkedHashMap<>();
            if (p.has("attributes")) {
                for (JsonElement a : p.getAsJsonArray("attributes")) {
                    List<String> values = new ArrayList<>();
                    for (JsonElement v : a.getAsJsonObject().getAsJsonArray("attrValues")) {
                        values.add(v.getAsString());
                    }
                    attributes.put(a.getAsJsonObject().get("attrName").getAsString(), values);
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("product", state.productFor(call.user(), p));
            m.put("attributes", attributes);
            return m;
        });

        backend.route("ic/search", call -> {
            Map<String, Object> result = search(state, call);
            @SuppressWarnings("unchecked")
            List<JsonObject> found = (List<JsonObject>) result.get("pg");
            result.put("pg", call.page(state.productsFor(call.user(), found)));
            return result;
        });
        backend.route("ic/lwSearch", call -> {
            Map<String, Object> result = search(state, call);
            @SuppressWarnings("unchecked")
            List<JsonObject> found = (List<JsonObject>) result.get("pg");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : found) {
                rows.add(lwProduct(p));
            }
            result.put("pg", call.page(rows));
            return result;
        });

        backend.route("ic/addProductFavorite", call -> {
            State.UserRecord u = call.requireUser();
            String id = call.required("productId", "商品不存在");
            JsonObject p = state.product(id);
            if (p == null || CatalogueApi.isDeleted(state, p)) {
                throw new BackendServer.ApiError(408, "该商品已下架");
            }
            synchronized (state) {
                u.favourites.remove(id);
                u.favourites.add(id);
            }
            return null;
        });
        backend.route("ic/deleteProductFavorite", call -> {
            State.UserRecord u = call.requireUser();
            String id = call.required("productId", "商品不存在");
            synchronized (state) {
                u.favourites.remove(id);
            }
            return null;
        });
        backend.route("ic/listProductFavoriteV2", call -> {
            State.UserRecord u = call.requireUser();
            List<String> ids;
            synchronized (state) {
                ids = new ArrayList<>(u.favourites);
            }
            Collections.reverse(ids);
            return call.page(products(state, u, ids));
        });
        backend.route("ic/listProductViewV2", call -> {
            List<String> ids;
            synchronized (state) {
                List<String> viewed = state.views.get(viewer(call));
                ids = viewed == null ? new ArrayList<String>() : new ArrayList<>(viewed);
            }
            return call.page(products(state, call.user(), ids));
        });
    }

    /** Test hook: takes a product off the catalogue (lists drop it, its detail answers 408). */
    public static void deleteProduct(BackendServer backend, String productId) {
        synchronized (backend.state) {
            backend.state.deletedProducts.add(productId);
        }
    }

    /** The product asked for, recording the view (by user, or by device when signed out); 408 when gone. */
    private static double stock(JsonObject p, String inventory, String field) {
        JsonObject inv = p.has(inventory) && p.get(inventory).isJsonObject() ? p.getAsJsonObject(inventory) : null;
        return inv != null && inv.has(field) ? inv.get(field).getAsDouble() : 0;
    }

    private static JsonObject detail(State state, BackendServer.Call call) throws BackendServer.ApiError {
        String id = call.required("productId", "商品不存在");
        JsonObject p = state.product(id);
        if (p == null || CatalogueApi.isDeleted(state, p)) {
            throw new BackendServer.ApiError(408, "该商品已下架");
        }
        synchronized (state) {
            List<String> viewed = state.views.get(viewer(call));
            if (viewed == null) {
                viewed = new ArrayList<>();
                state.views.put(viewer(call), viewed);
            }
            viewed.remove(id);
            viewed.add(0, id);
            state.clicks.put(id, (state.clicks.containsKey(id) ? state.clicks.get(id) : 0) + 1);
        }
        return p;
    }

    private static String viewer(BackendServer.Call call) {
        State.UserRecord u = call.user();
        if (u != null) {
            return "u:" + u.id;
        }
        String device = call.param("deviceId");
        if (device == null) {
            device = call.exchange.getRequestHeaders().getFirst("device_id");
        }
        return "d:" + device;
    }

    /** Products by id for a user's own lists; a product taken off stays listed, marked off the shelf. */
    private static List<JsonObject> products(State state, State.UserRecord u, List<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            JsonObject p = state.product(id);
            if (p != null) {
                out.add(state.productFor(u, p));
            }
        }
        return out;
    }

    /**
     * ic/search and ic/lwSearch: {pg: the products found (paged by the caller), uuid}. A text search
     * matches pub_code / obnorel_code against the product's code, obnorel code and name (case
     * ignored); an image search ranks by colour (see the class comment); a uuid repeats an earlier
     * search. category (a category id) narrows either.
     */
    private static Map<String, Object> search(State state, BackendServer.Call call) throws Exception {
        String uuid = call.param("uuid", "");
        String url = call.param("url", "");
        String keyword = call.param("pub_code", call.param("obnorel_code", "")).trim();
        List<String> ids;
        if (!uuid.isEmpty()) {
            synchronized (state) {
                ids = state.searches.get(uuid);
            }
            if (ids == null) {
                throw new BackendServer.ApiError(404, "搜索已失效，请重新搜索");
            }
        } else {
            List<JsonObject> found;
            if (!url.isEmpty()) {
                found = byColour(state, imageColour(call.backend, url));
            } else if (!keyword.isEmpty()) {
                found = new ArrayList<>();
                String k = keyword.toLowerCase();
                for (JsonObject p : CatalogueApi.visible(state)) {
                    if (CatalogueApi.str(p, "obnorel_code").toLowerCase().contains(k) || CatalogueApi.str(p, "code").toLowerCase().contains(k)
                            || CatalogueApi.str(p, "fname").toLowerCase().contains(k)) {
                        found.add(p);
                    }
                }
            } else {
                throw new BackendServer.ApiError(400, "请输入搜索内容");
            }
            ids = new ArrayList<>();
            String category = call.param("category", "");
            for (JsonObject p : found) {
                if (category.isEmpty() || "0".equals(category) || category.equals(CatalogueApi.str(p, "category"))) {
                    ids.add(p.get("id").getAsString());
                }
            }
            uuid = UUID.randomUUID().toString();
            synchronized (state) {
                state.searches.put(uuid, ids);
            }
        }
        List<JsonObject> products = new ArrayList<>();
        for (String id : ids) {
            JsonObject p = state.product(id);
            if (p != null && !CatalogueApi.isDeleted(state, p)) {
                products.add(p);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pg", products);
        m.put("uuid", uuid);
        return m;
    }

    /** The products whose image colour is within SIMILAR of the colour, nearest first. */
    private static List<JsonObject> byColour(final State state, final int rgb) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : CatalogueApi.visible(state)) {
            if (distance(rgb, CatalogueApi.colour(state, p.get("image").getAsString())) <= SIMILAR) {
                list.add(p);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(distance(rgb, CatalogueApi.colour(state, a.get("image").getAsString())),
                        distance(rgb, CatalogueApi.colour(state, b.get("image").getAsString())));
            }
        });
        return list;
    }

    private static double distance(int a, int b) {
        int dr = (a >> 16 & 0xff) - (b >> 16 & 0xff);
        int dg = (a >> 8 & 0xff) - (b >> 8 & 0xff);
        int db = (a & 0xff) - (b & 0xff);
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }

    /**
     * The average colour of a picture this server holds: a catalogue image (/img/NAME.png) or an
     * uploaded object, named by the URL the app builds (http://BUCKET.HOST/KEY) or the one it serves
     * (http://HOST/oss/KEY).
     */
    private static int imageColour(BackendServer backend, String url) throws BackendServer.ApiError {
        State state = backend.state;
        int at = url.indexOf(backend.host() + "/");
        if (at < 0) {
            throw new BackendServer.ApiError(400, "无法识别该图片");
        }
        String key = url.substring(at + backend.host().length() + 1).split("\\?")[0];
        if (key.startsWith("img/") && key.endsWith(".png")) {
            String name = key.substring(4, key.length() - 4);
            if (state.catalogue.getAsJsonObject("colours").has(name)) {
                return CatalogueApi.colour(state, name);
            }
        }
        if (key.startsWith("oss/")) {
            key = key.substring(4);
        }
        byte[] data;
        synchronized (state) {
            data = state.files.get(key);
        }
        BufferedImage image = null;
        try {
            image = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
        } catch (Exception e) {
            image = null;
        }
        if (image == null) {
            throw new BackendServer.ApiError(400, "无法识别该图片");
        }
        long r = 0;
        long g = 0;
        long b = 0;
        long n = 0;
        int stepX = Math.max(1, image.getWidth() / 50);
        int stepY = Math.max(1, image.getHeight() / 50);
        for (int y = 0; y < image.getHeight(); y += stepY) {
            for (int x = 0; x < image.getWidth(); x += stepX) {
                int c = image.getRGB(x, y);
                r += c >> 16 & 0xff;
                g += c >> 8 & 0xff;
                b += c & 0xff;
                n++;
            }
        }
        return (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
    }

    /** LWProduct: the deep search's shape of a product. */
    private static JsonObject lwProduct(JsonObject p) {
        JsonObject lw = new JsonObject();
        lw.addProperty("id", p.get("id").getAsString());
        lw.addProperty("pub_code", CatalogueApi.str(p, "obnorel_code"));
        lw.addProperty("lace_remark", CatalogueApi.str(p, "lace_remark"));
        lw.addProperty("pub_elastic", CatalogueApi.str(p, "pub_elastic"));
        lw.addProperty("pub_ingredient", CatalogueApi.str(p, "pub_ingredient"));
        lw.addProperty("pri_weight", CatalogueApi.number(p, "pri_weight"));
        lw.addProperty("kefu", CatalogueApi.str(p, "kefu"));
        lw.addProperty("pub_width", CatalogueApi.number(p, "pub_width"));
        lw.addProperty("pub_height", CatalogueApi.number(p, "pub_height"));
        lw.addProperty("pub_eyelash_length", CatalogueApi.number(p, "pub_eyelash_length"));
        lw.addProperty("pri_code_rate", "");
        lw.addProperty("product_h5_url", CatalogueApi.str(p, "product_h5_url"));
        JsonObject media = p.getAsJsonArray("medias").get(0).getAsJsonObject();
        JsonObject image = new JsonObject();
        image.addProperty("id", media.get("id").getAsString());
        image.addProperty("file_url", media.get("file_url").getAsString());
        image.addProperty("compress_file_url", media.get("compress_file_url").getAsString());
        image.addProperty("file_name", media.get("file_name").getAsString());
        image.addProperty("file_type", media.get("file_type").getAsString());
        image.addProperty("file_size", 0);
        image.addProperty("width", media.get("width").getAsInt());
        image.addProperty("ratio", media.get("ratio").getAsFloat());
        lw.add("index_image", image);
        return lw;
    }
}
