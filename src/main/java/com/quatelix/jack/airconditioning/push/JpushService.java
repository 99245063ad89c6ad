package com.quatelix.jack.airconditioning.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quatelix.jack.airconditioning.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * The JPush channel HetPushManager runs. It starts and stops JPush for the signed-in user
 * and opens the app on a pushed message.
 */
public class JpushService {
    private final Context mContext;

    public JpushService(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Starts receiving pushes for the user.
     *
     * @return the registration id the cloud pushes to; empty while JPush has none yet
     */
    public String start(String userId) {
        JPushInterface.init(mContext);
        JPushInterface.resumePush(mContext);
        JPushInterface.setAlias(mContext, 0, userId);
        return JPushInterface.getRegistrationID(mContext);
    }

    public void stop() {
        JPushInterface.stopPush(mContext);
    }

    /**
     * Opening a pushed notification starts the app with the message's id under "messageID" (the
     * push carries it as "messageId" in its extras): LoginActivity passes it on to MainActivity,
     * which opens MessageActivity.
     */
    public static class OpenedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                return;
            }
            Intent open = new Intent(context, LoginActivity.class);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                JSONObject extras = new JSONObject(String.valueOf(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)));
                open.putExtra("messageID", extras.optString("messageId"));
            } catch (JSONException e) {
                Log.e("JpushService", "push extras: " + e.getMessage());
            }
            context.startActivity(open);
        }
    }
}
