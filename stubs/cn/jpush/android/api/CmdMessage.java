// Stand-in for JPush (cn.jpush.android.api.CmdMessage): result of a push command.
package cn.jpush.android.api;

public class CmdMessage {
}
