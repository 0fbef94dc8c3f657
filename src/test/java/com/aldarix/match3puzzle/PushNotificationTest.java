/*
 * Tests PushNotification's timed notices. Each test fakes the local time of day through the
 * default time zone, starts the service from an intent with chosen stamina, spacing and gift hour
 * plus an away time, and polls the shadow NotificationManager for the first notice.
 */
package com.aldarix.match3puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Each service loop ticks every real 10 seconds, so every wait here is bounded in seconds. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private static final TimeZone zone = TimeZone.getDefault();
    private ServiceController<PushNotification> service;

    @After
    public void stopLoop() {
        // Destroying the service keeps its loop from ticking into the next test.
        if (service != null) service.destroy();
        TimeZone.setDefault(zone);
    }

    /** Makes the local time of day hour:minute, as Calendar.getInstance() reads it. */
    static void localTime(int hour, int minute) {
        long day = 24 * 3600 * 1000L;
        // The offset runs from real UTC time of day to the target, kept in [-12 h, +12 h) so it
        // fits an int. For 03:00 at 22:00 UTC: 10,800,000 - 79,200,000 + 43,200,000 = -25,200,000,
        // floorMod gives 61,200,000, and minus 43,200,000 that is +5 h.
        long offset = Math.floorMod((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day + day / 2, day) - day / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    static Notification awaitNotice(int seconds) throws InterruptedException {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls every 100 ms until the deadline; null means nothing was posted.
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(100)) {
            List<Notification> notices = shadowOf(manager).getAllNotifications();
            if (!notices.isEmpty()) return notices.get(0);
        }
        return null;
    }

    private void start(int stamina, int max, int spacing, int giftHour, int awaySeconds) {
        // Ending the earlier loop and cancelling its notices keeps awaitNotice from seeing what an
        // earlier start posted.
        if (service != null) service.destroy();
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushNotification.class)
                .putExtra(Global.StaminaKey, stamina).putExtra(Global.MaxStaminaKey, max)
                .putExtra(Global.StaminaRecoverSpacingKey, spacing).putExtra(Global.TakeSuperGiftKey, giftHour);
        service = Robolectric.buildService(PushNotification.class, intent).create().startCommand(0, 1);
        // The intent has no extra for the away time, so it is written into the field after the
        // start.
        ReflectionHelpers.setField(service.get(), "mLeaveTimeInSeconds", awaySeconds);
    }

    private static String text(Notification notice) {
        return notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void staminaRecoversOnePointEachSpacingThenTheFullNoticeComes() throws Exception {
        // 03:00 is outside the gift hours and the meal windows, so a day away sends nothing.
        localTime(3, 0);
        // Nothing may come in the first 15 seconds, and the full-stamina tip must come in the next
        // 10.
        start(4, 5, 20, -1, 86400);
        assertNull(awaitNotice(15));
        Notification notice = awaitNotice(10);
        assertEquals(Global.PushTitle, notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(Global.PushFullStaminaTip, text(notice));
    }

    @Test
    public void superGiftReminderComesInItsHourOnlyPastTheGiftHour() throws Exception {
        localTime(8, 30);
        // Stamina 0 with spacing 1000 keeps the full tip away; at 08:30 gift hour 7 brings the
        // reminder, while gift hour 8 brings nothing.
        start(0, 5, 1000, 7, 0);
        assertEquals(Global.PushTakeSuperGiftTip, text(awaitNotice(15)));
        start(0, 5, 1000, 8, 0);
        assertNull(awaitNotice(12));
    }

    @Test
    public void awayRemindersComeInBothMealWindows() throws Exception {
        localTime(13, 0);
        // Each away time is 10 seconds short of 45 minutes or of a day, so one tick reaches the
        // mark.
        start(0, 5, 1000, -1, 45 * 60 - 10);
        assertEquals(Global.PushLeaveOutOfOneHourTip, text(awaitNotice(15)));
        localTime(19, 0);
        start(0, 5, 1000, -1, 24 * 3600 - 10);
        assertEquals(Global.PushLeaveOutOfOneDayTip, text(awaitNotice(15)));
        assertEquals(0, (int) ReflectionHelpers.getField(service.get(), "mLeaveTimeInSeconds"));
    }

    @Test
    public void aSecondStartEndsTheFirstLoop() throws Exception {
        start(0, 5, 1000, -1, 0);
        Thread first = ReflectionHelpers.getField(service.get(), "messageThread");
        // The second start command must end the first message thread within 5 seconds.
        service.startCommand(0, 2);
        first.join(5000);
        assertFalse(first.isAlive());
    }

    @Test
    public void aRestartAfterTheTaskIsSwipedAwayGoesOnFromTheSavedStamina() {
        localTime(3, 0);
        start(3, 5, 1000, -1, 0);
        service.get().onTaskRemoved(null);
        service.destroy();
        // Restarted with a null intent; clearing the preferences before the second save proves the
        // 3 comes from the new service, not from the first save.
        service = Robolectric.buildService(PushNotification.class, null).create().startCommand(0, 1);
        RuntimeEnvironment.getApplication().getSharedPreferences(Global.SharedPreferencesKey, 0).edit().clear().commit();
        service.get().onTaskRemoved(null);
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences(Global.SharedPreferencesKey, 0).getInt(Global.StaminaKey, -1));
    }
}
