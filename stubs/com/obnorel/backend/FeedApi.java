package com.obnorel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Part of the backend stand-in: feeds (fc/postFeed and the lists, detail, likes, comments), the tags
 * they carry (a fixed set, {@link #TAGS}, followed per user) and following users. Lists are newest
 * first; recoFeeds and homeTimeline page by cursor (max_id: older than that feed), feedsOfTag by
 * pi/ps. The home timeline holds the feeds of the users and tags the caller follows and their own.
 */
public final class FeedApi {

    /** A posted feed; the Feed JSON is made per caller by {@link #view}. */
    static class Feed {
        long id;
        String userId;
        String description;
        List<JsonObject> medias;
        List<Long> tagIds;
        String geo;
        long at;
        int viewCount;
        Set<String> likes = new LinkedHashSet<>();
    }

    /** A comment on a feed; the Comment JSON is made by {@link #view(Shop, Comment)}. */
    static class Comment {
        long id;
        long feedId;
        String userId;
        String content;
        String toUserId;
        long at;
    }

    /** The tags: id, name, icon colour, memo (1001 and 1002 are the ones the app presets and colours). */
    private static final Object[][] TAGS = {
            {1001L, "供应", "green", "供应信息"},
            {1002L, "求购", "red", "求购信息"},
            {1L, "蕾丝新品", "pink", "每周上新的蕾丝花边"},
            {2L, "婚纱面料", "white", "婚纱礼服用料分享"},
            {3L, "设计灵感", "gold", "花型与搭配灵感"},
            {4L, "工厂实拍", "navy", "车间与成品实拍"},
    };

    private FeedApi() {
    }

    static void register(final BackendServer backend) {
        final Shop shop = Shop.of(backend);

        Shop.route(backend, "fc/postFeed", call -> {
            State.UserRecord u = call.requireUser();
            String desc = call.param("desc", "").trim();
            if (desc.isEmpty()) {
                throw new BackendServer.ApiError(400, "说点什么吧~");
            }
            Feed f = new Feed();
            f.medias = shop.media(String.join(",", call.params("img_id")), "图片不存在");
            f.tagIds = new ArrayList<>();
            for (String t : call.params("tag_id")) {
                f.tagIds.add(tag(Long.parseLong(t)).get("id").getAsLong());
            }
            f.id = shop.state.nextId();
            f.userId = u.id;
            f.description = desc;
            f.geo = call.param("geo", "");
            f.at = System.currentTimeMillis();
            shop.feeds.add(f);
            return CommonApi.one("feed_id", f.id);
        });
        Shop.route(backend, "fc/recoFeeds", call -> cursor(shop, call, false));
        Shop.route(backend, "fc/homeTimeline", call -> cursor(shop, call, true));
        Shop.route(backend, "fc/feedsOfTag", call -> {
            String me = call.user() == null ? null : call.user().id;
            long tagId = tag(call.intParam("tag_id", 0)).get("id").getAsLong();
            List<Feed> list = new ArrayList<>();
            for (Feed f : shop.feeds) {
                if (f.tagIds.contains(tagId)) {
                    list.add(0, f);
                }
            }
            return views(shop, me, BackendServer.Call.slice(list, call.intParam("pi", 1), call.intParam("ps", 20)));
        });
        Shop.route(backend, "fc/feed", call -> {
            String me = call.user() == null ? null : call.user().id;
            Feed f = feed(shop, call.intParam("feed_id", 0));
            f.viewCount++;
            return view(shop, me, f);
        });
        Shop.route(backend, "fc/deleteFeed", call -> {
            Feed f = feed(shop, call.intParam("feed_id", 0));
            if (!f.userId.equals(call.requireUser().id)) {
                throw new BackendServer.ApiError(403, "只能删除自己的动态");
            }
            shop.feeds.remove(f);
            shop.comments.removeIf(c -> c.feedId == f.id);
            return null;
        });
        Shop.route(backend, "fc/like", call -> {
            feed(shop, call.intParam("feed_id", 0)).likes.add(call.requireUser().id);
            return null;
        });
        Shop.route(backend, "fc/deleteLike", call -> {
            feed(shop, call.intParam("feed_id", 0)).likes.remove(call.requireUser().id);
            return null;
        });
        // show_size is how many of the latest likers the detail shows.
        Shop.route(backend, "fc/likes", call -> {
            List<String> likers = new ArrayList<>(feed(shop, call.intParam("feed_id", 0)).likes);
            List<JsonObject> users = new ArrayList<>();
            for (int i = likers.size() - 1; i >= 0 && users.size() < call.intParam("show_size", 10); i--) {
                users.add(shop.person(likers.get(i)));
            }
            return users;
        });
        Shop.route(backend, "fc/addComment", call -> {
            State.UserRecord u = call.requireUser();
            Feed f = feed(shop, call.intParam("feed_id", 0));
            String content = call.required("content", "评论内容不能为空").trim();
            Comment c = new Comment();
            long to = call.intParam("to_comment_id", 0);
            for (Comment x : shop.comments) {
                if (x.id == to && x.feedId == f.id) {
                    c.toUserId = x.userId;
                }
            }
            c.id = shop.state.nextId();
            c.feedId = f.id;
            c.userId = u.id;
            c.content = content;
            c.at = System.currentTimeMillis();
            shop.comments.add(c);
            return CommonApi.one("comment_id", c.id);
        });
        Shop.route(backend, "fc/deleteComment", call -> {
            String me = call.requireUser().id;
            for (Comment c : shop.comments) {
                if (c.id == call.intParam("comment_id", 0)) {
                    if (!c.userId.equals(me) && !feed(shop, c.feedId).userId.equals(me)) {
                        throw new BackendServer.ApiError(403, "只能删除自己的评论");
                    }
                    shop.comments.remove(c);
                    return null;
                }
            }
            throw new BackendServer.ApiError(404, "评论不存在");
        });
        Shop.route(backend, "fc/comments", call -> {
            Feed f = feed(shop, call.intParam("feed_id", 0));
            List<JsonObject> list = new ArrayList<>();
            for (Comment c : shop.comments) {
                if (c.feedId == f.id) {
                    list.add(view(shop, c));
                }
            }
            return call.page(list);
        });

        Shop.route(backend, "fc/follow", call -> {
            String me = call.requireUser().id;
            String uid = call.required("uid", "请选择用户");
            if (uid.equals(me) || !shop.state.users.containsKey(uid)) {
                throw new BackendServer.ApiError(400, uid.equals(me) ? "不能关注自己" : "用户不存在");
            }
            Shop.set(shop.follows, me).add(uid);
            return null;
        });
        Shop.route(backend, "fc/unFollow", call -> {
            Shop.set(shop.follows, call.requireUser().id).remove(call.param("uid", ""));
            return null;
        });
        Shop.route(backend, "fc/following", call -> {
            String follower = call.param("follower_id", "");
            if (follower.isEmpty()) {
                follower = call.requireUser().id;
            }
            List<JsonObject> users = new ArrayList<>();
            for (String id : Shop.set(shop.follows, follower)) {
                users.add(0, shop.person(id));
            }
            return call.page(users);
        });

        Shop.route(backend, "fc/allTags", call -> {
            String me = call.user() == null ? null : call.user().id;
            JsonArray list = new JsonArray();
            for (Object[] t : TAGS) {
                list.add(tagView(shop, me, (Long) t[0]));
            }
            return list;
        });
        Shop.route(backend, "fc/tagInfo", call -> {
            String me = call.user() == null ? null : call.user().id;
            long id = tag(call.intParam("tag_id", 0)).get("id").getAsLong();
            shop.tagViews.put(id, shop.tagViews.containsKey(id) ? shop.tagViews.get(id) + 1 : 1);
            List<JsonObject> followers = new ArrayList<>();
            for (String uid : Shop.set(shop.tagFollows, id)) {
                followers.add(0, shop.person(uid));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tag_info", tagView(shop, me, id));
            m.put("tag_followers", followers.subList(0, Math.min(10, followers.size())));
            return m;
        });
        Shop.route(backend, "fc/followTag", call -> {
            long id = tag(call.intParam("tag_id", 0)).get("id").getAsLong();
            Shop.set(shop.tagFollows, id).add(call.requireUser().id);
            return null;
        });
        Shop.route(backend, "fc/unfollowTag", call -> {
            long id = tag(call.intParam("tag_id", 0)).get("id").getAsLong();
            Shop.set(shop.tagFollows, id).remove(call.requireUser().id);
            return null;
        });
    }

    /** How many users the user follows (uc/userCenter's myFollowCount). */
    public static int followingCount(BackendServer backend, State.UserRecord u) {
        Shop shop = Shop.of(backend);
        synchronized (backend.state) {
            return Shop.set(shop.follows, u.id).size();
        }
    }

    private static List<JsonObject> cursor(Shop shop, BackendServer.Call call, boolean home) throws BackendServer.ApiError {
        String me = home ? call.requireUser().id : call.user() == null ? null : call.user().id;
        long since = call.intParam("since_id", 0);
        long max = call.intParam("max_id", 0);
        int count = call.intParam("count", 20);
        List<Feed> page = new ArrayList<>();
        for (int i = shop.feeds.size() - 1; i >= 0 && page.size() < count; i--) {
            Feed f = shop.feeds.get(i);
            if ((max <= 0 || f.id < max) && f.id > since && (!home || inHome(shop, me, f))) {
                page.add(f);
            }
        }
        return views(shop, me, page);
    }

    private static boolean inHome(Shop shop, String me, Feed f) {
        if (f.userId.equals(me) || Shop.set(shop.follows, me).contains(f.userId)) {
            return true;
        }
        for (long t : f.tagIds) {
            if (Shop.set(shop.tagFollows, t).contains(me)) {
                return true;
            }
        }
        return false;
    }

    private static Feed feed(Shop shop, long id) throws BackendServer.ApiError {
        for (Feed f : shop.feeds) {
            if (f.id == id) {
                return f;
            }
        }
        throw new BackendServer.ApiError(404, "动态不存在或已删除");
    }

    private static JsonObject tag(long id) throws BackendServer.ApiError {
        for (Object[] t : TAGS) {
            if ((Long) t[0] == id) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                return o;
            }
        }
        throw new BackendServer.ApiError(404, "标签不存在");
    }

    /** Tag JSON with the caller's followed flag. */
    private static JsonObject tagView(Shop shop, String me, long id) {
        JsonObject o = new JsonObject();
        for (Object[] t : TAGS) {
            if ((Long) t[0] == id) {
                o.addProperty("id", id);
                o.addProperty("name", (String) t[1]);
                o.addProperty("icon", shop.state.imageUrl((String) t[2]));
                o.addProperty("memo", (String) t[3]);
                o.addProperty("view_count", shop.tagViews.containsKey(id) ? shop.tagViews.get(id) : 0);
                o.addProperty("followers_count", Shop.set(shop.tagFollows, id).size());
                o.addProperty("followed", me != null && Shop.set(shop.tagFollows, id).contains(me));
            }
        }
        return o;
    }

    private static List<JsonObject> views(Shop shop, String me, List<Feed> list) {
        List<JsonObject> out = new ArrayList<>();
        for (Feed f : list) {
            out.add(view(shop, me, f));
        }
        return out;
    }

    /** Feed JSON as the caller sees it. */
    private static JsonObject view(Shop shop, String me, Feed f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.add("author", shop.person(f.userId));
        o.addProperty("description", f.description);
        o.add("medias", BackendServer.GSON.toJsonTree(f.medias));
        JsonArray tags = new JsonArray();
        for (long t : f.tagIds) {
            tags.add(tagView(shop, me, t));
        }
        o.add("tags", tags);
        o.addProperty("geo", f.geo);
        o.addProperty("ctime_frd", friendly(f.at));
        o.addProperty("likes_count", f.likes.size());
        int comments = 0;
        for (Comment c : shop.comments) {
            comments += c.feedId == f.id ? 1 : 0;
        }
        o.addProperty("comments_count", comments);
        o.addProperty("view_count", f.viewCount);
        o.addProperty("is_liked", me != null && f.likes.contains(me));
        o.addProperty("is_follower_of_author", me != null && Shop.set(shop.follows, me).contains(f.userId));
        return o;
    }

    /** Comment JSON. */
    private static JsonObject view(Shop shop, Comment c) {
        JsonObject o = new JsonObject();
        JsonObject creator = shop.person(c.userId);
        o.addProperty("id", c.id);
        o.addProperty("content", c.content);
        o.add("creator", creator);
        o.addProperty("creator_name", creator.get("nickname").getAsString());
        o.addProperty("to_member_name", c.toUserId == null ? "" : shop.person(c.toUserId).get("nickname").getAsString());
        o.addProperty("ctime_frd", friendly(c.at));
        return o;
    }

    private static String friendly(long at) {
        long s = (System.currentTimeMillis() - at) / 1000;
        if (s < 60) {
            return "刚刚";
        } else if (s < 3600) {
            return s / 60 + "分钟前";
        } else if (s < 24 * 3600) {
            return s / 3600 + "小时前";
        }
        return Shop.time(at).substring(0, 10);
    }
}
