/*
 * Registers the account endpoints on the backend, and every handler shares the one State and locks
 * on it while reading or changing user records. Sign-in, sign-up and both WeChat routes finish in
 * signUpResult, which issues a new token and returns a deep copy of the user JSON with the WeChat
 * ids. A route that checks an SMS code removes that code for the phone once it has succeeded, so
 * the code cannot be used again. Identity and designer requests go through submit, which sets
 * state 0, then review, which sets 1 or -1. A designer request that is still pending can be
 * cancelled to -2.
 */
package com.obnorel.backend;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the backend stand-in: the account endpoints (uc/*): sign-in, sign-up, sign-out, WeChat sign-in with its
 * 410 "bind a phone" reply, phone binding, passwords, profile, the Me centre, log-off, identity and
 * designer verification, invite codes. Verification has no admin here: a test decides a pending
 * request with {@link #reviewIdentity} / {@link #reviewDesigner}.
 */
public final class AccountApi {

    private AccountApi() {
    }

    static void register(final BackendServer backend) {
        final State state = backend.state;
        final Random random = new Random();

        backend.route("uc/signin", call -> {
            String tel = call.required("tel", "请输入手机号");
            String passwd = call.required("passwd", "请输入密码");
            State.UserRecord u = state.userByTel(tel);
            if (u == null) {
                throw new BackendServer.ApiError(404, "该手机号尚未注册");
            }
            if (u.passwd == null || !u.passwd.equals(passwd)) {
                throw new BackendServer.ApiError(403, "手机号或密码错误");
            }
            return signUpResult(state, u);
        });
        backend.route("uc/signup", call -> {
            String tel = call.required("tel", "请输入手机号");
            String passwd = call.required("passwd", "请输入密码");
            CommonApi.checkSmsCode(state, tel, call.param("smsCode"));
            if (state.userByTel(tel) != null) {
                throw new BackendServer.ApiError(409, "该手机号已注册，请直接登录");
            }
            String invite = call.param("inviteCode", "").trim();
            State.UserRecord inviter = invite.isEmpty() ? null : userByInviteCode(state, invite);
            if (!invite.isEmpty() && inviter == null) {
                throw new BackendServer.ApiError(404, "邀请码不存在");
            }
            State.UserRecord u = state.newUser(tel, call.param("zone", "86"), passwd);
            synchronized (state) {
                state.smsCodes.remove(tel);
                if (inviter != null) {
                    u.invitedBy = inviter.id;
                    u.discountTimes++;
                }
            }
            return signUpResult(state, u);
        });
        // The WeChat account is named by the code the SDK hands back: the same code is the same account.
        backend.route("uc/wxSigninV2", call -> {
            String code = call.required("code", "微信授权失败");
            String openId = "wxo" + digest(code).substring(0, 16);
            String unionId = "wxu" + digest("union:" + code).substring(0, 16);
            State.UserRecord u = userByUnionId(state, unionId);
            if (u == null) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("token", null);
                data.put("user", null);
                data.put("openId", openId);
                data.put("unionId", unionId);
                throw new BackendServer.ApiError(410, "请绑定手机号", data);
            }
            return signUpResult(state, u);
        });
        backend.route("uc/bindTelV2", call -> {
            String tel = call.required("tel", "请输入手机号");
            String openId = call.required("openId", "微信授权失败");
            String unionId = call.required("unionId", "微信授权失败");
            CommonApi.checkSmsCode(state, tel, call.param("smsCode"));
            State.UserRecord u = state.userByTel(tel);
            synchronized (state) {
                if (u != null && u.unionId != null && !u.unionId.equals(unionId)) {
                    throw new BackendServer.ApiError(409, "该手机号已绑定其他微信");
                }
                if (userByUnionId(state, unionId) != null && userByUnionId(state, unionId) != u) {
                    throw new BackendServer.ApiError(409, "该微信已绑定其他手机号");
                }
                state.smsCodes.remove(tel);
            }
            if (u == null) {
                u = state.newUser(tel, call.param("zone", "86"), null);
                synchronized (state) {
                    u.json.addProperty("nickname", "微信用户" + u.id);
                }
            }
            synchronized (state) {
                u.openId = openId;
                u.unionId = unionId;
            }
            return signUpResult(state, u);
        });
        backend.route("uc/bindTel", call -> {
            State.UserRecord u = call.requireUser();
            String tel = call.required("tel", "请输入手机号");
            CommonApi.checkSmsCode(state, tel, call.param("smsCode"));
            State.UserRecord other = state.userByTel(tel);
            if (other != null && other != u) {
                throw new BackendServer.ApiError(409, "该手机号已被其他账号绑定");
            }
            synchronized (state) {
                state.smsCodes.remove(tel);
                u.json.addProperty("tel", tel);
                u.json.addProperty("zone", call.param("zone", "86"));
            }
            return null;
        });
        backend.route("uc/updatePasswd", call -> {
            String tel = call.required("tel", "请输入手机号");
            String passwd = call.required("newPasswd", "请输入新密码");
            CommonApi.checkSmsCode(state, tel, call.param("smsCode"));
            State.UserRecord u = state.userByTel(tel);
            if (u == null) {
                throw new BackendServer.ApiError(404, "该手机号尚未注册");
            }
            synchronized (state) {
                state.smsCodes.remove(tel);
                u.passwd = passwd;
            }
            return null;
        });

        backend.route("uc/getUserInfo", call -> userJson(state, call.requireUser()));
        backend.route("uc/userCenter", call -> {
            State.UserRecord u = call.requireUser();
            Map<String, Object> m = new LinkedHashMap<>();
            synchronized (state) {
                m.put("myFavCount", u.favourites.size());
                m.put("myFollowCount", FeedApi.followingCount(backend, u));
                List<String> viewed = state.views.get("u:" + u.id);
                m.put("myViewCount", viewed == null ? 0 : viewed.size());
                m.put("notPayOrderCount", CartOrderApi.countOrders(backend, u, "NOT_PAID"));
                m.put("notFullPayOrderCount", CartOrderApi.countOrders(backend, u, "NOT_FULL_PAID"));
                m.put("kefu", state.catalogue.get("kefu").getAsString());
                m.put("kefuUrl", u.json.get("kefuUrl").getAsString());
                m.put("user", userJson(state, u));
                m.put("userInviteCode", inviteCodeInfo(state, u));
            }
            return m;
        });
        backend.route("uc/updateUserInfo", call -> {
            State.UserRecord u = call.requireUser();
            String nickname = call.param("nickname");
            if (nickname != null && nickname.trim().isEmpty()) {
                throw new BackendServer.ApiError(400, "昵称不能为空");
            }
            synchronized (state) {
                if (call.param("avatarId") != null) {
                    JsonObject media = state.media.get((long) call.intParam("avatarId", 0));
                    if (media == null) {
                        throw new BackendServer.ApiError(400, "头像图片不存在");
                    }
                    u.json.addProperty("avatar", media.get("file_url").getAsString());
                }
                if (nickname != null) {
                    u.json.addProperty("nickname", nickname.trim());
                }
            }
            return null;
        });
        final String[] adjectives = {"快乐的", "安静的", "勤劳的", "聪明的", "温柔的", "勇敢的"};
        final String[] nouns = {"蕾丝", "花边", "织女", "裁缝", "设计师", "布艺"};
        backend.route("uc/randomNickname", call -> CommonApi.one("nickname",
                adjectives[random.nextInt(adjectives.length)] + nouns[random.nextInt(nouns.length)] + (100 + random.nextInt(900))));
        // Sign-out ends the session of the token it is sent with; the user's other sessions go on.
        backend.route("uc/signout", call -> {
            call.requireUser();
            state.revokeToken(call.token);
            return null;
        });
        backend.route("uc/logoff", call -> {
            State.UserRecord u = call.requireUser();
            state.revokeTokens(u);
            synchronized (state) {
                state.users.remove(u.id);
            }
            return null;
        });

        // No request yet: no record, which the app reads as "not verified".
        backend.route("uc/getUserIdentity", call -> {
            State.UserRecord u = call.requireUser();
            synchronized (state) {
                return u.identity;
            }
        });
        backend.route("uc/postUserIdentity", call -> {
            State.UserRecord u = call.requireUser();
            JsonObject form = identityForm(call);
            JsonObject license;
            synchronized (state) {
                license = state.media.get((long) call.intParam("identity.licenseImg", 0));
            }
            if (license == null) {
                throw new BackendServer.ApiError(400, "请上传营业执照或名片");
            }
            synchronized (state) {
                u.identity = submit(u.identity, form);
                u.identity.add("license_img", license);
                // The identity screen shows state 0 as pending (read-only) only for a white-listed record.
                u.identity.addProperty("is_user_white", true);
            }
            return null;
        });
        // No request yet: a record with state 0, no create time and the user's phone, which the app reads as a new application.
        backend.route("uc/getUserDesigner", call -> {
            State.UserRecord u = call.requireUser();
            synchronized (state) {
                return u.designer != null ? u.designer : notSubmitted(u);
            }
        });
        // With a state field this is the cancel of a pending request (the app sends -2); approval is the review's.
        backend.route("uc/postUserDesigner", call -> {
            State.UserRecord u = call.requireUser();
            if (call.param("state") != null) {
                synchronized (state) {
                    if (call.intParam("state", 0) != -2) {
                        throw new BackendServer.ApiError(400, "只能撤销认证申请");
                    }
                    if (u.designer == null || u.designer.get("state").getAsInt() != 0) {
                        throw new BackendServer.ApiError(400, "没有审核中的认证申请");
                    }
                    u.designer.addProperty("state", -2);
                }
                return null;
            }
            JsonObject form = identityForm(call);
            synchronized (state) {
                u.designer = submit(u.designer, form);
            }
            return null;
        });

        backend.route("uc/myInviteCode", call -> {
            State.UserRecord u = call.requireUser();
            Map<String, Object> m = new LinkedHashMap<>();
            synchronized (state) {
                m.put("code", inviteCode(state, u));
                m.put("times", u.discountTimes);
                m.put("times_used", u.discountTimesUsed);
                List<Map<String, Object>> byMe = new ArrayList<>();
                for (State.UserRecord other : state.users.values()) {
                    if (u.id.equals(other.invitedBy)) {
                        Map<String, Object> row = person(other);
                        row.put("buyCustomizedOrder", other.discountTimesUsed > 0);
                        row.put("timesBuyCustomizedOrder", other.discountTimesUsed);
                        byMe.add(row);
                    }
                }
                m.put("invitedByMe", byMe);
                State.UserRecord inviter = u.invitedBy == null ? null : state.users.get(u.invitedBy);
                m.put("invitedMe", inviter == null ? null : person(inviter));
            }
            return m;
        });
        backend.route("uc/updateInviteCode", call -> {
            State.UserRecord u = call.requireUser();
            String code = call.required("inviteCode", "请输入邀请码").trim();
            State.UserRecord inviter = userByInviteCode(state, code);
            synchronized (state) {
                if (inviter == null) {
                    throw new BackendServer.ApiError(404, "邀请码不存在");
                }
                if (inviter == u) {
                    throw new BackendServer.ApiError(400, "不能填写自己的邀请码");
                }
                if (u.invitedBy != null) {
                    throw new BackendServer.ApiError(409, "已经填写过邀请码");
                }
                u.invitedBy = inviter.id;
                u.discountTimes++;
            }
            return null;
        });
    }

    // ---- test hooks (no admin exists: a test decides pending verification requests) ----

    /** Approves or rejects the user's pending identity verification; the user is found by id or phone. */
    public static void reviewIdentity(BackendServer backend, String userIdOrTel, boolean approve, String reason) {
        State.UserRecord u = find(backend.state, userIdOrTel);
        synchronized (backend.state) {
            u.identity = review(u.identity, approve, reason);
            u.identity.addProperty("is_user_white", approve);
        }
    }

    /** Approves or rejects the user's pending designer verification; the user is found by id or phone. */
    public static void reviewDesigner(BackendServer backend, String userIdOrTel, boolean approve, String reason) {
        State.UserRecord u = find(backend.state, userIdOrTel);
        synchronized (backend.state) {
            u.designer = review(u.designer, approve, reason);
        }
    }

    private static State.UserRecord find(State state, String userIdOrTel) {
        State.UserRecord u;
        synchronized (state) {
            u = state.users.get(userIdOrTel);
        }
        if (u == null) {
            u = state.userByTel(userIdOrTel);
        }
        if (u == null) {
            throw new IllegalArgumentException("no such user: " + userIdOrTel);
        }
        return u;
    }

    private static JsonObject review(JsonObject record, boolean approve, String reason) {
        if (record == null || record.get("state").getAsInt() != 0) {
            throw new IllegalStateException("no pending verification request");
        }
        record.addProperty("state", approve ? 1 : -1);
        record.addProperty("reject_reason", approve ? "" : reason);
        return record;
    }

    // ---- helpers ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> signUpResult(State state, State.UserRecord u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", state.issueToken(u));
        synchronized (state) {
            m.put("user", userJson(state, u));
        }
        m.put("openId", u.openId);
        m.put("unionId", u.unionId);
        return m;
    }

    private static JsonObject userJson(State state, State.UserRecord u) {
        synchronized (state) {
            return u.json.deepCopy();
        }
    }

    private static State.UserRecord userByUnionId(State state, String unionId) {
        synchronized (state) {
            for (State.UserRecord u : state.users.values()) {
                if (unionId.equals(u.unionId)) {
                    return u;
                }
            }
        }
        return null;
    }

    /** Each user's invite code is made from the user id when first asked for. */
    private static String inviteCode(State state, State.UserRecord u) {
        synchronized (state) {
            if (u.inviteCode == null) {
                u.inviteCode = "YQ" + u.id;
            }
            return u.inviteCode;
        }
    }

    private static State.UserRecord userByInviteCode(State state, String code) {
        synchronized (state) {
            for (State.UserRecord u : state.users.values()) {
                if (code.equalsIgnoreCase(inviteCode(state, u))) {
                    return u;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> inviteCodeInfo(State state, State.UserRecord u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", inviteCode(state, u));
        m.put("times", u.discountTimes);
        m.put("times_used", u.discountTimesUsed);
        m.put("userDiscountPrice", state.catalogue.getAsJsonObject("invite").get("userDiscountPrice").getAsDouble());
        return m;
    }

    private static Map<String, Object> person(State.UserRecord u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar", u.json.get("avatar").getAsString());
        m.put("nickname", u.json.get("nickname").getAsString());
        return m;
    }

    /** No designer request yet: state 0 with an empty create_time and the user's own phone. */
    private static JsonObject notSubmitted(State.UserRecord u) {
        JsonObject o = new JsonObject();
        o.addProperty("tel", u.tel());
        o.addProperty("state", 0);
        o.addProperty("create_time", "");
        o.addProperty("send_review_time", "");
        o.addProperty("reject_reason", "");
        o.addProperty("is_user_white", false);
        return o;
    }

    private static JsonObject identityForm(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject o = new JsonObject();
        o.addProperty("nickname", call.param("identity.nickname", ""));
        o.addProperty("realname", call.required("identity.realname", "请输入真实姓名"));
        o.addProperty("tel", call.required("identity.tel", "请输入联系电话"));
        o.addProperty("position", call.param("identity.position", ""));
        o.addProperty("company", call.required("identity.company", "请输入公司名称"));
        return o;
    }

    /** A new request becomes pending; one that is pending or verified cannot be sent again. */
    private static JsonObject submit(JsonObject old, JsonObject form) throws BackendServer.ApiError {
        if (old != null && old.get("state").getAsInt() == 0) {
            throw new BackendServer.ApiError(409, "认证资料正在审核中");
        }
        if (old != null && old.get("state").getAsInt() == 1) {
            throw new BackendServer.ApiError(409, "已通过认证");
        }
        JsonObject record = form;
        record.addProperty("state", 0);
        record.addProperty("create_time", old != null ? old.get("create_time").getAsString() : now());
        record.addProperty("send_review_time", now());
        record.addProperty("reject_reason", "");
        record.addProperty("is_user_white", false);
        record.add("license_img", null);
        return record;
    }

    private static String digest(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
