package com.obnorel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
    /** key -> bytes of files PUT to the OSS stand-in. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** media id -> Media JSON. */
    public final Map<Long, JsonObject> media = new LinkedHashMap<>();
    public final JsonObject catalogue;

    State(BackendServer backend) {
        this.backend = backend;
        try (InputStream in = State.class.getResourceAsStream("/backend/catalogue.json")) {
            catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
