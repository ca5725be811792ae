// Stand-in for the OASIS platform SDK (sign-in, payment, tracking): not the real service. It logs each call with what it
// was given (tag OASISPlatform), signs in a guest kept in the app's preferences, and answers every payment unpaid.
package com.oasis.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.oasis.sdk.base.entity.UserInfo;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

public class OASISPlatform
{
	private static final String TAG = "OASISPlatform";

	public static final int PAYMENT_CANCELED = 0;

	private static Activity activity = null;
	private static OASISPlatformInterface platformInterface = null;
	private static boolean nextPaymentPaid = false;

	private static void log(String call, Object... values)
	{
		Log.i(TAG, call + Arrays.deepToString(values));
	}

	public static void init(Activity activity)
	{
		OASISPlatform.activity = activity;
		log("init", activity);
	}

	public static void setOASISPlatformInterfaceImpl(OASISPlatformInterface platformInterface)
	{
		OASISPlatform.platformInterface = platformInterface;
	}

	public static void trackOnCreate(Activity activity)
	{
		log("trackOnCreate", activity);
	}

	public static void trackOnStart(Activity activity)
	{
		log("trackOnStart", activity);
	}

	public static void trackOnRestart(Activity activity)
	{
		log("trackOnRestart", activity);
	}

	public static void trackOnResume(Activity activity)
	{
		log("trackOnResume", activity);
	}

	public static void trackOnPause(Activity activity)
	{
		log("trackOnPause", activity);
	}

	public static void trackOnStop(Activity activity)
	{
		log("trackOnStop", activity);
	}

	public static void trackOnDestroy(Activity activity)
	{
		log("trackOnDestroy", activity);
	}

	public static void destroy(Activity activity)
	{
		log("destroy", activity);
		OASISPlatform.activity = null;
	}

	public static void trackEvent(Activity activity, String eventName, Map<String, String> params)
	{
		log("trackEvent", eventName, params);
	}

	public static void setLanguage(Activity activity, OASISPlatformConstant.Language language)
	{
		log("setLanguage", language);
	}

	public static void setUserInfo(String serverID, String serverName, String serverType, String userName, String roleID)
	{
		log("setUserInfo", serverID, serverName, serverType, userName, roleID);
	}

	public static void showMenu(Activity activity, int position, boolean isShow)
	{
		log("showMenu", position, isShow);
	}

	public static void shareByFacebook(Activity activity, String link, String picture, String name, String caption, String description)
	{
		log("shareByFacebook", link, picture, name, caption, description);
	}

	// Signs in a guest, whose id is made on the first login and kept in the app's preferences.
	public static void login(Activity activity, int type)
	{
		SharedPreferences preferences = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		String uid = preferences.getString("uid", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			preferences.edit().putString("uid", uid).apply();
		}
		log("login", type, uid);
		platformInterface.reloadGame(new UserInfo(uid, "1"));
	}

	// Answers unpaid, unless a test has called setNextPaymentPaid.
	public static void toGoogleBillPayPage(Activity activity, int requestCode, String productId, double amount, String extend)
	{
		log("toGoogleBillPayPage", requestCode, productId, amount, extend);
		if (nextPaymentPaid) {
			nextPaymentPaid = false;
			platformInterface.paymentCallback("google", Activity.RESULT_OK, null);
		} else {
			platformInterface.paymentCallback("google", PAYMENT_CANCELED, "Payment not made: " + productId);
		}
	}

	// For tests only: the next payment is answered paid.
	public static void setNextPaymentPaid(boolean paid)
	{
		nextPaymentPaid = paid;
	}
}
