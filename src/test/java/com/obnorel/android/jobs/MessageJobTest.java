/*
 * Covers how server messages reach the user. The message centre lists pushed messages and opens a
 * screen for each type, push payloads become notifications whose taps route through MainActivity,
 * and the setting switch stops and resumes posting. msg builds the JSON payloads that both
 * MessageApi.push and deliver take, and notifications reads back what was posted, so tests compare
 * counts before and after each delivery.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;
import com.obnorel.android.Application;
import com.obnorel.android.JobTest;
import com.obnorel.android.MainActivity;
import com.obnorel.android.R;
import com.obnorel.android.activity.MessageCenterActivity;
import com.obnorel.android.activity.MessageListActivity;
import com.obnorel.android.activity.MyCustomProductListActivity;
import com.obnorel.android.activity.MyInviteCodeActivity;
import com.obnorel.android.activity.NotifySettingActivity;
import com.obnorel.android.activity.PromotionListActivity;
import com.obnorel.android.model.MessageCenterItem;
import com.obnorel.backend.MessageApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import cn.jpush.android.service.PushDelivery;

/** The message centre, push notifications, the notification setting. */
public class MessageJobTest extends JobTest {

    /**
     * Builds a push payload: the type goes in content_type and the text in both title and content,
     * then kv is read as key, value pairs; an odd count overruns kv and throws.
     */
    static JsonObject msg(String type, String content, String... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("content_type", type);
        o.addProperty("title", content);
        o.addProperty("content", content);
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    static List<Notification> notifications() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Every notification posted so far, read through the shadow of the system notification
        // manager.
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Delivers a push as the push service would; the clock moves on so each gets its own notification. */
    static void deliver(JsonObject content) throws InterruptedException {
        Thread.sleep(5);
        PushDelivery.deliver(RuntimeEnvironment.getApplication(), content.toString());
        settle();
    }

    @Test
    public void messageCentreRoutesEachMessageType() throws Exception {
        String tel = "13800000055";
        signedIn(tel);
        // Three pushes of different types are stored on the backend for this phone number.
        MessageApi.push(backend, tel, msg("DZSP", "定制需求已审核"));
        MessageApi.push(backend, tel, msg("DZSPYQM", "好友使用了您的邀请码"));
        MessageApi.push(backend, tel, msg("HDTZ", "新版活动通知"));
        MessageCenterActivity centre = launch(MessageCenterActivity.class);
        ListView categories = centre.findViewById(R.id.list_view);
        await("categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 1);
        // Stays -1 if no category carries the system-notification name; if several do, the last
        // match wins.
        int system = -1;
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            if ("系统通知".equals(((MessageCenterItem) categories.getAdapter().getItem(i)).getName())) {
                system = i;
            }
        }
        // A null view is enough for the list's item listener, which goes by position.
        categories.performItemClick(null, system, 0);
        MessageListActivity list = next(centre, MessageListActivity.class);
        ListView rows = list.findViewById(R.id.list_view);
        // At least three rows, newest first: row 0 is the HDTZ push, row 1 the invite-code one and
        // row 2 the custom-product one.
        await("messages", () -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 3);

        rows.performItemClick(null, 0, 0); // the unknown type: nothing opens
        assertNull(shadowOf(list).getNextStartedActivity());
        Thread.sleep(1100); // the list drops a second click within a second
        rows.performItemClick(null, 1, 0);
        next(list, MyInviteCodeActivity.class);
        Thread.sleep(1100);
        rows.performItemClick(null, 2, 0);
        next(list, MyCustomProductListActivity.class);
    }

    @Test
    public void pushNotificationsOpenTheirTargets() throws Exception {
        signedIn("13800000056");
        // Marks consent as given before the main screen starts.
        Application.setPrivacyPolicyShowed(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settle();
        // Counted first because notifications from earlier in the run may already be present.
        int before = notifications().size();
        deliver(msg("DZSP", "定制需求已审核"));
        deliver(msg("URL", "限时折扣开始了", "url", "obnorel://action?action=promotion"));
        JsonObject broken = new JsonObject();
        broken.addProperty("title", "没有类型");
        // A payload with no content_type posts no notification, hence only two more below.
        deliver(broken);
        List<Notification> shown = notifications();
        assertEquals(before + 2, shown.size());

        String[][] targets = {{"定制需求已审核", MyCustomProductListActivity.class.getName()},
                {"限时折扣开始了", PromotionListActivity.class.getName()}};
        for (String[] t : targets) {
            Notification n = null;
            for (Notification x : shown) {
                // Keeps the notification whose title matches; the last match wins, and n stays
                // null if none matches.
                n = t[0].equals(String.valueOf(x.extras.getCharSequence(Notification.EXTRA_TITLE))) ? x : n;
            }
            // The tap's saved intent goes to MainActivity, which then forwards to the target.
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            // Delivering it to the running main screen as a new intent makes it start the target
            // activity.
            controller.newIntent(tap);
            assertEquals(t[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void notificationSettingTurnsPushOffAndOn() throws Exception {
        signedIn("13800000057");
        Activity me = Robolectric.setupActivity(Activity.class);
        me.startActivity(new Intent(me, NotifySettingActivity.class));
        NotifySettingActivity setting = next(me, NotifySettingActivity.class);
        SwitchCompat sw = setting.findViewById(R.id.switch_notify);
        // Notifications start enabled for a new sign-in.
        assertTrue(sw.isChecked());

        sw.performClick();
        // The switch updates Application's flag with no wait needed.
        assertFalse(Application.isEnableNotify());
        int before = notifications().size();
        deliver(msg("DZSP", "定制需求已审核"));
        // With notifications off, the push is received but nothing is posted.
        assertEquals(before, notifications().size());

        sw.performClick();
        assertTrue(Application.isEnableNotify());
        deliver(msg("DZSP", "定制需求已审核"));
        // Turned back on, the same push posts exactly one notification.
        assertEquals(before + 1, notifications().size());
    }
}
