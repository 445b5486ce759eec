/*
 * Covers rewards end to end: publishing through the form and paying the escrow through WeChat's
 * pay path. It also covers browsing and sorting the square, answering, accepting or refusing
 * answers, and managing one's own publications. fill and submitAndPay are shared by every publish.
 * submitAndPay makes WeChat look installed through the shadow package manager, marks the new pay
 * request paid in the backend, then delivers a successful PayResp to WXPayEntryActivity. Users
 * switch by signing in again or with as, so several tests publish as one user and act as another.
 * Screens that return results are wired back by hand with receiveResult, and list rows are found
 * by their texts after a layout pass.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnorel.android.JobTest;
import com.obnorel.android.MainActivity;
import com.obnorel.android.adapter.HomeAdapter;
import com.obnorel.android.fragment.MainHomeFragment;
import com.obnorel.android.model.index.RewardContainer;
import com.obnorel.android.R;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obnorel.android.Application;
import com.obnorel.android.activity.reward.AnswerRewardActivity;
import com.obnorel.android.activity.reward.MyPublishListActivity;
import com.obnorel.android.activity.reward.RefuseAnswerActivity;
import com.obnorel.android.model.User;
import com.obnorel.backend.State;
import org.robolectric.Robolectric;
import com.obnorel.android.activity.reward.PublishRewardActivity;
import com.obnorel.android.activity.reward.RewardListActivity;
import com.obnorel.android.activity.reward.PublishRewardResultActivity;
import com.obnorel.android.activity.reward.RewardDetailActivity;
import com.obnorel.android.model.Reward;
import com.obnorel.android.activity.view.SelectDateDialog;
import com.obnorel.android.widget.wheel.WheelView;
import com.obnorel.android.wxapi.WXPayEntryActivity;
import com.obnorel.backend.Payments;
import com.tencent.mm.opensdk.modelpay.PayResp;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

/** Rewards (悬赏找花), their escrow, answers and my publications. */
public class RewardJobTest extends JobTest {

    /** The deadline picker keeps the day inside the month it is turned to. */
    @Test
    public void theDeadlinePickerKeepsTheDayInTheMonthTurnedTo() {
        // A one-element array lets the listener lambda hand the picked date out of the callback.
        Calendar[] picked = new Calendar[1];
        // Starting from 2025-01-31, turning the month wheel to item 1 (February) while day 31 is
        // selected must give 2025-02-28, since February 2025 has 28 days.
        SelectDateDialog dialog = new SelectDateDialog(Robolectric.setupActivity(Activity.class), "2025-01-31");
        dialog.setOnDateSelectedListener(date -> {
            picked[0] = date;
            return true;
        });
        dialog.show();
        ((WheelView) dialog.findViewById(R.id.wheel_month)).setCurrentItem(1);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("2025-02-28", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(picked[0].getTime()));
    }

    /** Fills the publish form (a new or an edited reward) up to, not including, the submit. */
    private static void fill(PublishRewardActivity act, int images, String require, String money, String members) throws Exception {
        View root = act.getWindow().getDecorView();
        // Laying out first makes the RecyclerView create its cells, so its last cell, where
        // pictures are added, exists to be clicked.
        layout(root);
        if (images > 0) {
            RecyclerView rv = root.findViewById(R.id.rv_images);
            pickImages(act, rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.pic), images);
        }
        ((EditText) root.findViewById(R.id.et_content)).setText(require);
        ((EditText) root.findViewById(R.id.et_nums)).setText("500");
        // Quantity is always 500, and the unit is chosen as 米 from the unit dialog.
        root.findViewById(R.id.tv_unit).performClick();
        clickRow(dialog().getWindow().getDecorView(), "米");
        ((EditText) root.findViewById(R.id.et_money)).setText(money);
        ((EditText) root.findViewById(R.id.et_member)).setText(members);
        root.findViewById(R.id.tv_deadline).performClick();
        View date = dialog().getWindow().getDecorView();
        WheelView day = date.findViewById(R.id.wheel_day);
        // When today is the last day of its month (the 30th of a 30-day month, say), the month
        // wheel is turned one month on before the day is set.
        if (Calendar.getInstance().get(Calendar.DATE) == Calendar.getInstance().getActualMaximum(Calendar.DATE)) {
            WheelView month = date.findViewById(R.id.wheel_month);
            month.setCurrentItem(month.getCurrentItem() + 1);
        }
        for (int i = 30; i >= 27 && day.getCurrentItem() != i; i--) {
            day.setCurrentItem(i); // the last day of the month
        }
        date.findViewById(R.id.tv_ok).performClick();
    }

    /** The signing certificate that WeChat's SDK checks before it hands a request to WeChat. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * WeChat as its SDK finds it on a phone: the package signed with WeChat's certificate and
     * naming its pay screen, so the app's pay request is handed off; WeChat's answer comes from
     * the test.
     */
    private static void wechatInstalled() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature(WECHAT_CERTIFICATE)};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntryActivity");
        // Installed in Robolectric's shadow package manager, so the SDK's package lookups find it
        // for the rest of the test; installing it again on each publish is harmless.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /**
     * Submits the form, confirms the cost and pays the escrow with WeChat; the stand-in is told
     * the payment succeeded and WeChat answers the app. Returns the result screen.
     */
    private static PublishRewardResultActivity submitAndPay(PublishRewardActivity act, String tel) {
        wechatInstalled();
        View root = act.getWindow().getDecorView();
        // The last pay number before submitting lets the wait below tell this publish's request
        // from an earlier one by the same user, since myPublications pays twice.
        String before = Payments.lastPayNo(backend, tel);
        root.findViewById(R.id.btn_submit).performClick();
        // Two dialogs follow in turn: first the cost confirmation containing 确认悬赏, then the pay
        // choice with ly_wechat.
        await("the cost", () -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("确认悬赏"));
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
        await("the pay choice", () -> dialog() != null && dialog().findViewById(R.id.ly_wechat) != null);
        dialog().findViewById(R.id.ly_wechat).performClick();
        await("the escrow pay request", () -> {
            String no = Payments.lastPayNo(backend, tel);
            return no != null && !no.equals(before);
        });
        // The backend is marked paid before WeChat's success answer is delivered, so anything the
        // app reads afterwards already shows the payment.
        Payments.markPaid(backend, Payments.lastPayNo(backend, tel));
        WXPayEntryActivity wx = launch(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        // An errCode of 0 reports a successful payment in WeChat's SDK.
        resp.errCode = 0;
        wx.onResp(resp);
        settle();
        // The result screen is the one started from the publish screen after payment.
        return next(act, PublishRewardResultActivity.class);
    }

    /** Publishes and pays a reward through the screens, as the signed-in user. */
    static Reward publishPaid(String tel, String require, String money, String members) throws Exception {
        PublishRewardActivity act = launch(PublishRewardActivity.class);
        settle();
        fill(act, 1, require, money, members);
        PublishRewardResultActivity result = submitAndPay(act, tel);
        // The published Reward travels as the result screen's only extra.
        return result.getIntent().getParcelableExtra(extraKey(result));
    }

    private static String extraKey(Activity a) {
        // Relies on the intent carrying exactly one extra. With none, next throws
        // NoSuchElementException; with several, the key returned depends on the Bundle's map
        // order.
        return a.getIntent().getExtras().keySet().iterator().next();
    }

    @Test
    public void publishARewardAndPayItsEscrow() throws Exception {
        signedIn("13800000044");
        PublishRewardActivity act = launch(PublishRewardActivity.class);
        View root = act.getWindow().getDecorView();
        settle();
        // A new user starts with a balance of ¥0.00.
        assertTrue(texts(root).contains("账户余额：¥0.00"));
        // No description: the form asks for it and nothing is sent.
        fill(act, 2, "", "200", "2");
        root.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写找花需求~", toast());

        ((EditText) root.findViewById(R.id.et_content)).setText("找同款蕾丝花型");
        PublishRewardResultActivity result = submitAndPay(act, "13800000044");
        assertTrue(act.isFinishing());
        View r = result.getWindow().getDecorView();
        assertTrue(texts(r).contains("发布成功"));

        r.findViewById(R.id.btn_detail).performClick();
        RewardDetailActivity detail = next(result, RewardDetailActivity.class);
        View d = detail.getWindow().getDecorView();
        // Layout happens inside the condition, so each poll sees rows built from the latest data.
        await("the paid reward", () -> {
            layout(d);
            return texts(d).contains("展示中");
        });
        assertTrue(texts(d).contains("找同款蕾丝花型"));
        Reward shown = detail.getIntent().getParcelableExtra(extraKey(detail));
        assertNotNull(shown);
        assertEquals(2, shown.getImgs().size());
    }

    /** The row of the list under root that shows the text. */
    private static View row(View root, String text) {
        // Only rows the ListView has created after layout are searched; a row outside that range
        // is not found, and the AssertionError lists every text seen.
        layout(root);
        ListView list = root.findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " among " + texts(root));
    }

    @Test
    public void browseTheRewardSquare() throws Exception {
        signedIn("13800000431");
        // Published in this order with bounties 300 and 100, so sorting by 悬赏金从高到低 must put 花型乙
        // (300) before 花型甲 (100).
        publishPaid("13800000431", "花型乙", "300", "1");
        publishPaid("13800000431", "花型甲", "100", "1");

        // A second user browses, so neither reward is their own.
        signedIn("13800000432");
        RewardListActivity square = launch(RewardListActivity.class);
        View root = square.getWindow().getDecorView();
        await("both rewards", () -> {
            layout(root);
            return texts(root).contains("花型甲") && texts(root).contains("花型乙");
        });
        root.findViewById(R.id.tv_filter_sort).performClick();
        clickRow(square.findViewById(R.id.filter_view), "悬赏金从高到低");
        await("highest bounty first", () -> {
            layout(root);
            List<String> t = texts(root);
            // indexOf returns -1 for a missing text, so the >= 0 check stops a missing 花型乙 from
            // passing as "before". The sort label's presence shows the filter took effect.
            return t.contains("悬赏金从高到低") && t.indexOf("花型乙") >= 0 && t.indexOf("花型乙") < t.indexOf("花型甲");
        });

        // Sharing counts on the row.
        row(root, "花型甲").findViewById(R.id.tv_share_count).performClick();
        // The row is looked up again inside the condition, because the list may rebuild its rows
        // after the click.
        await("one share", () -> "1".equals(((TextView) row(root, "花型甲").findViewById(R.id.tv_share_count)).getText().toString()));

        // Favourite from the detail.
        clickRow(root, "花型乙");
        RewardDetailActivity detail = next(square, RewardDetailActivity.class);
        View d = detail.getWindow().getDecorView();
        await("the detail", () -> d.findViewById(R.id.ly_bottom).isShown());
        d.findViewById(R.id.tv_favorite).performClick();
        await("favourited", () -> "已收藏".equals(((TextView) d.findViewById(R.id.tv_favorite)).getText().toString()));
    }

    @Test
    public void answerAReward() throws Exception {
        signedIn("13800000461");
        // Published by one user with bounty 80 for 2 members, then answered by another.
        publishPaid("13800000461", "找条纹花型", "80", "2");

        signedIn("13800000462");
        // Other people's open rewards are on the home page.
        MainActivity main = launch(MainActivity.class);
        // HomeJobTest's helpers find the home fragment's list and the row holding the reward
        // cards.
        ListView home = HomeJobTest.fragment(main, MainHomeFragment.class).getView().findViewById(R.id.list_view);
        // A guess size above zero is taken as the home data having arrived.
        await("home page", () -> ((HomeAdapter) home.getAdapter()).getGuessSize() > 0);
        ViewGroup rewards = HomeJobTest.row(home, RewardContainer.class).findViewById(R.id.ly_reward_container);
        assertTrue(texts(rewards).toString(), texts(rewards).contains("找条纹花型"));
        // tap returns the intent the first card starts, and launch opens the detail from it.
        RewardDetailActivity detail = launch(RewardDetailActivity.class, HomeJobTest.tap(main, rewards.getChildAt(0), RewardDetailActivity.class));
        View d = detail.getWindow().getDecorView();
        await("the detail", () -> d.findViewById(R.id.ly_bottom).isShown());
        d.findViewById(R.id.tv_answer).performClick();
        AnswerRewardActivity answer = next(detail, AnswerRewardActivity.class);
        View a = answer.getWindow().getDecorView();
        ((EditText) a.findViewById(R.id.et_content)).setText("有现货 条纹蕾丝");
        ((EditText) a.findViewById(R.id.et_company)).setText("锦达纺织");
        ((EditText) a.findViewById(R.id.et_mobile)).setText("13900000462");
        // No sample image yet: refused by the form.
        a.findViewById(R.id.btn_submit).performClick();
        // The form refuses the submit while no sample image is picked.
        assertEquals("请上传样品图片~", toast());

        layout(a);
        RecyclerView rv = a.findViewById(R.id.rv_images);
        // Two sample images are picked through the first image cell.
        pickImages(answer, rv.getChildAt(0).findViewById(R.id.pic), 2);
        a.findViewById(R.id.btn_submit).performClick();
        await("the answer is sent", () -> "提交成功~".equals(toast()));
        assertTrue(answer.isFinishing());

        // The answerer sees the own answer under the reward.
        RewardDetailActivity again = launch(RewardDetailActivity.class, detail.getIntent());
        View g = again.getWindow().getDecorView();
        await("the own answer", () -> {
            layout(g);
            return texts(g).contains("有现货 条纹蕾丝");
        });
        // 回复(1) counts this single answer.
        assertTrue(texts(g).contains("回复(1)"));
    }

    /** Signs the stand-in user back into the app. */
    private static void as(State.UserRecord u) {
        // Gives the app a fresh token for the existing record and its user model built from the
        // record's JSON, without signing in through screens.
        Application.setAccessToken(backend.state.issueToken(u));
        Application.setCurrentUser(new Gson().fromJson(u.json, User.class));
    }

    /** Answers a reward through the answer screen, as the signed-in user. */
    private static void answer(int rewardId, String desc) throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        AnswerRewardActivity.goPublishAnswer(host, rewardId, -1);
        AnswerRewardActivity act = next(host, AnswerRewardActivity.class);
        View a = act.getWindow().getDecorView();
        layout(a);
        RecyclerView rv = a.findViewById(R.id.rv_images);
        // One image is picked, because the form refuses a submit without one.
        pickImages(act, rv.getChildAt(0).findViewById(R.id.pic), 1);
        ((EditText) a.findViewById(R.id.et_content)).setText(desc);
        ((EditText) a.findViewById(R.id.et_company)).setText(desc + "厂");
        ((EditText) a.findViewById(R.id.et_mobile)).setText("13900000450");
        a.findViewById(R.id.btn_submit).performClick();
        // The answer screen finishing marks the answer as sent.
        await("the answer is sent", act::isFinishing);
    }

    @Test
    public void manageTheAnswersOfMyReward() throws Exception {
        // The asker's record is kept, so as can switch back after two other users have answered.
        State.UserRecord asker = signedIn("13800000451");
        Reward reward = publishPaid("13800000451", "找格子花型", "90", "2");
        signedIn("13800000452");
        answer(reward.getId(), "甲样品");
        signedIn("13800000453");
        answer(reward.getId(), "乙样品");

        // signedIn left the app on the last answerer; as restores the asker.
        as(asker);
        Activity host = Robolectric.setupActivity(Activity.class);
        RewardDetailActivity.goDetail(host, reward);
        RewardDetailActivity detail = next(host, RewardDetailActivity.class);
        View d = detail.getWindow().getDecorView();
        await("both answers", () -> {
            layout(d);
            return texts(d).contains("甲样品") && texts(d).contains("乙样品");
        });
        // 待打赏 marks the answers still awaiting the asker's decision.
        assertTrue(texts(d).contains("待打赏"));

        row(d, "甲样品").findViewById(R.id.tv_accept).performClick();
        // Accepting asks for a confirmation first.
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
        await("accepted", () -> "已打赏~".equals(toast()));
        await("shown accepted", () -> {
            layout(d);
            return texts(row(d, "甲样品")).contains("已打赏");
        });

        row(d, "乙样品").findViewById(R.id.tv_refuse).performClick();
        RefuseAnswerActivity refuse = next(detail, RefuseAnswerActivity.class);
        View f = refuse.getWindow().getDecorView();
        // No reason yet: asked for one.
        withText(f, "确认").performClick();
        assertEquals("请输入拒绝打赏理由~", toast());
        // tv_reason_1 fills et_reason with a preset reason; that text is read back to check the
        // row later.
        f.findViewById(R.id.tv_reason_1).performClick();
        String reason = ((EditText) f.findViewById(R.id.et_reason)).getText().toString();
        withText(f, "确认").performClick();
        await("refused", () -> "拒绝成功~".equals(toast()));
        assertTrue(refuse.isFinishing());
        // The detail started RefuseAnswerActivity for a result. Its code and intent are handed
        // back through the peeked request so the detail reloads.
        shadowOf(detail).receiveResult(shadowOf(detail).peekNextStartedActivityForResult().intent,
                shadowOf(refuse).getResultCode(), shadowOf(refuse).getResultIntent());
        await("shown refused", () -> {
            layout(d);
            return texts(row(d, "乙样品")).contains("已拒绝打赏:" + reason);
        });
        // After one accept and one refusal, the reward still shows 展示中.
        assertTrue(texts(d).contains("展示中"));
    }

    @Test
    public void myPublications() throws Exception {
        signedIn("13800000047");
        publishPaid("13800000047", "已托管花型", "60", "1");
        // A second reward left unpaid: the pay choice is cancelled.
        PublishRewardActivity unpaid = launch(PublishRewardActivity.class);
        settle();
        // Same steps as submitAndPay up to the pay choice, where tv_cancel stops before any
        // payment.
        fill(unpaid, 1, "待托管花型", "50", "1");
        unpaid.findViewById(R.id.btn_submit).performClick();
        await("the cost", () -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("确认悬赏"));
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
        await("the pay choice", () -> dialog() != null && dialog().findViewById(R.id.ly_wechat) != null);
        dialog().findViewById(R.id.tv_cancel).performClick();
        // Cancelling at the pay choice keeps the reward saved but unpaid.
        assertEquals("悬赏已保存，可在我的发布中托管赏金~", toast());

        MyPublishListActivity mine = launch(MyPublishListActivity.class);
        View root = mine.getWindow().getDecorView();
        await("both rewards", () -> {
            layout(root);
            return texts(root).contains("已托管花型") && texts(root).contains("待托管花型");
        });
        // The paid reward shows 展示中; the unpaid one shows 待托管赏金.
        assertTrue(texts(row(root, "已托管花型")).contains("展示中"));
        assertTrue(texts(row(root, "待托管花型")).contains("待托管赏金"));

        // Edit the unpaid one and pay it this time.
        row(root, "待托管花型").findViewById(R.id.tv_edit).performClick();
        PublishRewardActivity edit = next(mine, PublishRewardActivity.class);
        assertTrue(texts(edit.getWindow().getDecorView()).contains("编辑悬赏"));
        // No images are picked when editing; the description becomes 托管后花型.
        fill(edit, 0, "托管后花型", "50", "1");
        // The returned result screen is not used; the list is refreshed further below.
        submitAndPay(edit, "13800000047");

        // Delete the first one, with a reason.
        row(root, "已托管花型").findViewById(R.id.tv_delete).performClick();
        // The delete dialog offers reasons; picking 已找到货源 deletes the reward with no further
        // confirmation.
        clickRow(dialog().getWindow().getDecorView(), "已找到货源");
        await("deleted", () -> {
            layout(root);
            return !texts(root).contains("已托管花型");
        });
        // The edit screen was started for a result; answering it with RESULT_OK makes the list
        // reload and show the edited reward as paid.
        shadowOf(mine).receiveResult(shadowOf(mine).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        await("the edited reward paid", () -> {
            layout(root);
            return texts(root).contains("托管后花型") && texts(row(root, "托管后花型")).contains("展示中");
        });
    }
}
