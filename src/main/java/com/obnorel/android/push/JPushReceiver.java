/*
 * Handles JPush callbacks. Custom messages become local notifications when
 * Application.isEnableNotify() is true, and tapping a notification delivered by JPush opens
 * MainActivity with its title and text. processCustomMessage parses the message JSON, picks a
 * title and description, and builds a notification on the channel from initNotificationChannel
 * through getNotification. It then chooses the tap target from content_type; for several types it
 * also forwards the raw JSON to MainActivity and posts RequestNewAnswerCountEvent on EventBus. The
 * other callbacks only log or defer to the base class.
 */
package com.obnorel.android.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.obnorel.android.Application;
import com.obnorel.android.MainActivity;
import com.obnorel.android.R;
import com.obnorel.android.event.RequestNewAnswerCountEvent;
import com.obnorel.android.model.message.RewardText;
import com.midatia.common.kit.utils.TLog;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title JPush
 */
public class JPushReceiver extends JPushMessageReceiver {

    private static final String TAG = "JIGUANG-Example";

    /**
     * When the app's notify switch is off, the custom message is only logged and then dropped, so
     * no notification appears for it.
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        TLog.error(TAG, "[onMessage] " + customMessage);
        if (Application.isEnableNotify())
            processCustomMessage(context, customMessage);
    }

    /**
     * The receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
     * MainActivity from it, and CLEAR_TOP removes any activities above an existing MainActivity.
     * Title and alert go under JPush's own extra keys. Any failure, including a refused start, is
     * swallowed without logging.
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        TLog.log(TAG, "[onNotifyMessageOpened] " + message);
        try {
            //打开自定义的Activity
            Intent i = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, message.notificationTitle);
            bundle.putString(JPushInterface.EXTRA_ALERT, message.notificationContent);
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } catch (Throwable throwable) {

        }

    }

    /**
     * Each notification button carries an action extra. The branches only log which of the three
     * known values arrived, and a null extra returns early.
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        TLog.log(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        String nActionExtra = intent.getExtras().getString(JPushInterface.EXTRA_NOTIFICATION_ACTION_EXTRA);

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            TLog.log(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            TLog.log(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            TLog.log(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            TLog.log(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            TLog.log(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        // Arrival, dismissal, registration, connection and command callbacks only log, and no
        // state is kept from them.
        TLog.log(TAG, "[onNotifyMessageArrived] " + message);

    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        TLog.log(TAG, "[onNotifyMessageDismiss] " + message);

    }

    @Override
    public void onRegister(Context context, String registrationId) {
        TLog.log(TAG, "[onRegister] " + registrationId);

    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        TLog.log(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        TLog.log(TAG, "[onCommandResult] " + cmdMessage);
    }


    /**
     * Tag, tag-check and mobile-number results go straight to the base class with no handling of
     * their own.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }


    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // Logs alias, error code and sequence before deferring to the base class, so an alias
        // call's outcome can be read from the log.
        TLog.log("别名结果回调:" + jPushMessage.getAlias() + "/" + jPushMessage.getErrorCode() + "/" + jPushMessage.getSequence());
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        TLog.log(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    TLog.log(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    TLog.error(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


    /**
     * 创建通知渠道，API 26 以下返回 null
     *
     * @param context
     * @param channelId   渠道 id
     * @param channelName 渠道名称
     */
    public static NotificationChannel initNotificationChannel(Context context, String channelId, String channelName) {
        // This runs for every displayed custom message. Creating a channel whose id already exists
        // leaves the user's settings for it unchanged, so IMPORTANCE_DEFAULT takes effect only the
        // first time and repeated calls only reassert the channel.
        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        return channel;
    }

    /**
     * 获取创建一个新的notification 适应android
     *
     * @param context
     * @param channel
     */
    public static NotificationCompat.Builder getNotification(Context context, NotificationChannel channel) {
        // From Android O a notification must name a channel to be shown, so the single-argument
        // builder is used only below O or when no channel was created.
        NotificationCompat.Builder builder;
        if (channel != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, channel.getId());
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        return builder;
    }


    /**
     * 将自定义消息显示为通知.
     */
    private void processCustomMessage(Context context, CustomMessage customMessage) {
        // The millisecond clock is narrowed to its low 32 bits, so the id may be negative; a clock
        // value of 2^32 + 5 becomes 5. The value serves as the notification id and, for some
        // types, as the PendingIntent request code.
        int notifyId = (int) System.currentTimeMillis();

        // extra=**此内容**
        String extra = customMessage.message;

        // An empty payload produces no notification.
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);

                // getString throws when content_type is absent, so such a payload jumps to the
                // catch below and nothing is shown.
                String content_type = jsonObject.getString("content_type");


                String title = null;
                // title
                if (TextUtils.isEmpty(title)) {
                    title = jsonObject.optString("title");
                }

                String desc = null;

                if (TextUtils.isEmpty(desc)) {
                    desc = jsonObject.optString("desc");
                }

                // 没有 title / desc 时使用 content
                if (TextUtils.isEmpty(title)) {
                    // optString returns an empty string for a missing key, so a payload with only
                    // content uses it for both title and text, and one with none of the three
                    // leaves both empty.
                    title = jsonObject.optString("content");
                }
                if (TextUtils.isEmpty(desc)) {
                    desc = jsonObject.optString("content");
                }
                // XSZH: 悬赏找货
                if ("XSZH".equals(content_type)) {
                    // For XSZH the text field is itself a JSON string. Gson turns it into
                    // RewardText, whose desc replaces the description chosen above while the title
                    // is kept.
                    String text = jsonObject.optString("text");
                    if (!TextUtils.isEmpty(text)) {
                        RewardText rewardText = new Gson().fromJson(text, RewardText.class);
                        desc = rewardText.getDesc();
                    }
                }
                // Channel and builder are set up before content_type is checked, so a type matched
                // by none of the branches below gets a configured builder that is never posted.
                NotificationChannel channel = JPushReceiver.initNotificationChannel(context, "obnorel", "obnorel_notifiy");
                NotificationCompat.Builder builder = JPushReceiver.getNotification(context, channel);
                // The large icon bitmap is decoded from resources on every message, and
                // auto-cancel removes the notification once it is tapped.
                builder.setTicker(title)
                        .setContentTitle(title)
                        .setContentText(desc)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon))
                        .setSmallIcon(R.mipmap.app_icon_notify_small);

                // DDFH: 订单发货
                if ("DDFH".equals(content_type)) {
                    // Tapping a DDFH or GZLN notification only brings MainActivity forward, with
                    // no message extras.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    // From Android 12 a PendingIntent must state its mutability. Request code 0
                    // and the same target make every notification share one PendingIntent, so
                    // FLAG_UPDATE_CURRENT replaces its extras with those of the latest message:
                    // harmless here, but the types carrying key_message use notifyId instead, so
                    // each notification opens its own message.
                    builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    Notification notification = builder.build();
                    // Posting under notifyId means each message adds its own notification instead
                    // of replacing the previous one, unless two arrive in the same millisecond.
                    NotificationManagerCompat.from(context).notify(notifyId, notification);
                } else if ("GZLN".equals(content_type)) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    Notification notification = builder.build();
                    NotificationManagerCompat.from(context).notify(notifyId, notification);
                } else if ("BJ".equals(content_type) || "URL".equals(content_type)) {//消息
                    // The tap intent hands MainActivity the raw payload under key_message, with
                    // key_from set to 1. BJ/URL, RZ and the XSZH family also post
                    // RequestNewAnswerCountEvent; DDFH, GZLN and the DZSP types do not.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("key_from", 1);
                    intent.putExtra("key_message", extra);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    builder.setContentIntent(PendingIntent.getActivity(context, notifyId, intent, Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    Notification notification = builder.build();
                    NotificationManagerCompat.from(context).notify(notifyId, notification);
                    EventBus.getDefault().post(new RequestNewAnswerCountEvent());
                } else if ("RZ".equals(content_type)) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("key_from", 1);
                    intent.putExtra("key_message", extra);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    builder.setContentIntent(PendingIntent.getActivity(context, notifyId, intent, Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    Notification notification = builder.build();
                    NotificationManagerCompat.from(context).notify(notifyId, notification);
                    EventBus.getDefault().post(new RequestNewAnswerCountEvent());
                } else if ("XSZH_SHSB".equals(content_type) || "XSZH_SHTG".equals(content_type) || "XSZH_BSC".equals(content_type)
                        || "XSZH_SCPL".equals(content_type) || "XSZH".equals(content_type)) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("key_from", 1);
                    intent.putExtra("key_message", extra);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    builder.setContentIntent(PendingIntent.getActivity(context, notifyId, intent, Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    Notification notification = builder.build();
                    NotificationManagerCompat.from(context).notify(notifyId, notification);
                    EventBus.getDefault().post(new RequestNewAnswerCountEvent());
                } else if ("DZSP".equals(content_type) || "DZSPYQM".equals(content_type) || "DZSPYQM_BUY".equals(content_type)) {
                    // The DZSP types get the same tap intent as the message types above but post
                    // no event.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("key_from", 1);
                    intent.putExtra("key_message", extra);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    builder.setContentIntent(PendingIntent.getActivity(context, notifyId, intent, Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    Notification notification = builder.build();
                    NotificationManagerCompat.from(context).notify(notifyId, notification);
                }
            } catch (Exception e) {
                // Malformed JSON, a missing content_type or a failed RewardText parse all end
                // here, and that message is dropped without a notification.
                e.printStackTrace();
            }

        }
    }

}
