/*
 * Test helpers that start GameActivity and push game messages through JniBridge as native code
 * would. Others read back, from Robolectric's captured logs, what the shell sent the game or the
 * platform. received and platformLog depend on these log tags, and received also needs the JSON to
 * start at the first '{' in each line.
 */
package com.renmetra.shared;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

// Runs the game as the device and libGame would, for the tests.
public final class TestGame
{
	public static GameActivity start()
	{
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	// A message from the game, handed to the shell as libGame hands it; then the main thread runs.
	public static void send(String message)
	{
		JniBridge.postUiMessage(message);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The messages that the game has received with that opr.
	public static List<JSONObject> received(String opr) throws Exception
	{
		List<JSONObject> messages = new ArrayList<JSONObject>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JniBridge")) {
			// A line without '{' makes indexOf return -1, and substring then throws, so only lines
			// that carry JSON can use this tag.
			JSONObject message = new JSONObject(item.msg.substring(item.msg.indexOf('{')));
			if (message.getString("opr").equals(opr)) {
				messages.add(message);
			}
		}
		return messages;
	}

	// What the platform stand-in was given, one log line a call.
	public static String platformLog()
	{
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OASISPlatform")) {
			log.append(item.msg).append('\n');
		}
		return log.toString();
	}

	// Static state stays between tests in one sandbox: a test that needs a fresh start sets it back.
	public static void reset(Class<?> type, String name, Object value) throws Exception
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// The target is null because the field is static.
		field.set(null, value);
	}
}
