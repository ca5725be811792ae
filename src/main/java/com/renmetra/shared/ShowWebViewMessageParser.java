/*
 * Handles show_web_view from the game and returns false for other messages, so the caller can try
 * another handler.
 */
package com.renmetra.shared;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ShowWebViewMessageParser
{
	// Shows the page in a web view over the game; the back key closes it.
	public static boolean parse(JniBridgeParameter messageParameter)
	{
		if (!"show_web_view".equals(messageParameter.getStringForKey("opr"))) {
			return false;
		}
		GameActivity activity = GlobalVariables.currentGameActivity;
		WebView webView = new WebView(activity);
		// A plain WebViewClient keeps followed links inside this view.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(messageParameter.getStringForKey("url"));
		// The dialog is cancelable, so back closes it without finishing the activity; a missing
		// url loads an empty string.
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(webView);
		dialog.show();
		return true;
	}
}
