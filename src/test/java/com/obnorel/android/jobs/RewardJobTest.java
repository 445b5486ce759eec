package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnorel.android.JobTest;
import com.obnorel.android.R;
import com.obnorel.android.activity.reward.PublishRewardActivity;
import com.obnorel.android.activity.reward.PublishRewardResultActivity;
import com.obnorel.android.activity.reward.RewardDetailActivity;
import com.obnorel.android.model.Reward;
import com.obnorel.android.widget.wheel.WheelView;
import com.obnorel.android.wxapi.WXPayEntryActivity;
import com.obnorel.backend.Payments;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

import java.util.Calendar;

/** Jobs 43 to 47: rewards (悬赏找花), their escrow, answers and my publications. */
public class RewardJobTest extends JobTest {

    /** Fills the publish form (a new or an edited reward) up to, not including, the submit. */
    private static void fill(PublishRewardActivity act, int images, String require, String money, String members) throws Exception {
        View root = act.getWindow().getDecorView();
        layout(root);
        if (images > 0) {
            RecyclerView rv = root.findViewById(R.id.rv_images);
            pickImages(act, rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.pic), images);
        }
        ((EditText) root.findViewById(R.id.et_content)).setText(require);
        ((EditText) root.findViewById(R.id.et_nums)).setText("500");
        root.findViewById(R.id.tv_unit).performClick();
        clickRow(dialog().getWindow().getDecorView(), "米");
        ((EditText) root.findViewById(R.id.et_money)).setText(money);
        ((EditText) root.findViewById(R.id.et_member)).setText(members);
        root.findViewById(R.id.tv_deadline).performClick();
        View date = dialog().getWindow().getDecorView();
        WheelView day = date.findViewById(R.id.wheel_day);
        if (Calendar.getInstance().get(Calendar.DATE) == Calendar.getInstance().getActualMaximum(Calendar.DATE)) {
            WheelView month = date.findViewById(R.id.wheel_month);
            month.setCurrentItem(month.getCurrentItem() + 1);
        }
        for (int i = 30; i >= 27 && day.getCurrentItem() != i; i--) {
            day.setCurrentItem(i); // the last day of the month
        }
        date.findViewById(R.id.tv_ok).performClick();
    }

    /**
     * Submits the form, confirms the cost and pays the escrow with WeChat; the stand-in is told
     * the payment succeeded and WeChat answers the app. Returns the result screen.
     */
    private static PublishRewardResultActivity submitAndPay(PublishRewardActivity act, String tel) {
        View root = act.getWindow().getDecorView();
        String before = Payments.lastPayNo(backend, tel);
        root.findViewById(R.id.btn_submit).performClick();
        await("the cost", () -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("确认悬赏"));
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
        await("the pay choice", () -> dialog() != null && dialog().findViewById(R.id.ly_wechat) != null);
        dialog().findViewById(R.id.ly_wechat).performClick();
        await("the escrow pay request", () -> {
            String no = Payments.lastPayNo(backend, tel);
            return no != null && !no.equals(before);
        });
        Payments.markPaid(backend, Payments.lastPayNo(backend, tel));
        WXPayEntryActivity wx = launch(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = 0;
        wx.onResp(resp);
        settle();
        return next(act, PublishRewardResultActivity.class);
    }

    /** Publishes and pays a reward through the screens, as the signed-in user. */
    static Reward publishPaid(String tel, String require, String money, String members) throws Exception {
        PublishRewardActivity act = launch(PublishRewardActivity.class);
        settle();
        fill(act, 1, require, money, members);
        PublishRewardResultActivity result = submitAndPay(act, tel);
        return result.getIntent().getParcelableExtra(extraKey(result));
    }

    private static String extraKey(Activity a) {
        return a.getIntent().getExtras().keySet().iterator().next();
    }

    @Test
    public void job44PublishARewardAndPayItsEscrow() throws Exception {
        signedIn("13800000044");
        PublishRewardActivity act = launch(PublishRewardActivity.class);
        View root = act.getWindow().getDecorView();
        settle();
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
        await("the paid reward", () -> {
            layout(d);
            return texts(d).contains("展示中");
        });
        assertTrue(texts(d).contains("找同款蕾丝花型"));
        Reward shown = detail.getIntent().getParcelableExtra(extraKey(detail));
        assertNotNull(shown);
        assertEquals(2, shown.getImgs().size());
    }
}
