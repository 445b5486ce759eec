package com.obnorel.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Part of the backend stand-in: the tables of the shop groups (addresses, cart, orders and their
 * payments, wallet, ask-price requests, rewards, messages, feeds, custom products), one set per
 * server, each row naming its user. Every handler of these groups runs under the State lock.
 */
final class Shop {

    private static final Map<BackendServer, Shop> ALL = new WeakHashMap<>();

    final BackendServer backend;
    final State state;

    final List<AddressApi.Address> addresses = new ArrayList<>();
    final List<CartOrderApi.CartItem> cart = new ArrayList<>();
    final List<CartOrderApi.Order> orders = new ArrayList<>();
    final List<CartOrderApi.Invoice> invoices = new ArrayList<>();
    /** Everything handed to a payment SDK: order payments, top-ups, reward escrows, custom orders. */
    final List<Payments.Payment> payments = new ArrayList<>();
    final List<WalletApi.Txn> txns = new ArrayList<>();
    final List<WalletApi.Income> incomes = new ArrayList<>();
    final List<ConsultApi.Ask> asks = new ArrayList<>();
    final List<RewardApi.Reward> rewards = new ArrayList<>();
    final List<RewardApi.Answer> rewardAnswers = new ArrayList<>();
    /** user id -> favourite reward ids, oldest first. */
    final Map<String, Set<Integer>> rewardFavs = new HashMap<>();
    final List<MessageApi.Msg> messages = new ArrayList<>();
    final List<FeedApi.Feed> feeds = new ArrayList<>();
    final List<FeedApi.Comment> comments = new ArrayList<>();
    /** user id -> ids of the users they follow, oldest first. */
    final Map<String, Set<String>> follows = new HashMap<>();
    /** tag id -> ids of the users following it. */
    final Map<Long, Set<String>> tagFollows = new HashMap<>();
    /** tag id -> how often its page was opened. */
    final Map<Long, Integer> tagViews = new HashMap<>();
    final List<WebApi.CustomProduct> customProducts = new ArrayList<>();
    WebApi.Release release;

    private Shop(BackendServer backend) {
        this.backend = backend;
        this.state = backend.state;
    }

    static Shop of(BackendServer backend) {
        synchronized (ALL) {
            Shop shop = ALL.get(backend);
            if (shop == null) {
                shop = new Shop(backend);
                ALL.put(backend, shop);
            }
            return shop;
        }
    }

    /** Registers a handler that runs under the State lock, as the tables are shared by the groups. */
    static void route(final BackendServer backend, String path, final BackendServer.Handler handler) {
        backend.route(path, call -> {
            synchronized (backend.state) {
                return handler.handle(call);
            }
        });
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** A number for an order, payment or record: a prefix, today's date and a fresh id. */
    String no(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + state.nextId();
    }

    /** Money to the fen. */
    static double fen(double yuan) {
        return Math.round(yuan * 100) / 100.0;
    }

    /** A user as other users see them (User: id, nickname, avatar). */
    JsonObject person(String userId) {
        State.UserRecord u = state.users.get(userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", userId);
        o.addProperty("nickname", u == null ? "已注销用户" : u.json.get("nickname").getAsString());
        o.addProperty("avatar", u == null ? "" : u.json.get("avatar").getAsString());
        return o;
    }

    /** The media records of a comma-separated list of media ids; 400 for an id this server never gave out. */
    List<JsonObject> media(String ids, String what) throws BackendServer.ApiError {
        List<JsonObject> list = new ArrayList<>();
        if (ids == null) {
            return list;
        }
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject m;
            try {
                m = state.media.get(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                m = null;
            }
            if (m == null) {
                throw new BackendServer.ApiError(400, what);
            }
            list.add(m);
        }
        return list;
    }

    /** A user named by id or phone, for the test hooks. */
    State.UserRecord user(String userIdOrTel) {
        State.UserRecord u = state.users.get(userIdOrTel);
        if (u == null) {
            for (State.UserRecord x : state.users.values()) {
                if (x.tel().equals(userIdOrTel)) {
                    u = x;
                }
            }
        }
        if (u == null) {
            throw new IllegalArgumentException("no such user: " + userIdOrTel);
        }
        return u;
    }

    /** A copy of a record (its transient fields left out), to fill in for one reply. */
    static <T> T copy(T record, Class<T> type) {
        return COPIER.fromJson(COPIER.toJsonTree(record), type);
    }

    private static final Gson COPIER = new Gson();

    static <T> Set<T> set(Map<?, Set<T>> map, Object key) {
        @SuppressWarnings("unchecked")
        Map<Object, Set<T>> m = (Map<Object, Set<T>>) map;
        Set<T> s = m.get(key);
        if (s == null) {
            s = new LinkedHashSet<>();
            m.put(key, s);
        }
        return s;
    }
}
