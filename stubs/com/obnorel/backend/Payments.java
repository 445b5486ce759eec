package com.obnorel.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: payments. The pay endpoints (oc/toPay, oc/toPayV2, uc/topUp,
 * pc/to*CustomizedOrder) hand out pay parameters that no payment SDK accepts (they are not signed),
 * so billing answers unpaid and nothing is marked paid by the app. Only a test marks something paid,
 * with {@link #markPaid}; then orders, the wallet, rewards and custom orders change as a paid
 * notification would change them.
 */
public final class Payments {

    /** One pay request handed to an SDK. */
    static class Payment {
        String no;
        String userId;
        /** order, topup, reward or custom. */
        String kind;
        String channel;
        double amount;
        /** The order numbers, reward order number or custom order number paid. */
        List<String> refs = new ArrayList<>();
        List<Boolean> deposit = new ArrayList<>();
        boolean paid;
    }

    private Payments() {
    }

    // ---- test hook ----

    /**
     * Marks paid what a pay request handed out: {@code no} is a pay number (payOrderId: ZF… for
     * orders, CZ… for top-ups and reward escrows, DZZF… for custom orders), or an order number (DD…),
     * a reward's reward_order_no (XS…) or a custom order number (DZ…), in which case its latest
     * unpaid pay request is used, or a full payment when none was requested. Afterwards: an order is
     * deposit-paid (pay_status 11) or fully paid (pay_status 20, effect_status 10); a top-up is
     * credited to the wallet; a reward escrow is credited and taken into escrow (state 30); a custom
     * order has its deposit paid (pay_status 10).
     */
    public static void markPaid(BackendServer backend, String no) {
        Shop shop = Shop.of(backend);
        synchronized (backend.state) {
            Payment p = find(shop, no);
            if (p == null) {
                p = implicit(shop, no);
            }
            if (p.paid) {
                throw new IllegalStateException("already paid: " + no);
            }
            p.paid = true;
            switch (p.kind) {
                case "order":
                    for (int i = 0; i < p.refs.size(); i++) {
                        paid(shop, p, order(shop, p.refs.get(i)), p.deposit.get(i));
                    }
                    break;
                case "topup":
                    WalletApi.add(shop, p.userId, "账户充值", p.amount, channelName(p.channel) + "充值", 0);
                    break;
                case "reward":
                    RewardApi.Reward r = RewardApi.byOrderNo(shop, p.refs.get(0));
                    WalletApi.add(shop, p.userId, "账户充值", p.amount, "托管悬赏金 " + channelName(p.channel) + "充值", 0);
                    if (r != null && r.state == 10) {
                        RewardApi.escrow(shop, r);
                    }
                    break;
                case "custom":
                    WebApi.paid(shop, p.refs.get(0));
                    break;
                default:
                    throw new IllegalStateException(p.kind);
            }
        }
    }

    /** The number of the user's latest pay request (its payOrderId), or null: for a test to mark it paid. */
    public static String lastPayNo(BackendServer backend, String userIdOrTel) {
        Shop shop = Shop.of(backend);
        synchronized (backend.state) {
            String id = shop.user(userIdOrTel).id;
            String no = null;
            for (Payment p : shop.payments) {
                if (p.userId.equals(id)) {
                    no = p.no;
                }
            }
            return no;
        }
    }

    // ---- pay requests ----

    /** oc/toPay, oc/toPayV2: deposit (bulk orders not yet paid) or what is still due. */
    static Map<String, Object> forOrders(Shop shop, String userId, String channel, List<CartOrderApi.Order> orders,
            List<Boolean> deposit) throws BackendServer.ApiError {
        checkChannel(channel);
        Payment p = new Payment();
        for (int i = 0; i < orders.size(); i++) {
            CartOrderApi.Order o = orders.get(i);
            boolean d = deposit.get(i) && o.buy_type == 10 && o.pay_status == 0;
            if (o.status != 10 || o.effect_status == 10 || o.paid_amount >= o.real_amount) {
                throw new BackendServer.ApiError(400, "订单" + o.order_no + "无需支付");
            }
            p.refs.add(o.order_no);
            p.deposit.add(d);
            p.amount += d ? o.origin_deposit_amount + (o.is_delivery ? o.delivery_real_amount : 0) : o.real_amount - o.paid_amount;
        }
        return payInfo(request(shop, userId, "order", "ZF", channel, p));
    }

    static Payment request(Shop shop, String userId, String kind, String prefix, String channel, Payment p) {
        p.no = shop.no(prefix);
        p.userId = userId;
        p.kind = kind;
        p.channel = channel;
        p.amount = Shop.fen(p.amount);
        shop.payments.add(p);
        return p;
    }

    /** GetPayInfoResult: payParams as the SDK of the channel takes it, but unsigned. */
    static Map<String, Object> payInfo(Payment p) {
        String params;
        if ("WX_APP".equals(p.channel)) {
            JsonObject o = wx(p);
            JsonObject w = new JsonObject();
            w.addProperty("appid", o.get("appid").getAsString());
            w.addProperty("partnerid", o.get("partnerId").getAsString());
            w.addProperty("prepayid", o.get("prepayId").getAsString());
            w.addProperty("noncestr", o.get("nonceStr").getAsString());
            w.addProperty("timestamp", o.get("timestamp").getAsString());
            w.addProperty("package", o.get("packageValue").getAsString());
            w.addProperty("sign", o.get("sign").getAsString());
            params = w.toString();
        } else {
            params = "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + p.no
                    + "&total_amount=" + String.format("%.2f", p.amount) + "&subject=" + p.kind + "&sign_type=RSA2&sign=unsigned";
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("payParams", params);
        m.put("payOrderId", p.no);
        m.put("orderStr", params);
        return m;
    }

    /** WXPayInfoResult, for pc/toWxAppPayCustomizedOrder. */
    static JsonObject wx(Payment p) {
        JsonObject o = new JsonObject();
        o.addProperty("appid", "stand-in");
        o.addProperty("partnerId", "stand-in");
        o.addProperty("prepayId", p.no);
        o.addProperty("nonceStr", Long.toHexString(p.no.hashCode() & 0xffffffffL));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("packageValue", "Sign=WXPay");
        o.addProperty("sign", "unsigned");
        return o;
    }

    static void checkChannel(String channel) throws BackendServer.ApiError {
        if (!"ALIPAY_MOBILE".equals(channel) && !"WX_APP".equals(channel)) {
            throw new BackendServer.ApiError(400, "请选择支付方式");
        }
    }

    private static String channelName(String channel) {
        return "WX_APP".equals(channel) ? "微信" : "支付宝";
    }

    // ---- marking paid ----

    private static Payment find(Shop shop, String no) {
        Payment found = null;
        for (Payment p : shop.payments) {
            if (p.no.equals(no)) {
                return p;
            }
            if (!p.paid && p.refs.contains(no)) {
                found = p;
            }
        }
        return found;
    }

    /** A full payment of an order, the escrow of a reward or the deposit of a custom order nobody asked to pay yet. */
    private static Payment implicit(Shop shop, String no) {
        Payment p = new Payment();
        p.refs.add(no);
        CartOrderApi.Order o = order(shop, no);
        RewardApi.Reward r = RewardApi.byOrderNo(shop, no);
        WebApi.CustomProduct c = WebApi.byOrderNo(shop, no);
        if (o != null) {
            p.deposit = new ArrayList<>(Collections.singletonList(false));
            p.amount = o.real_amount - o.paid_amount;
            return request(shop, o.userId, "order", "ZF", "ALIPAY_MOBILE", p);
        } else if (r != null) {
            p.amount = r.due;
            return request(shop, r.userId, "reward", "CZ", "ALIPAY_MOBILE", p);
        } else if (c != null) {
            p.amount = Double.parseDouble(c.customizedOrder.pay_amount);
            return request(shop, c.userId, "custom", "DZZF", "ALIPAY_MOBILE", p);
        }
        throw new IllegalArgumentException("nothing to pay under " + no);
    }

    private static CartOrderApi.Order order(Shop shop, String no) {
        for (CartOrderApi.Order o : shop.orders) {
            if (o.order_no.equals(no)) {
                return o;
            }
        }
        return null;
    }

    private static void paid(Shop shop, Payment p, CartOrderApi.Order o, boolean deposit) {
        int way = "WX_APP".equals(p.channel) ? 20 : 10;
        if (deposit) {
            o.pay_status = 11;
            o.paid_amount = Shop.fen(o.origin_deposit_amount + (o.is_delivery ? o.delivery_real_amount : 0));
            o.pay_deposit_time = Shop.now();
            o.deposit_pay_way = way;
        } else {
            o.pay_status = 20;
            o.effect_status = 10;
            o.paid_amount = o.real_amount;
            o.pay_time = Shop.now();
            o.pay_way = way;
        }
        o.balance_amount = Shop.fen(o.real_amount - o.paid_amount);
    }
}
