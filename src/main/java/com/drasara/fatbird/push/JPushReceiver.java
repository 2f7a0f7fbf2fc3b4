/*
 * Broadcast receiver for JPush intents that turns custom messages into a system notification and
 * opens JPushWebActivity on the message's URL. onReceive picks a branch by intent action.
 * Registration and received-notification actions are only logged, custom messages go to
 * processCustomMessage, and an opened notification starts the web activity with the URL held in
 * the notify field. processCustomMessage parses the extras JSON and reads a Notify object from its
 * "message extras key" entry with Gson. It stores that object in notify and posts a notification
 * whose tap also launches JPushWebActivity with that URL.
 */
package com.drasara.fatbird.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.Notify;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "TalkReceiver";

    /**
     * Fetched the first time onReceive runs on this instance and reused after that.
     * processCustomMessage looks up its own manager instead.
     */
    private NotificationManager nm;
    /**
     * Set by processCustomMessage and read when a notification-opened action reaches this same
     * receiver instance.
     */
    private Notify notify;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.i(TAG, "JPush用户注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            processCustomMessage(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.i(TAG, "接受到推送下来的通知");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.i(TAG, "用户点击打开了通知");
            //打开自定义的Activity
            if (null != notify) {
                Intent i = new Intent(context, JPushWebActivity.class);
                i.putExtra("obj", notify.getUrl());
                // Needed because a receiver's context is not an Activity, and Android requires a
                // new task to start an activity from it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } else {
            Log.i(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        Log.d(TAG, " title : " + title);
        String message = bundle.getString("cn.jpush.android.ALERT");
        Log.d(TAG, "message : " + message);
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Log.d(TAG, "extras : " + extras);
    }

    /*处理自定义的消息，显示为通知**/
    private void processCustomMessage(Context context, Bundle bundle) {
        Log.i(TAG, "接受到推送下来的自定义消息");
        String title = bundle.getString("cn.jpush.android.TITLE");
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        String file = bundle.getString("cn.jpush.android.MSG_ID");
        try {
            // A missing "message extras key" entry or badly formed extras raises JSONException.
            // That lands in the catch below, so no notification is posted.
            JSONObject json = new JSONObject(extras);
            Object messageExtrasKey = json.get("message extras key");
            String value = messageExtrasKey.toString();
            Gson gson = new Gson();
            //获取扩张字段
            notify = gson.fromJson(value, Notify.class);
            //Notification.Builder只能用在Android 3.0之上
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context);
            //设置内容
            builder.setContentText(notify.getContent());
            //设置标题
            builder.setContentTitle(notify.getTitle());
            //设置小图标
            builder.setSmallIcon(R.drawable.icon);
            //设置自动取消通知
            builder.setAutoCancel(true);
            //设置当前推送消息推送的时间
            builder.setWhen(System.currentTimeMillis());
            Intent i = new Intent(context, JPushWebActivity.class);
            i.putExtra("obj", notify.getUrl());
            // FLAG_CANCEL_CURRENT with request code 0 cancels the earlier pending intent for this
            // activity, so a tap carries the latest message's URL.
            PendingIntent intent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(intent);
            Notification notification = builder.build();
            // The fixed id 1 makes each new custom message replace the previous notification
            // instead of adding another one.
            notificationManager.notify(1, notification);
            // Every type falls to the default branch, which only logs the raw title, message,
            // extras and message id.
            switch (notify.getType()) {
                default:
                    Log.i(TAG,"title:"+title+"\nmessage"+message+"\nextras"+extras+"\nfile"+file);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
