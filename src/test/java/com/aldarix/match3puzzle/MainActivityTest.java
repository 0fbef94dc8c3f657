/*
 * Drives MainActivity through Robolectric lifecycles to test its hand-off to PushNotification.
 * Stamina and gift values set from the Unity side must reach the service's start intent on pause,
 * and resume must stop a running service. A tapped notice must reopen the activity and log its
 * event once.
 */
package com.aldarix.match3puzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void leavingStartsTheServiceWithTheGameValuesAndReturningStopsIt() {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        // ChangeStamina after SetStamina makes 2, not 1, the stamina the service must be given.
        game.get().SetStamina(1, 6, 300);
        game.get().ChangeStamina(2);
        game.get().TakeSuperGift(9);
        game.pause();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushNotification.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra(Global.StaminaKey, -1));
        assertEquals(6, started.getIntExtra(Global.MaxStaminaKey, -1));
        assertEquals(300, started.getIntExtra(Global.StaminaRecoverSpacingKey, -1));
        assertEquals(9, started.getIntExtra(Global.TakeSuperGiftKey, -1));

        // Lists the started service among ActivityManager's running services, the state in which
        // resume is expected to stop it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        game.resume();
        assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        // Leaving again while it runs stops it before the new start, so no two loops run.
        game.pause();
        assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        assertEquals(started.getComponent(), shadowOf(app).getNextStartedService().getComponent());
    }

    @Test
    public void aTappedNoticeReopensTheGameAndIsCountedOnce() throws Exception {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        // With four of five points and a 10 second spacing, one recovered point fills stamina, so
        // a notice is expected within the 15 second wait.
        game.get().SetStamina(4, 5, 10);
        game.pause().stop();
        // Robolectric only records the start, so the service is built and started from the
        // recorded intent.
        ServiceController<PushNotification> service =
                Robolectric.buildService(PushNotification.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        PushNotificationTest.awaitNotice(15).contentIntent.send();
        // Idling the main looper delivers the notice's broadcast, whose receiver starts the game.
        shadowOf(Looper.getMainLooper()).idle();
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());

        ShadowLog.clear();
        game.newIntent(reopen).restart().resume();
        game.pause().resume();
        // Only one event log may follow the clear, though the game resumed twice.
        assertEquals(1, ShadowLog.getLogsForTag("UMGameAgent").size());
        service.destroy();
    }
}
