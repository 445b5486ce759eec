/*
 * Drives MainActivity under Robolectric through three flows: deep-link intents, the About screen
 * reached from the Me tab, and the start-up update check against the backend test server. link
 * builds VIEW intents aimed straight at MainActivity. tab idles the main looper before it reads
 * the bottom bar's selection, so each check sees the delayed tab switch. Every test sets the
 * privacy-policy flag before any activity starts. The update test also depends on the backend
 * state it changes between its two launches.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.obnorel.android.JobTest;
import com.obnorel.android.MainActivity;
import com.obnorel.android.R;
import com.obnorel.android.activity.AboutActivity;
import com.obnorel.android.activity.DailyProductListActivity;
import com.obnorel.android.activity.ProductListActivity;
import com.obnorel.android.base.Constants;
import com.obnorel.backend.WebApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Deep links, about, the update check. */
public class SystemJobTest extends JobTest {

    /**
     * The explicit class name makes the intent reach MainActivity directly instead of going
     * through intent resolution, while the obnorel URI still carries the action, its parameters
     * and the tab.
     */
    static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClassName("com.obnorel.android", MainActivity.class.getName());
    }

    /**
     * Reading the position without idling first would return the tab that was selected before the
     * link was handled.
     */
    static int tab(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tab switches after a second
        return ((BottomNavigationBar) main.findViewById(R.id.navigation)).getCurrentSelectedPosition();
    }

    @Test
    public void deepLinksOpenWhatTheyName() {
        // Set before the activity is built, so the shown flag is already on when MainActivity
        // starts.
        com.obnorel.android.Application.setPrivacyPolicyShowed(true);
        // A market action with tab=market has to select INDEX_SEARCH, so the tab name in the query
        // and the index constant are not the same word.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                link("obnorel://action?action=market&category=2&title=%E5%A4%A7%E8%BE%B9&tab=market")).setup();
        MainActivity main = controller.get();
        next(main, ProductListActivity.class);
        assertEquals(MainActivity.INDEX_SEARCH, tab(main));

        // newIntent hands the link to the activity that is already running, which tests the path
        // for a new intent rather than a fresh launch.
        controller.newIntent(link("obnorel://action?action=cards&typeId=0&title=daily&tab=home"));
        next(main, DailyProductListActivity.class);
        assertEquals(MainActivity.INDEX_INDEX, tab(main));

        // An action the app does not know opens nothing and leaves the tab alone.
        controller.newIntent(link("obnorel://action?action=lottery&tab=cart"));
        // Null here means the unknown action started nothing after the daily list activity was
        // taken off the queue.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The tab=cart parameter is ignored along with the unknown action, so the tab stays at
        // INDEX_INDEX from the previous link.
        assertEquals(MainActivity.INDEX_INDEX, tab(main));
    }

    @Test
    public void aboutShowsTheVersion() {
        signedIn("13800000059");
        com.obnorel.android.Application.setPrivacyPolicyShowed(true);
        MainActivity main = launch(MainActivity.class);
        // The about row belongs to the Me tab, so the tab has to be selected and the looper
        // settled before findViewById can reach it.
        settle();
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(MainActivity.INDEX_ME, true);
        settle();
        main.findViewById(R.id.ly_about).performClick();
        AboutActivity about = next(main, AboutActivity.class);
        // texts yields whole TextView strings, so the version has to be its own text and not part
        // of a longer label.
        assertTrue(texts(about.getWindow().getDecorView()).contains("V1.0.0"));
        assertTrue(texts(about.getWindow().getDecorView()).contains("关于我们"));
    }

    @Test
    public void updateOffersNewerVersionAndDownloadsIt() throws Exception {
        com.obnorel.android.Application.setPrivacyPolicyShowed(true);
        launch(MainActivity.class);
        settle();
        assertNull(dialog()); // nothing newer than the installed version yet

        // Publishes version code 2, named 1.1.0, with release notes. The second launch below runs
        // the check again and now finds a newer version.
        WebApi.release(backend, 2, "1.1.0", "修复已知问题");
        launch(MainActivity.class);
        // The check runs asynchronously, so the dialog is polled for instead of asserted at once.
        await("the update dialog", () -> dialog() != null);
        Dialog d = dialog();
        assertTrue(texts(d.getWindow().getDecorView()).toString(), texts(d.getWindow().getDecorView()).contains("修复已知问题"));
        withText(d.getWindow().getDecorView(), "发现新版本 1.1.0");
        withText(d.getWindow().getDecorView(), "立即更新").performClick();

        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda store the intent it found, since a lambda may only
        // capture effectively final locals.
        Intent[] install = new Intent[1];
        await("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file name carries the version code 2 from release(), and the file sits in the app
        // cache dir that Constants reports.
        File apk = new File(Constants.getCacheDir(app), "update_2.apk");
        // The download URL comes from swapping /api/ in the API root for the download page path.
        // Comparing the downloaded bytes with the saved file makes a truncated or different
        // download fail.
        String url = backend.apiRoot().replace("/api/", "/pages/download/app-2.apk");
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(r.body().bytes(), Files.readAllBytes(apk.toPath()));
        }
    }
}
