/*
 * Shows a short toast through the application context held in GlobalVariables.
 */
package com.renmetra.shared;

import android.widget.Toast;

public class EasyToast
{
	public static void show(String text)
	{
		Toast.makeText(GlobalVariables.application, text, Toast.LENGTH_SHORT).show();
	}
}
