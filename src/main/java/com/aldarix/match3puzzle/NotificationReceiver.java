package com.aldarix.match3puzzle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a tapped notice from PushNotification and opens the game with its extras, so that
 * MainActivity sees Global.PushIntentKey.
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent game = new Intent(context, MainActivity.class);
        game.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        game.putExtras(intent);
        context.startActivity(game);
    }
}
