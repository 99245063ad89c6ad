// Stand-in for the JPush Android client (cn.jpush.android.api.JPushInterface). There is no push
// channel here: the registration id comes from the system property het.jpush.id (empty until set),
// and a pushed message is opened by sending ACTION_NOTIFICATION_OPENED with EXTRA_EXTRA.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** Broadcast sent to the app when the user opens a pushed notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** The notification's custom fields, as JSON text. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static String getRegistrationID(Context context) {
        return System.getProperty("het.jpush.id", "");
    }

    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }
}
