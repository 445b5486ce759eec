/*
 * Drives the ask-price screens against the test backend. The publish helpers fill and confirm the
 * form, and listed reads back the Consult items that the list tab holds. The tests then answer
 * asks on the backend through ConsultApi, deliver a push, and follow the answers through the
 * new-answer count, the unanswered filter, the detail screen and the settlement screen. Each test
 * signs in under its own number before it launches the screen.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obnorel.android.JobTest;
import com.obnorel.android.R;
import com.obnorel.android.activity.ConsultListActivity;

import android.widget.ListView;
import android.widget.TextView;

import com.obnorel.android.activity.ConsultDetailActivity;
import com.obnorel.android.activity.NewConsultListActivity;
import com.obnorel.android.activity.SettlementCenterActivity;
import com.obnorel.android.model.Consult;
import com.obnorel.backend.ConsultApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import java.util.List;

/** Ask-price requests, their answers, and ordering from an answer. */
public class ConsultJobTest extends JobTest {

    /** Fills the publish form of the ask-price screen and confirms it. */
    private static void publish(ConsultListActivity act, int images, String width, String request) throws Exception {
        // Publishes a cloth ask: the product flag defaults to false, which checks the cloth radio
        // button rather than the finished-goods one.
        publish(act, images, width, request, false);
    }

    private static void publish(ConsultListActivity act, int images, String width, String request, boolean product) throws Exception {
        View root = act.getWindow().getDecorView();
        // Lays out the decor view first so the image RecyclerView has bound its first child, the
        // cell whose picture is tapped to pick the images.
        layout(root);
        RecyclerView rv = root.findViewById(R.id.rv_images);
        pickImages(act, rv.getChildAt(0).findViewById(R.id.pic), images);
        ((EditText) root.findViewById(R.id.et_width)).setText(width);
        ((EditText) root.findViewById(R.id.et_num)).setText("300");
        // The unit is chosen from a dialog that the unit field opens. Quantity 300 and 15 days are
        // fixed, so only the image count, width, request text and type vary from call to call.
        root.findViewById(R.id.tv_unit).performClick();
        clickRow(dialog().getWindow().getDecorView(), "米");
        ((EditText) root.findViewById(R.id.et_request)).setText(request);
        ((EditText) root.findViewById(R.id.et_day)).setText("15");
        ((RadioButton) root.findViewById(product ? R.id.rb_product : R.id.rb_cloth)).setChecked(true);
        // Submitting opens a confirm dialog, which must repeat the request text before anything is
        // sent.
        root.findViewById(R.id.btn_submit).performClick();
        View confirm = dialog().getWindow().getDecorView();
        assertTrue(texts(confirm).contains("印染要求：" + request));
        // Clears earlier toasts so the success toast awaited below can only come from this
        // confirmation.
        ShadowToast.reset();
        confirm.findViewById(R.id.tv_submit).performClick();
        await("the ask is published", () -> "发布成功~".equals(toast()));
    }

    @Test
    public void publishAnAskPriceRequest() throws Exception {
        signedIn("13800000040");
        ConsultListActivity act = launch(ConsultListActivity.class);
        View root = act.getWindow().getDecorView();
        settle();
        // No sample image yet: the form says so and nothing is sent.
        root.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传样品图片~", toast());

        publish(act, 2, "150", "数码印花 两色");
        ViewPager pager = root.findViewById(R.id.view_pager);
        // After a successful publish the pager has moved to index 1, the page whose list_view
        // listed() reads.
        assertEquals(1, pager.getCurrentItem());
        await("the list shows the ask", () -> {
            layout(root);
            return texts(root).contains("印染要求：数码印花 两色");
        });
        List<String> shown = texts(root);
        // The width typed as 150 comes back formatted with one decimal, as 150.0cm, and the new
        // ask carries the not-yet-answered label.
        assertTrue(shown.contains("幅宽：150.0cm"));
        assertTrue(shown.contains("未回复"));
    }

    /** The asks the "my asks" tab lists, newest first. */
    private static List<Consult> listed(ConsultListActivity act) {
        // Reads the adapter rather than child views, so asks are found whether or not their rows
        // are laid out. Items that are not Consult objects are skipped.
        ListView list = act.findViewById(R.id.view_pager).findViewById(R.id.list_view);
        List<Consult> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Consult) {
                out.add((Consult) list.getAdapter().getItem(i));
            }
        }
        return out;
    }

    @Test
    public void followMyRequestsAndTheirNewAnswers() throws Exception {
        signedIn("13800000041");
        ConsultListActivity act = launch(ConsultListActivity.class);
        View root = act.getWindow().getDecorView();
        settle();
        publish(act, 1, "140", "活性印花");
        publish(act, 1, "160", "烫金");
        await("both asks listed", () -> listed(act).size() == 2);
        // Newest first: index 1 is the ask published first, at width 140, and index 0 is the later
        // one at 160.
        String first = listed(act).get(1).getId();
        String second = listed(act).get(0).getId();

        // Records a 32.5 answer for the first ask on the backend. The screen is checked only after
        // the push below is delivered.
        ConsultApi.answer(backend, first, 32.5, "华纺", "13900000001");
        // Each answer reaches the phone as a push; the app's receiver asks for the new-answer count.
        MessageJobTest.deliver(MessageJobTest.msg("BJ", "您的询价有新回答"));
        TextView count = root.findViewById(R.id.tv_new_count);
        await("one new answer", () -> count.isShown() && "您有1条新回答".equals(count.getText().toString()));

        // Filter: only the unanswered ask is left.
        root.findViewById(R.id.iv_filter).performClick();
        // With the first ask answered, the unanswered filter must leave only the second ask,
        // matched by id rather than by text.
        clickRow(act.findViewById(R.id.filter_view), "未回复");
        await("unanswered only", () -> listed(act).size() == 1 && listed(act).get(0).getId().equals(second));

        ConsultApi.answer(backend, second, 28, "锦达", "13900000002");
        MessageJobTest.deliver(MessageJobTest.msg("BJ", "您的询价有新回答"));
        // The count adds up: the second answer and its push raise it from 1 to 2.
        await("two new answers", () -> "您有2条新回答".equals(count.getText().toString()));
        count.performClick();
        // Tapping the count opens the new-answers list, which must show both requests and the
        // answered label twice, once per ask.
        NewConsultListActivity news = next(act, NewConsultListActivity.class);
        View newsRoot = news.getWindow().getDecorView();
        await("both answered asks", () -> {
            layout(newsRoot);
            return texts(newsRoot).contains("印染要求：活性印花") && texts(newsRoot).contains("印染要求：烫金");
        });
        assertEquals(2, java.util.Collections.frequency(texts(newsRoot), "已回复"));
    }

    @Test
    public void readAnswersContactAndOrder() throws Exception {
        signedIn("13800000042");
        ConsultListActivity act = launch(ConsultListActivity.class);
        View root = act.getWindow().getDecorView();
        settle();
        // Published with the product flag set, so the finished-goods radio button is checked; the
        // last assertion of this test depends on that.
        publish(act, 1, "150", "转移印花", true);
        await("ask listed", () -> listed(act).size() == 1);
        String id = listed(act).get(0).getId();
        ConsultApi.answer(backend, id, 30, "华纺", "13900000001");
        // Two answers at 30 and 26.8. The order must later carry 26.8, which shows that the price
        // comes from the tapped row.
        ConsultApi.answer(backend, id, 26.8, "锦达", "13900000002");

        // Opens the detail by tapping the list row that shows this ask's request text.
        clickRow(root, "印染要求：转移印花");
        ConsultDetailActivity detail = next(act, ConsultDetailActivity.class);
        View d = detail.getWindow().getDecorView();
        await("both answers", () -> {
            layout(d);
            return texts(d).contains("备注：华纺报价") && texts(d).contains("备注：锦达报价");
        });
        // The second answer row: contact the supplier, then order at its price.
        ListView list = d.findViewById(R.id.list_view);
        View row = null;
        // Scans every laid-out row and keeps the one whose texts include the second supplier's
        // remark.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("备注：锦达报价")) {
                row = list.getChildAt(i);
            }
        }
        row.findViewById(R.id.tv_contact).performClick();
        View contact = dialog().getWindow().getDecorView();
        assertTrue(texts(contact).toString(), texts(contact).contains("业务员：锦达"));
        contact.findViewById(R.id.tv_copy_wechat).performClick();
        assertEquals("已复制微信号~", toast());
        // The contact dialog is dismissed before order is tapped on the same row.
        dialog().dismiss();

        row.findViewById(R.id.tv_order).performClick();
        // The settlement screen is started from the detail activity, not from the list activity.
        SettlementCenterActivity settle = next(detail, SettlementCenterActivity.class);
        View s = settle.getWindow().getDecorView();
        settle();
        layout(s);
        assertTrue(texts(s).toString(), texts(s).toString().contains("26.8"));
        // A finished-goods ask is ordered as finished goods.
        assertTrue(texts(s).contains(settle.getString(R.string.type_product)));
    }
}
