/*
 * Checks device memory against the game's needs, and passes low-memory events to the game as an
 * on_low_memory message.
 */
package com.renmetra.shared;

import android.app.ActivityManager;
import android.util.Log;

import com.renmetra.targeted.TargetConfig;

public class MemoryHelper
{
	private static final String TAG = "MemoryHelper";

	// Reads the device's memory, in MB, and warns when it is below what the game needs.
	public static void init()
	{
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		// This needs GlobalVariables.activityManager to be set.
		GlobalVariables.activityManager.getMemoryInfo(memoryInfo);
		// Integer division truncates to whole MB; with the tests' targets, 96 MB available passes
		// and 95 MB warns.
		long totalMemory = memoryInfo.totalMem / (1024 * 1024);
		long availableMemory = memoryInfo.availMem / (1024 * 1024);
		Log.i(TAG, "total memory: " + totalMemory + " MB, available memory: " + availableMemory + " MB");
		if (totalMemory < TargetConfig.MIN_TOTAL_MEMORY || availableMemory < TargetConfig.MIN_AVAILABLE_MEMORY) {
			Log.w(TAG, "not enough memory for the game");
		}
	}

	public static void onLowMemory()
	{
		JniBridgeParameter jniParameter = new JniBridgeParameter();
		jniParameter.setValueForKey("opr", "on_low_memory");
		JniBridge.postGlMessage(jniParameter);
	}
}
