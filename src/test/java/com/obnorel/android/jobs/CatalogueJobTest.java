/*
 * Drives the catalogue screens through Robolectric and checks what they show and which screen they
 * open next. Each test launches an activity, waits with await until the asynchronously loaded data
 * is on screen, then reads visible texts, clicks rows, labels or chips, and checks the intent
 * recorded as the next started activity. The helpers item, click, pick and the two codes overloads
 * turn the view tree into clickable rows and lists of product codes. A RecyclerView must be laid
 * out before its children can be read, so the RecyclerView helpers lay out the whole window first.
 * aSliderKeepsItsLowerBound edits the shared backend catalogue and puts the values back in a
 * finally block.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.obnorel.android.JobTest;
import com.obnorel.android.MainActivity;
import com.obnorel.android.R;
import com.obnorel.android.activity.AuthDesignerActivity;
import com.obnorel.android.activity.CategoryProductListActivity;
import com.obnorel.android.activity.CategoryProductListViewPagerActivity;
import com.obnorel.android.activity.DesignerLaceListActivity;
import com.obnorel.android.activity.ProductLaceListActivity;
import com.obnorel.android.activity.view.MoreFilterView;
import com.obnorel.android.fragment.MainHomeFragment;
import com.obnorel.android.fragment.MainSearchFragmentV2;
import com.obnorel.android.model.index.EntryContainerV3;
import com.obnorel.android.model.param.FilterParam;
import com.obnorel.android.widget.rangebar.RangeBar;
import com.obnorel.backend.AccountApi;
import com.obnorel.backend.State;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The products tab, lace and other category lists with their filters, the designer selection. */
public class CatalogueJobTest extends JobTest {

    /** The row of a laid-out RecyclerView showing exactly the text. */
    static View item(RecyclerView rv, String text) {
        // A RecyclerView adds its row views only during layout, so without this the loop would see
        // no children or stale ones; only rows that fit in the 1080x1920 window are searched.
        HomeJobTest.layout(rv.getRootView(), 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        // The message lists every text the list shows, so a failure tells what was there instead.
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
        // The right column fills after the categories load; three subcategories are expected for
        // the first category, so waiting for at least three avoids reading a half-filled list.
        await("categories", () -> right.getAdapter().getItemCount() >= 3);
        HomeJobTest.layout(main.getWindow().getDecorView(), 1080, 1920);
        // Left holds the top categories and right the subcategories of the one selected, which
        // starts as "蕾丝".
        assertEquals(List.of("蕾丝", "辅料"), texts(left));
        assertEquals(List.of("大边", "小边", "睫毛"), texts(right));

        item(right, "小边").performClick();
        Intent lace = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductLaceListActivity.class.getName(), lace.getComponent().getClassName());
        // The lace list is opened with the backend's id for "小边", which is 3; the -1 default makes
        // a missing extra fail the check.
        assertEquals(3, lace.getIntExtra("key_category_id", -1));

        item(left, "辅料").performClick();
        // Picking another top category refills the right column; settle lets that run, and the
        // layout after it rebuilds the visible rows before they are read.
        settle();
        HomeJobTest.layout(main.getWindow().getDecorView(), 1080, 1920);
        assertEquals(List.of("纽扣", "树脂纽扣", "金属纽扣", "拉链", "尼龙拉链"), texts(right));
        item(right, "金属纽扣").performClick();
        Intent other = shadowOf(main).getNextStartedActivity();
        // Categories outside lace open CategoryProductListActivity instead of the lace list.
        assertEquals(CategoryProductListActivity.class.getName(), other.getComponent().getClassName());
    }
    /** Clicks the nearest clickable view at or above v. */
    static void click(View v) {
        // A label inside a row usually has no listener of its own, so the click goes to the first
        // ancestor that has one; if none has, the loop ends in an exception rather than an
        // AssertionError.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Picks the row showing the text in a filter drop-down list. */
    static void pick(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no view to reuse, so rows that are not
            // on screen are found too; performItemClick gets the index both as position and as id.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" to pick");
    }

    /** The product codes a product list shows. */
    static List<String> codes(ListView list) {
        List<String> out = new ArrayList<>();
        for (List<String> row : HomeJobTest.rows(list)) {
            for (String t : row) {
                // Keeps texts holding "OB-", a capital letter and two digits, and cuts the code
                // out: "花边 OB-L01 白" gives "OB-L01". The greedy leading ".*" means a text with two
                // codes yields only the last one.
                if (t.matches(".*OB-[A-Z]\\d\\d.*")) {
                    out.add(t.replaceAll(".*(OB-[A-Z]\\d\\d).*", "$1"));
                }
            }
        }
        return out;
    }

    @Test
    public void laceProductsFilterWithLiveCount() {
        MainActivity main = launch(MainActivity.class);
        ProductLaceListActivity.goLaceProductList(main, "大边", 2);
        ProductLaceListActivity lace = next(main, ProductLaceListActivity.class);
        ListView list = lace.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list_view);
        View more = lace.findViewById(R.id.more_filter_view);
        TextView count = more.findViewById(R.id.tv_filter_count);
        // Both the list and the count line must have caught up: two products and the line reading
        // 2.
        await("big edges", () -> codes(list).size() == 2 && count.getText().toString().equals("已为您筛选出2件产品"));
        HomeJobTest.tapRow(lace, list, 1, 0, "101");

        // "More" filters: picking an elasticity recounts at once, OK applies it to the list.
        lace.findViewById(R.id.ly_filter_stage).performClick();
        ListView params = more.findViewById(R.id.list_view);
        // Finds the parameter row labelled "弹性" and clicks its "有弹" option through the nearest
        // clickable ancestor.
        for (int i = 0; i < params.getAdapter().getCount(); i++) {
            View row = params.getAdapter().getView(i, null, params);
            if (texts(row).contains("弹性")) {
                click(withText(row, "有弹"));
            }
        }
        // The count follows the choice at once, before OK; the list itself changes only after OK.
        await("live count", () -> count.getText().toString().equals("已为您筛选出1件产品"));
        more.findViewById(R.id.tv_ok).performClick();
        await("elastic only", () -> codes(list).equals(List.of("OB-L01")));
        // The applied option shows as a chip in the filter bar.
        assertEquals(List.of("有弹"), texts(lace.findViewById(R.id.fl_filters)));

        // Leftover stock too: nothing matches, the empty state shows and the count is 0.
        lace.findViewById(R.id.tv_filter_inventory_type).performClick();
        // Combined with the elasticity filter still in force, leftover stock matches none of the
        // products.
        pick(lace.findViewById(R.id.lv_filter), "尾货");
        await("empty list", () -> codes(list).isEmpty() && count.getText().toString().equals("已为您筛选出0件产品"));
        assertTrue(texts(lace.getSupportFragmentManager().getFragments().get(0).getView()).contains("暂无商品"));
    }

    /** A width slider that starts at 10 cm: a touch on it keeps the range from 10 to 50 cm. */
    @Test
    public void aSliderKeepsItsLowerBound() {
        // The first catalogue parameter is changed in place on the shared backend state, so the
        // finally block sets it back to 0 and 40 for the other tests.
        JsonObject width = backend.state.catalogue.getAsJsonArray("params").get(0).getAsJsonObject();
        width.addProperty("fast_choose_from", 10);
        width.addProperty("fast_choose_to", 50);
        try {
            MainActivity main = launch(MainActivity.class);
            ProductLaceListActivity.goLaceProductList(main, "大边", 2);
            ProductLaceListActivity lace = next(main, ProductLaceListActivity.class);
            MoreFilterView more = lace.findViewById(R.id.more_filter_view);
            lace.findViewById(R.id.ly_filter_stage).performClick();
            // The parameters load after the panel opens, so the row is built only once they are
            // there.
            await("the params", () -> more.getParams().size() > 0);
            ListView params = more.findViewById(R.id.list_view);
            ViewGroup row = (ViewGroup) params.getAdapter().getView(0, null, params);
            RangeBar bar = (RangeBar) ((ViewGroup) row.findViewById(R.id.ly_range_container)).getChildAt(0);
            // The row comes from the adapter and is not attached, so the bar is measured and laid
            // out by hand to 1000 px wide; a touch is mapped to a value only once the bar has a
            // width.
            bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
            bar.layout(0, 0, 1000, bar.getMeasuredHeight());
            // A press and release at x=500, the middle of the bar; afterwards the range must still
            // read 10-50, not start again from 0.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 1, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 1, 0));
            FilterParam param = more.getParams().get(0);
            assertEquals("门幅 10-50", param.getName() + " " + param.getLocalFrom() + "-" + param.getLocalTo());
        } finally {
            width.addProperty("fast_choose_from", 0);
            width.addProperty("fast_choose_to", 40);
        }
    }

    /** The product codes a laid-out RecyclerView shows. */
    static List<String> codes(RecyclerView rv) {
        HomeJobTest.layout(rv.getRootView(), 1080, 1920);
        List<String> out = new ArrayList<>();
        // Unlike the ListView overload, the texts of all visible rows are taken as one flat list.
        for (String t : texts(rv)) {
            if (t.matches(".*OB-[A-Z]\\d\\d.*")) {
                out.add(t.replaceAll(".*(OB-[A-Z]\\d\\d).*", "$1"));
            }
        }
        return out;
    }

    @Test
    public void otherCategoryProductsFilterByAttributes() {
        // The list is opened as a deep link would open it, with category id 2 and its title in the
        // URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("obnorel://category?allClassificationId=2&title=辅料"));
        intent.setClass(RuntimeEnvironment.getApplication(), CategoryProductListActivity.class);
        CategoryProductListActivity other = launch(CategoryProductListActivity.class, intent);
        RecyclerView rv = other.findViewById(R.id.recycler_view);
        await("accessories", () -> codes(rv).size() == 4);
        other.findViewById(R.id.ly_filter_more).performClick();
        ListView attrs = other.findViewById(R.id.more_filter_view).findViewById(R.id.list_view);
        // The attribute adapter is set only after the attributes load, so null is checked before
        // the count of three.
        await("attributes", () -> attrs.getAdapter() != null && attrs.getAdapter().getCount() == 3);
        for (int i = 0; i < attrs.getAdapter().getCount(); i++) {
            View row = attrs.getAdapter().getView(i, null, attrs);
            if (texts(row).contains("颜色")) {
                click(withText(row, "黑色"));
            }
        }
        other.findViewById(R.id.more_filter_view).findViewById(R.id.tv_ok).performClick();
        // Only OB-B01 and OB-Z01 are black among the four accessories.
        await("black ones", () -> codes(rv).equals(List.of("OB-B01", "OB-Z01")));
        assertEquals(List.of("黑色"), texts(other.findViewById(R.id.fl_filters)));

        // The quality level narrows it further; dropping the colour chip widens it again.
        other.findViewById(R.id.tv_filter_level).performClick();
        pick(other.findViewById(R.id.lv_filter), "精品");
        await("fine black ones", () -> codes(rv).equals(List.of("OB-B01")));
        // Clicking the colour chip removes that filter, leaving only the quality level, so OB-B02
        // comes back.
        click(withText(other.findViewById(R.id.fl_filters), "黑色"));
        await("fine ones", () -> codes(rv).equals(List.of("OB-B01", "OB-B02")));

        click(withText(rv, "OB-B02"));
        Intent detail = shadowOf(other).getNextStartedActivity();
        assertEquals(CategoryProductListViewPagerActivity.class.getName(), detail.getComponent().getClassName());
    }

    /**
     * Reads the four price labels across the two filter rows, requires each to fit whole, and
     * requires the picked label's background to show a state that none of the other three shows.
     */
    private static void priceLabelsReadWholeAndThePickedOneShowsApart(DesignerLaceListActivity designer, String picked) {
        layout(designer.getWindow().getDecorView());
        List<String> labels = new ArrayList<>();
        int pickedLook = -1;
        List<Integer> otherLooks = new ArrayList<>();
        for (int id : new int[]{R.id.filter_container, R.id.filter_container_2}) {
            ViewGroup row = designer.findViewById(id);
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView tv = row.getChildAt(i).findViewById(R.id.tv_txt);
                labels.add(tv.getText().toString());
                // A label counts as cut if it wraps to a second line or its text layout is taller
                // or wider than the view's size less its padding; this relies on the real font
                // measuring of the NATIVE graphics mode.
                assertTrue(tv.getText() + " is cut", tv.getLineCount() == 1
                        && tv.getLayout().getHeight() <= tv.getHeight() - tv.getTotalPaddingTop() - tv.getTotalPaddingBottom()
                        && tv.getLayout().getLineWidth(0) <= tv.getWidth() - tv.getTotalPaddingLeft() - tv.getTotalPaddingRight());
                // The index of the StateListDrawable entry matching the label's current drawable
                // state stands for how the label looks.
                int look = ((StateListDrawable) tv.getBackground()).findStateDrawableIndex(tv.getDrawableState());
                if (picked.equals(tv.getText().toString())) {
                    pickedLook = look;
                } else {
                    otherLooks.add(look);
                }
            }
        }
        assertEquals(List.of("全部", "30元以下", "30-50元", "50元以上"), labels);
        // The three other labels may share one look among themselves; only the picked one must
        // differ from all of them.
        assertTrue(otherLooks.size() == 3 && !otherLooks.contains(pickedLook));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured with real fonts
    public void designerSelectionBehindDesignerVerification() throws Exception {
        // The phone number signed in here must reappear prefilled in the verification form below.
        State.UserRecord user = signedIn("13800000020");
        MainActivity main = launch(MainActivity.class);
        ListView home = HomeJobTest.fragment(main, MainHomeFragment.class).getView().findViewById(R.id.list_view);
        await("home page", () -> home.getAdapter().getCount() > 5);
        HomeJobTest.row(home, EntryContainerV3.class).findViewById(R.id.iv_entry_icon_1).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        // Robolectric records a started activity instead of running it, so the test launches the
        // designer list itself from the recorded deep link.
        assertEquals("obnorel://designer_product_list", link.getDataString());
        DesignerLaceListActivity designer = launch(DesignerLaceListActivity.class,
                new Intent(link).setClass(main, DesignerLaceListActivity.class));
        RecyclerView rv = designer.findViewById(R.id.recycler_view);
        await("designer products", () -> codes(rv).size() == 2);
        assertEquals(List.of("OB-L01", "OB-L03"), codes(rv)); // the first label: 复古

        // A price filter needs designer verification: a user who never asked gets the form with the phone
        // filled; the request (sent as the verification form sends it) is approved by an admin.
        click(withText(designer.findViewById(R.id.filter_container), "30元以下"));
        // The user has not been verified, so the price label opens the verification form instead
        // of filtering.
        Intent auth = shadowOf(designer).getNextStartedActivity();
        AuthDesignerActivity form = launch(AuthDesignerActivity.class, auth);
        await("the form", () -> "13800000020".equals(((TextView) form.findViewById(R.id.et_mobile)).getText().toString()));
        // The request goes straight to the backend with the form's fields; the admin approval
        // comes after it.
        post(user, "uc/postUserDesigner", "identity.realname", "王设计", "identity.tel", "13800000020", "identity.company", "花边设计室");
        AccountApi.reviewDesigner(backend, user.id, true, "");
        // Hands RESULT_OK for the form's request back to the designer list as if the form had
        // finished; settle runs what follows.
        shadowOf(designer).receiveResult(auth, Activity.RESULT_OK, null);
        settle();

        // Now that the user is verified, the same label filters the list.
        click(withText(designer.findViewById(R.id.filter_container), "30元以下"));
        await("cheap ones", () -> codes(rv).size() == 1);
        assertEquals(List.of("OB-L03"), codes(rv));
        priceLabelsReadWholeAndThePickedOneShowsApart(designer, "30元以下");
        // Another label starts again from all prices.
        click(withText(designer.findViewById(R.id.rv_left), "简约(2)"));
        await("simple ones", () -> codes(rv).equals(List.of("OB-L02", "OB-L05")));
        click(withText(rv, "OB-L05"));
        Intent detail = shadowOf(designer).getNextStartedActivity();
        // A product opened from the designer list is marked with source 11.
        assertEquals(11, detail.getIntExtra("key_source", -1));
    }
}
