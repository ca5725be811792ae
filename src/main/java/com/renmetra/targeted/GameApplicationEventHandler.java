/*
 * Collects OS build info through OsBuildInfo.getMap when the owning application is created.
 */
package com.renmetra.targeted;

import android.app.Application;

import com.renmetra.shared.OsBuildInfo;

public class GameApplicationEventHandler
{

	private Application gameApplication = null;

	public GameApplicationEventHandler(Application context)
	{
		gameApplication = context;
	}

	public void onCreate()
	{
		OsBuildInfo.getMap();
	}

}
