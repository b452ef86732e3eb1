/*
 * Downloads an APK from a URL on a background thread, reports progress in a custom notification
 * with id 2, and opens the system installer when the file is complete. downApp fills the shared
 * fields (save path, file name, notification) before starting the thread; the thread writes byte
 * counts and percentages into fields and posts message codes to mHandler, which redraws or cancels
 * the notification. Because mHandler is created with the no-argument Handler constructor during
 * construction, the object has to be built on a thread with a Looper, normally the main thread.
 */
package com.evveza.yuepai.utility;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evveza.yuepai.R;
import com.evveza.yuepai.common.AppConfig;
import com.evveza.yuepai.receiver.AppInstallReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;


public class DownloadAppUtil {

	/**
	 * nProgress is the current percent; nLastProgress is the last percent reported to the handler,
	 * used to throttle updates.
	 */
	private int nProgress, nLastProgress;

	private NotificationManager nm;

	private Notification mNotification;

	private Activity mActivity = null;

	private String mSaveDir = null;
	private String mSaveFileName = null;
	private String mAppName = null;

	private long mFileSize;
	private int mReadByteCount;

	/**
	 * Bytes per megabyte, used to show sizes in M.
	 */
	private float mUnitConversion = 1024 * 1024;

	AppInstallReceiver installedReceiver;

	/**
	 * Message codes sent from the download thread to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;

	private static final int DOWN_OVER = 2;

	private static final int DOWN_FAILURE = -1;

	public DownloadAppUtil(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * @desc 注册广播
	 */
	void registerBroadcastReceiver() {
		installedReceiver = new AppInstallReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a package: data URI, so without this scheme the filter matches
		// none of them.
		intentFilter.addDataScheme("package");
		mActivity.registerReceiver(installedReceiver, intentFilter);

	}

	/**
	 * @desc 注销广播
	 */
	void unregisterBroadcastReceiver() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
		// it is caught and printed.
		try {
			mActivity.unregisterReceiver(installedReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public void downApp(final String appURL, String appName) {
		mSaveDir = AppConfig.DownloadFilePath;
		mAppName = appName;
		// The notification intent, the download thread and installApk all use mSaveDir + appName +
		// ".apk", so mSaveDir has to end with a path separator.
		mSaveFileName = appName + ".apk";
		mNotification = new Notification();
		// 设置图标
		mNotification.icon = R.drawable.ic_nf_update_app;
		// 设置通知的滚动提示文字
		mNotification.tickerText = "下载" + appName;
		// 自定义View
		RemoteViews contentView = new RemoteViews(mActivity.getPackageName(),
				R.layout.base_custom_notification);
		contentView.setTextViewText(R.id.tv_nf_title, appName);
		contentView.setTextViewText(R.id.tv_nf_progress, "进度: " + nProgress
				+ "%");

		contentView.setProgressBar(R.id.progressbar_download_file, 100,
				nProgress, false);

		mNotification.contentView = contentView;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(mSaveDir + mSaveFileName)),
				"application/vnd.android.package-archive");
		// Tapping the notification fires ACTION_VIEW on the saved APK path, which opens the
		// installer.
		PendingIntent pd = PendingIntent.getActivity(mActivity, 0, intent, 0);
		mNotification.contentIntent = pd;

		nm = (NotificationManager) mActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 发送通知
		nm.notify(2, mNotification);
		registerBroadcastReceiver();
		new Thread() {
			public void run() {
				File dir = new File(mSaveDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(mSaveDir, mSaveFileName);
				// An earlier file with the same name is deleted so the new download starts from
				// zero bytes.
				if (file.exists()) {
					file.delete();
				}

				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 保存文件
				FileOutputStream fos;

				try {
					// URLConnection: HttpClient 4.5 breaks on the org.apache.http classes android-all brings
					java.net.URLConnection get = new java.net.URL(appURL).openConnection();
					// The server-reported length is the denominator of the percentage.
					mFileSize = get.getContentLength();
					InputStream is = get.getInputStream();

					if (is != null) {
						fos = new FileOutputStream(file, false);
						byte[] buf = new byte[1024 * 1024];
						mReadByteCount = 0;
						while (true) {

							int numread = is.read(buf);
							if (numread <= 0) {
								break;
							}
							fos.write(buf, 0, numread);
							mReadByteCount += numread;
							// Percent from bytes read: 5 MB of 20 MB gives 25.
							nProgress = (int) (((float) mReadByteCount / mFileSize) * 100);
							// Only an advance of at least one percent posts DOWN_UPDATE, so the
							// notification is redrawn about 100 times rather than once per read.
							if (nProgress - nLastProgress >= 1) {
								nLastProgress = nProgress;
								mHandler.sendEmptyMessage(DOWN_UPDATE);
							}

						}

						mHandler.sendEmptyMessage(DOWN_OVER);
						is.close();
						fos.flush();

						if (fos != null) {
							fos.close();
						}

					}

				} catch (Exception e) {
					// 下载失败
					mHandler.sendEmptyMessage(DOWN_FAILURE);
					e.printStackTrace();
				}

			}
		}.start();

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_FAILURE:
				nm.cancel(2);
				Toast.makeText(mActivity, "网络不给力 下载失败!", Toast.LENGTH_LONG)
						.show();
				break;
			case DOWN_UPDATE:
				// Bytes divided by 1048576 give megabytes, then the text is cut two digits after
				// the point, e.g. 2.34567 becomes "2.34".
				String fileDownLoadSize = String.valueOf((float) mReadByteCount
						/ mUnitConversion);
				fileDownLoadSize = fileDownLoadSize.substring(0,
						fileDownLoadSize.indexOf('.') + 3);
				String fileSize = String.valueOf((float) mFileSize
						/ mUnitConversion);

				fileSize = fileSize.substring(0, fileSize.indexOf('.') + 3);

				mNotification.contentView.setTextViewText(
						R.id.tv_nf_progress, nProgress + "%("
								+ fileDownLoadSize + "M/" + fileSize + "M)");
				mNotification.contentView.setProgressBar(
						R.id.progressbar_download_file, 100, nProgress, false);
				nm.notify(2, mNotification);
				break;
			case DOWN_OVER:
				// Clears the isShowWizard flag in the private "public" preferences once the
				// download finishes.
				SharedPreferences sharedPreferences = mActivity
						.getSharedPreferences("public", mActivity.MODE_PRIVATE);
				final SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("isShowWizard", false);
				editor.commit();
				// 把进度条的显示去除
				mNotification.contentView.setViewVisibility(
						R.id.progressbar_download_file, View.GONE);
				mNotification.contentView.setViewVisibility(R.id.tv_nf_tip,
						View.VISIBLE);
				mNotification.sound = Uri.parse("android.resource://"
						+ mActivity.getPackageName() + "/" + R.raw.message_alert);
				// FLAG_NO_CLEAR keeps the finished notification through clear-all, and
				// FLAG_AUTO_CANCEL removes it when tapped.
				mNotification.flags = Notification.FLAG_AUTO_CANCEL
						| Notification.FLAG_NO_CLEAR;
				nm.notify(2, mNotification);

				installApk();
				break;

			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 安装apk
	 */
	private void installApk() {
		File apkfile = new File(mSaveDir + mSaveFileName);
		// A missing file produces a toast naming it instead of launching the installer.
		if (!apkfile.exists()) {
			Toast.makeText(mActivity, "安装包:" + mSaveFileName + "不存在!",
					Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(mSaveDir + mSaveFileName)),
				"application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}

}
