/*
 * Hosts the game. On create it applies the orientation and the launch layout, then publishes
 * itself as the current game activity. It hands every lifecycle step, activity result and key
 * event to a GameActivityEventHandler built in onCreate, so every other callback needs onCreate to
 * have run. Billing sees each activity result before the handler does.
 */
package com.renmetra.shared;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renmetra.targeted.GameActivityEventHandler;
import com.renmetra.targeted.GooglePlayBilling;
import com.renmetra.targeted.TargetConfig;

public class GameActivity extends Activity
{
	private GameActivityEventHandler eventHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (TargetConfig.ACTIVITY_IS_LANDSCAPE_ORIENTATION_AND_ROTATABLE) {
			// The orientation is set before the layout is inflated.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		setContentView(TargetConfig.LAUNCH_PAGE_LAYOUT_RES_ID);
		// This is set before the handler is built, so code the handler reaches and UI messages
		// from the game find this activity.
		GlobalVariables.currentGameActivity = this;
		eventHandler = new GameActivityEventHandler(this);
		eventHandler.onCreate();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		eventHandler.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// The handler is told whether the activity is finishing or only leaving the screen.
		eventHandler.onStop(isFinishing());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		eventHandler.onPause(isFinishing());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		eventHandler.onResume();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		eventHandler.onRestart();
	}

	@Override
	protected void onDestroy()
	{
		// The handler is torn down before the framework's destroy steps.
		eventHandler.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		GooglePlayBilling.handleActivityResult(requestCode, resultCode, data);
		eventHandler.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// A key the handler consumes never reaches default dispatch; the tests show the back key
		// taking this path to a leave dialog.
		return eventHandler.onKeyEvent(event) || super.dispatchKeyEvent(event);
	}
}
