/*
 * Posts and cancels status-bar notifications through one shared NotificationManager and, on API 26
 * and later, one low-importance channel. Both show methods build a NotificationCompat builder with
 * the app's icon and hand it to postNotification, which registers the channel on API 26+ before
 * notifying. The id overload cancels that id, posts a dismissible notification and counts it. The
 * other overload posts an ongoing notification under a fixed id. getInstance keeps one instance
 * and swaps in the latest context.
 */
package com.torsarix.spreaditapp.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 通知栏帮助类
 */
public class NotificationHelper {
	NotificationManager notificationManager;

	NotificationChannel channel;
	private static final String CHANNEL_ID = "com.torsarix.app";
	private Context context;
	private int iconRes;
	/**
	 * Counts only calls to the id overload of showNotification, and cancelNotification never
	 * lowers it.
	 */
	private int notificationCount = 0;
	private static NotificationHelper instance;
	/**
	 * Used as the fixed id of the ongoing notification, so each new ongoing post replaces the
	 * previous one.
	 */
	private static final int MAX_NOTIFICATION_ID = Integer.MAX_VALUE;
	Bitmap largeIcon;

	/**
	 * 通过context 获取实例
	 * 
	 * @param context
	 */
	public static NotificationHelper getInstance(Context context) {

		if (instance == null) {
			instance = new NotificationHelper(context);
		}
		// The manager and icon stay those read from the first context. Only the context used to
		// load resources and build notifications is replaced.
		instance.context = context;
		return instance;

	}

	private NotificationHelper(Context context) {

		this.context = context;

		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		iconRes = context.getApplicationInfo().icon;
		largeIcon = BitmapFactory.decodeResource(context.getResources(), iconRes);
	}

	/**
	 * 发送一条通知栏消息
	 *
	 * @param id
	 *            通知栏id
	 * @param tickerText
	 * @param contentTitle
	 * @param contentText
	 * @param contentIntent
	 *            点击后的意图
	 */
	public int showNotification(int id, String tickerText, String contentTitle, String contentText,
			PendingIntent contentIntent) {
		// 先解绑一下该 id 上面的通知。
		cancelNotification(id);
		Bitmap largeIcon1 = BitmapFactory.decodeResource(context.getResources(), iconRes);
		NotificationCompat.Builder b = null;
	
		// Below API 26 the builder without a channel is used and no channel is set up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			setUpChannel();

			b = new NotificationCompat.Builder(context, CHANNEL_ID).setLargeIcon(largeIcon1)
					.setSmallIcon(iconRes, 0).setContentText((CharSequence) contentText).setContentTitle((CharSequence) contentTitle)
					.setTicker((CharSequence) tickerText).setContentInfo((CharSequence) contentTitle).setWhen(System.currentTimeMillis()).setAutoCancel(true);

		} else {

			b = new NotificationCompat.Builder(context).setLargeIcon(largeIcon1)
					.setSmallIcon(iconRes, 0).setContentText((CharSequence) contentText).setContentTitle((CharSequence) contentTitle)
					.setTicker((CharSequence) tickerText).setContentInfo((CharSequence) contentTitle).setWhen(System.currentTimeMillis()).setAutoCancel(true);

		}

		b.setColor(Color.WHITE);

		if (contentIntent != null) {
			b.setContentIntent(contentIntent);
		}

		notificationCount++;

		return postNotification(id, b);
	}

	/**
	 * 发送一条通知栏消息
	 * 
	 * @param tickerText
	 * @param contentTitle
	 * @param contentText
	 * @param contentIntent
	 *            点击后的意图
	 */
	public int showNotification(String tickerText, String contentTitle, String contentText,
			PendingIntent contentIntent) {
		Bitmap largeIcon1 = BitmapFactory.decodeResource(context.getResources(), iconRes);
		// Uses the same channel as the id overload. On API 26+ the channel is set up here too.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			setUpChannel();
		}
		// The channel id is passed on every API level, and the compat builder ignores it below API
		// 26. With ongoing set and auto-cancel off, the notification stays until
		// cancelNotification(MAX_NOTIFICATION_ID) is called.
		NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID).setLargeIcon(largeIcon1)
				.setSmallIcon(iconRes, 0).setContentText((CharSequence) contentText).setContentTitle((CharSequence) contentTitle)
				.setTicker((CharSequence) tickerText).setOngoing(true).setAutoCancel(false);

		if (contentIntent != null) {
			b.setContentIntent(contentIntent);
		}

		return postNotification(MAX_NOTIFICATION_ID, b);
	}

	/**
	 * 获取通知栏消息总数 return 通知栏数量。
	 */
	public int getNotificationCount() {
		return notificationCount;
	}

	/**
	 * Sets up the one channel both overloads post through; postNotification creates it (API 26+).
	 */
	private void setUpChannel() {
		channel = new NotificationChannel(CHANNEL_ID, "Channel One", NotificationManager.IMPORTANCE_LOW);
		channel.enableLights(true);
		channel.setLightColor(Color.RED);
		channel.setShowBadge(false);
	}

	private int postNotification(int id, NotificationCompat.Builder b) {

		@SuppressWarnings("deprecation")
		Notification n =  b.build();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists does not reset settings the user has
			// changed.
			notificationManager.createNotificationChannel(channel);
		}
		// Notifying with an id that is already showing replaces that notification. The id is
		// returned so callers can cancel it later.
		notificationManager.notify(id, n);
		return id;
	}

	/**
	 * 清除掉指定的系统通知栏
	 * 
	 * @param id
	 */
	public void cancelNotification(int id) {
		notificationManager.cancel(id);
	}
}
