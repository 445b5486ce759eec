package com.obnorel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.midatia.common.base.BaseLceActivity;
import com.obnorel.android.event.AccountSignInEvent;
import com.obnorel.android.event.AccountSignOutEvent;
import com.obnorel.android.model.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/**
 * The signed-in state lives in the app's preferences: a new application object reads it back,
 * and signOut clears it and tells the screens (sign-out broadcast and AccountSignOutEvent).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ObnoRelApp.class)
public class AccountStateTest {

    public static class AccountEvents {
        int signIns;
        int signOuts;

        @Subscribe
        public void onSignIn(AccountSignInEvent event) {
            signIns++;
        }

        @Subscribe
        public void onSignOut(AccountSignOutEvent event) {
            signOuts++;
        }
    }

    /**
     * Starts a new application object on the same files, as after the process was restarted.
     */
    private static ObnoRelApp restart(ObnoRelApp app) throws Exception {
        ObnoRelApp restarted = new ObnoRelApp();
        // attach is not public, so it is reached through reflection. Given the old base context,
        // the new object reads the same preference files.
        Method attach = android.app.Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        attach.invoke(restarted, app.getBaseContext());
        // onCreate loads the saved state, as at process start.
        restarted.onCreate();
        return restarted;
    }

    @Test
    public void signedInStateSurvivesRestartAndSignOutClearsIt() throws Exception {
        ObnoRelApp app = (ObnoRelApp) RuntimeEnvironment.getApplication();
        AccountEvents events = new AccountEvents();
        EventBus.getDefault().register(events);

        User user = new User();
        user.setId("u42");
        Application.setAccessToken("token-123");
        Application.setCurrentUser(user);
        Application.signIn();
        // signIn posts AccountSignInEvent exactly once.
        assertEquals(1, events.signIns);

        restart(app);
        assertTrue(Application.hasAccessToken());
        assertEquals("u42", Application.getUID());

        final int[] signOutBroadcasts = {0};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                signOutBroadcasts[0]++;
            }
        };
        app.registerReceiver(receiver, new IntentFilter(BaseLceActivity.INTENT_ACTION_SIGNOUT), Context.RECEIVER_NOT_EXPORTED);

        Application.signOut();
        // The broadcast is delivered through the main looper, so the looper runs before the counts
        // are checked.
        ShadowLooper.idleMainLooper();

        assertEquals(1, signOutBroadcasts[0]);
        assertEquals(1, events.signOuts);

        // A second restart shows that signOut's clearing was saved, not only held in memory.
        restart(app);
        assertFalse(Application.hasAccessToken());
        assertNull(Application.getCurrentUser());

        // Unregistered so later tests' events and broadcasts don't reach these counters.
        app.unregisterReceiver(receiver);
        EventBus.getDefault().unregister(events);
    }
}
