package com.obnorel.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's own server, which cannot be had here: a small HTTP server on 127.0.0.1 (a
 * free port) that answers the ApiService endpoints the jobs call under /api/, in the ResultClient
 * envelope ({is_ok, error_code, error, _t, data}), with auth_token tokens, per-user state in memory
 * ({@link State}) and the catalogue from stubs/backend/catalogue.json. Endpoint groups register their
 * handlers with {@link #route}; answers are computed from the request and the state.
 */
public class BackendServer {

    /** One endpoint: returns the envelope's data, or throws {@link ApiError}. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A business error: sent as is_ok=false with its code (and data, where the app reads some). */
    public static class ApiError extends Exception {
        public final int code;
        public final Object data;

        public ApiError(int code, String message) {
            this(code, message, null);
        }

        public ApiError(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** A reply that is not the JSON envelope (images, pages, stored files). */
    public static class Raw {
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        public Raw header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final AtomicInteger inFlight = new AtomicInteger();
    private final Map<String, Handler> routes = Collections.synchronizedMap(new LinkedHashMap<String, Handler>());
    public final State state;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        state = new State(this);
    }

    /** Starts the stand-in with every endpoint group registered. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        Endpoints.registerAll(backend);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The host and port, as the OSS endpoint and URLs name it. */
    public String host() {
        return "127.0.0.1:" + port();
    }

    /** The API root the app's setting points at. */
    public String apiRoot() {
        return "http://" + host() + "/api/";
    }

    /** Registers a handler for a path under /api/ (e.g. "uc/signin"), or an absolute path ("/files/"). */
    public void route(String path, Handler handler) {
        routes.put(path.startsWith("/") ? path : "/api/" + path, handler);
    }

    /** How many requests are being answered now. */
    public int inFlight() {
        return inFlight.get();
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(this, exchange);
            Handler handler = routes.get(call.path);
            if (handler == null) {
                for (Map.Entry<String, Handler> e : new ArrayList<>(routes.entrySet())) {
                    if (e.getKey().endsWith("/") && call.path.startsWith(e.getKey())) {
                        handler = e.getValue();
                    }
                }
            }
            if (handler == null) {
                send(exchange, 404, "application/json", envelope(false, 404, "no such endpoint: " + call.path, null));
                return;
            }
            Object data;
            try {
                data = handler.handle(call);
            } catch (ApiError e) {
                // API errors travel in the envelope; a page, image or file that is not there answers its code.
                send(exchange, call.path.startsWith("/api/") ? 200 : e.code, "application/json", envelope(false, e.code, e.getMessage(), e.data));
                return;
            }
            if (data instanceof Raw) {
                Raw raw = (Raw) data;
                for (Map.Entry<String, String> h : raw.headers.entrySet()) {
                    exchange.getResponseHeaders().add(h.getKey(), h.getValue());
                }
                send(exchange, 200, raw.contentType, raw.body);
            } else {
                send(exchange, 200, "application/json", envelope(true, 0, "", data));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", envelope(false, 500, String.valueOf(e), null));
        }
    }

    private static byte[] envelope(boolean ok, int code, String error, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error_code", code);
        m.put("error", error);
        m.put("is_ok", ok);
        m.put("_t", System.currentTimeMillis());
        m.put("data", data);
        return GSON.toJson(m).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type.contains("charset") || !type.startsWith("text") && !type.contains("json") ? type : type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** One request: its path, query and form fields (repeated keys kept), JSON body, and caller. */
    public static class Call {
        public final BackendServer backend;
        public final String method;
        public final String path;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public final byte[] body;
        public final String token;
        public final HttpExchange exchange;

        Call(BackendServer backend, HttpExchange exchange) throws IOException {
            this.backend = backend;
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery());
            this.body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
            this.token = exchange.getRequestHeaders().getFirst("auth_token");
        }

        private void parse(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        /** The first value of a field, or null. */
        public String param(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public String param(String name, String def) {
            String v = param(name);
            return v == null || v.isEmpty() ? def : v;
        }

        /** Every value of a repeated field (arrays are sent as repeated keys). */
        public List<String> params(String name) {
            List<String> v = params.get(name);
            return v == null ? new ArrayList<String>() : v;
        }

        public int intParam(String name, int def) {
            String v = param(name);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public double doubleParam(String name, double def) {
            String v = param(name);
            try {
                return v == null || v.isEmpty() ? def : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A field that must be there and not be empty: 400 otherwise. */
        public String required(String name, String what) throws ApiError {
            String v = param(name);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiError(400, what);
            }
            return v;
        }

        public JsonElement json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }

        /** The signed-in caller, or null. */
        public State.UserRecord user() {
            return backend.state.userByToken(token);
        }

        /** The signed-in caller; 401 when the token is missing or unknown. */
        public State.UserRecord requireUser() throws ApiError {
            State.UserRecord u = user();
            if (u == null) {
                throw new ApiError(401, "请先登录");
            }
            return u;
        }

        /** One page of a list by pi (from 1) and ps, as {rows, total}. */
        public Map<String, Object> page(List<?> all) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("rows", slice(all, intParam("pi", 1), intParam("ps", 20)));
            m.put("total", all.size());
            return m;
        }

        public static <T> List<T> slice(List<T> all, int pi, int ps) {
            int from = Math.max(0, (pi - 1) * ps);
            int to = Math.min(all.size(), from + ps);
            return from >= to ? new ArrayList<T>() : new ArrayList<>(all.subList(from, to));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
