/*
 * Covers background work and screens away from the main lists through Robolectric: the proxy-goods
 * screens, uploads through the OSS service, area preloading and caching on the main screen,
 * sign-out after the server revokes a session, the :mini process start-up with its process exit,
 * and the WeChat refresh broadcast. Events is registered on the default EventBus only by the tests
 * that read events, and unregister removes it after each test.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.midatia.common.base.LoadResActivity;
import com.midatia.common.base.TopApplication;
import com.midatia.common.cache.CacheManager;
import com.obnorel.android.JobTest;
import com.obnorel.android.MainActivity;
import com.obnorel.android.R;
import com.obnorel.android.activity.FollowingUserListActivity;
import com.obnorel.android.activity.ProductManagerActivity;
import com.obnorel.android.activity.SelectProxyProductActivity;
import com.obnorel.android.broadcast.AppRegister;
import com.obnorel.android.event.AreaLoadSuccessEvent;
import com.obnorel.android.event.UploadFileErrorEvent;
import com.obnorel.android.event.UploadFileSuccessEvent;
import com.obnorel.android.oss.OSS;
import com.obnorel.android.oss.OSSUploadService;
import com.obnorel.backend.State;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Proxy goods, background OSS upload, area preload, an expired session, :mini and WeChat. */
public class BackgroundJobTest extends JobTest {

    /** Collects the app's events as a screen subscribed to them would. */
    public static class Events {
        /**
         * Events are stored in the order they are delivered, and the tests index into them by that
         * order.
         */
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(UploadFileSuccessEvent e) {
            got.add(e);
        }

        @Subscribe
        public void on(UploadFileErrorEvent e) {
            got.add(e);
        }

        @Subscribe
        public void on(AreaLoadSuccessEvent e) {
            got.add(e);
        }
    }

    private final Events events = new Events();

    @After
    public void unregister() {
        // Only some tests register the collector, so it is removed only when present.
        if (EventBus.getDefault().isRegistered(events)) {
            EventBus.getDefault().unregister(events);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void proxyGoodsScreensOpenWithTheirSegments() {
        ProductManagerActivity manager = launch(ProductManagerActivity.class);
        View root = manager.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(List.of("代理商品", "自营商品")));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ly_left).getVisibility());
        assertEquals(2, ((TabLayout) root.findViewById(R.id.tab_layout_left)).getTabCount());
        // Selecting tab 1 hides the left group and shows the right group's two tabs.
        manager.onTabSelect(1);
        assertEquals(View.GONE, root.findViewById(R.id.ly_left).getVisibility());
        assertEquals(2, ((TabLayout) root.findViewById(R.id.tab_layout_right)).getTabCount());

        assertTrue(texts(launch(SelectProxyProductActivity.class).getWindow().getDecorView()).containsAll(List.of("坯布", "成品")));
    }

    @Test
    public void uploadsTwoFilesInTheBackgroundAndRefusesAMissingOne() throws Exception {
        signedIn("13900006701");
        List<String> files = ImagesJobTest.deviceImages("u1.png", "u2.png");
        // A path with ".gone" appended names no existing file, so this upload is expected to fail.
        files.add(files.get(0) + ".gone");
        EventBus.getDefault().register(events);
        for (String f : files) {
            OSS.uploadFile(app(), f);
            Intent sent = shadowOf(app()).getNextStartedService();
            // The started service is run by hand, one file at a time, so the three outcomes arrive
            // in the order the files were listed.
            Robolectric.buildIntentService(OSSUploadService.class, sent).create().handleIntent();
        }
        await("three outcomes", () -> events.got.size() == 3);

        UploadFileSuccessEvent first = (UploadFileSuccessEvent) events.got.get(0);
        assertTrue(first.getResult().mediaId > 0);
        assertTrue(events.got.get(1) instanceof UploadFileSuccessEvent);
        assertEquals("文件不合法!", ((UploadFileErrorEvent) events.got.get(2)).getError());
        // Only the two real files reach the backend.
        assertEquals(2, backend.state.files.size());
    }

    @Test
    public void mainScreenPreloadsTheAreaTreeAndCachesIt() {
        EventBus.getDefault().register(events);
        launch(MainActivity.class);
        await("the area tree", () -> !events.got.isEmpty());
        AreaLoadSuccessEvent loaded = (AreaLoadSuccessEvent) events.got.get(0);
        assertTrue(loaded.data.size() > 1);
        assertFalse(loaded.data.get(0).getChildren().isEmpty());
        // Loading the tree and caching it are checked separately, because the cache entry is
        // awaited after the event has arrived.
        await("the cached tree", () -> CacheManager.getCacheData("_s_key_area_s") != null);
    }

    @Test
    public void anExpiredSessionSignsOut() throws Exception {
        State.UserRecord other = backend.state.newUser("13900006901", "86", "secret1");
        State.UserRecord me = signedIn("13900006902");
        post(me, "fc/follow", "uid", other.id);

        FollowingUserListActivity following = launch(FollowingUserListActivity.class);
        await("the followed user", () -> FeedsJobTest.laidOut(following, R.id.recycler_view).getChildCount() == 1);
        RecyclerView list = FeedsJobTest.laidOut(following, R.id.recycler_view);
        // The server no longer knows the session: the next call answers 401 and the app signs out.
        backend.state.revokeTokens(me);
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        await("signed out", () -> !com.obnorel.android.Application.hasAccessToken());
    }

    @Test
    public void loadResInstallsThenEndsItsMiniProcessAndWeChatRefreshRegisters() throws Exception {
        // System.exit would end the test JVM: it is refused here and seen as a SecurityException.
        SecurityManager before = System.getSecurityManager();
        // Every permission check passes except exit, so the test keeps running and can read the
        // exit status from the exception message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // The :mini process, where LoadResActivity lives, skips the app's initialisation.
        ActivityManager.RunningAppProcessInfo mini = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName() + ":mini", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(mini));
        // quickStart is true only while the current process is named with the ":mini" suffix;
        // renaming the same record makes it false.
        assertTrue(((TopApplication) app()).quickStart());
        mini.processName = app().getPackageName();
        assertFalse(((TopApplication) app()).quickStart());

        ActivityController<LoadResActivity> load = Robolectric.buildActivity(LoadResActivity.class);
        String exit = null;
        try {
            try {
                // The exit may come during setup or later from a posted task, so both places catch
                // it.
                load.setup();
            } catch (SecurityException e) {
                exit = e.getMessage();
            }
            long end = System.currentTimeMillis() + 15000;
            // The main looper is idled every 20 ms for up to 15 seconds, until the exit is seen.
            while (exit == null && System.currentTimeMillis() < end) {
                try {
                    ShadowLooper.idleMainLooper();
                } catch (SecurityException e) {
                    exit = e.getMessage();
                }
                Thread.sleep(20);
            }
        } finally {
            // The previous security manager is restored even when the loop fails, so later tests
            // can exit normally.
            System.setSecurityManager(before);
        }
        assertEquals("exit 0", exit);
        assertNotNull(load.get().findViewById(android.R.id.content));
        assertTrue(load.get().isFinishing());

        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // AppRegister must be registered for the refresh action before the broadcast is sent.
        assertTrue(shadowOf(app()).getReceiversForIntent(refresh).stream().anyMatch(r -> r instanceof AppRegister));
        ShadowLog.clear();
        app().sendBroadcast(refresh);
        ShadowLooper.idleMainLooper();
        // The receiver hands the app id to the WeChat SDK, which asks WeChat (not installed here).
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("register app failed for wechat app")));
    }
}
