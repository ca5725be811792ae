/*
 * Collects the device maker, model, OS release and SDK level into a new map on each call; SDK_INT
 * is an Integer, the others Strings.
 */
package com.renmetra.shared;

import android.os.Build;

import java.util.HashMap;

public class OsBuildInfo
{
	public static HashMap<String, Object> getMap()
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("MANUFACTURER", Build.MANUFACTURER);
		map.put("MODEL", Build.MODEL);
		map.put("RELEASE", Build.VERSION.RELEASE);
		map.put("SDK_INT", Build.VERSION.SDK_INT);
		return map;
	}
}
