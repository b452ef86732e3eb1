/*
 * Runs on a package-added or package-replaced broadcast that names this app's own package. It
 * cancels notification id 2 and deletes each .apk file directly inside AppConfig.DownloadFilePath.
 * Broadcasts for other packages, or with no data, do nothing.
 */
package com.evveza.yuepai.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evveza.yuepai.common.AppConfig;

import java.io.File;

/**
 * 安装完成后清除下载的安装包和通知
 */
public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ((Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action))
                && intent.getData() != null && context.getPackageName().equals(intent.getData().getSchemeSpecificPart())) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
            // listFiles returns null when the path is missing or not a directory, hence the check.
            // Subfolders are not searched.
            File[] files = new File(AppConfig.DownloadFilePath).listFiles();
            if (files != null)
                for (File file : files)
                    if (file.getName().endsWith(".apk")) file.delete();
        }
    }
}
