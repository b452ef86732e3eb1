/*
 * Keeps the chat sync flags and posts a system notification for new chat messages. The flags are
 * plain booleans, set to the latest result by the notify methods and cleared by ChatHelper.logout.
 * notifyForRecevingEvents registers the nested Notifier for new-message events unless the user
 * turned notifications off. Notifier.onEvent then counts the messages and replaces a single
 * notification, which reset clears. appContext comes from ChatHelper.onInit, and the notifier
 * neither posts nor cancels until it is set.
 */
package com.evveza.yuepai.chat.sdk.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.evveza.yuepai.R;
import com.evveza.yuepai.chat.ChatHelper;
import com.evveza.yuepai.chat.ui.ChatActivity;
import com.evveza.yuepai.chat.utils.ChatUtils;

/**
 * 聊天SDK的同步状态(联系人、群组)和新消息通知。唯一的实例是 ChatHelper。
 */
public class ChatNotifierHolder {

    protected Context appContext;
    protected boolean contactsSynced, groupsSynced;
    private final Notifier notifier = new Notifier();

    public static ChatNotifierHolder getInstance() {
        return ChatHelper.getInstance();
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public boolean isContactsSyncedWithServer() {
        return contactsSynced;
    }

    public void setIsContactsSyncedWithServer(boolean synced) {
        contactsSynced = synced;
    }

    public boolean isGroupsSyncedWithServer() {
        return groupsSynced;
    }

    public void notifyContactsSyncListener(boolean success) {
        contactsSynced = success;
    }

    public void noitifyGroupSyncListeners(boolean success) {
        groupsSynced = success;
    }

    /** 黑名单由 EMContactManager 保存，这里没有等待它的监听者 */
    public void notifyBlackListSyncListener(boolean success) {
    }

    /** 联系人和群组都同步后，开始接收新消息并通知 */
    public void notifyForRecevingEvents() {
        // msgNotify defaults to true, so notifications stay on until turned off. While appContext
        // is still null the check is skipped and the listener is registered anyway.
        if (appContext != null && !appContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("msgNotify", true)) return; // 消息设置关掉了通知
        EMChatManager.getInstance().registerEventListener(notifier,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
    }

    /** 新消息的系统通知；reset() 清除 */
    public class Notifier implements EMEventListener {
        /**
         * A fixed id, so each message replaces the previous notification instead of adding
         * another.
         */
        private static final int NOTIFY_ID = 341;
        /**
         * Counts messages since the last reset, from every sender together.
         */
        private int count;

        @Override
        public void onEvent(EMNotifierEvent event) {
            EMMessage message = (EMMessage) event.getData();
            // Events that arrive before onInit are dropped without being counted.
            if (appContext == null) return;
            count++;
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            Intent intent = new Intent(appContext, ChatActivity.class)
                    .putExtra("userId", message.getFrom()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With one message the text is that message; from the second on it is a count, e.g.
            // three messages show 3条新消息. The title and tap target follow the latest sender,
            // because request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
            // replaces its extras.
            Notification notification = new Notification.Builder(appContext)
                    .setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true)
                    .setContentTitle(ChatUtils.getNickName(message.getFrom()))
                    .setContentText(count > 1 ? count + "条新消息" : ChatUtils.getText(message))
                    .setContentIntent(PendingIntent.getActivity(appContext, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .build();
            manager().notify(NOTIFY_ID, notification);
        }

        public void reset() {
            // Clearing the count makes the next message show its own text again.
            count = 0;
            if (appContext != null) manager().cancel(NOTIFY_ID);
        }

        private NotificationManager manager() {
            return (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }
}
