package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.obnorel.android.JobTest;
import com.obnorel.android.MainActivity;
import com.obnorel.android.R;
import com.obnorel.android.activity.CategoryProductListActivity;
import com.obnorel.android.activity.ProductLaceListActivity;
import com.obnorel.android.fragment.MainSearchFragmentV2;

import org.junit.Test;

import java.util.List;

/** Jobs 17 to 20: the products tab, lace and other category lists with their filters, the designer selection. */
public class CatalogueJobTest extends JobTest {

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The row of a laid-out RecyclerView showing exactly the text. */
    static View item(RecyclerView rv, String text) {
        layout(rv.getRootView());
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no item \"" + text + "\" in " + texts(rv));
    }

    @Test
    public void productsTabShowsCategoriesAndOpensTheirLists() {
        MainActivity main = launch(MainActivity.class);
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(1, true);
        settle();
        View tab = HomeJobTest.fragment(main, MainSearchFragmentV2.class).getView();
        RecyclerView left = tab.findViewById(R.id.rv_left);
        RecyclerView right = tab.findViewById(R.id.rv_right);
        await("categories", () -> right.getAdapter().getItemCount() >= 3);
        layout(main.getWindow().getDecorView());
        assertEquals(List.of("蕾丝", "辅料"), texts(left));
        assertEquals(List.of("大边", "小边", "睫毛"), texts(right));

        item(right, "小边").performClick();
        Intent lace = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductLaceListActivity.class.getName(), lace.getComponent().getClassName());
        assertEquals(3, lace.getIntExtra("key_category_id", -1));

        item(left, "辅料").performClick();
        settle();
        layout(main.getWindow().getDecorView());
        assertEquals(List.of("纽扣", "树脂纽扣", "金属纽扣", "拉链", "尼龙拉链"), texts(right));
        item(right, "金属纽扣").performClick();
        Intent other = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryProductListActivity.class.getName(), other.getComponent().getClassName());
    }
}
