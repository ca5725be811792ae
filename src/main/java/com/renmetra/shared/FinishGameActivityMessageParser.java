/*
 * Finishes the current game activity on a finish_game_activity message and returns whether the
 * message matched.
 */
package com.renmetra.shared;

public class FinishGameActivityMessageParser
{
	public static boolean parse(JniBridgeParameter messageParameter)
	{
		if (!"finish_game_activity".equals(messageParameter.getStringForKey("opr"))) {
			return false;
		}
		GlobalVariables.currentGameActivity.finish();
		return true;
	}
}
