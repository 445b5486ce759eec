// Stand-in for the JPush push channel: delivers a custom message (its JSON payload) to the app's
// receivers as the JPush service would.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

public final class PushDelivery {

    private PushDelivery() {
    }

    public static void deliver(Context context, String message) {
        Intent intent = new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
