package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obnorel.android.JobTest;
import com.obnorel.android.R;
import com.obnorel.android.activity.ConsultListActivity;

import org.junit.Test;

import java.util.List;

/** Jobs 40 to 42: ask-price requests, their answers, and ordering from an answer. */
public class ConsultJobTest extends JobTest {

    /** Fills the publish form of the ask-price screen and confirms it. */
    private static void publish(ConsultListActivity act, int images, String width, String request) throws Exception {
        View root = act.getWindow().getDecorView();
        layout(root);
        RecyclerView rv = root.findViewById(R.id.rv_images);
        pickImages(act, rv.getChildAt(0).findViewById(R.id.pic), images);
        ((EditText) root.findViewById(R.id.et_width)).setText(width);
        ((EditText) root.findViewById(R.id.et_num)).setText("300");
        root.findViewById(R.id.tv_unit).performClick();
        clickRow(dialog().getWindow().getDecorView(), "米");
        ((EditText) root.findViewById(R.id.et_request)).setText(request);
        ((EditText) root.findViewById(R.id.et_day)).setText("15");
        root.findViewById(R.id.btn_submit).performClick();
        View confirm = dialog().getWindow().getDecorView();
        assertTrue(texts(confirm).contains("印染要求：" + request));
        confirm.findViewById(R.id.tv_submit).performClick();
        await("the ask is published", () -> "发布成功~".equals(toast()));
    }

    @Test
    public void job40PublishAnAskPriceRequest() throws Exception {
        signedIn("13800000040");
        ConsultListActivity act = launch(ConsultListActivity.class);
        View root = act.getWindow().getDecorView();
        settle();
        // No sample image yet: the form says so and nothing is sent.
        root.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传样品图片~", toast());

        publish(act, 2, "150", "数码印花 两色");
        ViewPager pager = root.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        await("the list shows the ask", () -> {
            layout(root);
            return texts(root).contains("印染要求：数码印花 两色");
        });
        List<String> shown = texts(root);
        assertTrue(shown.contains("幅宽：150.0cm"));
        assertTrue(shown.contains("未回复"));
    }
}
