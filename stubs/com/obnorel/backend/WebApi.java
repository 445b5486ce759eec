package com.obnorel.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: the web side. Small pages under /pages/ stand in for the web sites
 * the app opens (production URL https://shop.example/app/X or https://app.shop.example/X is
 * http://HOST/pages/X here): the custom-fabric web mall (/pages/discount/, which talks to the app
 * through its JavaScript bridge APP and submits requests to web/customize), customer service
 * (/pages/kefu.html), privacy policy, legal notice and user agreement, the report page, share pages
 * and the pages the catalogue's banners name. Also: custom products (ic/pageCustomizedProduct,
 * their payment pc/to*CustomizedOrder, tc/getFirstDiscount, share info) and the update check
 * (android_version/checkForUpdate) with its download. No reviewer and no release process exist
 * here: a test reviews a custom request with {@link #reviewCustomProduct} and publishes a version
 * with {@link #release}.
 */
public final class WebApi {

    /** CustomProduct JSON (model/custom_product). */
    static class CustomProduct {
        String id;
        String expect_price;
        String estimate_price;
        String approve_price;
        float approve_discount;
        int discount;
        String requirement;
        String origin_price;
        int nums;
        int source;
        int status;
        String images;
        List<JsonObject> imgUrls;
        String create_time;
        String update_time;
        long user_id;
        String nickname;
        String tel;
        Integer pub_width;
        String review_time;
        int review_status;
        String reviewName;
        String reviewTel;
        String business_tel;
        Order customizedOrder;
        transient String userId;
        transient boolean firstDiscount;
    }

    /** CustomProductOrder JSON. */
    static class Order {
        long id;
        String order_no;
        String customized_product_id;
        String origin_amount;
        String discount_amount;
        String pay_amount;
        int pay_percent;
        int pay_status;
        int pay_way;
        String payment_order;
        int status;
        String notify_status;
        String notify_status_desc;
        String operator_name;
        String operator_tel;
        String buyer_id;
        String nickname;
        String tel;
        long user_id;
        String create_time;
        String update_time;
    }

    /** The version a test published. */
    static class Release {
        int versionCode;
        String versionName;
        String log;
        byte[] apk;
    }

    private WebApi() {
    }

    static void register(final BackendServer backend) {
        final Shop shop = Shop.of(backend);
        final State state = backend.state;

        Shop.route(backend, "/pages/", call -> page(shop, call));

        Shop.route(backend, "android_version/checkForUpdate", call -> {
            int current = call.intParam("version_code", 0);
            Release r = shop.release;
            // UpdateInfo: with no newer version the installed one comes back and nothing is offered.
            boolean newer = r != null && r.versionCode > current;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("version_code", newer ? r.versionCode : current);
            m.put("version_name", newer ? r.versionName : "");
            m.put("description", newer ? r.log : "");
            m.put("url", newer ? "http://" + backend.host() + "/pages/download/app-" + r.versionCode + ".apk" : "");
            m.put("md5", newer ? md5(r.apk) : "");
            return m;
        });

        // What the web mall's form sends: a custom request waits for review.
        Shop.route(backend, "web/customize", call -> {
            State.UserRecord u = call.requireUser();
            CustomProduct c = new CustomProduct();
            c.pub_width = call.intParam("pubWidth", 0);
            c.nums = call.intParam("nums", 0);
            double expect = call.doubleParam("expectPrice", 0);
            if (c.pub_width <= 0 || c.nums <= 0 || expect <= 0) {
                throw new BackendServer.ApiError(400, "请填写幅宽、数量和期望价格");
            }
            c.imgUrls = shop.media(call.param("imgIds", ""), "图片不存在");
            c.images = call.param("imgIds", "");
            c.expect_price = String.format("%.2f", expect);
            c.requirement = call.param("requirement", "").trim();
            c.id = String.valueOf(state.nextId());
            c.userId = u.id;
            c.user_id = Long.parseLong(u.id);
            c.nickname = u.json.get("nickname").getAsString();
            c.tel = u.tel();
            c.source = 1;
            c.status = 10;
            c.reviewName = "审核员小李";
            c.reviewTel = "0571-88880001";
            c.business_tel = "0571-88880000";
            c.create_time = c.update_time = Shop.now();
            shop.customProducts.add(c);
            return c;
        });
        Shop.route(backend, "ic/pageCustomizedProduct", call -> {
            String userId = call.requireUser().id;
            List<CustomProduct> list = new ArrayList<>();
            for (CustomProduct c : shop.customProducts) {
                if (c.userId.equals(userId)) {
                    list.add(0, c);
                }
            }
            return call.page(list);
        });
        Shop.route(backend, "pc/toAliAppPayCustomizedOrder", call -> Payments.payInfo(customPayment(shop, call, "ALIPAY_MOBILE")));
        Shop.route(backend, "pc/toWxAppPayCustomizedOrder", call -> Payments.wx(customPayment(shop, call, "WX_APP")));
        Shop.route(backend, "tc/getFirstDiscount", call -> {
            State.UserRecord u = call.requireUser();
            Map<String, Object> code = new LinkedHashMap<>();
            code.put("code", inviteCode(u));
            code.put("times", u.discountTimes);
            code.put("times_used", u.discountTimesUsed);
            code.put("userDiscountPrice", discountPrice(state));
            return CommonApi.one("userInviteCode", code);
        });
        Shop.route(backend, "tc/getShareInfoForDiscount", call -> {
            State.UserRecord u = call.requireUser();
            return share("布匹定制首单特惠", "http://" + backend.host() + "/pages/share/discount.html?code=" + inviteCode(u),
                    "用我的邀请码" + inviteCode(u) + "注册，首单最低" + discountPrice(state) + "元/公斤", state.imageUrl("banner"));
        });
        Shop.route(backend, "tc/getShareInfoForShiyi", call -> {
            State.UserRecord u = call.requireUser();
            return share("布匹定制 试衣活动", "http://" + backend.host() + "/pages/share/shiyi.html?code=" + inviteCode(u),
                    "定制面料，先试后买", state.imageUrl("entry"));
        });
    }

    // ---- test hooks ----

    /**
     * Reviews a custom request as the platform would: the market price and the price approved per kg
     * (the first-order price {@code invite.userDiscountPrice} instead while the user has discount
     * times left); an order with 30% deposit to pay is attached and the user gets a DZSP message.
     */
    public static void reviewCustomProduct(BackendServer backend, String productId, double originPrice, double approvePrice) {
        Shop shop = Shop.of(backend);
        synchronized (backend.state) {
            CustomProduct c = null;
            for (CustomProduct x : shop.customProducts) {
                if (x.id.equals(productId)) {
                    c = x;
                }
            }
            if (c == null || c.review_status != 0) {
                throw new IllegalStateException("no custom request waiting for review: " + productId);
            }
            State.UserRecord u = backend.state.users.get(c.userId);
            c.firstDiscount = u != null && u.discountTimes > 0;
            double price = c.firstDiscount ? Math.min(approvePrice, discountPrice(backend.state)) : approvePrice;
            c.review_status = 10;
            c.review_time = c.update_time = Shop.now();
            c.origin_price = String.format("%.2f", originPrice);
            c.approve_price = String.format("%.2f", price);
            c.estimate_price = c.approve_price;
            c.approve_discount = (float) Shop.fen(price / originPrice * 10);
            c.discount = (int) Math.round(price / originPrice * 100);
            Order o = new Order();
            o.id = backend.state.nextId();
            o.order_no = shop.no("DZ");
            o.customized_product_id = c.id;
            o.origin_amount = String.format("%.2f", originPrice * c.nums);
            o.discount_amount = String.format("%.2f", price * c.nums);
            o.pay_percent = 30;
            o.pay_amount = String.format("%.2f", Shop.fen(price * c.nums * 0.3));
            o.status = 10;
            o.notify_status = "0";
            o.notify_status_desc = "待支付定金";
            o.operator_name = "业务员小王";
            o.operator_tel = "0571-88880002";
            o.buyer_id = c.userId;
            o.user_id = c.user_id;
            o.nickname = c.nickname;
            o.tel = c.tel;
            o.create_time = o.update_time = Shop.now();
            c.customizedOrder = o;
            JsonObject push = new JsonObject();
            push.addProperty("content_type", "DZSP");
            push.addProperty("title", "定制需求已审核");
            push.addProperty("content", "您的定制需求已审核通过，核定价" + c.approve_price + "元/公斤，请支付定金" + o.pay_amount + "元");
            MessageApi.post(shop, c.userId, push);
        }
    }

    /** Publishes a version: the update check offers it to older versions and serves its download. */
    public static void release(BackendServer backend, int versionCode, String versionName, String log) {
        Shop shop = Shop.of(backend);
        synchronized (backend.state) {
            Release r = new Release();
            r.versionCode = versionCode;
            r.versionName = versionName;
            r.log = log;
            r.apk = ("stand-in package " + versionName + " (" + versionCode + ")").getBytes(StandardCharsets.UTF_8);
            shop.release = r;
        }
    }

    // ---- custom orders ----

    static CustomProduct byOrderNo(Shop shop, String no) {
        for (CustomProduct c : shop.customProducts) {
            if (c.customizedOrder != null && c.customizedOrder.order_no.equals(no)) {
                return c;
            }
        }
        return null;
    }

    /** The deposit of a custom order is paid (Payments.markPaid); a first-order discount is used up. */
    static void paid(Shop shop, String orderNo) {
        CustomProduct c = byOrderNo(shop, orderNo);
        c.customizedOrder.pay_status = 10;
        c.customizedOrder.notify_status_desc = "已支付定金";
        c.customizedOrder.update_time = Shop.now();
        for (Payments.Payment p : shop.payments) {
            if (p.refs.contains(orderNo) && p.paid) {
                c.customizedOrder.payment_order = p.no;
                c.customizedOrder.pay_way = "WX_APP".equals(p.channel) ? 20 : 10;
            }
        }
        State.UserRecord u = shop.state.users.get(c.userId);
        if (c.firstDiscount && u != null && u.discountTimes > 0) {
            u.discountTimes--;
            u.discountTimesUsed++;
        }
    }

    /** The web mall sends its order as JSON ({orderNo}) through the bridge; the custom list sends the number. */
    private static Payments.Payment customPayment(Shop shop, BackendServer.Call call, String channel) throws BackendServer.ApiError {
        String userId = call.requireUser().id;
        String no = call.required("orderNo", "订单号不能为空").trim();
        if (no.startsWith("{")) {
            JsonObject o = JsonParser.parseString(no).getAsJsonObject();
            no = o.has("orderNo") ? o.get("orderNo").getAsString() : o.has("order_no") ? o.get("order_no").getAsString() : "";
        }
        CustomProduct c = byOrderNo(shop, no);
        if (c == null || !c.userId.equals(userId)) {
            throw new BackendServer.ApiError(404, "订单不存在");
        }
        if (c.customizedOrder.pay_status != 0) {
            throw new BackendServer.ApiError(400, "定金已支付");
        }
        Payments.Payment p = new Payments.Payment();
        p.refs.add(no);
        p.amount = Double.parseDouble(c.customizedOrder.pay_amount);
        return Payments.request(shop, userId, "custom", "DZZF", channel, p);
    }

    /** The user's invite code, as uc/myInviteCode makes it. */
    private static String inviteCode(State.UserRecord u) {
        if (u.inviteCode == null) {
            u.inviteCode = "YQ" + u.id;
        }
        return u.inviteCode;
    }

    private static double discountPrice(State state) {
        return state.catalogue.getAsJsonObject("invite").get("userDiscountPrice").getAsDouble();
    }

    private static Map<String, Object> share(String title, String url, String desc, String img) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("url", url);
        m.put("desc", desc);
        m.put("img", img);
        return m;
    }

    // ---- pages ----

    private static Object page(Shop shop, BackendServer.Call call) throws BackendServer.ApiError {
        String name = call.path.substring("/pages/".length());
        if (name.startsWith("download/")) {
            Release r = shop.release;
            if (r == null || !name.equals("download/app-" + r.versionCode + ".apk")) {
                throw new BackendServer.ApiError(404, "no such download");
            }
            return new BackendServer.Raw("application/vnd.android.package-archive", r.apk)
                    .header("Content-Disposition", "attachment; filename=app-" + r.versionCode + ".apk");
        }
        switch (name) {
            case "discount/":
            case "discount/index.html":
                return html("布匹定制", MALL);
            case "kefu.html":
                return html("在线客服", KEFU);
            case "privacyPolicy.html":
                return html("隐私政策", "<h1>隐私政策</h1><p>我们仅为提供服务收集必要的信息：手机号用于登录，收货地址用于配送，"
                        + "上传的图片用于问价、悬赏与动态。未经您同意，我们不会向第三方提供您的个人信息。</p>"
                        + "<p>您可以在“我的”中修改资料或注销账号。</p>");
            case "legal.html":
                return html("法律声明", "<h1>法律声明</h1><p>本应用展示的花型图片、文字均受著作权保护，未经授权不得转载或商用。</p>");
            case "userAgreement.html":
                return html("用户协议", "<h1>用户协议</h1><p>注册即表示您同意遵守平台交易规则：如实描述需求，按约定付款收货。</p>");
            case "report/center":
                return html("举报", "<h1>举报商品</h1><p>商品编号：<span id=\"pid\">" + esc(call.param("productId", ""))
                        + "</span></p><textarea id=\"reason\" placeholder=\"请描述问题\"></textarea>"
                        + "<button onclick=\"document.getElementById('done').style.display='block'\">提交</button>"
                        + "<p id=\"done\" style=\"display:none\">已提交，我们会尽快处理</p>");
            case "reward.html":
                return rewardPage(shop, call.intParam("id", 0));
            case "share/discount.html":
            case "share/shiyi.html":
                return html("布匹定制", "<h1>布匹定制首单特惠</h1><p>注册时填写邀请码 <b>" + esc(call.param("code", ""))
                        + "</b>，首单最低享受特价。</p><a href=\"obnorel://action?action=home\">打开应用</a>");
            case "product.html":
                return productPage(shop, call.param("id", ""));
            case "banner-new.html":
                return html("每周上新", "<h1>每周上新</h1><p>本周新到蕾丝花边，先看先得。</p>"
                        + "<a href=\"obnorel://action?action=cards&typeId=0&title=%E6%AF%8F%E6%97%A5%E4%B8%8A%E6%96%B0\">查看每日上新</a>");
            case "banner-lace.html":
                return html("蕾丝专场", "<h1>蕾丝专场</h1><p>大边、小边、睫毛蕾丝一站采购。</p>"
                        + "<a href=\"obnorel://action?action=market&category=2&title=%E5%A4%A7%E8%BE%B9\">去看大边</a>");
            case "saying.html":
                return html("每周上新", "<h1>每周上新，蕾丝花边一站采购</h1>"
                        + "<a href=\"obnorel://action?action=promotion\">限时折扣</a>");
            default:
                throw new BackendServer.ApiError(404, "no such page: " + name);
        }
    }

    private static Object rewardPage(Shop shop, int id) throws BackendServer.ApiError {
        for (RewardApi.Reward r : shop.rewards) {
            if (r.id == id && !r.deleted) {
                String img = r.imgs.isEmpty() ? "" : "<img src=\"" + r.imgs.get(0).get("file_url").getAsString() + "\" width=\"200\">";
                return html("悬赏找花", "<h1>悬赏 " + String.format("%.2f", r.reward_money) + " 元找花</h1>" + img
                        + "<p>" + esc(r.require) + "</p><p>" + esc(r.reward_condition) + "</p>");
            }
        }
        throw new BackendServer.ApiError(404, "no such reward");
    }

    private static Object productPage(Shop shop, String id) throws BackendServer.ApiError {
        JsonObject p = shop.state.product(id);
        if (p == null) {
            throw new BackendServer.ApiError(404, "no such product");
        }
        return html(p.get("obnorel_code").getAsString(), "<h1>" + esc(p.get("fname").getAsString()) + "</h1>"
                + "<img src=\"" + p.get("index_image").getAsString() + "\" width=\"300\">"
                + "<p>编号：" + esc(p.get("obnorel_code").getAsString()) + "</p><p>价格：¥"
                + esc(p.get("pub_product_price_yard").getAsString()) + "/码</p>");
    }

    private static BackendServer.Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px}input,textarea{display:block;width:100%;margin:6px 0}"
                + "button{margin:6px 0;padding:8px 16px}</style></head><body>" + body + "</body></html>";
        return new BackendServer.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The web mall: a custom request form and the user's requests, through the bridge APP. */
    private static final String MALL = "<h1>布匹定制</h1>"
            + "<form id=\"f\" onsubmit=\"return false\">"
            + "幅宽（厘米）<input id=\"pubWidth\" type=\"number\">"
            + "数量（公斤）<input id=\"nums\" type=\"number\">"
            + "期望价格（元/公斤）<input id=\"expectPrice\" type=\"number\">"
            + "其他要求<textarea id=\"requirement\"></textarea>"
            + "<button id=\"submit\" onclick=\"submitRequest()\">提交定制需求</button></form>"
            + "<button id=\"share\" onclick=\"APP.shareDiscount()\">分享给好友</button>"
            + "<div id=\"mine\"></div>"
            + "<script>\n"
            + "function token(){return window.APP?APP.getUserToken():'';}\n"
            + "function api(path,body,done){var x=new XMLHttpRequest();x.open('POST','/api/'+path);"
            + "x.setRequestHeader('auth_token',token()||'');x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
            + "x.onload=function(){done(JSON.parse(x.responseText));};x.send(body||'');}\n"
            + "function field(id){return encodeURIComponent(document.getElementById(id).value);}\n"
            + "function submitRequest(){APP.Storage(JSON.stringify({action:'setItem',itemKey:'draft',itemValue:document.getElementById('requirement').value}));"
            + "api('web/customize','pubWidth='+field('pubWidth')+'&nums='+field('nums')+'&expectPrice='+field('expectPrice')+'&requirement='+field('requirement'),"
            + "function(r){if(!r.is_ok){if(r.error_code==401){APP.LogoutByJS('{}');}APP.showToast(r.error);return;}"
            + "APP.Storage(JSON.stringify({action:'removeItem',itemKey:'draft'}));APP.showToast('已提交，请等待审核');showMine();});}\n"
            + "function pay(no){APP.payDiscountOrder(JSON.stringify({orderNo:no}));}\n"
            + "function showMine(){api('ic/pageCustomizedProduct?pi=1&ps=20','',function(r){if(!r.is_ok)return;var h='';"
            + "r.data.rows.forEach(function(c){h+='<p>'+c.nums+'公斤 幅宽'+c.pub_width+'厘米 '+(c.review_status==10?"
            + "'核定价'+c.approve_price+(c.customizedOrder.pay_status==0?' <button onclick=\"pay(\\''+c.customizedOrder.order_no+'\\')\">支付定金'+c.customizedOrder.pay_amount+'</button>':' 已支付定金'):'审核中')+'</p>';});"
            + "document.getElementById('mine').innerHTML=h;});}\n"
            + "function init(){if(!window.APP)return;APP.JSReady();"
            + "APP.navigationBarRightButtons(JSON.stringify([{title:'我的定制',fun:'showMine()'}]));"
            + "var again=APP.getAgainBuyParams();if(again){var p=JSON.parse(again);"
            + "['nums','requirement'].forEach(function(k){if(p[k])document.getElementById(k).value=p[k];});"
            + "if(p.pub_width)document.getElementById('pubWidth').value=p.pub_width;if(p.expect_price)document.getElementById('expectPrice').value=p.expect_price;}"
            + "else{var d=APP.Storage(JSON.stringify({action:'getItem',itemKey:'draft'}));if(d)document.getElementById('requirement').value=d;}"
            + "showMine();}\n"
            + "init();\n"
            + "</script>";

    /** Customer service: the visitor's messages and an automatic answer. */
    private static final String KEFU = "<h1>在线客服</h1><div id=\"log\"><p class=\"kf\">客服：您好，请问有什么可以帮您？</p></div>"
            + "<input id=\"msg\" placeholder=\"请输入消息\"><button id=\"send\" onclick=\"send()\">发送</button>"
            + "<script>\nfunction send(){var m=document.getElementById('msg');if(!m.value)return;var log=document.getElementById('log');"
            + "var p=document.createElement('p');p.textContent='我：'+m.value;log.appendChild(p);m.value='';"
            + "var a=document.createElement('p');a.className='kf';a.textContent='客服：已收到，客服人员会尽快回复您（工作时间 9:00-18:00）';log.appendChild(a);}\n"
            + "</script>";

    private static String md5(byte[] data) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
