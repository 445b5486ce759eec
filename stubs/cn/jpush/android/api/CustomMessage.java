// Stand-in for JPush (cn.jpush.android.api.CustomMessage): a custom (in-app) push message.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
}
