/*
 * Carries messages both ways. postGlMessage turns a JniBridgeParameter into JSON and passes it to
 * native code. Native code calls postUiMessage with JSON, which is parsed and dispatched to
 * UiMessageHandler on the main thread. appIsReady records whether the game has said it has loaded.
 */
package com.renmetra.shared;

import android.util.Log;

import com.renmetra.targeted.UiMessageHandler;

// The boundary to the native game, libGame.
public class JniBridge
{
	private static final String TAG = "JniBridge";

	private static boolean appIsReady = false;

	private static native void nativePostGlMessage(String message);

	public static void postGlMessage(JniBridgeParameter parameter)
	{
		String message = parameter.toString();
		// The tests read sent messages back from this log line and cut it at the first '{', so the
		// line must keep its prefix followed by the JSON.
		Log.i(TAG, "postGlMessage: " + message);
		nativePostGlMessage(message);
	}

	public static boolean getAppIsReady()
	{
		return appIsReady;
	}

	// Called by the game's native code once it has loaded.
	public static void onAppReady()
	{
		appIsReady = true;
	}

	// Called by the game's native code with a message for the shell.
	public static void postUiMessage(final String message)
	{
		// This needs a current game activity; malformed JSON and handler failures are logged, not
		// thrown back into native code.
		GlobalVariables.currentGameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				try {
					UiMessageHandler.handle(new JniBridgeParameter(message));
				} catch (Exception ex) {
					Log.e(TAG, "postUiMessage: " + message, ex);
				}
			}
		});
	}
}
