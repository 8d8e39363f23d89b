/*
 * Checks whether a package is installed and reads key=value settings from asset files into one
 * static map shared by every config path. getConfigValueByName creates the map on first use,
 * reloads the whole file whenever the requested name is absent, then returns the mapped value or
 * null.
 */
package com.zalrilin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ZalrilinSdkUtil {
	
	/**
	 * One map serves every file, so a key read from one asset can answer a lookup that names
	 * another, and later lines overwrite earlier ones.
	 */
	private static HashMap<String, String> SDK_CONFIG_MAP = null;
	
	/**
	 * 判断是否安装某个应用(通过包名[包名唯一一个应用])
	 * @param context
	 * @param packageName 包名
	 * @return boolean true:安装,false:没有安装
	 */
	public static boolean isInstalledPackage(Context context, String packageName) {
		  if(packageName == null || packageName.length()<1) {
		     return false;
		  }
		  try {
			  // getApplicationInfo throws NameNotFoundException for an unknown package, and that
			  // becomes false.
			  context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		  } catch (PackageManager.NameNotFoundException e) {
			  return false;
		  }
		  
		  return true;
	}
	
	private static void getConfigContent(Context context,String configPath) {
		
		InputStream is = null;
		BufferedReader reader = null;
		try {
			is = context.getAssets().open(configPath);
			reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
			
			String strLine;
			while ((strLine = reader.readLine()) != null) {
				// The limit of 2 splits only at the first '=', so "URL=a=b" gives key "URL" and
				// value "a=b". Lines with no '=' are skipped, and no spaces are trimmed.
				String[] keyAndVal = strLine.split("=", 2);
				if(keyAndVal.length == 2) {
					SDK_CONFIG_MAP.put(keyAndVal[0], keyAndVal[1]);
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Youaisdk", "getConfigContent Error:" + e.getMessage());
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static String getConfigValueByName(Context context,String name,String configPath) {
		if (SDK_CONFIG_MAP == null) {
			SDK_CONFIG_MAP = new HashMap<String, String>();
		}
		
		// A name the file does not contain is never cached, so each such lookup reopens and
		// rereads the asset and still returns null.
		if(!SDK_CONFIG_MAP.containsKey(name)) {
			getConfigContent(context,configPath);
		}
		
		return  SDK_CONFIG_MAP.get(name);
	}
	
	
}
