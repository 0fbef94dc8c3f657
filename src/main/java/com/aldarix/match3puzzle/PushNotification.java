/*
 * Background service that counts toward local reminder notifications while the game is away. Each
 * start copies stamina settings from the intent, resets the elapsed counters and launches a fresh
 * MessageThread. That thread wakes every ten seconds, recovers stamina and checks clock windows.
 * The first condition met posts one notification and ends the thread, so at most one reminder goes
 * out per start. onTaskRemoved saves stamina so that a start without an intent can resume from it.
 */
package com.aldarix.match3puzzle;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;

/**
 * 通过循环线程
 *
 */
public class PushNotification extends Service {
    final static String TAG = "PushNotification";

    private NotificationCompat.Builder notifyBuilder;
    private volatile MessageThread messageThread = null;
    private Intent messageIntent = null;
    /**
     * A fixed id, so each notification replaces the previous one instead of stacking.
     */
    private int messageNotificationID = 1000;
    private NotificationManager messageNotificationManager = null;

    private int mPhysicalStrength = 0;

    /**
     * Minutes since midnight: 690, 840, 1080 and 1320, and AtTime excludes both ends of each
     * window.
     */
    private final int startTime1 = 11*60+30;
    private final int endTime1   = 14*60;
    private final int startTime2 = 18*60;
    private final int endTime2   = 22*60;
    private final int wholeSecondOfDay = 24*60*60;
    private int maxStamina = 5;
    private int staminaRecoverSpacing = 120;
    /**
     * Seconds since the latest start; compared against 86400 and 2700 for the away reminders.
     */
    private int mLeaveTimeInSeconds = 0;
    private int mTakeSuperGiftHour = -1;
    private boolean mPhysicalNoticed = false;

    /**
     * Seconds since the last stamina point; reset to 0 each time a point is added.
     */
    int mLastRecoverTime = 0;

    @Override public IBinder onBind(Intent intent) { return null; }

    @Override public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d(TAG, "Service-PushNotification start.");
        messageNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A second start ends the running loop before the new one starts.
        if (null != messageThread) {
            messageThread.isRunning = false;
            messageThread.interrupt();
        }
        // Resetting on every start measures away time from the latest pause, not the first.
        mLeaveTimeInSeconds = 0;
        mLastRecoverTime = 0;
        mPhysicalNoticed =false;
        // After a system restart the intent can be null, and the exception is caught. Stamina is
        // then read back from what onTaskRemoved saved; the other fields keep their values. A
        // missing key gives 0, and a spacing of 0 adds a point on every tick.
        try{
            mPhysicalStrength = intent.getExtras().getInt(Global.StaminaKey);
            staminaRecoverSpacing = intent.getExtras().getInt(Global.StaminaRecoverSpacingKey);
            maxStamina = intent.getExtras().getInt(Global.MaxStaminaKey);
            mTakeSuperGiftHour = intent.getExtras().getInt(Global.TakeSuperGiftKey);
            Log.d(TAG, "Fetch physical : " + mPhysicalStrength+",max:"+maxStamina+",spacing:"+staminaRecoverSpacing);
        }
        catch (Exception e){
            mPhysicalStrength = getSharedPreferences(Global.SharedPreferencesKey, Context.MODE_PRIVATE).getInt(Global.StaminaKey, mPhysicalStrength);
            Log.d(TAG, "restart service. feich params : " + mPhysicalStrength);
        }

        messageThread = new MessageThread();
        messageThread.isRunning = true;
        messageThread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent){
        Log.d(TAG, "Task remove");
        SharedPreferences sp = getSharedPreferences(Global.SharedPreferencesKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Only stamina is persisted, and the catch branch in onStartCommand reads it back.
        edit.putInt(Global.StaminaKey,mPhysicalStrength);
        edit.commit();
    }

    @Override public void onDestroy() {
        Log.d(TAG, "service destroy");

        // The flag is cleared before the interrupt, so the loop ends once the interrupted sleep is
        // caught.
        messageThread.isRunning = false;
        if (null != messageThread)
        {
            messageThread.interrupt();
        }
        super.onDestroy();
    }

    class MessageThread extends Thread{

        public boolean isRunning = true;
        @Override
        public void run() {
            // Runs until a notification returns or isRunning is cleared; an InterruptedException
            // from sleep or from the check below is caught and printed, and the loop condition
            // then decides whether to stop.
            while(isRunning){
                try {
                    Thread.sleep(Global.PushTickSpanSeconds*1000);  // sleep
                    Thread.yield();
                    mLeaveTimeInSeconds += Global.PushTickSpanSeconds;
                    mLastRecoverTime += Global.PushTickSpanSeconds;
                    // Example: spacing 900 with stamina 2 of 5 adds a point every 90 ticks,
                    // reaches 5 after 2700 seconds, and the full-stamina notice then ends the
                    // thread.
                    if(mLastRecoverTime >= staminaRecoverSpacing) {
                        mPhysicalStrength += 1;
                        mLastRecoverTime = 0;
                        Log.d(TAG, "Physical + 1, now : " + mPhysicalStrength);

                        if(mPhysicalStrength >= maxStamina)
                        {
                            mPhysicalStrength = maxStamina;
                            Log.d(Global.DebugTag,"Stamina is full!");
                            SendNotification(Global.PushFullStaminaTip);
                            return;
                        }
                    }
                    // In hours 8, 12 and 18, an hour above the saved gift hour sends the gift
                    // reminder; with -1 that holds for all three, so it fires on the first tick in
                    // them.
                    if(AtHour()) {
                        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        if (hour > mTakeSuperGiftHour) {
                            SendNotification(Global.PushTakeSuperGiftTip);
                            return;
                        }
                    }
                    // Away reminders go out only inside the lunch and evening windows, and the day
                    // check comes first so that a day-long absence gets that text.
                    if(AtTime())
                    {
                        if(OutOfTheDay())
                        {
                            SendNotification(Global.PushLeaveOutOfOneDayTip);
                            mLeaveTimeInSeconds = 0;
                            return;
                        }
                        if(OutOfOneHour())
                        {
                            SendNotification(Global.PushLeaveOutOfOneHourTip);
                            return;
                        }
                    }
                    // Catches an interrupt that arrived during the tick's work rather than during
                    // sleep.
                    if(Thread.currentThread().isInterrupted()){
                        Log.d(TAG,"Stopped by destroy");
                        throw new InterruptedException("Stopped by destroy");
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void SendNotification(String text) {
            Log.d(TAG,"send notification:"+text);
            Intent intent = new Intent(getApplicationContext(), NotificationReceiver.class);
            intent.putExtra(Global.PushIntentKey, true);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending broadcast and refreshes
            // its extras; a tap reaches NotificationReceiver carrying the PushIntentKey flag.
            PendingIntent pIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // DEFAULT_ALL applies the default sound, vibration and lights, and since the
            // notification is not ongoing the user can dismiss it.
            notifyBuilder = new NotificationCompat.Builder(PushNotification.this
            ).setSmallIcon(R.drawable.app_icon
            ).setContentTitle(Global.PushTitle).setContentText(text
            ).setWhen(System.currentTimeMillis()).setTicker(text
            ).setOngoing(false
            ).setDefaults(NotificationCompat.DEFAULT_ALL
            )
            .setContentIntent(pIntent);
            messageNotificationManager.notify(messageNotificationID, notifyBuilder.build());
        }

        private boolean AtTime() {
            Calendar c = Calendar.getInstance();
            int minutesOfDay = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);

            if ((minutesOfDay > startTime1) && (minutesOfDay < endTime1)) {
                return true;
            }
            if ((minutesOfDay > startTime2) && (minutesOfDay < endTime2)) {
                return true;
            }
            return  false;
        }

        private boolean AtHour()
        {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            return (hour == 8) || (hour == 12)||(hour==18);
        }

        private boolean OutOfTheDay()
        {
            return mLeaveTimeInSeconds >= wholeSecondOfDay;
        }

        private boolean OutOfOneHour()
        {
            return mLeaveTimeInSeconds >= 45*60;
        }
    }
}
