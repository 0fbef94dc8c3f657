// Stand-in for the analytics SDK's game event call, which this project cannot have: it logs the
// event and sends nothing.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
    public static void onEvent(Context context, String eventId) {
        Log.d("UMGameAgent", "onEvent " + eventId);
    }
}
