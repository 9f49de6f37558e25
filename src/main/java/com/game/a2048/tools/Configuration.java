/*
 * Holds app-wide static settings: fixed ad identifier strings, plus the mutable isMr and sound
 * values shared process-wide.
 */
package com.game.a2048.tools;

public class Configuration {

public static final String DUOMENG_ID = "YOUR_DUOMENG_ID";
public static final String DUOMENG_BANNERID = "YOUR_DUOMENG_BANNER_ID";
public static final String ADS_APP_ID = "YOUR_ADS_APP_ID";
public static Boolean isMr = true;

public static int sound = 0;

public static final String AIMENG = "YOUR_AIMENG_APP_ID";


}
