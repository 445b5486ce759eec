// Stand-in for the JPush push channel: delivers a custom message (its JSON payload) to the app's
// receivers as the JPush service would, unless push was stopped through JPushInterface.stopPush.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

public final class PushDelivery {

    private PushDelivery() {
    }

    /** Returns false when push is stopped and nothing was delivered. */
    public static boolean deliver(Context context, String message) {
        if (JPushInterface.isPushStopped(context)) {
            return false;
        }
        Intent intent = new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
        return true;
    }
}
