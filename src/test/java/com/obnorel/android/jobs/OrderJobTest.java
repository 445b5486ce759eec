/*
 * Drives the order screens under Robolectric against the test backend. Each test signs in a new
 * phone number, creates orders through ShopSteps, and moves some of them on with backend hooks. It
 * then opens a screen with that screen's static launcher and picks up the started activity with
 * next. Checks poll with await because the screens load asynchronously. shown forces a full layout
 * so that texts sees rows that exist only after measuring. confirm has to follow a click that
 * opens a dialog.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obnorel.android.JobTest;
import com.obnorel.android.R;
import com.obnorel.android.activity.DeliveryTracesActivity;
import com.obnorel.android.activity.OrderDetailActivity;
import com.obnorel.android.activity.OrderListActivity;
import com.obnorel.android.activity.UploadPayInfoActivity;
import com.obnorel.android.api.result.GetDeliveryTracesResult;
import com.obnorel.android.model.DeliveryTrace;
import com.obnorel.backend.CartOrderApi;
import com.obnorel.backend.Payments;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Offline payment, my orders by status, an order's detail and its delivery traces. */
public class OrderJobTest extends JobTest {

    /**
     * Measures and lays out the whole window at 1080 by 6000 pixels before collecting its texts,
     * so rows further down a list are laid out and bound too. It is called inside await lambdas,
     * so each poll lays out again and sees newly loaded data.
     */
    private static List<String> shown(Activity a) {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 6000);
        return texts(a.getWindow().getDecorView());
    }

    /** A sample order, paid by the stand-in's hook and, if asked, shipped by it. */
    private static String paidSample(String productId, boolean shipped) {
        // The payment and shipping hooks act on the number returned here. Shipping runs only after
        // the order has been marked paid.
        String no = ShopSteps.order(productId, 2, 20);
        Payments.markPaid(backend, no);
        if (shipped) {
            CartOrderApi.ship(backend, no);
        }
        return no;
    }


    /**
     * Clicks the dialog button found by its text on the dialog now showing. If no dialog is open,
     * dialog() yields nothing to search and the call throws.
     */
    private static void confirm() {
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
    }

    /**
     * Three orders in three states let the ALL list prove that each status label appears.
     * Receiving the shipped order must then move it into the FINISHED list without its receive
     * action.
     */
    @Test
    public void ordersByStatusWithTheirActions() {
        signedIn("13800000371");
        ShopSteps.order("101", 10, 10);
        paidSample("103", false);
        String received = paidSample("105", true);
        Activity me = Robolectric.setupActivity(Activity.class);
        OrderListActivity.goOrderList(me, "ALL");
        // next returns the activity started from me, so every goOrderList call needs its own next
        // before the next launch.
        final OrderListActivity all = next(me, OrderListActivity.class);
        await("three orders in three states", () -> shown(all).containsAll(List.of("待付定金", "待发货", "待收货")));

        OrderListActivity.goOrderList(me, "WAITTING_RECEIVE");
        final OrderListActivity receive = next(me, OrderListActivity.class);
        await("the shipped order", () -> shown(receive).contains("确认收货"));
        withText(receive.getWindow().getDecorView(), "确认收货").performClick();
        confirm();
        // Lets the confirmation request and its refresh finish before the finished list is opened
        // and loaded.
        settle();

        OrderListActivity.goOrderList(me, "FINISHED");
        final OrderListActivity finished = next(me, OrderListActivity.class);
        // Joining all texts finds the order number even when it is part of a longer label.
        await("the received order among the finished", () -> String.join(" ", shown(finished)).contains(received));
        await("the received order shown as finished", () -> {
            // findViewsWithText matches by substring. The id check therefore accepts only the
            // status view, not other text that happens to contain the same words.
            java.util.ArrayList<View> done = new java.util.ArrayList<>();
            // Called only for its layout side effect, so the rows exist before they are searched.
            shown(finished);
            finished.getWindow().getDecorView().findViewsWithText(done, "已完成", View.FIND_VIEWS_WITH_TEXT);
            return done.stream().anyMatch(v -> v.getId() == R.id.tv_status);
        });
        // Passing the texts as the message shows what the screen held if the receive action is
        // still found.
        assertFalse(shown(finished).toString(), shown(finished).contains("确认收货"));
    }

    @Test
    public void orderDetailCancelDeleteAndRemind() {
        signedIn("13800000381");
        String unpaid = ShopSteps.order("101", 10, 10);
        String paid = paidSample("103", false);
        Activity me = Robolectric.setupActivity(Activity.class);

        OrderDetailActivity.goOrderDetail(me, paid);
        final OrderDetailActivity toShip = next(me, OrderDetailActivity.class);
        await("the paid order", () -> shown(toShip).contains("提醒发货"));
        // For a paid order not yet shipped, the right-hand action button holds the reminder.
        toShip.findViewById(R.id.tv_opt_right).performClick();
        await("the reminder", () -> "已提醒卖家发货".equals(toast()));

        OrderDetailActivity.goOrderDetail(me, unpaid);
        final OrderDetailActivity detail = next(me, OrderDetailActivity.class);
        await("the unpaid order", () -> shown(detail).contains("取消订单"));
        // Searching only inside ly_opt keeps the click on the action bar and away from any other
        // view with the same text.
        withText(detail.findViewById(R.id.ly_opt), "取消订单").performClick();
        confirm();
        await("the cancelled order", () -> shown(detail).contains("删除订单"));
        withText(detail.findViewById(R.id.ly_opt), "删除订单").performClick();
        confirm();
        // Deleting closes the detail screen, so finishing is the signal that the delete worked.
        await("the deleted order", detail::isFinishing);

        // Its detail now fails: the server's answer shows in place of the loading state.
        OrderDetailActivity.goOrderDetail(me, unpaid);
        final OrderDetailActivity gone = next(me, OrderDetailActivity.class);
        await("the error", () -> shown(gone).contains("订单不存在"));
    }

    /**
     * The screen is compared with the API's own answer rather than with fixed values. The test
     * therefore holds for whatever traces the backend produces for a shipped order.
     */
    @Test
    public void deliveryTracesOfAShippedOrder() {
        signedIn("13800000391");
        String shipped = paidSample("103", true);
        Activity me = Robolectric.setupActivity(Activity.class);
        DeliveryTracesActivity.goDelivery(me, shipped);
        final DeliveryTracesActivity traces = next(me, DeliveryTracesActivity.class);
        // What the server sends for the order, as the app's own API reads it, is what the screen shows.
        GetDeliveryTracesResult sent = ShopSteps.api().getOrderDeliveryTraces(shipped, true).toBlocking().first().getData();
        // The prefix and the company name must form one exact view text. The waybill check that
        // follows joins all texts, so it only needs a substring.
        await("the sample's traces", () -> shown(traces).contains("物流公司：" + sent.getDelivery().getDelivery_comp_name()));
        assertTrue(String.join(" ", shown(traces)).contains("运单编号：" + sent.getDelivery().getDelivery_no()));
        // Each trace's station must appear as a whole view text. The station is also the failure
        // message.
        for (DeliveryTrace t : sent.getTraces()) {
            assertTrue(t.getAccept_station(), shown(traces).contains(t.getAccept_station()));
        }
    }

    /**
     * A quantity of 400 makes this the bulk order for which the detail shows tv_opt_middle. Its
     * offline payment needs a voucher image before the submit succeeds.
     */
    @Test
    public void largeOrderIsPaidOfflineWithAVoucher() throws Exception {
        signedIn("13800000351");
        String no = ShopSteps.order("101", 400, 10);
        Activity me = Robolectric.setupActivity(Activity.class);
        OrderDetailActivity.goOrderDetail(me, no);
        final OrderDetailActivity detail = next(me, OrderDetailActivity.class);
        // Waits on visibility because the middle button is bound only once the detail has loaded.
        await("the unpaid bulk order", () -> detail.findViewById(R.id.tv_opt_middle).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_opt_middle).performClick();
        final UploadPayInfoActivity upload = next(detail, UploadPayInfoActivity.class);
        await("the platform's bank account", () -> shown(upload).contains("收款账号：6222 0000 0000 0000 888"));

        withText(upload.getWindow().getDecorView(), "提交").performClick();
        // Submitting with no picture only shows a toast and leaves the screen open.
        assertEquals("请添加您的转账凭证图片", toast());

        // pickImages feeds one image to the pic view. iv_status becoming visible marks the upload
        // as done.
        pickImages(upload, upload.findViewById(R.id.pic), 1);
        await("the uploaded voucher", () -> upload.findViewById(R.id.iv_status).getVisibility() == View.VISIBLE);
        withText(upload.getWindow().getDecorView(), "提交").performClick();
        await("the submitted voucher", upload::isFinishing);
        assertEquals("凭证提交成功,请您耐心等待！", toast());
        // Checks that the server stored pay info for this order, not just that the screen closed.
        assertNotNull(ShopSteps.api().getPayInfo(no).execute().body().getData());
    }
}
