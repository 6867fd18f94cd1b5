package com.fensavo.TravelCampaniaAppFree;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Shows an ongoing notification while it runs. Tapping it opens the table of contents with the
 * extra killservice=true, which stops this service.
 */
public class DownloadService extends Service {

	/** When set, the table of contents stops this service on its next resume. */
	static boolean killService = false;

	private static final int NOTIFICATION_ID = 1;
	private static NotificationManager notificationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, Listest.class);
		intent.putExtra("killservice", true);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.download_running))
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0))
				.setOngoing(true)
				.build();
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		killNotif();
		super.onDestroy();
	}

	/** Removes the notification. */
	static void killNotif() {
		if (notificationManager != null) notificationManager.cancel(NOTIFICATION_ID);
	}
}
