// Stand-in for the ad SDK's activity around Unity's player, which this project cannot have:
// a plain Activity that keeps the newest intent it is handed, as the game reads getIntent().
package com.soulgame.sgsdk.tgsdklib.unity;

import android.app.Activity;
import android.content.Intent;

public class TGSDKUnityActivity extends Activity {
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
