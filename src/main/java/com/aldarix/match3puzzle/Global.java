/*
 * Shared constants: preference and extra keys, the ten-second tick of the push loop, the log tag,
 * and the notification title and texts.
 */
package com.aldarix.match3puzzle;

public final class Global {
    /**
     * Names of the extras that MainActivity hands to PushNotification, and of the preferences that
     * keep the stamina.
     */
    public static final String SharedPreferencesKey = "SharedPreferences";
    public static final String StaminaKey = "Stamina";
    public static final String MaxStaminaKey = "MaxStamina";
    public static final String TakeSuperGiftKey = "TakeSuperGift";
    public static final String StaminaRecoverSpacingKey = "StaminaRecoverSpacing";
	/**
	 * PushNotification sleeps this many seconds per tick, and all its counters step by this
	 * amount, so a 900-second spacing takes 90 ticks.
	 */
	public static final int PushTickSpanSeconds = 10;
    public static final String PushIntentKey = "FromPush";
	public static final String PushTitle = "Congratulations";

	public static final String DebugTag = "match3puzzle";
    public static final String PushFullStaminaTip = "You have fully recovered! Come back and play some more!";
    /**
     * Sent after 86400 seconds away, while PushLeaveOutOfOneHourTip, with the same text, is sent
     * after 2700.
     */
    public static final String PushLeaveOutOfOneDayTip = "You have uncollected daily sign-in rewards,Come get them!";
    public static final String PushTakeSuperGiftTip = "If you have a gift pack that has not been received, please come and collect it!";
    public static final String PushLeaveOutOfOneHourTip = "You have uncollected daily sign-in rewards,Come get them!";
}
