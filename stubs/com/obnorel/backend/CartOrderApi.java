package com.obnorel.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

/**
 * Part of the backend stand-in: the cart (tc/*Cart*), checkout (tc/performBlanceSimpleV2 previews,
 * tc/creatSimpleOrderV2 creates a bulk order of buy type 10 and a sample order of buy type 20, an
 * ask-price answer becomes an order through tc/performBlanceAsk / tc/inputAskOrder), invoices and
 * the orders (oc/*) with their actions, the offline voucher and delivery traces. Prices follow the
 * cart's rules (maturity 1 cloth per kg, 2 finished goods per unit 20 kg / 30 yard / 40 meter /
 * 50 strip, samples at the demo price); a bulk order asks 30% deposit, its delivery costs
 * {@link #BULK_DELIVERY}, tax is {@link #TAX_RATE} of the goods. Payment: see {@link Payments}. No
 * seller exists here: a test ships a paid order with {@link #ship}.
 */
public final class CartOrderApi {

    static final double BULK_DELIVERY = 20;
    static final double TAX_RATE = 0.06;

    /** CartItem JSON; product is filled in when listed. */
    static class CartItem {
        int id;
        String sku_id;
        int buy_nums;
        int buy_unit;
        int maturity;
        int buy_type;
        long buyer_id;
        String create_time;
        JsonObject product;
        transient String userId;
    }

    /** OrderItem JSON. */
    static class OrderItem {
        int id;
        String order_no;
        String sku_id;
        String sku_code;
        String sku_name;
        String sku_thumb;
        double sku_price;
        double real_price;
        double real_unit_price;
        float buy_nums;
        int buy_unit;
        int maturity;
        String memo;
        int delivery_status;
        boolean is_give;
        boolean is_comment;
        long buyer_id;
        String create_time;
    }

    /** OrderDelivery JSON. */
    static class OrderDelivery {
        long id;
        String order_no;
        String create_time;
        String delivery_comp_name;
        int delivery_comp_id;
        String delivery_no;
        String delivery_time;
        boolean is_sample;
        boolean is_received;
        transient long shippedAt;
    }

    /** Order JSON (model/Order). */
    static class Order {
        int id;
        String order_no;
        String create_time;
        int buy_type;
        int trade_channel;
        int trade_way;
        int status = 10;
        int pay_status;
        int delivery_status;
        int finish_status;
        int effect_status;
        double real_amount;
        double sku_amount;
        double sku_real_amount;
        double delivery_amount;
        double delivery_real_amount;
        double paid_amount;
        double balance_amount;
        double origin_deposit_amount;
        double promot_amount;
        String taxes_amount;
        String address_name;
        String address_mobile;
        String address_detail;
        String address_district_ids;
        String buyer_name;
        String buyer_tel;
        String buyer_memo;
        long buyer_id;
        String pay_time;
        String pay_deposit_time;
        String delivery_time;
        String sample_delivery_time;
        String sample_confirm_time;
        String finish_time;
        int pay_way;
        int deposit_pay_way;
        boolean is_delivery;
        String kefu;
        Invoice invoice;
        List<OrderItem> order_items = new ArrayList<>();
        List<OrderDelivery> order_deliveries = new ArrayList<>();
        transient String userId;
        transient boolean deleted;
        transient int reminders;
        transient JsonObject voucher;
    }

    /** Invoice JSON; saved by oc/saveOrderInvoiceLog, its id is sent back as invoiceLogId. */
    static class Invoice {
        int id;
        int invoice_type;
        int invoice_header;
        int invoiceType;
        int invoiceHeader;
        String title;
        String tax_id;
        String regist_address;
        String regist_tel;
        String regist_bank;
        String bank_account;
        int invoice_content_type;
        String receiver_tel;
        String receiver_email;
        long user_id;
        String create_time;
        String update_time;
    }

    private CartOrderApi() {
    }

    static void register(final BackendServer backend) {
        final Shop shop = Shop.of(backend);
        final State state = backend.state;

        Shop.route(backend, "tc/addToCart", call -> {
            State.UserRecord u = call.requireUser();
            JsonObject p = onShelf(state, call.required("skuId", "请选择商品"));
            int maturity = call.intParam("maturity", 0);
            int unit = call.intParam("buyUnit", 0);
            int type = call.intParam("buyType", 0);
            int nums = call.intParam("buyNums", 0);
            if (nums <= 0) {
                throw new BackendServer.ApiError(400, "请输入购买数量");
            }
            if (type != 10 && type != 20 || maturity != 1 && maturity != 2 || maturity == 2 && unitKey(unit) == null) {
                throw new BackendServer.ApiError(400, "请选择规格");
            }
            CartItem item = null;
            for (CartItem c : shop.cart) {
                if (c.userId.equals(u.id) && c.sku_id.equals(p.get("id").getAsString()) && c.maturity == maturity
                        && c.buy_unit == unit && c.buy_type == type) {
                    item = c;
                }
            }
            if (item == null) {
                item = new CartItem();
                item.id = (int) state.nextId();
                item.userId = u.id;
                item.buyer_id = Long.parseLong(u.id);
                item.sku_id = p.get("id").getAsString();
                item.maturity = maturity;
                item.buy_unit = unit;
                item.buy_type = type;
                item.create_time = Shop.now();
                shop.cart.add(item);
            }
            checkStock(p, maturity, unit, type, item.buy_nums + nums);
            item.buy_nums += nums;
            return CommonApi.one("cartItemNums", cartItems(shop, u.id).size());
        });
        Shop.route(backend, "tc/listCartItems", call -> {
            State.UserRecord u = call.requireUser();
            List<CartItem> list = new ArrayList<>();
            for (CartItem c : cartItems(shop, u.id)) {
                CartItem copy = Shop.copy(c, CartItem.class);
                copy.product = state.productFor(u, state.product(c.sku_id));
                list.add(copy);
            }
            Collections.reverse(list);
            return list;
        });
        // The product pagers ask signed out too: an empty cart then.
        Shop.route(backend, "tc/cartItemNums", call -> CommonApi.one("cartItemNums",
                call.user() == null ? 0 : cartItems(shop, call.user().id).size()));
        Shop.route(backend, "tc/updateCartItemNums", call -> {
            CartItem c = cartItem(shop, call.requireUser().id, call.intParam("id", 0));
            int nums = call.intParam("buyNums", 0);
            if (nums <= 0) {
                throw new BackendServer.ApiError(400, "购买数量不能小于1");
            }
            checkStock(onShelf(state, c.sku_id), c.maturity, c.buy_unit, c.buy_type, nums);
            c.buy_nums = nums;
            return null;
        });
        Shop.route(backend, "tc/deleteCartItems", call -> {
            String userId = call.requireUser().id;
            List<CartItem> gone = new ArrayList<>();
            for (String id : call.params("id")) {
                gone.add(cartItem(shop, userId, (int) Double.parseDouble(id)));
            }
            if (gone.isEmpty()) {
                throw new BackendServer.ApiError(400, "请选择要删除的商品");
            }
            shop.cart.removeAll(gone);
            return null;
        });

        Shop.route(backend, "tc/performBlanceSimpleV2", call -> orders(shop, call, false));
        Shop.route(backend, "tc/creatSimpleOrderV2", call -> orders(shop, call, true));
        Shop.route(backend, "tc/performBlanceAsk", call -> askOrder(shop, call, false));
        Shop.route(backend, "tc/inputAskOrder", call -> askOrder(shop, call, true));

        Shop.route(backend, "oc/saveOrderInvoiceLog", call -> {
            State.UserRecord u = call.requireUser();
            Invoice inv = new Invoice();
            inv.id = (int) state.nextId();
            inv.invoice_type = inv.invoiceType = call.intParam("invoiceLog.invoiceType", 0);
            inv.invoice_header = inv.invoiceHeader = call.intParam("invoiceLog.invoiceHeader", 0);
            // A personal invoice (header 30) has no title in the form: it goes to the receiver's phone.
            if (inv.invoice_header == 30) {
                call.required("invoiceLog.receiverTel", "请输入收票人手机号");
                inv.title = call.param("invoiceLog.title", "个人");
            } else {
                inv.title = call.required("invoiceLog.title", "请填写发票抬头").trim();
            }
            inv.tax_id = call.param("invoiceLog.taxId", "");
            inv.regist_address = call.param("invoiceLog.registAddress", "");
            inv.regist_tel = call.param("invoiceLog.registTel", "");
            inv.regist_bank = call.param("invoiceLog.registBank", "");
            inv.bank_account = call.param("invoiceLog.bankAccount", "");
            inv.invoice_content_type = call.intParam("invoiceLog.invoiceContentType", 0);
            inv.receiver_tel = call.param("invoiceLog.receiverTel", "");
            inv.receiver_email = call.param("invoiceLog.receiverEmail", "");
            inv.user_id = Long.parseLong(u.id);
            inv.create_time = inv.update_time = Shop.now();
            shop.invoices.add(inv);
            return inv;
        });
        // With an empty orderNo: the caller's last invoice, which checkout offers again.
        Shop.route(backend, "oc/getOrderInvoice", call -> {
            State.UserRecord u = call.requireUser();
            String no = call.param("orderNo", "");
            if (!no.isEmpty()) {
                return order(shop, u.id, no).invoice;
            }
            Invoice last = null;
            for (Invoice inv : shop.invoices) {
                if (String.valueOf(inv.user_id).equals(u.id)) {
                    last = inv;
                }
            }
            return last;
        });

        Shop.route(backend, "oc/orderPage", call -> {
            State.UserRecord u = call.requireUser();
            String group = call.param("statusGroup", "ALL");
            String keyword = call.param("keyword", "").trim();
            List<Order> list = new ArrayList<>();
            for (Order o : shop.orders) {
                if (o.userId.equals(u.id) && !o.deleted && inGroup(o, group) && matches(o, keyword)) {
                    list.add(0, o);
                }
            }
            return call.page(list);
        });
        Shop.route(backend, "oc/orderDetail", call -> order(shop, call.requireUser().id, call.param("orderNo")));
        Shop.route(backend, "oc/cancelOrder", call -> {
            Order o = order(shop, call.requireUser().id, call.param("orderNo"));
            if (o.status != 10 || o.pay_status != 0) {
                throw new BackendServer.ApiError(400, "订单已支付或已关闭，不能取消");
            }
            o.status = -10;
            return null;
        });
        Shop.route(backend, "oc/deleteOrder", call -> {
            Order o = order(shop, call.requireUser().id, call.param("orderNo"));
            if (o.status != -10 && o.finish_status != 20) {
                throw new BackendServer.ApiError(400, "只能删除已关闭或已完成的订单");
            }
            o.deleted = true;
            return null;
        });
        Shop.route(backend, "oc/remindDeliver", call -> {
            Order o = order(shop, call.requireUser().id, call.param("orderNo"));
            if (!inGroup(o, "WAITTING_DELIVERY")) {
                throw new BackendServer.ApiError(400, "该订单当前无需提醒发货");
            }
            o.reminders++;
            return null;
        });
        Shop.route(backend, "oc/confirmReceived", call -> {
            Order o = order(shop, call.requireUser().id, call.param("orderNo"));
            if (!inGroup(o, "WAITTING_RECEIVE")) {
                throw new BackendServer.ApiError(400, "订单尚未发货");
            }
            // Received: past shipped (20), so the app's order branches reach finished (已完成).
            o.delivery_status = 30;
            o.finish_status = 20;
            o.finish_time = Shop.now();
            for (OrderDelivery d : o.order_deliveries) {
                d.is_received = true;
            }
            if (o.buy_type == 20) {
                o.sample_confirm_time = o.finish_time;
            }
            return null;
        });

        Shop.route(backend, "oc/toPay", call -> {
            State.UserRecord u = call.requireUser();
            Order o = order(shop, u.id, call.param("orderNo"));
            return Payments.forOrders(shop, u.id, call.param("channel"), Collections.singletonList(o),
                    Collections.singletonList("true".equals(call.param("isDeposit"))));
        });
        Shop.route(backend, "oc/toPayV2", call -> {
            State.UserRecord u = call.requireUser();
            List<Order> list = new ArrayList<>();
            List<Boolean> deposit = new ArrayList<>();
            List<String> flags = call.params("isDeposit");
            for (int i = 0; i < call.params("orderNo").size(); i++) {
                list.add(order(shop, u.id, call.params("orderNo").get(i)));
                deposit.add(i < flags.size() && "true".equals(flags.get(i)));
            }
            if (list.isEmpty()) {
                throw new BackendServer.ApiError(400, "请选择要支付的订单");
            }
            return Payments.forOrders(shop, u.id, call.param("channel"), list, deposit);
        });
        Shop.route(backend, "oc/getCashBankInfo", call -> {
            order(shop, call.requireUser().id, call.param("orderNo"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cash_account", "6222 0000 0000 0000 888");
            m.put("cash_bank", "中国工商银行 杭州分行");
            m.put("cash_name", "蕾丝商城（杭州）有限公司");
            return m;
        });
        // The voucher is recorded for the finance side; it does not mark the order paid.
        Shop.route(backend, "oc/uploadPayVoucher", call -> {
            Order o = order(shop, call.requireUser().id, call.param("orderNo"));
            List<JsonObject> media = shop.media(call.required("imgId", "请上传付款凭证"), "付款凭证图片不存在");
            if (o.status != 10 || o.effect_status == 10) {
                throw new BackendServer.ApiError(400, "该订单无需上传付款凭证");
            }
            o.voucher = media.get(0);
            return null;
        });
        Shop.route(backend, "oc/getPayVoucher", call -> order(shop, call.requireUser().id, call.param("orderNo")).voucher);
        Shop.route(backend, "oc/listDeliveryTraces", call -> {
            Order o = order(shop, call.requireUser().id, call.param("orderNo"));
            boolean sample = "true".equals(call.param("isSample"));
            Map<String, Object> m = new LinkedHashMap<>();
            OrderDelivery d = null;
            for (OrderDelivery x : o.order_deliveries) {
                if (x.is_sample == sample) {
                    d = x;
                }
            }
            List<Map<String, Object>> traces = new ArrayList<>();
            if (d != null) {
                JsonObject delivery = BackendServer.GSON.toJsonTree(d).getAsJsonObject();
                delivery.addProperty("delivery_comp_code", "SF");
                delivery.addProperty("address", o.address_detail);
                m.put("delivery", delivery);
                traces = traces(d);
            } else {
                m.put("delivery", null);
            }
            m.put("traces", traces);
            return m;
        });
    }

    // ---- test hook (no seller exists here) ----

    /**
     * Ships a paid order as the seller would: delivery status 20 with a delivery record and its
     * traces, and a DDFH message to the buyer.
     */
    public static void ship(BackendServer backend, String orderNo) {
        Shop shop = Shop.of(backend);
        synchronized (backend.state) {
            Order o = null;
            for (Order x : shop.orders) {
                if (x.order_no.equals(orderNo)) {
                    o = x;
                }
            }
            if (o == null || o.status != 10 || o.effect_status != 10 || o.delivery_status != 0) {
                throw new IllegalStateException("order cannot be shipped: " + orderNo);
            }
            OrderDelivery d = new OrderDelivery();
            d.id = backend.state.nextId();
            d.order_no = o.order_no;
            d.shippedAt = System.currentTimeMillis();
            d.create_time = d.delivery_time = Shop.time(d.shippedAt);
            d.delivery_comp_id = 1;
            d.delivery_comp_name = "顺丰速运";
            d.delivery_no = "SF" + (1000000000L + d.id);
            d.is_sample = o.buy_type == 20;
            o.order_deliveries.add(d);
            o.delivery_status = 20;
            o.delivery_time = d.delivery_time;
            if (d.is_sample) {
                o.sample_delivery_time = d.delivery_time;
            }
            for (OrderItem i : o.order_items) {
                i.delivery_status = 20;
            }
            JsonObject push = new JsonObject();
            push.addProperty("content_type", "DDFH");
            push.addProperty("title", "订单发货");
            push.addProperty("content", "您的订单" + o.order_no + "已发货，" + d.delivery_comp_name + " " + d.delivery_no);
            push.addProperty("order_no", o.order_no);
            MessageApi.post(shop, o.userId, push);
        }
    }

    // ---- what other groups read ----

    /** How many of the user's orders are in a status group (uc/userCenter's notPayOrderCount: NOT_PAID...). */
    public static int countOrders(BackendServer backend, State.UserRecord u, String statusGroup) {
        Shop shop = Shop.of(backend);
        synchronized (backend.state) {
            int n = 0;
            for (Order o : shop.orders) {
                if (o.userId.equals(u.id) && !o.deleted && inGroup(o, statusGroup)) {
                    n++;
                }
            }
            return n;
        }
    }

    static boolean inGroup(Order o, String group) {
        switch (group == null ? "ALL" : group) {
            case "NOT_PAID":
                return o.status == 10 && o.pay_status == 0;
            case "NOT_FULL_PAID":
                return o.status == 10 && (o.pay_status == 10 || o.pay_status == 11);
            case "WAITTING_DELIVERY":
                return o.status == 10 && o.effect_status == 10 && o.delivery_status == 0;
            case "WAITTING_RECEIVE":
                return o.status == 10 && o.effect_status == 10 && o.delivery_status == 20;
            case "FINISHED":
            case "WAITTING_COMMENT":
                return o.status == 10 && o.finish_status == 20;
            default:
                return true;
        }
    }

    static Order order(Shop shop, String userId, String no) throws BackendServer.ApiError {
        for (Order o : shop.orders) {
            if (o.userId.equals(userId) && o.order_no.equals(no) && !o.deleted) {
                return o;
            }
        }
        throw new BackendServer.ApiError(404, "订单不存在");
    }

    // ---- checkout ----

    /** Preview (create=false) or create the bulk and sample orders of a checkout. */
    private static Map<String, Object> orders(Shop shop, BackendServer.Call call, boolean create) throws BackendServer.ApiError {
        State.UserRecord u = call.requireUser();
        AddressApi.Address address = AddressApi.deliverable(shop, u.id, call.intParam("buyerAddressId", 0));
        List<String> ids = call.params("itemId");
        if (ids.isEmpty()) {
            throw new BackendServer.ApiError(400, "请选择要购买的商品");
        }
        boolean delivery = "true".equals(call.param("isNeedBigGoodsDelivery"));
        boolean tax = "true".equals(call.param("isNeedTaxFee"));
        Invoice invoice = null;
        if (tax) {
            for (Invoice inv : shop.invoices) {
                if (inv.id == call.intParam("invoiceLogId", 0) && String.valueOf(inv.user_id).equals(u.id)) {
                    invoice = inv;
                }
            }
            // The preview prices the tax before the invoice is filled in; the order needs it.
            if (invoice == null && create) {
                throw new BackendServer.ApiError(400, "请填写发票信息");
            }
        }
        Order big = null;
        Order demo = null;
        for (int i = 0; i < ids.size(); i++) {
            JsonObject p = onShelf(shop.state, ids.get(i));
            int maturity = intAt(call, "maturity", i);
            int unit = intAt(call, "itemUnit", i);
            int type = intAt(call, "buyType", i);
            float nums = (float) Double.parseDouble(at(call, "itemNum", i, "0"));
            if (nums <= 0 || type != 10 && type != 20 || maturity != 1 && maturity != 2
                    || maturity == 2 && unitKey(unit) == null) {
                throw new BackendServer.ApiError(400, "商品" + p.get("obnorel_code").getAsString() + "的购买数量或方式不正确");
            }
            checkStock(p, maturity, unit, type, nums);
            Order o = type == 10 ? big : demo;
            if (o == null) {
                o = newOrder(shop, u, address, type, delivery && type == 10);
                if (type == 10) {
                    big = o;
                } else {
                    demo = o;
                }
            }
            OrderItem item = new OrderItem();
            item.id = create ? (int) shop.state.nextId() : i + 1;
            item.sku_id = p.get("id").getAsString();
            item.sku_code = item.sku_name = p.get("obnorel_code").getAsString();
            item.sku_thumb = p.getAsJsonArray("medias").get(0).getAsJsonObject().get("file_url").getAsString();
            item.real_unit_price = item.sku_price = unitPrice(shop.state, p, maturity, unit, type, nums);
            item.buy_nums = nums;
            item.real_price = Shop.fen(item.sku_price * nums);
            item.buy_unit = unit;
            item.maturity = maturity;
            item.memo = at(call, "itemMemo", i, "");
            item.buyer_id = o.buyer_id;
            item.create_time = o.create_time;
            o.order_items.add(item);
        }
        for (Order o : new Order[] {big, demo}) {
            if (o != null) {
                total(o, tax);
                o.invoice = invoice;
            }
        }
        if (create) {
            if (big != null) {
                big.buyer_memo = call.param("bigGoodsMemo", "");
                save(shop, big);
            }
            if (demo != null) {
                demo.buyer_memo = call.param("demoGoodsMemo", "");
                save(shop, demo);
            }
            // The bought lines leave the cart.
            for (Order o : new Order[] {big, demo}) {
                for (int i = 0; o != null && i < o.order_items.size(); i++) {
                    OrderItem item = o.order_items.get(i);
                    for (CartItem c : new ArrayList<>(shop.cart)) {
                        if (c.userId.equals(u.id) && c.sku_id.equals(item.sku_id) && c.maturity == item.maturity
                                && c.buy_unit == item.buy_unit && c.buy_type == o.buy_type) {
                            shop.cart.remove(c);
                        }
                    }
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("big_goods_order", big);
        m.put("demo_goods_order", demo);
        return m;
    }

    /** The bulk order of an ask-price answer: the asked quantity at the answered price. */
    private static Order askOrder(Shop shop, BackendServer.Call call, boolean create) throws BackendServer.ApiError {
        State.UserRecord u = call.requireUser();
        AddressApi.Address address = AddressApi.deliverable(shop, u.id, call.intParam("buyerAddressId", 0));
        int answerId = call.intParam("answerId", 0);
        ConsultApi.Ask ask = null;
        JsonObject answer = null;
        for (ConsultApi.Ask a : shop.asks) {
            for (JsonObject x : a.answers) {
                if (x.get("id").getAsInt() == answerId && a.userId.equals(u.id)) {
                    ask = a;
                    answer = x;
                }
            }
        }
        if (answer == null) {
            throw new BackendServer.ApiError(404, "报价不存在");
        }
        Order o = newOrder(shop, u, address, 10, false);
        OrderItem item = new OrderItem();
        item.id = create ? (int) shop.state.nextId() : 1;
        item.sku_id = ask.id;
        item.sku_code = item.sku_name = "问价单" + ask.id;
        item.sku_thumb = ask.sku_images.isEmpty() ? "" : ask.sku_images.get(0).get("file_url").getAsString();
        item.real_unit_price = item.sku_price = Double.parseDouble(answer.get("sku_price").getAsString());
        item.buy_nums = ask.buy_nums;
        item.real_price = Shop.fen(item.sku_price * ask.buy_nums);
        item.buy_unit = ask.buy_unit;
        item.maturity = "11".equals(ask.sku_stage) ? 2 : 1;
        item.memo = ask.sku_printing;
        item.buyer_id = o.buyer_id;
        item.create_time = o.create_time;
        o.order_items.add(item);
        total(o, false);
        if (create) {
            save(shop, o);
        }
        return o;
    }

    private static Order newOrder(Shop shop, State.UserRecord u, AddressApi.Address a, int type, boolean delivery) {
        Order o = new Order();
        o.userId = u.id;
        o.buyer_id = Long.parseLong(u.id);
        o.buyer_name = u.json.get("nickname").getAsString();
        o.buyer_tel = u.tel();
        o.buy_type = type;
        o.trade_channel = 20;
        o.create_time = Shop.now();
        o.address_name = a.receiver_name;
        o.address_mobile = a.phone;
        o.address_detail = a.area_full_name + a.address;
        o.address_district_ids = a.area_tree_path;
        o.is_delivery = delivery;
        o.kefu = shop.state.catalogue.get("kefu").getAsString();
        return o;
    }

    private static void total(Order o, boolean tax) {
        double sku = 0;
        for (OrderItem i : o.order_items) {
            sku += i.real_price;
        }
        o.sku_amount = o.sku_real_amount = Shop.fen(sku);
        o.delivery_amount = o.delivery_real_amount = o.buy_type == 10 ? BULK_DELIVERY : 0;
        double taxes = tax ? Shop.fen(sku * TAX_RATE) : 0;
        o.taxes_amount = String.format("%.2f", taxes);
        o.real_amount = Shop.fen(sku + taxes + (o.is_delivery ? o.delivery_real_amount : 0));
        o.origin_deposit_amount = o.buy_type == 10 ? Shop.fen(sku * 0.3) : 0;
        o.balance_amount = o.real_amount;
    }

    private static void save(Shop shop, Order o) {
        o.id = (int) shop.state.nextId();
        o.order_no = shop.no("DD");
        for (OrderItem i : o.order_items) {
            i.order_no = o.order_no;
        }
        shop.orders.add(o);
    }

    private static List<Map<String, Object>> traces(OrderDelivery d) {
        String[] stations = {"【杭州】顺丰速运 已收取快件", "【杭州】快件已到达 杭州转运中心", "【杭州】快件已发往 目的地",
                "【目的地】快件已到达 营业点，正在派送", "快件已签收"};
        // Picked up and at the hub when shipped, one more station every 6 hours, signed for when received.
        long hour = 3600 * 1000L;
        int reached = (int) Math.min(stations.length - 1, (System.currentTimeMillis() - d.shippedAt) / (6 * hour) + 2);
        if (d.is_received) {
            reached = stations.length;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = reached - 1; i >= 0; i--) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("id", d.id * 10 + i);
            t.put("accept_time", Shop.time(d.shippedAt + Math.max(0, i - 1) * 6 * hour + Math.min(i, 1) * 60000L));
            t.put("accept_station", stations[i]);
            t.put("shipper_code", "SF");
            t.put("delivery_no", d.delivery_no);
            t.put("create_time", t.get("accept_time"));
            list.add(t);
        }
        return list;
    }

    // ---- products, prices, stock ----

    private static JsonObject onShelf(State state, String productId) throws BackendServer.ApiError {
        JsonObject p = state.product(productId);
        if (p == null || state.deletedProducts.contains(productId)
                || p.has("is_on_shelf") && !p.get("is_on_shelf").getAsBoolean()) {
            throw new BackendServer.ApiError(400, "商品已下架");
        }
        return p;
    }

    /** kg, yard, meter or tiao for a unit code; null for an unknown one. */
    private static String unitKey(int unit) {
        switch (unit) {
            case 20:
                return "kg";
            case 30:
                return "yard";
            case 40:
                return "meter";
            case 50:
                return "tiao";
            default:
                return null;
        }
    }

    /**
     * The unit price as the cart shows it: the product's price as sold now (State.productFor: the promotion
     * price of a promoted product), or the step price for the quantity, or the demo price for samples.
     */
    static double unitPrice(State state, JsonObject p, int maturity, int unit, int type, double nums) {
        p = state.productFor(null, p);
        if (type == 20) {
            boolean tiao = p.has("is_tiao") && p.get("is_tiao").getAsBoolean();
            return number(p, tiao ? "demo_goods_price_tiao" : "demo_goods_price_yard");
        }
        String key = maturity == 1 ? "pub_cloth_price" : "pub_product_price_" + unitKey(unit);
        String steps = maturity == 1 ? "cloth_kg_steps" : "product_" + unitKey(unit) + "_steps";
        double price = number(p, key);
        if (p.has(steps) && p.get(steps).isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray(steps)) {
                JsonObject s = e.getAsJsonObject();
                if (s.has("show") && s.get("show").getAsBoolean() && nums > s.get("from").getAsDouble()
                        && (s.get("to").getAsDouble() <= 0 || nums <= s.get("to").getAsDouble())) {
                    return s.get("price").getAsDouble();
                }
            }
        }
        return price;
    }

    private static double number(JsonObject p, String key) {
        if (!p.has(key) || p.get(key).isJsonNull() || p.get(key).getAsString().isEmpty()) {
            return 0;
        }
        return p.get(key).getAsDouble();
    }

    /** Bulk quantities must not exceed the sellable stock; samples must stay within the demo range. */
    private static void checkStock(JsonObject p, int maturity, int unit, int type, double nums) throws BackendServer.ApiError {
        if (type == 20) {
            int max = p.has("demo_goods_max_yard") ? p.get("demo_goods_max_yard").getAsInt() : 0;
            if (max <= 0 || nums > max) {
                throw new BackendServer.ApiError(400, max <= 0 ? "该商品不支持剪样" : "剪样数量不能超过" + max);
            }
            return;
        }
        JsonObject inv = p.has(maturity == 1 ? "inventory_cloth" : "inventory_product")
                ? p.getAsJsonObject(maturity == 1 ? "inventory_cloth" : "inventory_product") : null;
        String key = maturity == 1 ? "sellable_inventory_cloth_kg" : "sellable_inventory_product_" + unitKey(unit);
        double stock = inv == null || !inv.has(key) ? 0 : inv.get(key).getAsDouble();
        if (nums > stock) {
            throw new BackendServer.ApiError(400, stock <= 0 ? "库存不足" : "库存不足，最多可购买" + (long) stock);
        }
    }

    private static List<CartItem> cartItems(Shop shop, String userId) {
        List<CartItem> list = new ArrayList<>();
        for (CartItem c : shop.cart) {
            if (c.userId.equals(userId)) {
                list.add(c);
            }
        }
        return list;
    }

    private static CartItem cartItem(Shop shop, String userId, int id) throws BackendServer.ApiError {
        for (CartItem c : shop.cart) {
            if (c.userId.equals(userId) && c.id == id) {
                return c;
            }
        }
        throw new BackendServer.ApiError(404, "购物车中没有该商品");
    }

    private static boolean matches(Order o, String keyword) {
        if (keyword.isEmpty() || o.order_no.contains(keyword)) {
            return true;
        }
        for (OrderItem i : o.order_items) {
            if (i.sku_code.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static String at(BackendServer.Call call, String name, int i, String def) {
        List<String> v = call.params(name);
        return i < v.size() && !v.get(i).isEmpty() ? v.get(i) : def;
    }

    private static int intAt(BackendServer.Call call, String name, int i) {
        return (int) Double.parseDouble(at(call, name, i, "0"));
    }
}
