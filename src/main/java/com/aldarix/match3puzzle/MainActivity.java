/*
 * Game activity that hands stamina state to the PushNotification service while the game is in the
 * background. Setter methods keep the latest stamina, maximum, recovery spacing and gift hour in
 * fields. onPause and onDestroy restart the service with those values as intent extras, and
 * onResume stops it so no reminder fires during play. A resume from a notification tap is reported
 * once as an analytics event.
 */
package com.aldarix.match3puzzle;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.soulgame.sgsdk.tgsdklib.unity.TGSDKUnityActivity;
import com.umeng.analytics.game.UMGameAgent;

import java.util.List;

public class MainActivity extends TGSDKUnityActivity {
	/**
	 * StopService compares this against running services' class names, so it must equal
	 * PushNotification's full name or the running service is never found.
	 */
	static final String PUSH_SERVICE_CLASS_NAME = "com.aldarix.match3puzzle.PushNotification";

	private int mStamina = 0;
	private int mMaxStamina = 5;
	private int mStaminaRecoverSpacing = 900;
	/**
	 * -1 lets every hour pass the service's hour-greater-than-gift-hour test.
	 */
	private int mTakeSuperGiftHour = -1;


	@Override
	protected void onPause() {
		super.onPause();
		Log.d(Global.DebugTag,"onPause");
        OpenService();
	}

	@Override 
	protected void onRestart() {
		super.onRestart();
        if (getIntent().hasExtra(Global.PushIntentKey)) {
            Log.d(Global.DebugTag, "onRestart from push");
        }
	}

	@Override 
	protected void onResume() {
        // getIntent() keeps the launching intent, so the flag is cleared once the event is sent:
        // one tap counts once, however often the activity resumes.
        if (getIntent().hasExtra(Global.PushIntentKey)) {
            Log.d(Global.DebugTag, "onResume from push");
            UMGameAgent.onEvent(this, "custom_push");
            getIntent().removeExtra(Global.PushIntentKey);
        }
		super.onResume();
		StopService();
	}
	
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		Log.d(Global.DebugTag,"onDestroy");
		OpenService();
	}
	
	private void StopService(){
		Log.d(Global.DebugTag,"Stop service");
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);   
        // Scans running services for the push class and stops the first match; if none is running,
        // nothing happens.
        List<ActivityManager.RunningServiceInfo> serviceList=am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
            if (PUSH_SERVICE_CLASS_NAME.equals(runningServiceInfo.service.getClassName())) {
               	Intent stopService = new Intent(this, PushNotification.class);
                stopService(stopService);
               	break;
            } 
        }
	}

    private void OpenService(){
        // Stops a live service first, so the new start begins from a fresh service.
        StopService();
        Intent startService = new Intent(this, PushNotification.class);
        startService.putExtra(Global.StaminaKey, mStamina);
        startService.putExtra(Global.MaxStaminaKey, mMaxStamina);
        startService.putExtra(Global.StaminaRecoverSpacingKey, mStaminaRecoverSpacing);
        startService.putExtra(Global.TakeSuperGiftKey, mTakeSuperGiftHour);
        startService(startService);
    }

    /**
     * New values take effect only at the next OpenService, that is, the next pause or destroy.
     */
    public void SetStamina(int stamina,int max,int spacing) {
        Log.d(Global.DebugTag, "SetStamina");
        mStamina = stamina;
        mMaxStamina = max;
        mStaminaRecoverSpacing = spacing;
    }

    public void ChangeStamina(int stamina) {
        Log.d(Global.DebugTag, "ChangeStamina");
        mStamina = stamina;
    }

    public void TakeSuperGift(int hour) {
        Log.d(Global.DebugTag, "TakeSuperGift");
        mTakeSuperGiftHour = hour;
    }
}
