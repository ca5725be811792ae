/*
 * Forwards each game activity lifecycle callback to the matching OASISPlatform tracking call, and
 * on create collects OS build info and runs Oasis.doInit. It also catches the first press of the
 * Back key and shows a leave-or-continue dialog that cannot be dismissed any other way. Choosing
 * leave either posts an exit request to the native side through JniBridge, once the app reports
 * ready, or finishes the activity directly.
 */
package com.renmetra.targeted;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.renmetra.shared.JniBridge;
import com.renmetra.shared.JniBridgeParameter;
import com.renmetra.shared.OsBuildInfo;
import com.renmetra.shared.ResourceManager;
import com.oasis.sdk.OASISPlatform;

public class GameActivityEventHandler
{
	private Activity gameActivity = null;

	public GameActivityEventHandler(Activity context)
	{
		gameActivity = context;
	}

	public void onStart()
	{
		OASISPlatform.trackOnStart(gameActivity);
	}

	public void onStop(boolean bIsAboutToExit)
	{
		OASISPlatform.trackOnStop(gameActivity);
	}

	public void onPause(boolean bIsAboutToExit)
	{
		OASISPlatform.trackOnPause(gameActivity);
	}

	public void onResume()
	{
		OASISPlatform.trackOnResume(gameActivity);
	}

	public void onCreate()
	{
		OsBuildInfo.getMap();
		Oasis.doInit(gameActivity);
	}

	public void onDestroy()
	{
		OASISPlatform.trackOnDestroy(gameActivity);
		OASISPlatform.destroy(gameActivity);
	}

	public void onRestart()
	{
		OASISPlatform.trackOnRestart(gameActivity);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	public boolean onKeyEvent(KeyEvent event)
	{
		// Only the first down event is handled, so one press opens one dialog. Repeats from a held
		// key and the up event fall through and return false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getRepeatCount() == 0) {
				Log.i(gameActivity.toString(), String.format("dispatchKeyEvent: %s", event.getKeyCode()));
				switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_BACK:
						AlertDialog dialog = new AlertDialog.Builder(gameActivity).create();
						dialog.setMessage(ResourceManager.getString("to_leave_game"));
						dialog.setButton(ResourceManager.getString("leave"),
								onClickListener);
						dialog.setButton2(ResourceManager.getString("go_on"),
								onClickListener);
						// With cancel and outside-touch dismissal both off, the dialog closes only
						// through one of its two buttons.
						dialog.setCancelable(false);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						// Returning true consumes the Back press, so the default Back handling
						// does not run.
						return true;
					default:
						break;
				}
			}
		}
		return false;
	}

	/**
	 * Both dialog buttons share this listener, and the which argument tells them apart.
	 */
	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			switch (which) {
				case AlertDialog.BUTTON_POSITIVE:
					// While JniBridge does not report the app ready, the activity is finished
					// directly instead of posting the exit request to the native side.
					if (JniBridge.getAppIsReady()) {
						JniBridgeParameter jniParameter = new JniBridgeParameter();
						jniParameter.setValueForKey("opr", "request_for_exit_notification");
						JniBridge.postGlMessage(jniParameter);
					} else {
						gameActivity.finish();
					}
					break;
				// Continue just lets the dialog close and leaves the game running.
				case AlertDialog.BUTTON_NEGATIVE:
					break;
				case AlertDialog.BUTTON_NEUTRAL:
				default:
					break;
			}
		}
	};

}
