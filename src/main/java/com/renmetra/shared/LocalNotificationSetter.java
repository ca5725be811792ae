/*
 * Schedules a notification when the game sends set_local_notification, and posts it when the
 * alarm's broadcast returns to this receiver. parse builds a broadcast to this class that carries
 * the text. onReceive creates the channel and shows a notification whose tap opens GameActivity.
 * The text's hash keys both the alarm and the notification.
 */
package com.renmetra.shared;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

// Sets the game's local notifications, and shows each one when its alarm falls due.
public class LocalNotificationSetter extends BroadcastReceiver
{
	public static final String ACTION_LOCAL_NOTIFICATION = "com.renmetra.shared.LOCAL_NOTIFICATION";

	private static final String CHANNEL_ID = "local_notification";

	public static boolean parse(JniBridgeParameter messageParameter)
	{
		if (!"set_local_notification".equals(messageParameter.getStringForKey("opr"))) {
			return false;
		}
		String message = messageParameter.getStringForKey("message");
		Context context = GlobalVariables.application;
		Intent intent = new Intent(ACTION_LOCAL_NOTIFICATION).setClass(context, LocalNotificationSetter.class).putExtra("message", message);
		// The same text gives the same request code, so with FLAG_UPDATE_CURRENT a repeat replaces
		// the pending alarm instead of adding one.
		PendingIntent operation = PendingIntent.getBroadcast(context, message.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		// The delay is in seconds and multiplied as a long. A delay of 60 fires 60000 ms from now;
		// a missing delay gives 0, so the alarm fires at once.
		long triggerAtMillis = SystemClock.elapsedRealtime() + messageParameter.getIntForKey("delay") * 1000L;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Elapsed time keeps counting in deep sleep and this type wakes the device; set is
		// inexact, so the system may defer delivery.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, operation);
		return true;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String message = intent.getStringExtra("message");
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
		// The channel is created on each delivery because it must exist before posting;
		// re-creating the same id keeps the settings the user chose.
		notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
		Intent gameIntent = new Intent(context, GameActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Every notification shares request code 0 for its content intent, which always opens
		// GameActivity.
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(appName)
				.setContentText(message)
				.setContentIntent(PendingIntent.getActivity(context, 0, gameIntent, PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true)
				.build();
		// A notification with the same text replaces the earlier one instead of stacking.
		notificationManager.notify(message.hashCode(), notification);
	}
}
