/*
 * Plays one round trip: it sets the game's values from system properties and leaves the game so it
 * starts the notice service. It then waits for a notice, prints its title and text, taps it and
 * brings the game back with the intent that reopened it.
 */
package com.aldarix.match3puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: plays the host's part, Android's and the Unity side's, around the app, with
 * Robolectric as Android. Run by the README's start command; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayExample {
    @Test
    public void play() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        // Unset properties fall back to defaults: stamina 3 of 5, spacing 10, changed to 4, gift
        // hour -1, wait 60 seconds.
        game.get().SetStamina(Integer.getInteger("stamina", 3), Integer.getInteger("max", 5), Integer.getInteger("spacing", 10));
        game.get().ChangeStamina(Integer.getInteger("changed", 4));
        game.get().TakeSuperGift(Integer.getInteger("gift", -1));

        game.pause().stop();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PushNotification.class, started).create().startCommand(0, 1);
        Notification notice = PushNotificationTest.awaitNotice(Integer.getInteger("wait", 60));
        if (notice == null) {
            System.out.println("No notice came within the wait.");
            return;
        }
        System.out.println("Notice: " + notice.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + notice.extras.getCharSequence(Notification.EXTRA_TEXT));

        notice.contentIntent.send();
        // Idling the main looper delivers the tap's broadcast, so the reopening intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        game.newIntent(shadowOf(app).getNextStartedActivity()).restart().resume();
    }
}
