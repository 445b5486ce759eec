/*
 * Covers the wallet screens end to end against the backend test server: balance and income from
 * rewarded answers, top-up through WeChat Pay, withdrawal with WeChat binding, and the transaction
 * list and detail. Each test signs a user in, seeds backend state with post calls or the Payments
 * helpers, then launches an activity and polls with await for network results before it checks
 * views. No payment really happens. The test marks an order paid on the backend first and only
 * then feeds a WeChat response intent to WXPayEntryActivity, so the app's follow-up sees the paid
 * state. The helpers at the end type key by key, lay out lists so row texts can be read, and build
 * those WeChat intents.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnorel.android.JobTest;
import com.obnorel.android.R;
import com.obnorel.android.activity.wallet.ChargeActivity;
import com.obnorel.android.activity.wallet.ChargeResultActivity;
import com.obnorel.android.activity.wallet.TransactionDetailActivity;
import com.obnorel.android.activity.wallet.TransactionListActivity;
import com.obnorel.android.activity.wallet.WalletActivity;
import com.obnorel.android.activity.wallet.WithdrawActivity;
import com.obnorel.android.activity.wallet.WithdrawResultActivity;
import com.obnorel.android.wxapi.WXPayEntryActivity;
import com.obnorel.backend.Payments;
import com.obnorel.backend.State;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

/** The wallet, top up, withdraw, transaction records. */
public class WalletJobTest extends JobTest {

    /** Balance and income records; the income is earned by answers another user rewards. */
    @Test
    public void walletShowsBalanceAndIncomeRecords() throws Exception {
        State.UserRecord me = signedIn("13800000048");
        State.UserRecord asker = backend.state.newUser("13900000048", "86", "secret1");
        // The uploaded image id is used both for the reward and for each answer posted below.
        String img = post(asker, "com/uploadByUrl", "url", "http://img.example/a.jpg").getAsJsonObject().get("id").getAsString();
        // The reward offers 30 to at most 2 members. Its order is marked paid before any answer is
        // posted.
        JsonObject reward = post(asker, "fc/postReward", "reward.imgs", img, "reward.require", "找花", "reward.requireNums", "10",
                "reward.requireUnit", "40", "reward.rewardMoney", "30", "reward.maxMember", "2", "reward.deadlineTime", "2030-01-01").getAsJsonObject();
        Payments.markPaid(backend, reward.get("reward_order_no").getAsString());
        int rewardId = reward.get("id").getAsInt();
        // Two answers are posted, and the asker rewards each one below. With 30 shared by 2
        // members, each answer earns 15.00, which gives the 30.00 balance and the ¥15.00 rows
        // checked later.
        for (String desc : new String[]{"样品一", "样品二"}) {
            post(me, "fc/addRewardComment", "rewardId", "" + rewardId, "imgIds", img, "desc", desc);
        }
        // The asker rewards every answer in the list, so both of this user's answers are paid.
        for (JsonElement a : post(asker, "fc/rewardComments", "rewardId", "" + rewardId).getAsJsonObject().getAsJsonArray("rows")) {
            post(asker, "fc/reward", "rewardId", "" + rewardId, "commentId", a.getAsJsonObject().get("id").getAsString());
        }

        WalletActivity wallet = launch(WalletActivity.class);
        TextView balance = wallet.findViewById(R.id.tv_balance);
        await("balance", () -> "30.00".equals(balance.getText().toString()));
        ListView list = wallet.findViewById(R.id.list_view);
        await("income records", () -> list.getAdapter().getCount() == 3); // the header and two records
        // The rows only exist after layout, so rowTexts lays the window out before it reads them.
        List<String> rows = rowTexts(wallet, list);
        // Both records carry the same label, so count proves there are exactly two, not merely
        // one.
        assertEquals(2, count(rows, "悬赏打赏"));
        assertTrue(rows.toString(), rows.contains("¥15.00"));
    }

    /** Top up from the wallet; the amount rules; WeChat Pay left unpaid, then paid. */
    @Test
    public void topUpIsCreditedOnlyOncePaid() throws Exception {
        State.UserRecord me = signedIn("13800000049");
        WalletActivity wallet = launch(WalletActivity.class);
        settle();
        wallet.findViewById(R.id.ly_charge).performClick();
        ChargeActivity charge = next(wallet, ChargeActivity.class);
        TextView less = charge.findViewById(R.id.tv_less_money);
        // tv_less_money shows the current balance, and a new user starts at 0.00.
        await("balance", () -> less.getText().toString().startsWith("0.00元"));
        EditText price = charge.findViewById(R.id.et_price);

        // The submit button is taken as the sibling right after the balance text in the same
        // parent.
        android.view.ViewGroup form = (android.view.ViewGroup) less.getParent();
        View submit = form.getChildAt(form.indexOfChild(less) + 1);
        // An empty field gives the first toast. Then "0" is refused as an invalid amount.
        submit.performClick();
        assertEquals("请输入充值金额", toast());
        type(price, "0");
        submit.performClick();
        assertEquals("金额不合法，请重新输入~", toast());
        // Cleared first, because typing onto the leftover "0" would give a different number.
        price.setText("");
        type(price, "12.345"); // two decimals at most
        assertEquals("12.34", price.getText().toString());

        // WeChat Pay; the user leaves WeChat without paying: billing holds it unpaid.
        submit.performClick();
        dialog().findViewById(R.id.ly_wechat).performClick();
        // The backend records a pay order once the WeChat choice is made, and lastPayNo returns
        // its number.
        await("pay request", () -> Payments.lastPayNo(backend, me.id) != null);
        settle();
        String unpaid = Payments.lastPayNo(backend, me.id);
        // The response with errCode -2 for the unpaid order must bring the cancel toast and leave
        // the balance at 0.
        wechatAnswers(WXPayEntryActivity.class, ConstantsAPI.COMMAND_PAY_BY_WX, payResp(-2, unpaid));
        assertEquals("您已取消支付！", toast());
        assertEquals(0.0, balance(me), 0);

        // Again, and this time paid.
        submit.performClick();
        dialog().findViewById(R.id.ly_wechat).performClick();
        // Waits for a pay number different from the unpaid one, so the second order is never
        // confused with the first.
        await("second pay request", () -> !unpaid.equals(Payments.lastPayNo(backend, me.id)));
        settle();
        // Marked paid before the success response arrives, so the backend already reports the
        // order paid when the app follows up.
        Payments.markPaid(backend, Payments.lastPayNo(backend, me.id));
        wechatAnswers(WXPayEntryActivity.class, ConstantsAPI.COMMAND_PAY_BY_WX, payResp(0, Payments.lastPayNo(backend, me.id)));
        // The result screen starts only after a delay, so the looper is advanced by two seconds
        // before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await("result screen", () -> shadowOf(charge).peekNextStartedActivity() != null);
        ChargeResultActivity result = next(charge, ChargeResultActivity.class);
        // Both amounts are 12.34 because the cancelled order added nothing to the balance.
        assertEquals("您已成功充值12.34元,当前账户余额12.34元", ((TextView) result.findViewById(R.id.tv_info)).getText().toString());
        assertTrue(charge.isFinishing());

        // A fresh WalletActivity loads the balance again, proving the credit persisted on the
        // backend.
        WalletActivity again = launch(WalletActivity.class);
        TextView balance = again.findViewById(R.id.tv_balance);
        await("balance", () -> "12.34".equals(balance.getText().toString()));
    }

    /** Withdraw; above the balance is refused; WeChat asks for binding first (409). */
    @Test
    public void withdrawToWechatAfterBinding() throws Exception {
        State.UserRecord me = signedIn("13800000050");
        // The top-up is marked paid, so the withdraw screen opens with 50.00 available.
        topUp(me, 50);
        WalletActivity wallet = launch(WalletActivity.class);
        settle();
        wallet.findViewById(R.id.ly_withdraw).performClick();
        WithdrawActivity withdraw = next(wallet, WithdrawActivity.class);
        TextView less = withdraw.findViewById(R.id.tv_less_money);
        await("balance", () -> "50.00元".equals(less.getText().toString()));
        EditText price = withdraw.findViewById(R.id.et_price);
        View submit = withdraw.findViewById(R.id.btn_submit);

        // Alipay is chosen with an account and a name filled in, so the only rule left to break is
        // the amount: 60 is more than 50.
        withdraw.findViewById(R.id.tv_alipay).performClick();
        ((EditText) withdraw.findViewById(R.id.et_account)).setText("pay@example.com");
        ((EditText) withdraw.findViewById(R.id.et_realname)).setText("张三");
        type(price, "60");
        submit.performClick();
        await("refusal", () -> "提现金额不能超过账户余额".equals(toast()));

        // Switching to WeChat relabels the submit button.
        withdraw.findViewById(R.id.tv_wechat).performClick();
        assertEquals("提现到微信钱包", ((TextView) submit).getText().toString());
        price.setText("");
        type(price, "20");
        submit.performClick();
        // For a user without a bound WeChat, submitting brings both the toast and a dialog that
        // offers binding.
        await("binding question", () -> dialog() != null && "请先绑定微信".equals(toast())
                && texts(dialog().getWindow().getDecorView()).contains("去绑定"));
        withText(dialog().getWindow().getDecorView(), "去绑定").performClick();
        // WeChat's answer to SendAuth, as WXEntryActivity hands it on.
        LocalBroadcastManager.getInstance(withdraw).sendBroadcast(new Intent("wx_code")
                .putExtra("key_code", "code-050").putExtra("key_state", "wechat_sign_in"));
        await("binding", () -> "绑定成功~".equals(toast()));
        // A successful binding sets unionId on the backend user record.
        assertTrue(me.unionId != null);

        // The retry reuses the amount of 20 still in the field.
        submit.performClick();
        await("result screen", () -> shadowOf(withdraw).peekNextStartedActivity() != null);
        WithdrawResultActivity result = next(withdraw, WithdrawResultActivity.class);
        // The step-one time must be today's date followed by a time, formatted with the default
        // time zone.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(((TextView) result.findViewById(R.id.tv_step_one_time)).getText().toString()
                .matches(today + " \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(withdraw.isFinishing());
        // 50 - 20 = 30 once the withdrawal request is accepted.
        assertEquals(30.0, balance(me), 0.001);
    }

    /** The records (a top-up, a withdrawal) from the wallet, and a withdrawal's detail. */
    @Test
    public void transactionRecordsAndDetail() throws Exception {
        State.UserRecord me = signedIn("13800000051");
        topUp(me, 50);
        // The withdrawal of 20 goes straight to the backend, so the list holds a +50.00 top-up and
        // a -20.00 pending withdrawal.
        post(me, "uc/withdraw", "payWay", "20", "aliAccount", "pay@example.com", "aliAccountName", "张三", "amount", "20");

        WalletActivity wallet = launch(WalletActivity.class);
        settle();
        withText(wallet.getWindow().getDecorView(), "余额明细").performClick();
        TransactionListActivity records = next(wallet, TransactionListActivity.class);
        ListView list = records.findViewById(R.id.list_view);
        await("records", () -> list.getAdapter().getCount() >= 2);
        List<String> rows = rowTexts(records, list);
        // The newer withdrawal must be listed above the top-up.
        assertTrue(rows.toString(), rows.indexOf("提现") < rows.indexOf("账户充值"));
        assertTrue(rows.toString(), rows.contains("-20.00") && rows.contains("+50.00") && rows.contains("待审核"));
        // Checks that the row layout leaves the title a real width after measuring.
        assertTrue("the title has room", list.getChildAt(0).findViewById(R.id.tv_title).getWidth() > 0);

        // Row 0 is the withdrawal, so its detail must show the amount, the status and the Alipay
        // account.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        TransactionDetailActivity detail = next(records, TransactionDetailActivity.class);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("-20.00") && shown.contains("待审核")
                && shown.contains("提现到支付宝 pay@example.com"));
    }

    // ---- helpers ----

    /** Types the text key by key, so the field's input filters see each key. */
    private static void type(EditText field, String text) {
        // Each append is one edit, so input filters such as the two-decimal limit act on every
        // single character.
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /**
     * Rows are only created once the list is laid out. Measuring the decor at exactly 1080 by 4000
     * and laying it out makes them exist before texts collects them.
     */
    private static List<String> rowTexts(Activity activity, ListView list) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 4000);
        return texts(list);
    }

    /**
     * Counts exact matches only, so a longer string that merely contains the text is not counted.
     */
    private static int count(List<String> texts, String text) {
        int n = 0;
        for (String t : texts) {
            n += t.equals(text) ? 1 : 0;
        }
        return n;
    }

    /** A top-up the user paid (the test marks it paid). */
    private static void topUp(State.UserRecord user, double amount) throws Exception {
        // The payOrderId returned for the top-up is marked paid at once, so the balance is
        // credited without any screen.
        Payments.markPaid(backend, post(user, "uc/topUp", "amount", "" + amount, "channel", "ALIPAY_MOBILE")
                .getAsJsonObject().get("payOrderId").getAsString());
    }

    /** The balance the stand-in computes for the user. */
    private static double balance(State.UserRecord user) throws Exception {
        // Reads the balance from the backend, not from a screen, so the check does not depend on
        // any view.
        return post(user, "uc/myWallet").getAsJsonObject().get("balance").getAsDouble();
    }

    /**
     * prepayId is set to the backend's pay number, so the response refers to that order.
     */
    private static PayResp payResp(int errCode, String prepayId) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        return resp;
    }

    /** WeChat returning to the app's entry activity with a response, as the WeChat SDK's intent carries it. */
    private static void wechatAnswers(Class<? extends Activity> entry, int command, com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        // The content, version and package given to the checksum extra are the same values put in
        // their own extras, so the extras stay consistent.
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdkVersion = 0x27000D00;
        Bundle extras = new Bundle();
        // toBundle copies the response fields, including errCode and prepayId, into the extras.
        resp.toBundle(extras);
        Intent intent = new Intent().setClassName("com.obnorel.android", entry.getName()).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", command);
        // Starts the entry activity with this intent, as WeChat would when it returns to the app.
        launch(entry, intent);
    }
}
