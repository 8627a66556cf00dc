/*
 * Robolectric checks of AlarmService. Alarms are expected to be RTC_WAKEUP at the next matching
 * minute in GMT+7, whatever the device zone. A fired reminder must post a notification only while
 * PluginActivity is paused, and cancelAlarmByCount must drop types one to the count. assertNext
 * rebuilds the expected instant, fire delivers an alarm's PendingIntent and runs the main looper,
 * and each test reads scheduled alarms through the shadow AlarmManager.
 */
package com.pribenia.androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.valtavik.megawin.AppState;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow records every alarm set on the app's AlarmManager, so tests can read the trigger
	 * time, type and PendingIntent of each.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	@After
	public void tearDown() throws Exception {
		// Clearing the foreground flag and the SDK singleton here keeps one test's launched
		// activity from silencing or altering the next test's notifications.
		AppState.reset();
	}

	// the alarm is at the next such time from now (on that weekday unless 0), GMT+7, within the second
	private static void assertNext(ShadowAlarmManager.ScheduledAlarm alarm, int dayOfWeek, int hour, int minute) {
		// The calendar's fields are read in GMT+7, so hour 23 means 23:00 there even when the
		// device zone differs.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Steps one day at a time while the candidate lies a full second or more before now, or
		// falls on the wrong weekday. For a Sunday 23:59 target sampled on Tuesday at 10:00,
		// Tuesday 23:59 is ahead but on weekday 3, so days are added until weekday 1. A candidate
		// less than a second old is kept, since setAlarm ran just before now was read.
		while (c.getTimeInMillis() + 1000 <= now || dayOfWeek > 0 && c.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
			c.add(Calendar.DATE, 1);
		}
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		long late = alarm.triggerAtTime - c.getTimeInMillis();
		// The alarm may trail the expected instant by up to 999 ms but never precede it, so a
		// sub-second remainder passes while a wrong minute, hour or day fails.
		assertTrue("late by " + late, late >= 0 && late < 1000);
	}

	private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		// Sending the PendingIntent only queues the broadcast; idling the main looper runs the
		// receiver, so any notification exists before the asserts.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reminderNotifiesOnlyWhenTheGameIsNotInTheForeground() throws Exception {
		// midnight has passed today: tomorrow's
		new AlarmService(app).setAlarm(1, 0, 0, 0, 0, "Come back");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// Day 0 accepts any weekday, so the expectation is simply the next midnight in GMT+7.
		assertNext(alarm, 0, 0, 0);

		// setup() drives create, start and resume, so sActive is true and the first firing must
		// post nothing.
		ActivityController<PluginActivity> game = Robolectric.buildActivity(PluginActivity.class).setup();
		fire(alarm);
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());

		// After pause sActive is false, and the same alarm fired again must post exactly one
		// notification with the fixed title and the alarm's message, opening PluginActivity.
		game.pause();
		fire(alarm);
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Di\u1ec7t Th\u1ea7n", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(PluginActivity.class.getName(),
				shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void weeklyAlarmIsAtTheNextSuchWeekdayInGmt7WhateverTheDeviceZone() {
		TimeZone deviceZone = TimeZone.getDefault();
		// GMT-10 lies 17 hours behind GMT+7, so a time computed in the device zone would land on
		// the wrong hour and often the wrong day; the finally restores the zone for later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-10"));
		try {
			AlarmService service = new AlarmService(app);
			// Calendar.SUNDAY to SATURDAY is 1 to 7. Passing each day also as the type gives every
			// alarm its own request code, which the check below reads back as the expected
			// weekday.
			for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
				service.setAlarm(day, day, 23, 59, 0, "day " + day);
			}
		} finally {
			TimeZone.setDefault(deviceZone);
		}
		// Seven alarms remain, one per type.
		assertEquals(7, alarms.getScheduledAlarms().size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			assertNext(alarm, shadowOf(alarm.operation).getRequestCode(), 23, 59);
		}
	}

	@Test
	public void cancelAlarmByCountCancelsTypesOneToCount() {
		AlarmService service = new AlarmService(app);
		for (int type = 1; type <= 3; type++) {
			service.setAlarm(type, 0, 12, 0, 0, "msg " + type);
		}
		// With types 1, 2 and 3 set at noon, a count of 2 cancels types 1 and 2, leaving only the
		// alarm whose request code is 3.
		service.cancelAlarmByCount(2);
		List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
		assertEquals(1, left.size());
		assertEquals(3, shadowOf(left.get(0).operation).getRequestCode());
	}
}
