/*
 * Schedules one-shot RTC_WAKEUP alarms through AlarmManager that deliver a "type" and a "message"
 * to AlarmReceiver, with times computed in the GMT+7 zone. With dayOfWeek 0, setAlarm targets the
 * next occurrence of a time of day; otherwise it targets a time on a given weekday. Each alarm's
 * PendingIntent uses the type as its request code. cancelAlarmByCount later finds alarms again by
 * those same codes.
 */
package com.pribenia.androidplugin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class AlarmService {
	private Context context;
	public static final String TAG_TYPE = "type";
	public static final String TAG_DATA = "data";
	public static final String TAG_MESSAGE = "message";
	static int countType = 5;
	/**
	 * This formatter is used only for log output. The constructor sets its zone to GMT+7 to match
	 * the calendar in setAlarm.
	 */
	DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm:ss");

	public AlarmService(Context _context) {
		context = _context;
		df.setTimeZone(TimeZone.getTimeZone("GMT+7"));
	}

	public void setAlarm(int type, int dayOfWeek, int hour, int minute, int second, String msg){
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
		// Converts Calendar's Sunday=1..Saturday=7 to a Monday=1..Sunday=7 scale. For example,
		// Sunday gives (1+5)%7+1 = 7 and Monday gives (2+5)%7+1 = 1.
		int currentDay = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // CN is 7
		int currentHour = c.get(Calendar.HOUR_OF_DAY);
		int currentMinute = c.get(Calendar.MINUTE);

		// The time of day is fixed on today's date first. Milliseconds keep their current value.
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);

		// Values 1 to 7 map to Sunday through Saturday, and setting DAY_OF_WEEK moves the date
		// within the calendar's current week. Any other value, including 0, keeps today's date.
		switch (dayOfWeek) {
		case 1:
			// CN
			c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			break;
		case 2:
			// THU 2
			c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			break;
		case 3:
			// THU3
			c.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
			break;
		case 4:
			// THU 4
			c.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
			break;
		case 5:
			// THU 5
			c.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
			break;
		case 6:
			// THU 6
			c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
			break;
		case 7:
			// THU 7
			c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			break;

		default:
			break;
		}

		// Daily case: if today's time has already passed, the alarm moves to the same time
		// tomorrow.
		if (dayOfWeek == 0) {
			if (c.getTimeInMillis() < System.currentTimeMillis()) {
				c.add(Calendar.DATE, 1);
			}
			Log.e("MegaWinAndroidPlugin", "set alarm type " + type
					+ " at " + df.format(c.getTime())+ " - msg = " + msg);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.putExtra("type", type);
			intent.putExtra("message", msg);
			// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this type as its request
			// code, so the new extras take effect.
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_CANCEL_CURRENT));

		} else {
			//CN - mon - ->sat -> CN

			// CN is 7
			int i = dayOfWeek - 1;
			// i puts the requested day on the same Monday=1..Sunday=7 scale as currentDay. When
			// today is Sunday (7) and Monday is requested, i becomes 8, which can never equal
			// currentDay and so always takes the other-day branch.
			if (i == 0) {
				i = 7;
			} else if (currentDay == 7 && i == 1) {
				i = 8;
			}
			// Other-day case: if the chosen weekday's time is already in the past, the same
			// weekday next week is used by adding 7 days.
			if (currentDay != i) {
				//set this day, next week's once it has passed
				if (c.getTimeInMillis() < System.currentTimeMillis()) {
					c.add(Calendar.DATE, 7);
				}
				Log.e("MegaWinAndroidPlugin", "set alarm type " + type
						+ " at " + df.format(c.getTime()) + " - msg = " + msg);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(context, AlarmReceiver.class);
				intent.putExtra("type", type);
				intent.putExtra("message", msg);
				am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_CANCEL_CURRENT));
			} else {
				//cung ngay
				if (currentHour < hour) {
					//set
					Log.e("MegaWinAndroidPlugin", "set alarm type " + type
							+ " at " + df.format(c.getTime()) + " - msg = " + msg);
					// Same-day case: an alarm is set only when the target hour is still ahead, or
					// it is the current hour and the minute has not passed. Otherwise nothing is
					// scheduled, unlike the other-day branch, which moves to next week.
					AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					Intent intent = new Intent(context, AlarmReceiver.class);
					intent.putExtra("type", type);
					intent.putExtra("message", msg);
					am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_CANCEL_CURRENT));
				} else if (currentHour == hour) {
					// Seconds are not compared, so with equal minutes the alarm is still set.
					if (currentMinute <= minute) {
						//set
						Log.e("MegaWinAndroidPlugin", "set alarm type " + type
								+ " at " + df.format(c.getTime()) + " - msg = " + msg);
						AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						Intent intent = new Intent(context, AlarmReceiver.class);
						intent.putExtra("type", type);
						intent.putExtra("message", msg);
						am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_CANCEL_CURRENT));
					}
				}
			}

		}

	}

	/**
	 * Cancels the alarms with request codes 1 through count, so a count of 0 or below cancels
	 * nothing. Alarms whose type is outside that range, such as 0 or a negative value, are not
	 * reached.
	 */
	public void cancelAlarmByCount(int count){
		// This local formatter uses the device's default zone, not GMT+7 like the field.
		DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm:ss");
		String date = df.format(Calendar.getInstance().getTime());
		Log.e("MegaWinAndroidPlugin", "Cancle alarm at " + date);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		for (int i = 0; i < count; i++) {
			// Extras are ignored when PendingIntents are matched, so this intent without extras
			// still matches the alarm scheduled with type i+1.
			PendingIntent sender = PendingIntent.getBroadcast(context,
					i + 1, intent, 0);
			am.cancel(sender);
		}
	}
}
