/*
 * Tests text search and image search through the real activities. Text search types into et_search
 * and fires the search IME action, then follows the result, detail and deep-result screens and
 * checks the stored history. Image search writes a one-colour PNG and passes it through the
 * gallery pick and crop screens by handing results back manually. It runs the upload service
 * directly and reads MixItem rows from the result adapter. The NATIVE graphics mode lets the crop
 * screen decode the real PNG file.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.common.base.RecyclerBaseAdapter;
import com.obnorel.android.Application;
import com.obnorel.android.JobTest;
import com.obnorel.android.R;
import com.obnorel.android.activity.PhotoCropActivityV2;
import com.obnorel.android.activity.ProductListViewPagerActivity;
import com.obnorel.android.activity.SearchDeepResultActivity;
import com.obnorel.android.activity.SearchInputActivity;
import com.obnorel.android.activity.SearchMixResultActivity;
import com.obnorel.android.model.MixItem;
import com.obnorel.android.model.Product;
import com.obnorel.android.oss.OSSUploadService;
import com.obnorel.android.activity.SearchResultActivity;
import com.obnorel.backend.ProductApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Search by text with history, search by image (its photo decoded natively for the crop). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchJobTest extends JobTest {

    /**
     * Every result screen here keeps its list in recycler_view backed by a RecyclerBaseAdapter,
     * whose getDataSize the tests count.
     */
    private static RecyclerBaseAdapter<?, ?> results(Activity a) {
        return (RecyclerBaseAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter();
    }

    /**
     * The screen reacts to the IME search action, not to a button. Pass null when no screen is
     * expected, as for a blank term, so that next is not called.
     */
    private static <A extends Activity> A search(SearchInputActivity input, String text, Class<A> expected) {
        EditText box = input.findViewById(R.id.et_search);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return expected == null ? null : next(input, expected);
    }

    @Test
    public void textSearchFindsProductsAndKeepsHistory() {
        signedIn("13800000024");
        SearchInputActivity input = launch(SearchInputActivity.class);

        // An empty term searches nothing and stores nothing.
        search(input, "  ", null);
        // A term of only spaces starts no activity.
        assertNull(shadowOf(input).getNextStartedActivity());

        SearchResultActivity found = search(input, "ob-l0", SearchResultActivity.class);
        // Five products match the term. Position 1 opens the second result, which the detail
        // screen titles OB-L02.
        await("results", () -> results(found).getDataSize() == 5);
        found.onItemClick(null, 1);
        ProductListViewPagerActivity pager = next(found, ProductListViewPagerActivity.class);
        await("detail", () -> "OB-L02".equals(((android.widget.TextView) pager.findViewById(R.id.tv_title)).getText().toString()));

        // tv_search on the result screen opens the deep search for the same term.
        found.findViewById(R.id.tv_search).performClick();
        SearchDeepResultActivity deep = next(found, SearchDeepResultActivity.class);
        await("deep results", () -> results(deep).getDataSize() == 5);

        SearchResultActivity none = search(input, "no-such-lace", SearchResultActivity.class);
        // Uses settle rather than await: a zero count already holds before loading starts, so
        // waiting for it would prove nothing.
        settle();
        assertEquals(0, results(none).getDataSize());

        // Back on the search screen: both searches are in the history (and the clear row), then cleared.
        SearchInputActivity again = launch(SearchInputActivity.class);
        ListView list = again.findViewById(R.id.list_view);
        // Two history rows, one each for ob-l0 and no-such-lace, plus the clear-all row. The blank
        // search stored nothing.
        assertEquals(2 + 1, list.getAdapter().getCount());
        // Calls the handler directly, skipping the click. The DAO is then read to check storage
        // itself, not only the list.
        again.onClickClearAll();
        assertEquals(0, Application.instance().getDaoSession().getSearchHistoryDao().loadAll().size());
    }

    /** Picks a solid-colour photo from the gallery on the search screen, crops it (all categories). */
    private static SearchMixResultActivity imageSearch(SearchInputActivity input, int rgb) throws Exception {
        File photo = File.createTempFile("photo", ".png", input.getCacheDir());
        // A 400 by 300 image in one colour, so the match depends only on rgb.
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "png", photo);

        // The camera icon opens a chooser dialog. Choosing the gallery may raise a further dialog,
        // which is confirmed with its ok label only if one is showing.
        input.findViewById(R.id.iv_camera).performClick();
        dialog().findViewById(R.id.tv_gallery).performClick();
        if (dialog() != null) {
            withText(dialog().getWindow().getDecorView(), input.getString(R.string.ok)).performClick();
        }
        // Robolectric runs no gallery, so the pick intent is answered by hand with the PNG's file
        // URI.
        Intent gallery = shadowOf(input).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(input).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The search screen reacts to the gallery result by starting the crop screen. That screen
        // is built from the same intent and made visible so its crop view gets a size.
        Intent cropping = shadowOf(input).getNextStartedActivity();
        PhotoCropActivityV2 crop = Robolectric.buildActivity(PhotoCropActivityV2.class, cropping).setup().visible().get();
        await("photo to crop", () -> ((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable() != null);
        settle();
        // Choosing the all-categories option finishes the crop screen with a result, which is
        // passed back to the search screen as the system would pass it.
        withText(crop.findViewById(R.id.ly_options), input.getString(R.string.search_filter_all)).performClick();
        assertTrue(crop.isFinishing());
        shadowOf(input).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // The search screen then opens the mixed results and starts the upload service. The
        // service is run synchronously here so the photo is uploaded before any result is awaited.
        SearchMixResultActivity found = next(input, SearchMixResultActivity.class);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent upload = app.getNextStartedService();
        assertEquals(OSSUploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildIntentService(OSSUploadService.class, upload).create().handleIntent();
        return found;
    }

    /** The ids of the products the image search result lists, similar and deep rows alike. */
    private static List<String> products(SearchMixResultActivity found) {
        // Flattens each MixItem's products into ids and prefixes deep rows, so one product listed
        // in both sections counts twice. Items without data add nothing.
        List<String> ids = new ArrayList<>();
        RecyclerBaseAdapter<?, ?> adapter = results(found);
        for (int i = 0; i < adapter.getDataSize(); i++) {
            MixItem item = (MixItem) adapter.getItem(i);
            if (item.getData() != null) {
                for (Object p : item.getData()) {
                    ids.add((item.isDeep() ? "deep:" : "") + ((Product) p).getId());
                }
            }
        }
        return ids;
    }

    @Test
    public void imageSearchUploadsTheCroppedPhotoAndListsSimilarProducts() throws Exception {
        signedIn("13800000025");
        SearchInputActivity input = launch(SearchInputActivity.class);
        settle();

        // A black photo: the black products, nearest first, as similar and as deep results.
        SearchMixResultActivity found = imageSearch(input, 0x1c1c1c);
        // Six entries, counting the similar and deep rows together.
        await("results", () -> products(found).size() == 6);
        assertTrue(texts(found.getWindow().getDecorView()).contains("找到3款相似花型"));
        // The history now holds the uploaded picture's URL.
        String url = Application.instance().getDaoSession().getSearchHistoryDao().loadAll().get(0).getContent();
        // Only the shape is checked: an http URL with an upload path, as returned for the
        // service's upload.
        assertTrue(url, url.startsWith("http://") && url.contains("/upload/"));

        // Those products taken off the market, a pull to refresh lists none of them.
        List<String> black = new ArrayList<>();
        // Ids lose the deep prefix, so a product listed twice is deleted and recorded twice.
        for (String id : products(found)) {
            black.add(id.replace("deep:", ""));
            ProductApi.deleteProduct(backend, black.get(black.size() - 1));
        }
        // The deletions are undone in finally, so the products are listed again even when the
        // refresh check fails. removeAll also drops the duplicate ids.
        try {
            found.onRefresh();
            await("the refreshed search", () -> products(found).isEmpty());
        } finally {
            synchronized (backend.state) {
                backend.state.deletedProducts.removeAll(black);
            }
        }

        // A blue photo matches nothing: once searched (similar and deep), no product shows.
        SearchMixResultActivity none = imageSearch(input, 0x0000ff);
        // Waits for the adapter state to reach 4 rather than for an empty list, because an empty
        // list already holds before the search runs.
        await("searched", () -> results(none).getState() == 4);
        settle();
        assertEquals("[]", products(none).toString());
        // The exact list proves that the window shows only these three texts and no product row or
        // count line.
        assertEquals("[搜索结果, 搜索结果, 深度搜索]", texts(none.getWindow().getDecorView()).toString());
    }
}
