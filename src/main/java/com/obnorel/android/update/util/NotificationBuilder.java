/*
 * Wraps a NotificationCompat.Builder and copies each setting into a plain Notification as well, so
 * both hold the same icon, ticker, time, content, intent and flags. On Android O and later the
 * constructor first registers a low-importance "update" channel with no sound or badge and binds
 * the builder to it. Setters return this for chaining, and showActions empties the builder's
 * action list by reflection.
 */
package com.obnorel.android.update.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.lang.reflect.Field;

public class NotificationBuilder {

    protected Context context;
    protected NotificationCompat.Builder builder;
    /**
     * Every setter keeps this in step with builder; its flags are changed one bit at a time so
     * unrelated flags survive.
     */
    protected Notification notification = new Notification();

    public NotificationBuilder(Context context) {
        // Only the application context is stored, so this object does not keep an activity alive.
        this.context = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            String CHANNLE_EXT = "update";
            String CHANNLE_DESC = "channel_update";
            NotificationChannel channel =
                    new NotificationChannel(CHANNLE_EXT, CHANNLE_DESC, NotificationManager.IMPORTANCE_LOW);
            // The channel gets no sound and no launcher badge; creating a channel whose id already
            // exists does not add a second one.
            channel.setSound(null, null);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, CHANNLE_EXT);
        } else {
            // Before O there are no channels, so the channel-less builder constructor is used.
            builder = new NotificationCompat.Builder(context);
        }
    }

    public void showActions() {
        try {
            // The private action list is read to learn its concrete class, and a fresh instance of
            // that class replaces it so no buttons are shown. If the field is absent or the class
            // cannot be instantiated without arguments, the exception is printed and the builder
            // is left unchanged.
            Field field = NotificationCompat.Builder.class.getDeclaredField("mActions");
            field.setAccessible(true);
            Object object = field.get(builder);
            Class<?> actionClass = object.getClass();
            Object actions = actionClass.newInstance();  //不显示按钮
            field.set(builder, actions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public @NonNull NotificationBuilder setContent(@NonNull RemoteViews views) {
        builder.setContent(views);
        notification.contentView = views;
        return this;
    }

    public @NonNull NotificationBuilder setContentIntent(@NonNull PendingIntent pendingIntent) {
        builder.setContentIntent(pendingIntent);
        notification.contentIntent = pendingIntent;
        return this;
    }

    public @NonNull NotificationBuilder setOngoing(boolean b) {
        builder.setOngoing(b);
        if (b) {
            // FLAG_ONGOING_EVENT is 0x2: flags 0x10 become 0x12 here, and setOngoing(false) clears
            // only that bit.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        } else {
            notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
        }
        return this;
    }

    public @NonNull NotificationBuilder setAutoCancel(boolean b) {
        builder.setAutoCancel(b);
        if (b) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        } else {
            notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
        }
        return this;
    }

    public @NonNull NotificationBuilder setSmallIcon(@DrawableRes int icon) {
        builder.setSmallIcon(icon);
        notification.icon = icon;
        return this;
    }

    public @NonNull NotificationBuilder setTicker(@Nullable CharSequence tickerText) {
        builder.setTicker(tickerText);
        notification.tickerText = tickerText;
        return this;
    }

    public @NonNull NotificationBuilder setWhen(long when) {
        builder.setWhen(when);
        notification.when = when;
        return this;
    }

}
