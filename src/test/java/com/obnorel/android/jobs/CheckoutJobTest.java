/*
 * Takes carts through the settlement page: the address requirement and a refused address, subtotal
 * and deposit arithmetic, invoices, the pay choice with its WeChat Pay and Alipay failure paths,
 * and buying now from the older product page. checkoutCart is shared with CartJobTest; it checks
 * everything in the cart and returns the settled SettlementCenterActivity. Screens opened for a
 * result are launched separately from the recorded intent, and their result is handed back through
 * receiveResult, since Robolectric does not make that round trip by itself. Payment state on the
 * backend changes only through the Payments helpers.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnorel.android.JobTest;
import com.obnorel.android.R;
import com.obnorel.android.activity.AddressEditActivity;
import com.obnorel.android.activity.AddressListActivity;
import com.obnorel.android.activity.CartListActivity;
import com.obnorel.android.activity.SettlementCenterActivity;
import com.obnorel.android.activity.view.ChoosePayTypeDialog;
import com.obnorel.android.activity.view.InvoiceDialog;
import com.obnorel.android.activity.view.ProductBuyDialog;

import com.obnorel.android.activity.OrderDetailActivity;
import com.obnorel.android.activity.OrderPaySuccessActivity;
import com.obnorel.android.activity.ProductDetailActivity;
import com.obnorel.backend.Payments;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

/** Buy now from the legacy product page, checkout, the invoice and paying online. */
public class CheckoutJobTest extends JobTest {

    /** Opens the cart, checks every item and checks out. */
    static SettlementCenterActivity checkoutCart() {
        final CartListActivity cart = launch(CartListActivity.class);
        // Check-all needs at least one row to be present, so the code waits for one first.
        await("the cart", () -> ShopSteps.rows(cart, R.id.recycler_view).size() > 0);
        cart.findViewById(R.id.tv_check_all).performClick();
        cart.findViewById(R.id.tv_checkout).performClick();
        // next returns the SettlementCenterActivity that checkout started; settle then lets its
        // first loads finish.
        SettlementCenterActivity s = next(cart, SettlementCenterActivity.class);
        settle();
        return s;
    }

    private static String subtotal(SettlementCenterActivity s, String label) {
        // Both subtotals use tv_total_price, so the label is found first and its parent tells them
        // apart.
        View total = (View) withText(s.getWindow().getDecorView(), label).getParent();
        return ((TextView) total.findViewById(R.id.tv_total_price)).getText().toString();
    }

    private static String payPrice(SettlementCenterActivity s) {
        return ((TextView) s.findViewById(R.id.tv_pay_price)).getText().toString();
    }

    @Test
    public void checkoutNeedsADeliverableAddressThenCreatesTheOrders() {
        signedIn("13800000321");
        ShopSteps.addToCart("101", 10, 10);
        ShopSteps.addToCart("103", 2, 20);
        final SettlementCenterActivity s = checkoutCart();

        // No address yet: the subtotals are counted here, 2 yards at 15 and 10 yards at 38; paying
        // is refused before anything is sent.
        ShopSteps.rows(s, R.id.list_view);
        // Sample: 2 yards at 15 = 30; bulk: 10 yards at 38 = 380.
        assertEquals("¥30.00", subtotal(s, "剪样单小计"));
        assertTrue(texts(s.getWindow().getDecorView()).contains("¥15.00"));
        assertEquals("¥380.00", subtotal(s, "大货单小计"));
        s.findViewById(R.id.tv_pay).performClick();
        // Without an address, paying shows only a toast and creates no order.
        assertEquals("请先选择收货地址", toast());

        // Add one from the address row.
        ShopSteps.rows(s, R.id.list_view);
        s.findViewById(R.id.ly_address).performClick();
        // ly_address is opened for a result, and the recorded intent is launched by hand.
        ShadowActivity.IntentForResult opened = shadowOf(s).getNextStartedActivityForResult();
        AddressEditActivity edit = launch(AddressEditActivity.class, opened.intent);
        AddressJobTest.fill(edit, "张三", "13800000321", "文三路 1 号");
        AddressJobTest.pickArea(edit, 2, 0, 1);
        // save hands the edit screen's result back to the settlement page through the recorded
        // request.
        AddressJobTest.save(s, opened, edit);
        await("the stand-in's preview", () -> texts(s.getWindow().getDecorView()).contains("张三"));
        // Sample 2 yards at 15 plus 30% deposit of the bulk 10 yards at 38; each subtotal is labelled.
        assertEquals("¥144.00", payPrice(s));
        ShopSteps.rows(s, R.id.list_view);
        // Each subtotal label must sit directly in an rl_total container.
        assertEquals(R.id.rl_total, ((View) withText(s.getWindow().getDecorView(), "剪样单小计").getParent()).getId());
        assertEquals(R.id.rl_total, ((View) withText(s.getWindow().getDecorView(), "大货单小计").getParent()).getId());

        // Pick another one the stand-in does not deliver to: refused, the first stays chosen.
        ShopSteps.addAddress("李四", false, false);
        ShopSteps.rows(s, R.id.list_view);
        // With an address already chosen, ly_info opens the address list instead of the edit form.
        s.findViewById(R.id.ly_info).performClick();
        opened = shadowOf(s).getNextStartedActivityForResult();
        final AddressListActivity list = launch(AddressListActivity.class, opened.intent);
        await("two addresses", () -> ShopSteps.rows(list, R.id.list_view).size() == 2);
        ListView rows = list.findViewById(R.id.list_view);
        // Row 1 is the newly added address; picking a row finishes the list at once.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertTrue(list.isFinishing());
        // The list's result code and intent are forwarded, just as the framework would deliver
        // them.
        shadowOf(s).receiveResult(opened.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // An address the backend cannot deliver to is refused with a toast naming the region.
        await("the refusal", () -> "西藏自治区暂不支持配送，请选择其他收货地址".equals(toast()));
        ShopSteps.rows(s, R.id.list_view);
        // The earlier address stays selected after the refusal.
        assertEquals("张三", ((TextView) s.findViewById(R.id.tv_name)).getText().toString());

        // Pay: the bulk and the sample order are created, then the pay choice shows.
        s.findViewById(R.id.tv_pay).performClick();
        // The pay choice appears only once the orders exist, so this wait also covers order
        // creation.
        await("the pay choice", () -> dialog() instanceof ChoosePayTypeDialog);
    }

    private static String options(Activity detail) {
        // This is the order detail's action area as one joined string, so contains matches any
        // substring of it.
        return texts(detail.findViewById(R.id.ly_opt)).toString();
    }

    @Test
    public void payingFailsWithoutThePayAppsAndOnlyAMarkedPaymentShowsPaid() {
        signedIn("13800000341");
        ShopSteps.addAddress("王五", true, true);
        ShopSteps.addToCart("101", 10, 10);
        final SettlementCenterActivity s = checkoutCart();
        await("the stand-in's preview", () -> texts(s.getWindow().getDecorView()).contains("王五"));
        s.findViewById(R.id.tv_pay).performClick();
        await("the pay choice", () -> dialog() instanceof ChoosePayTypeDialog);

        // WeChat Pay: the request goes to a WeChat app that is not there; the app says so, nothing is paid.
        dialog().findViewById(R.id.ly_wechat).performClick();
        // settle lets the pay request fail before the toast is read.
        settle();
        assertEquals("发起微信支付失败", toast());
        // After the WeChat Pay failure the settlement page stays open, so paying can be tried
        // again.
        assertFalse(s.isFinishing());

        // Alipay: the SDK cannot pay here, the app shows its failure path: the order's detail.
        s.findViewById(R.id.tv_pay).performClick();
        await("the pay choice again", () -> dialog() instanceof ChoosePayTypeDialog);
        dialog().findViewById(R.id.ly_alipay).performClick();
        // An Alipay failure finishes the settlement page and opens the order detail.
        await("the failed payment", s::isFinishing);
        assertTrue(toast().startsWith("支付失败"));
        final OrderDetailActivity detail = next(s, OrderDetailActivity.class);
        // The unpaid order offers to pay the deposit.
        await("the unpaid order", () -> options(detail).contains("支付定金"));

        // Only the stand-in's own hook marks it paid; the paid path then asks only the balance.
        String orderNo = detail.getIntent().getStringExtra("key_order_no");
        // The latest pay number for this phone is marked paid on the backend.
        Payments.markPaid(backend, Payments.lastPayNo(backend, "13800000341"));
        // The success page is started directly with the order number, false and -1, just as the
        // app would after paying.
        OrderPaySuccessActivity.goPaySuccess(s, orderNo, false, -1);
        OrderPaySuccessActivity success = next(s, OrderPaySuccessActivity.class);
        // Six seconds of main-looper time let the success page's delayed step run, and that step
        // opens the order detail read next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        final OrderDetailActivity paid = next(success, OrderDetailActivity.class);
        // Once the deposit is paid, the order offers only the balance.
        await("the deposit paid", () -> options(paid).contains("支付尾款"));
    }

    @Test
    public void invoiceIsSavedAndSentWithTheOrder() throws Exception {
        signedIn("13800000331");
        ShopSteps.addAddress("孙七", true, true);
        ShopSteps.addToCart("101", 10, 10);
        final SettlementCenterActivity s = checkoutCart();
        await("the stand-in's preview", () -> texts(s.getWindow().getDecorView()).contains("孙七"));
        ShopSteps.rows(s, R.id.list_view);
        // "开具发票" turns the invoice row on; the rows are fetched again so that row is in place.
        withText(s.getWindow().getDecorView(), "开具发票").performClick();
        ShopSteps.rows(s, R.id.list_view);
        // No invoice yet: the row shows its prompt, and that opens the dialog.
        TextView set = s.findViewById(R.id.tv_set_invoice);
        // Shown, with a positive width and the prompt as its hint, the row is visible and ready to
        // click.
        assertTrue(set.isShown() && set.getWidth() > 0 && "请填写发票信息".contentEquals(set.getHint()));
        set.performClick();
        final InvoiceDialog d = (InvoiceDialog) dialog();

        // A personal invoice goes to the receiver's phone.
        ((TextView) d.findViewById(R.id.et_tel)).setText("13800000331");
        ((TextView) d.findViewById(R.id.et_email)).setText("a@example.com");
        d.findViewById(R.id.btn_submit).performClick();
        // The dialog closes only once the invoice has been saved.
        await("the saved invoice", () -> !d.isShowing());

        // A company's invoice: the fields its code reads show, empty under their prompts, and are sent.
        s.findViewById(R.id.tv_set_invoice).performClick();
        final InvoiceDialog unit = (InvoiceDialog) dialog();
        // rb_unit switches the dialog to a company invoice, which shows the *_2 fields.
        unit.findViewById(R.id.rb_unit).performClick();
        TextView name = unit.findViewById(R.id.et_unit_name_2);
        assertTrue(name.isShown() && name.getText().length() == 0 && "单位名称".contentEquals(name.getHint()));
        name.setText("杭州蕾丝有限公司");
        ((TextView) unit.findViewById(R.id.et_tax_id_2)).setText("91330106");
        unit.findViewById(R.id.btn_submit).performClick();
        await("the company invoice", () -> !unit.isShowing());
        // The saved invoice is read back straight from the API, and its title must be the company
        // name.
        assertEquals("杭州蕾丝有限公司", ShopSteps.api().getInvoiceInfo("").execute().body().getData().getTitle());

        // The order is created with it (the stand-in refuses a taxed order without one).
        s.findViewById(R.id.tv_pay).performClick();
        // The pay choice appears only if the order was created with the invoice.
        await("the pay choice", () -> dialog() instanceof ChoosePayTypeDialog);
    }

    @Test
    public void buyGreyClothNowFromTheLegacyProductPage() {
        signedIn("13800000311");
        Activity me = Robolectric.setupActivity(Activity.class);
        ProductDetailActivity.showProduct(me, "101");
        final ProductDetailActivity page = next(me, ProductDetailActivity.class);
        // The grey-cloth button becomes enabled only once the product has loaded.
        await("the product", () -> page.findViewById(R.id.tv_buy_gray_cloth).isEnabled());
        page.findViewById(R.id.tv_buy_gray_cloth).performClick();
        ProductBuyDialog buy = (ProductBuyDialog) dialog();
        // Grey cloth goes by the kilogram, from the minimum order of 20 up in steps of 10.
        buy.findViewById(R.id.iv_plus).performClick();
        // One step of 10 from the minimum of 20 gives 30.
        assertEquals("30.00", ((TextView) buy.findViewById(R.id.tv_num)).getText().toString());
        buy.findViewById(R.id.tv_buy).performClick();

        SettlementCenterActivity s = next(page, SettlementCenterActivity.class);
        settle();
        List<String> shown = texts(s.getWindow().getDecorView());
        // The buy-now settlement shows the product code and the quantity in the form "X30.0".
        assertTrue(shown.toString(), shown.contains("OB-L01") && shown.contains("X30.0"));
    }
}
