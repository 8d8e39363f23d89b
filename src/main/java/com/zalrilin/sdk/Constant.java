/*
 * Holds package-private layout ratios and screen-mode flags, and reads server settings from the
 * sdkconf.ini asset through ZalrilinSdkUtil.getConfigValueByName, which returns null for a missing
 * key.
 */
package com.zalrilin.sdk;

import android.content.Context;

import com.zalrilin.util.ZalrilinSdkUtil;

public class Constant {
	/**竖屏宽*/
	static final double PORTRAIT_WIDTH = 0.82;
	/**竖屏高*/
	static final double PORTRAIT_HEIGHT = 0.90;
	/**横屏宽*/
	static final double LANDSCAPE_WIDTH = 1.48;
	/**横屏高*/
	static final double LANDSCAPE_HEIGHT = 0.73;
	
	static final double HEIGHT_SCACLE = 0.86;
	  
	static final int FULL_SCREEN = 0x000;
	  
	static final int LARGE_SCREEN = 0x001; 
	  
	static final int SHOW_BAR = 0x002;
	
	public static String getServerUrl(Context context){
		return ZalrilinSdkUtil.getConfigValueByName(context, "SERVER_URL","sdkconf.ini") ;
	}
	
	public static String getCdnServerUrl(Context context){
		return ZalrilinSdkUtil.getConfigValueByName(context, "CDN_SERVER_URL","sdkconf.ini") ;
	}
	
	public static String getSDKType(Context context){
		String ret = ZalrilinSdkUtil.getConfigValueByName(context, "SDK_TYPE","sdkconf.ini") ;
		// A missing SDK_TYPE key gives null from the lookup, so the fixed default is returned
		// instead; the URL getters have no such fallback.
		return ret == null ? "9133" : ret;
	}
}
