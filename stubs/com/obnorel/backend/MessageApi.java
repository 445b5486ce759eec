package com.obnorel.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: the message centre. Messages are made by events of the other groups
 * (an order shipped: DDFH; an ask-price answer: BJ; reward answers and decisions: XSZH*) and by a
 * test through {@link #push}; each has a PushContent JSON as content and falls in one category by
 * its content_type. mc/previewMessages lists the categories with their unread count and latest
 * message; mc/messages lists one category newest first (since_id: older than that message) and
 * marks what it lists read.
 */
public final class MessageApi {

    /** Message JSON. */
    static class Msg {
        long id;
        String content;
        String create_time;
        boolean is_read;
        transient String userId;
        transient String type;
    }

    /** Category type, name. */
    private static final String[][] TYPES = {
            {"order", "订单消息"}, {"consult", "问价消息"}, {"reward", "悬赏消息"}, {"system", "系统通知"},
    };

    private MessageApi() {
    }

    static void register(final BackendServer backend) {
        final Shop shop = Shop.of(backend);

        // The home page asks on every resume, signed in or not: no categories for a visitor.
        Shop.route(backend, "mc/previewMessages", call -> {
            String userId = call.user() == null ? null : call.user().id;
            List<Map<String, Object>> items = new ArrayList<>();
            for (String[] t : userId == null ? new String[0][] : TYPES) {
                Msg last = null;
                int unread = 0;
                for (Msg m : shop.messages) {
                    if (m.userId.equals(userId) && m.type.equals(t[0])) {
                        last = m;
                        unread += m.is_read ? 0 : 1;
                    }
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", t[0]);
                item.put("name", t[1]);
                item.put("avatar", shop.state.imageUrl(t[0].equals("order") ? "navy" : t[0].equals("consult") ? "green"
                        : t[0].equals("reward") ? "gold" : "red"));
                item.put("preview", last == null ? "暂无消息" : preview(last));
                item.put("count", unread);
                item.put("lastMessageTimeText", last == null ? "" : last.create_time);
                items.add(item);
            }
            return CommonApi.one("previewResults", items);
        });
        Shop.route(backend, "mc/messages", call -> {
            String userId = call.requireUser().id;
            String type = call.param("type", "");
            long since = call.intParam("since_id", 0);
            int count = call.intParam("count", 20);
            List<Msg> page = new ArrayList<>();
            for (int i = shop.messages.size() - 1; i >= 0 && page.size() < count; i--) {
                Msg m = shop.messages.get(i);
                if (m.userId.equals(userId) && m.type.equals(type) && (since <= 0 || m.id < since)) {
                    page.add(Shop.copy(m, Msg.class));
                    m.is_read = true;
                }
            }
            return CommonApi.one("messages", page);
        });
    }

    // ---- test hook ----

    /**
     * Delivers a message to a user (by id or phone) as the server's events do: pushContent is a
     * PushContent JSON ({content_type, title, content, order_no, ask_id, reward_id, url, ...}); a
     * content_type the app does not know lands in the system category.
     */
    public static void push(BackendServer backend, String userIdOrTel, JsonObject pushContent) {
        Shop shop = Shop.of(backend);
        synchronized (backend.state) {
            post(shop, shop.user(userIdOrTel).id, pushContent);
        }
    }

    static void post(Shop shop, String userId, JsonObject pushContent) {
        Msg m = new Msg();
        m.id = shop.state.nextId();
        m.userId = userId;
        m.content = pushContent.toString();
        m.create_time = Shop.now();
        String type = pushContent.has("content_type") ? pushContent.get("content_type").getAsString() : "";
        m.type = type.equals("DDFH") ? "order" : type.equals("BJ") ? "consult" : type.startsWith("XSZH") ? "reward" : "system";
        shop.messages.add(m);
    }

    private static String preview(Msg m) {
        JsonObject o = JsonParser.parseString(m.content).getAsJsonObject();
        return o.has("content") ? o.get("content").getAsString() : o.has("title") ? o.get("title").getAsString() : "";
    }
}
