/*
 * Sets up process-wide state when the application starts. The constructor publishes the instance
 * as a static singleton and in GlobalVariables. onCreate registers logging of every activity
 * lifecycle change, then fills GlobalVariables with the process id, package and application info,
 * activity manager, metadata, default preferences and resources. It then loads the native library
 * named Game once per process, derives debug and version fields from the info read earlier, and
 * initialises MemoryHelper before handing off to GameApplicationEventHandler. Low-memory notices
 * are forwarded to MemoryHelper.
 */
package com.renmetra.targeted;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renmetra.shared.GlobalVariables;
import com.renmetra.shared.MemoryHelper;
import com.oasis.sdk.OASISApplication;

public class GameApplication extends OASISApplication
{
	static private GameApplication s_instance = null;

	public GameApplication()
	{
		// The assignments happen in the constructor, so getInstance and
		// GlobalVariables.application work before onCreate runs.
		s_instance = this;
		GlobalVariables.application = this;
	}

	@Override
	public void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
	}

	public static GameApplication getInstance()
	{
		return s_instance;
	}

	/**
	 * Created during construction with this application. Its onCreate runs last in onCreate, after
	 * every GlobalVariables field has been filled.
	 */
	private GameApplicationEventHandler eventHandler = new GameApplicationEventHandler(this);

	public void onCreate()
	{
		Log.w(this.toString(), "onCreate");

		super.onCreate();

		// These callbacks only log, tagged with each activity's toString, which gives a trace of
		// every activity's lifecycle.
		ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityStopped(Activity activity)
			{
				Log.w(activity.toString(), "onActivityStopped");
			}

			@Override
			public void onActivityStarted(Activity activity)
			{
				Log.w(activity.toString(), "onActivityStarted");
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState)
			{
				Log.w(activity.toString(), "onActivitySaveInstanceState");
			}

			@Override
			public void onActivityResumed(Activity activity)
			{
				Log.w(activity.toString(), "onActivityResumed");
			}

			@Override
			public void onActivityPaused(Activity activity)
			{
				Log.w(activity.toString(), "onActivityPaused");
			}

			@Override
			public void onActivityDestroyed(Activity activity)
			{
				Log.w(activity.toString(), "onActivityDestroyed");
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState)
			{
				Log.w(activity.toString(), "onActivityCreated");
			}
		};

		registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

		GlobalVariables.applicationPid = android.os.Process.myPid();
		Log.w(this.toString(), "Application PID: " + GlobalVariables.applicationPid);
		
		// Each lookup is wrapped separately. A failure only logs and leaves that GlobalVariables
		// field as it was, so the remaining steps still run.
		try {
			GlobalVariables.packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (Exception ex) {
			Log.w(this.toString(), ex.getMessage());
			ex.printStackTrace();
		}

		try {
			GlobalVariables.activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		} catch (Exception ex) {
			Log.w(this.toString(), ex.getMessage());
			ex.printStackTrace();
		}

		try {
			GlobalVariables.applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		GlobalVariables.metaData = GlobalVariables.applicationInfo.metaData;
		GlobalVariables.preferences = PreferenceManager.getDefaultSharedPreferences(this);
		GlobalVariables.resources = getResources();

		// The soLoaded flag is set only after loadLibrary returns, so the library is loaded at
		// most once per process and a failed load leaves the flag false.
		if (!GlobalVariables.soLoaded) {
			try {
				Log.w("System.loadLibrary", "begins.");
				System.loadLibrary("Game");
				GlobalVariables.soLoaded = true;
				Log.w("System.loadLibrary", "ends.");
			} catch (Exception ex) {
				Log.w(this.toString(), ex.getMessage());
				ex.printStackTrace();
			}
		}

		try {
			// The debuggable flag gates the extra logging elsewhere, for example the key and sku
			// logging in GooglePlayBilling.
			GlobalVariables.debuggable = (GlobalVariables.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			GlobalVariables.packageName = GlobalVariables.application.getPackageName();
			GlobalVariables.versionName = GlobalVariables.packageInfo.versionName;
			// versionCode is stored as a string; a version code of 42 becomes "42".
			GlobalVariables.versionCode = "" + GlobalVariables.packageInfo.versionCode;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// MemoryHelper is initialised after GlobalVariables is filled and before the event handler
		// runs.
		MemoryHelper.init();
		
		eventHandler.onCreate();
	}

	@Override
	public void onLowMemory()
	{
		// The parent's low-memory handling runs before MemoryHelper is told.
		super.onLowMemory();
		MemoryHelper.onLowMemory();
	}
}
