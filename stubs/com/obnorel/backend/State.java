package com.obnorel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the backend stand-in: what the server keeps in memory: users and their tokens, the SMS codes
 * it sent, uploaded files and their media records, and the catalogue read from
 * stubs/backend/catalogue.json. Endpoint groups keep their own per-user tables beside it.
 */
public class State {

    /** A user account: its public JSON (User), password and bag of per-user fields. */
    public static class UserRecord {
        public final String id;
        public final JsonObject json = new JsonObject();
        public String passwd;
        /** The WeChat account bound to this user (uc/wxSigninV2, uc/bindTelV2), or null. */
        public String openId;
        public String unionId;
        /** IDAuthInfo JSON of the identity and designer verification, or null before the first request. */
        public JsonObject identity;
        public JsonObject designer;
        /** The user's own invite code, the id of the user whose code they entered, first-order offers. */
        public String inviteCode;
        public String invitedBy;
        public int discountTimes;
        public int discountTimesUsed;
        /** Favourite product ids, oldest first. */
        public final Set<String> favourites = new LinkedHashSet<>();

        UserRecord(String id) {
            this.id = id;
            json.addProperty("id", id);
        }

        public String tel() {
            return json.has("tel") && !json.get("tel").isJsonNull() ? json.get("tel").getAsString() : "";
        }
    }

    private final BackendServer backend;
    private final AtomicLong ids = new AtomicLong(1000);
    public final Map<String, UserRecord> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** tel -> the last SMS code sent to it. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Client error logs sent to com/clientLog: the app_type header, then the message. */
    public final List<String> clientLogs = new ArrayList<>();
    /** key -> bytes of files PUT to the OSS stand-in. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** media id -> Media JSON. */
    public final Map<Long, JsonObject> media = new LinkedHashMap<>();
    public final JsonObject catalogue;
    /** Products taken off the catalogue (ic/getProduct answers 408). */
    public final Set<String> deletedProducts = new HashSet<>();
    /** Viewed product ids, newest first, by "u:"+user id or "d:"+device id. */
    public final Map<String, List<String>> views = new HashMap<>();
    /** product id -> views recorded by ic/getProduct (added to the catalogue's click). */
    public final Map<String, Integer> clicks = new HashMap<>();
    /** search uuid -> the product ids an image search found, best first. */
    public final Map<String, List<String>> searches = new HashMap<>();
    /** When the stand-in started (the home promotion runs for its configured hours from here). */
    public final long started = System.currentTimeMillis();

    State(BackendServer backend) {
        this.backend = backend;
        try (InputStream in = State.class.getResourceAsStream("/backend/catalogue.json")) {
            String text = new String(BackendServer.readAll(in), StandardCharsets.UTF_8).replace("{host}", backend.host());
            catalogue = JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonObject p : products()) {
            String id = p.get("id").getAsString();
            JsonArray medias = new JsonArray();
            medias.add(imageMedia(p.get("image").getAsString()));
            p.add("medias", medias);
            p.addProperty("index_image", imageUrl(p.get("image").getAsString()));
            p.addProperty("product_wap_url", "http://" + backend.host() + "/pages/product.html?id=" + id);
            p.addProperty("product_h5_url", "http://" + backend.host() + "/pages/product.html?id=" + id);
            p.addProperty("kefuUrl", "http://" + backend.host() + "/pages/kefu.html");
            for (String inv : new String[] {"inventory_product", "inventory_cloth"}) {
                if (p.has(inv)) {
                    p.getAsJsonObject(inv).addProperty("product_id", id);
                }
            }
        }
    }

    /** The URL of a catalogue image: a solid PNG in the colour the catalogue names (served by CatalogueApi). */
    public String imageUrl(String name) {
        return "http://" + backend.host() + "/img/" + name + ".png";
    }

    /** A Media record for a catalogue image (300x300). */
    public JsonObject imageMedia(String name) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId());
        m.addProperty("file_url", imageUrl(name));
        m.addProperty("compress_file_url", imageUrl(name));
        m.addProperty("file_name", name + ".png");
        m.addProperty("file_type", "image/png");
        m.addProperty("width", 300);
        m.addProperty("height", 300);
        m.addProperty("ratio", 1.0f);
        return m;
    }

    /** A catalogue product as the caller sees it: a copy with is_fav and the view count added. */
    public synchronized JsonObject productFor(UserRecord u, JsonObject p) {
        JsonObject copy = p.deepCopy();
        String id = p.get("id").getAsString();
        copy.addProperty("is_fav", u != null && u.favourites.contains(id));
        copy.addProperty("click", p.get("click").getAsInt() + (clicks.containsKey(id) ? clicks.get(id) : 0));
        if (deletedProducts.contains(id)) {
            copy.addProperty("is_on_shelf", false);
        }
        // While the promotion runs, a promoted product's yard and grey-cloth prices are its promotion prices.
        int zhekou = CatalogueApi.zhekou(this, p);
        if (zhekou < 100) {
            copy.addProperty("pub_product_price_yard", String.format(Locale.US, "%.2f", CatalogueApi.number(p, "pub_product_price_yard") * zhekou / 100));
            copy.addProperty("pub_cloth_price", (float) (CatalogueApi.number(p, "pub_cloth_price") * zhekou / 100));
        }
        return copy;
    }

    public List<JsonObject> productsFor(UserRecord u, List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list) {
            out.add(productFor(u, p));
        }
        return out;
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    public synchronized UserRecord newUser(String tel, String zone, String passwd) {
        UserRecord u = new UserRecord(String.valueOf(nextId()));
        u.passwd = passwd;
        u.json.addProperty("tel", tel);
        u.json.addProperty("zone", zone);
        u.json.addProperty("nickname", "用户" + u.id);
        u.json.addProperty("avatar", "");
        u.json.addProperty("kefuUrl", "http://" + backend.host() + "/pages/kefu.html");
        users.put(u.id, u);
        return u;
    }

    public synchronized UserRecord userByTel(String tel) {
        for (UserRecord u : users.values()) {
            if (u.tel().equals(tel)) {
                return u;
            }
        }
        return null;
    }

    public synchronized UserRecord userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** A new token for the user, as sign-in and sign-up hand out. */
    public synchronized String issueToken(UserRecord u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    public synchronized void revokeToken(String token) {
        tokens.remove(token);
    }

    public synchronized void revokeTokens(UserRecord u) {
        tokens.values().removeIf(u.id::equals);
    }

    /** A Media record for a stored file, with the fields the app reads (ratio must not be 0). */
    public synchronized JsonObject addMedia(String url, int width, int height) {
        JsonObject m = new JsonObject();
        long id = nextId();
        m.addProperty("id", id);
        m.addProperty("file_url", url);
        m.addProperty("compress_file_url", url);
        m.addProperty("width", width <= 0 ? 100 : width);
        m.addProperty("height", height <= 0 ? 100 : height);
        m.addProperty("ratio", (float) (width <= 0 ? 100 : width) / (height <= 0 ? 100 : height));
        media.put(id, m);
        return m;
    }

    /** The catalogue's products, as JSON objects. */
    public List<JsonObject> products() {
        List<JsonObject> list = new ArrayList<>();
        JsonArray a = catalogue.getAsJsonArray("products");
        for (int i = 0; i < a.size(); i++) {
            list.add(a.get(i).getAsJsonObject());
        }
        return list;
    }

    public JsonObject product(String id) {
        for (JsonObject p : products()) {
            if (p.get("id").getAsString().equals(id)) {
                return p;
            }
        }
        return null;
    }
}
