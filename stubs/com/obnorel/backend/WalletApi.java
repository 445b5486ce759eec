package com.obnorel.backend;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: the wallet. The balance is the sum of the user's transaction
 * records: top-ups a test marked paid ({@link Payments#markPaid}), reward escrows and their refunds,
 * reward income, withdrawals. uc/topUp charges by amount or pays a reward's escrow and answers
 * unpaid; uc/withdraw takes the amount off at once as a withdrawal waiting for review (state 10),
 * refused above the balance, and with 409 for WeChat (payWay 30) until uc/bindWx.
 */
final class WalletApi {

    /** TransactionRecord JSON; yuan is signed. */
    static class Txn {
        long id;
        String title;
        double yuan;
        String create_time;
        String remark;
        int withdraw_order_state;
        String withdraw_order_create_time;
        String withdraw_order_opt_time;
        transient String userId;
    }

    /** IncomeRecord JSON. */
    static class Income {
        long id;
        String title;
        double yuan;
        String create_time;
        transient String userId;
        transient long at;
        /** answer or share. */
        transient String kind;
    }

    private WalletApi() {
    }

    static void register(final BackendServer backend) {
        final Shop shop = Shop.of(backend);

        Shop.route(backend, "uc/myWallet", call -> {
            String userId = call.requireUser().id;
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            long today = c.getTimeInMillis();
            long yesterday = today - 24 * 3600 * 1000L;
            double answer = 0;
            double share = 0;
            for (Income i : shop.incomes) {
                if (i.userId.equals(userId) && i.at >= yesterday && i.at < today) {
                    if ("share".equals(i.kind)) {
                        share += i.yuan;
                    } else {
                        answer += i.yuan;
                    }
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("balance", balance(shop, userId));
            m.put("yesterday_answer_income", Shop.fen(answer));
            m.put("yesterday_share_income", Shop.fen(share));
            return m;
        });
        Shop.route(backend, "uc/topUp", call -> {
            String userId = call.requireUser().id;
            Payments.checkChannel(call.param("channel"));
            Payments.Payment p = new Payments.Payment();
            String rewardNo = call.param("rewardOrderNo");
            if (rewardNo != null) {
                RewardApi.Reward r = RewardApi.byOrderNo(shop, rewardNo);
                if (r == null || !r.userId.equals(userId)) {
                    throw new BackendServer.ApiError(404, "悬赏不存在");
                }
                if (r.state != 10) {
                    throw new BackendServer.ApiError(400, "赏金已托管");
                }
                p.refs.add(rewardNo);
                p.amount = r.due;
                return Payments.payInfo(Payments.request(shop, userId, "reward", "CZ", call.param("channel"), p));
            }
            double amount = Shop.fen(call.doubleParam("amount", 0));
            if (amount <= 0 || amount > 1000000) {
                throw new BackendServer.ApiError(400, "充值金额不正确");
            }
            p.amount = amount;
            return Payments.payInfo(Payments.request(shop, userId, "topup", "CZ", call.param("channel"), p));
        });
        Shop.route(backend, "uc/withdraw", call -> {
            State.UserRecord u = call.requireUser();
            int way = call.intParam("payWay", 0);
            double amount = Shop.fen(call.doubleParam("amount", 0));
            if (way != 20 && way != 30) {
                throw new BackendServer.ApiError(400, "请选择提现方式");
            }
            if (way == 20 && (call.param("aliAccount", "").trim().isEmpty() || call.param("aliAccountName", "").trim().isEmpty())) {
                throw new BackendServer.ApiError(400, "请输入支付宝账号和真实姓名");
            }
            if (way == 30 && u.unionId == null) {
                throw new BackendServer.ApiError(409, "请先绑定微信");
            }
            if (amount <= 0) {
                throw new BackendServer.ApiError(400, "提现金额不正确");
            }
            if (amount > balance(shop, u.id)) {
                throw new BackendServer.ApiError(400, "提现金额不能超过账户余额");
            }
            String remark = way == 20 ? "提现到支付宝 " + call.param("aliAccount").trim() : "提现到微信";
            Txn t = add(shop, u.id, "提现", -amount, remark, 10);
            t.withdraw_order_create_time = t.create_time;
            return null;
        });
        // The WeChat account is named by the code the SDK hands back, as uc/wxSigninV2 names it.
        Shop.route(backend, "uc/bindWx", call -> {
            State.UserRecord u = call.requireUser();
            String code = call.required("code", "微信授权失败");
            String unionId = "wxu" + md5("union:" + code).substring(0, 16);
            for (State.UserRecord other : shop.state.users.values()) {
                if (other != u && unionId.equals(other.unionId)) {
                    throw new BackendServer.ApiError(409, "该微信已绑定其他账号");
                }
            }
            u.openId = "wxo" + md5(code).substring(0, 16);
            u.unionId = unionId;
            return null;
        });
        Shop.route(backend, "uc/incomes", call -> {
            String userId = call.requireUser().id;
            List<Income> mine = new ArrayList<>();
            for (Income i : shop.incomes) {
                if (i.userId.equals(userId)) {
                    mine.add(0, i);
                }
            }
            return before(mine, call);
        });
        Shop.route(backend, "uc/transactions", call -> {
            String userId = call.requireUser().id;
            List<Txn> mine = new ArrayList<>();
            for (Txn t : shop.txns) {
                if (t.userId.equals(userId)) {
                    mine.add(0, t);
                }
            }
            return before(mine, call);
        });
    }

    static double balance(Shop shop, String userId) {
        double sum = 0;
        for (Txn t : shop.txns) {
            if (t.userId.equals(userId)) {
                sum += t.yuan;
            }
        }
        return Shop.fen(sum);
    }

    /** A transaction record; withdrawState 10 for a withdrawal waiting for review, else 0. */
    static Txn add(Shop shop, String userId, String title, double yuan, String remark, int withdrawState) {
        Txn t = new Txn();
        t.id = shop.state.nextId();
        t.userId = userId;
        t.title = title;
        t.yuan = Shop.fen(yuan);
        t.remark = remark;
        t.create_time = Shop.now();
        t.withdraw_order_state = withdrawState;
        shop.txns.add(t);
        return t;
    }

    /** Income (answer or share) goes to the wallet as well. */
    static void income(Shop shop, String userId, String title, double yuan, String kind) {
        Income i = new Income();
        i.id = shop.state.nextId();
        i.userId = userId;
        i.title = title;
        i.yuan = Shop.fen(yuan);
        i.at = System.currentTimeMillis();
        i.create_time = Shop.time(i.at);
        i.kind = kind;
        shop.incomes.add(i);
        add(shop, userId, title, yuan, "收入", 0);
    }

    /** Newest first; a sinceId of the last loaded record gives the older ones, count at a time. */
    private static <T> List<T> before(List<T> newestFirst, BackendServer.Call call) {
        long since = call.intParam("sinceId", 0);
        int count = call.intParam("count", 20);
        List<T> page = new ArrayList<>();
        for (T t : newestFirst) {
            long id = t instanceof Txn ? ((Txn) t).id : ((Income) t).id;
            if ((since <= 0 || id < since) && page.size() < count) {
                page.add(t);
            }
        }
        return page;
    }

    private static String md5(String s) {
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
