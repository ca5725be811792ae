/*
 * Routes one message from the native side through a chain of parsers. Because || stops at the
 * first parser that returns true, the order decides which handler wins when several could match.
 * Oasis sees only messages that no earlier parser claimed, and the overall outcome is only logged.
 */
package com.renmetra.targeted;

import android.util.Log;

import com.renmetra.shared.FinishGameActivityMessageParser;
import com.renmetra.shared.JniBridgeParameter;
import com.renmetra.shared.LocalNotificationSetter;
import com.renmetra.shared.ShowWebViewMessageParser;

public class UiMessageHandler 
{
	private static final String TAG = "UiMessageHandler";
	
	public static void handle(JniBridgeParameter messageParameter)
	{
		boolean parsingResult = FinishGameActivityMessageParser.parse(messageParameter)
				|| ShowWebViewMessageParser.parse(messageParameter)
				|| LocalNotificationSetter.parse(messageParameter)
				|| GooglePlayBilling.parse(messageParameter) ||Oasis.parse(messageParameter);
		
		Log.w(TAG, "handle parsingResult: " + parsingResult);
	}
}
