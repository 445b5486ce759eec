/*
 * Names for the update notification channel and its id.
 */
package com.obnorel.android.update;

public class Const {

    public static final String NOTIFY_CHANNEL_NAME = "channel_update";
    public static final String NOTIFY_ID = "update";
}
