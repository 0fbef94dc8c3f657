/*
 * Runs the application's start-up again with a SIM country of DE and checks the analytics init
 * line it logs.
 */
package com.aldarix.match3puzzle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {
    @Test
    public void startInitsAnalyticsWithTheSimCountryInTheChannel() {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("DE");
        ShadowLog.clear();
        app.onCreate();
        // The trailing space matches the one the init log puts after the channel, so "de" must end
        // the channel, lowercased.
        assertTrue(ShadowLog.getLogsForTag("UMU3DCommonSDK").get(0).msg.contains("channel=Google Play_de "));
    }
}
