// Stand-in for the analytics SDK's start-up call, which this project cannot have: it logs what
// it is given and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMU3DCommonSDK {
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.d("UMU3DCommonSDK", "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
