/*
 * Holds process-wide static state shared by the shell classes. Nothing here fills it, so readers
 * such as ResourceManager, MemoryHelper and the message parsers need start-up to have set the
 * fields they use. The tests show start-up filling the package and version data, preferences,
 * resources and soLoaded.
 */
package com.renmetra.shared;

import android.app.ActivityManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;

public class GlobalVariables
{
	public static Application application = null;
	public static int applicationPid = 0;
	public static PackageInfo packageInfo = null;
	public static ActivityManager activityManager = null;
	public static ApplicationInfo applicationInfo = null;
	public static Bundle metaData = null;
	public static SharedPreferences preferences = null;
	public static Resources resources = null;
	public static boolean soLoaded = false;
	public static boolean debuggable = false;
	public static String packageName = null;
	public static String versionName = null;
	public static String versionCode = null;
	/**
	 * Holds the most recently created game activity; UI messages from the game run on it.
	 */
	public static GameActivity currentGameActivity = null;
}
