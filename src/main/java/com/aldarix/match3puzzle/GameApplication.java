/*
 * Enables multidex before anything else loads. At startup it reads the SIM country code and passes
 * it, lowercased and prefixed, as the channel name when it initialises the Umeng common SDK.
 */
package com.aldarix.match3puzzle;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.umeng.commonsdk.UMU3DCommonSDK;

public class GameApplication extends Application {
    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    String GetCountryCode()
    {
        final TelephonyManager mTelephonyMgr;
        Object serverObj = getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String countryID = "";
        if(serverObj != null) {
            mTelephonyMgr =
                (TelephonyManager) serverObj;
            if(mTelephonyMgr != null)
                countryID = mTelephonyMgr.getSimCountryIso();
        }
        // With no telephony service this returns the empty string, so the channel ends in an
        // underscore.
        return countryID.toLowerCase();
    }
    public void onCreate() {
        super.onCreate();
        String countryCode = GetCountryCode();
        Log.d("match3",countryCode);

        UMU3DCommonSDK.init(this, "YOUR_UMENG_APP_KEY", "Google Play_"+countryCode,1,"YOUR_UMENG_PUSH_SECRET");

    }
}
