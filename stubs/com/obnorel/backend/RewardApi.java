package com.obnorel.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: rewards (悬赏找货). A new or edited reward takes its money into
 * escrow from the wallet when the balance covers it (state 30, showing); otherwise it waits for the
 * escrow payment of the shortfall (state 10, reward_order_no, paid through uc/topUp and, here, a
 * test's {@link Payments#markPaid}). Other users answer it (fc/addRewardComment, state 40 while an
 * answer waits); the asker accepts an answer (fc/reward: the answerer earns reward_money /
 * max_member, state 50 when all places are rewarded, else back to 30) or refuses it
 * (fc/refuseReward). Deleting a reward refunds what is left in escrow. Each step messages the other
 * side (XSZH_SCPL, XSZH).
 */
final class RewardApi {

    /** Reward JSON (model/Reward); asker and is_fav are filled in per caller. */
    static class Reward {
        int id;
        String require;
        List<JsonObject> imgs;
        double reward_money;
        int max_member;
        int answer_member;
        JsonObject asker;
        int state;
        String create_time;
        int view_count;
        int share_count;
        String share_url;
        String share_title;
        String share_desc;
        boolean is_fav;
        String reward_order_no;
        float require_nums;
        int require_unit;
        String reward_condition;
        String deadline_time;
        transient String userId;
        /** What the escrow payment asks for: the reward money less the balance when saved. */
        transient double due;
        /** Money held in escrow and not yet paid out. */
        transient double escrowed;
        transient boolean deleted;
    }

    /** RewardAnswer JSON. */
    static class Answer {
        int id;
        String creator_name;
        String creator_avatar;
        String create_time;
        int reward_state;
        String refuse_reason;
        JsonObject content;
        transient String userId;
        transient int rewardId;
    }

    private RewardApi() {
    }

    static void register(final BackendServer backend) {
        final Shop shop = Shop.of(backend);

        // Without a reward id (or 0): a new reward; with one: what editing it costs or refunds.
        Shop.route(backend, "fc/beforePostReward", call -> {
            String userId = call.requireUser().id;
            double money = Shop.fen(call.doubleParam("money", 0));
            double held = 0;
            if (call.intParam("rewardId", 0) > 0) {
                held = mine(shop, userId, call.intParam("rewardId", 0)).escrowed;
            }
            double balance = WalletApi.balance(shop, userId);
            JsonObject o = new JsonObject();
            o.addProperty("need_recharge_money", Shop.fen(Math.max(0, money - held - balance)));
            o.addProperty("will_back_money", Shop.fen(Math.max(0, held - money)));
            o.addProperty("balance", balance);
            return o;
        });
        Shop.route(backend, "fc/postReward", call -> {
            State.UserRecord u = call.requireUser();
            Reward r;
            if (call.intParam("reward.id", 0) > 0) {
                r = mine(shop, u.id, call.intParam("reward.id", 0));
                if (r.state != 10 && r.state != 30 || r.answer_member > 0) {
                    throw new BackendServer.ApiError(400, "已有回复的悬赏不能修改");
                }
            } else {
                r = new Reward();
                r.userId = u.id;
            }
            List<JsonObject> imgs = shop.media(call.required("reward.imgs", "请上传花型图片"), "花型图片不存在");
            String require = call.required("reward.require", "请填写找花需求").trim();
            float nums = (float) call.doubleParam("reward.requireNums", 0);
            int unit = call.intParam("reward.requireUnit", 0);
            double money = Shop.fen(call.doubleParam("reward.rewardMoney", 0));
            int members = call.intParam("reward.maxMember", 0);
            String deadline = call.required("reward.deadlineTime", "请选择截止日期");
            if (imgs.isEmpty() || nums <= 0 || ConsultApi.unitName(unit).isEmpty() || money <= 0 || members <= 0) {
                throw new BackendServer.ApiError(400, "请完整填写悬赏信息");
            }
            if (r.escrowed > 0) {
                WalletApi.add(shop, u.id, "悬赏退回", r.escrowed, "修改悬赏#" + r.id + "，退回原托管赏金", 0);
                r.escrowed = 0;
            }
            r.imgs = imgs;
            r.require = require;
            r.require_nums = nums;
            r.require_unit = unit;
            r.reward_condition = call.param("reward.rewardCondition", "");
            r.reward_money = money;
            r.max_member = members;
            r.deadline_time = deadline;
            if (r.id == 0) {
                r.id = (int) shop.state.nextId();
                r.create_time = Shop.now();
                r.share_url = "http://" + backend.host() + "/pages/reward.html?id=" + r.id;
                shop.rewards.add(r);
            }
            r.share_title = "悬赏" + String.format("%.2f", money) + "元找花";
            r.share_desc = require;
            r.state = 10;
            r.reward_order_no = shop.no("XS");
            r.due = Shop.fen(Math.max(0.01, money - WalletApi.balance(shop, u.id)));
            escrow(shop, r);
            return view(shop, u.id, r);
        });
        Shop.route(backend, "fc/listReward", call -> {
            String userId = call.user() == null ? null : call.user().id;
            String states = call.param("states", "");
            List<Reward> list = new ArrayList<>();
            for (Reward r : shop.rewards) {
                boolean open = r.state == 30 || r.state == 40;
                if (!r.deleted && ("已打赏".equals(states) ? r.state == 50 : "找花中".equals(states) ? open : open || r.state == 50)) {
                    list.add(0, r);
                }
            }
            return call.page(views(shop, userId, sorted(list, call)));
        });
        Shop.route(backend, "fc/listMyReward", call -> {
            String userId = call.requireUser().id;
            String states = call.param("states", "");
            List<Reward> list = new ArrayList<>();
            for (Reward r : shop.rewards) {
                if (!r.deleted && r.userId.equals(userId) && ("已打赏".equals(states) ? r.state == 50
                        : !"找花中".equals(states) || r.state == 30 || r.state == 40)) {
                    list.add(0, r);
                }
            }
            return call.page(views(shop, userId, sorted(list, call)));
        });
        Shop.route(backend, "fc/getReward", call -> {
            String userId = call.user() == null ? null : call.user().id;
            Reward r = reward(shop, call.intParam("rewardId", 0));
            if (!r.userId.equals(userId)) {
                r.view_count++;
            }
            return view(shop, userId, r);
        });
        Shop.route(backend, "fc/deleteReward", call -> {
            String userId = call.requireUser().id;
            Reward r = mine(shop, userId, call.intParam("rewardId", 0));
            if (r.state == 40) {
                throw new BackendServer.ApiError(400, "有回复待处理，拒绝打赏后方可删除");
            }
            if (r.escrowed > 0) {
                WalletApi.add(shop, userId, "悬赏退回", r.escrowed, "删除悬赏#" + r.id + "：" + call.param("deleteReason", ""), 0);
                r.escrowed = 0;
            }
            r.deleted = true;
            return null;
        });
        Shop.route(backend, "fc/rewardSharePlusOne", call -> {
            reward(shop, call.intParam("rewardId", 0)).share_count++;
            return null;
        });

        Shop.route(backend, "fc/addRewardComment", call -> {
            State.UserRecord u = call.requireUser();
            Reward r = reward(shop, call.intParam("rewardId", 0));
            if (r.userId.equals(u.id)) {
                throw new BackendServer.ApiError(400, "不能回复自己的悬赏");
            }
            if (r.state != 30 && r.state != 40 || r.answer_member >= r.max_member) {
                throw new BackendServer.ApiError(400, "该悬赏已停止回复");
            }
            List<JsonObject> imgs = shop.media(call.required("imgIds", "请上传样品图片"), "样品图片不存在");
            String desc = call.required("desc", "请填写样品描述").trim();
            Answer a = new Answer();
            a.id = (int) shop.state.nextId();
            a.userId = u.id;
            a.rewardId = r.id;
            a.creator_name = u.json.get("nickname").getAsString();
            a.creator_avatar = u.json.get("avatar").getAsString();
            a.create_time = Shop.now();
            a.refuse_reason = "";
            a.content = new JsonObject();
            a.content.addProperty("desc", desc);
            a.content.add("imgs", BackendServer.GSON.toJsonTree(imgs));
            a.content.addProperty("company_name1", call.param("companyName1", ""));
            a.content.addProperty("contact1", call.param("contact1", ""));
            a.content.addProperty("company_name2", call.param("companyName2", ""));
            a.content.addProperty("contact2", call.param("contact2", ""));
            shop.rewardAnswers.add(a);
            r.answer_member++;
            r.state = 40;
            message(shop, r, r.userId, "XSZH_SCPL", "悬赏有新回复", a.creator_name + "回复了您的悬赏：" + desc);
            return null;
        });
        // The asker sees every answer; anybody else only their own.
        Shop.route(backend, "fc/rewardComments", call -> {
            String userId = call.user() == null ? null : call.user().id;
            Reward r = reward(shop, call.intParam("rewardId", 0));
            List<Answer> list = new ArrayList<>();
            for (Answer a : shop.rewardAnswers) {
                if (a.rewardId == r.id && (r.userId.equals(userId) || a.userId.equals(userId))) {
                    list.add(a);
                }
            }
            return call.page(list);
        });
        Shop.route(backend, "fc/reward", call -> {
            Reward r = mine(shop, call.requireUser().id, call.intParam("rewardId", 0));
            Answer a = openAnswer(shop, r, call.intParam("commentId", 0));
            double share = Shop.fen(r.reward_money / r.max_member);
            a.reward_state = 1;
            r.escrowed = Shop.fen(r.escrowed - share);
            WalletApi.income(shop, a.userId, "悬赏打赏", share, "answer");
            int rewarded = 0;
            for (Answer x : shop.rewardAnswers) {
                if (x.rewardId == r.id && x.reward_state == 1) {
                    rewarded++;
                }
            }
            r.state = rewarded >= r.max_member ? 50 : hasOpen(shop, r) ? 40 : 30;
            message(shop, r, a.userId, "XSZH", "您的回复获得打赏", "获得悬赏金" + String.format("%.2f", share) + "元");
            return null;
        });
        Shop.route(backend, "fc/refuseReward", call -> {
            Reward r = mine(shop, call.requireUser().id, call.intParam("rewardId", 0));
            Answer a = openAnswer(shop, r, call.intParam("commentId", 0));
            a.reward_state = -1;
            a.refuse_reason = call.required("refuseReason", "请填写拒绝理由");
            r.answer_member--;
            r.state = hasOpen(shop, r) ? 40 : 30;
            message(shop, r, a.userId, "XSZH", "您的回复未获打赏", "原因：" + a.refuse_reason);
            return null;
        });

        Shop.route(backend, "fc/addRewardFav", call -> {
            String userId = call.requireUser().id;
            Shop.set(shop.rewardFavs, userId).add(reward(shop, call.intParam("rewardId", 0)).id);
            return null;
        });
        Shop.route(backend, "fc/deleteRewardFav", call -> {
            Shop.set(shop.rewardFavs, call.requireUser().id).remove(call.intParam("rewardId", 0));
            return null;
        });
        // Newest favourite first; sinceId is the id of the last reward loaded.
        Shop.route(backend, "fc/listRewardFav", call -> {
            String userId = call.requireUser().id;
            List<Reward> list = new ArrayList<>();
            for (int id : Shop.set(shop.rewardFavs, userId)) {
                Reward r = find(shop, id);
                if (r != null && !r.deleted) {
                    list.add(0, r);
                }
            }
            int since = call.intParam("sinceId", 0);
            int count = call.intParam("count", 20);
            int from = 0;
            for (int i = 0; since > 0 && i < list.size(); i++) {
                if (list.get(i).id == since) {
                    from = i + 1;
                }
            }
            return views(shop, userId, list.subList(from, Math.min(list.size(), from + count)));
        });
    }

    /** Takes the reward money into escrow when the balance covers it: state 30. */
    static void escrow(Shop shop, Reward r) {
        if (WalletApi.balance(shop, r.userId) >= r.reward_money) {
            WalletApi.add(shop, r.userId, "悬赏托管", -r.reward_money, "悬赏#" + r.id + "托管赏金", 0);
            r.escrowed = r.reward_money;
            r.due = 0;
            r.state = 30;
        }
    }

    static Reward byOrderNo(Shop shop, String no) {
        for (Reward r : shop.rewards) {
            if (no.equals(r.reward_order_no) && !r.deleted) {
                return r;
            }
        }
        return null;
    }

    private static Reward find(Shop shop, int id) {
        for (Reward r : shop.rewards) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    private static Reward reward(Shop shop, int id) throws BackendServer.ApiError {
        Reward r = find(shop, id);
        if (r == null || r.deleted) {
            throw new BackendServer.ApiError(404, "悬赏不存在或已删除");
        }
        return r;
    }

    private static Reward mine(Shop shop, String userId, int id) throws BackendServer.ApiError {
        Reward r = reward(shop, id);
        if (!r.userId.equals(userId)) {
            throw new BackendServer.ApiError(403, "只能操作自己的悬赏");
        }
        return r;
    }

    private static Answer openAnswer(Shop shop, Reward r, int id) throws BackendServer.ApiError {
        for (Answer a : shop.rewardAnswers) {
            if (a.id == id && a.rewardId == r.id) {
                if (a.reward_state != 0) {
                    throw new BackendServer.ApiError(400, "该回复已处理");
                }
                return a;
            }
        }
        throw new BackendServer.ApiError(404, "回复不存在");
    }

    /**
     * home/indexV10's reward block (RewardContainer): the newest open rewards of others, with a banner to the
     * newest one's page; null, and no block, when there is none.
     */
    static Map<String, Object> homeBlock(BackendServer backend, State.UserRecord caller, JsonObject config) {
        Shop shop = Shop.of(backend);
        String userId = caller == null ? null : caller.id;
        List<Reward> open = new ArrayList<>();
        synchronized (backend.state) {
            for (Reward r : shop.rewards) {
                if (!r.deleted && (r.state == 30 || r.state == 40) && !r.userId.equals(userId)) {
                    open.add(0, r);
                }
            }
            if (open.isEmpty()) {
                return null;
            }
            JsonObject banner = new JsonObject();
            banner.addProperty("img", backend.state.imageUrl(config.get("image").getAsString()));
            banner.addProperty("url", "http://" + backend.host() + "/pages/reward.html?id=" + open.get(0).id);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("banner", banner);
            info.put("rewards", views(shop, userId, open.subList(0, Math.min(config.get("size").getAsInt(), open.size()))));
            return CommonApi.one("info", info);
        }
    }

    private static boolean hasOpen(Shop shop, Reward r) {
        for (Answer a : shop.rewardAnswers) {
            if (a.rewardId == r.id && a.reward_state == 0) {
                return true;
            }
        }
        return false;
    }

    private static List<Reward> sorted(List<Reward> list, BackendServer.Call call) {
        final boolean asc = "true".equals(call.param("asc"));
        if ("reward_money".equals(call.param("sort"))) {
            list.sort(Comparator.comparingDouble((Reward r) -> asc ? r.reward_money : -r.reward_money));
        } else if ("create_time".equals(call.param("sort")) && asc) {
            list.sort(Comparator.comparingInt((Reward r) -> r.id));
        }
        return list;
    }

    /** A reward as the caller sees it: with the asker and the caller's favourite flag. */
    private static Reward view(Shop shop, String userId, Reward r) {
        Reward v = Shop.copy(r, Reward.class);
        v.asker = shop.person(r.userId);
        v.is_fav = userId != null && Shop.set(shop.rewardFavs, userId).contains(r.id);
        if (!r.userId.equals(userId)) {
            v.reward_order_no = null;
        }
        return v;
    }

    private static List<Reward> views(Shop shop, String userId, List<Reward> list) {
        List<Reward> out = new ArrayList<>();
        for (Reward r : list) {
            out.add(view(shop, userId, r));
        }
        return out;
    }

    private static void message(Shop shop, Reward r, String to, String type, String title, String content) {
        JsonObject push = new JsonObject();
        push.addProperty("content_type", type);
        push.addProperty("title", title);
        push.addProperty("content", content);
        push.addProperty("reward_id", r.id);
        push.addProperty("img", r.imgs.isEmpty() ? "" : r.imgs.get(0).get("compress_file_url").getAsString());
        push.addProperty("reward_require", r.require);
        push.addProperty("reward_condition", r.reward_condition);
        JsonObject text = new JsonObject();
        text.addProperty("desc", content);
        push.addProperty("text", text.toString());
        MessageApi.post(shop, to, push);
    }
}
