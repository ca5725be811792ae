// Stand-in for the device: launches the app under Robolectric as Android would, then reads the game's messages and the
// player's actions from standard input, a line at a time, and prints what the screen shows after each line.
package com.renmetra.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.lib.controller.ControllerKeyEvent;
import com.brisato.lib.guide.example.GuideHostActivity;
import com.renmetra.shared.GameActivity;
import com.renmetra.shared.JniBridge;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Device
{
	private Activity activity;
	private String screen = "";
	private int toasts = 0;
	private int notifications = 0;
	private int platformLogs = 0;
	private boolean finishing = false;

	public static void main(String[] args)
	{
		Result result = JUnitCore.runClasses(Device.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception
	{
		ShadowAlarmManager.setAutoSchedule(true);
		String host = System.getProperty("host", "");
		String url = System.getProperty("url", "");
		ActivityController<? extends Activity> controller = host.isEmpty() ? Robolectric.buildActivity(GameActivity.class)
				: Robolectric.buildActivity(GuideHostActivity.class, new Intent().putExtra("view", host).putExtra("url", url.isEmpty() ? null : url));
		activity = controller.setup().get();
		report();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			System.out.println("> " + line);
			if (line.startsWith("{")) {
				JniBridge.postUiMessage(line);
			} else if (line.startsWith("[")) {
				// Messages that the game sends one after another, before the device runs anything else.
				JSONArray messages = new JSONArray(line);
				for (int i = 0; i < messages.length(); i++) {
					JniBridge.postUiMessage(messages.get(i).toString());
				}
			} else if (line.equals("ready")) {
				JniBridge.onAppReady();
			} else if (line.equals("back")) {
				Window.Callback target = topDialog() != null ? topDialog() : activity;
				target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (line.equals("leave") || line.equals("go_on")) {
				int button = line.equals("leave") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
				((AlertDialog) topDialog()).getButton(button).performClick();
			} else if (line.startsWith("wait ")) {
				// Time passes only on the main looper's simulated clock, so each task due within
				// the given seconds runs at once rather than after a real wait, as it would on a
				// device.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(line.substring(5).trim())));
				loadPages(activity.getWindow().getDecorView());
			} else if (line.equals("tap")) {
				tap(activity.getWindow().getDecorView());
			} else if (line.startsWith("key ")) {
				((GuideHostActivity) activity).onControllerKey(new ControllerKeyEvent(Integer.parseInt(line.substring(4).trim())));
			} else if (!line.isEmpty()) {
				System.out.println("unknown line: " + line);
			}
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.IntentForResult storePage = shadowOf(activity).getNextStartedActivityForResult();
			report();
			if (storePage != null) {
				System.out.println("a page opens for a result: " + storePage.intent.toUri(0));
				// The player closes the store's page.
				shadowOf(activity).receiveResult(storePage.intent, Activity.RESULT_CANCELED, null);
				shadowOf(Looper.getMainLooper()).idle();
				report();
			}
		}
		controller.pause().stop().destroy();
		report();
	}

	private Dialog topDialog()
	{
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	private void report()
	{
		StringBuilder shown = new StringBuilder();
		describe(activity.getWindow().getDecorView(), shown);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				shown.append(" | dialog:");
				describe(dialog.getWindow().getDecorView(), shown);
			}
		}
		if (!shown.toString().equals(screen)) {
			screen = shown.toString();
			System.out.println("screen:" + screen);
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Notification> shownNotifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		for (; notifications < shownNotifications.size(); notifications++) {
			Notification notification = shownNotifications.get(notifications);
			System.out.println("notification: " + notification.extras.get(Notification.EXTRA_TITLE) + ": " + notification.extras.get(Notification.EXTRA_TEXT));
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OASISPlatform");
		for (; platformLogs < logs.size(); platformLogs++) {
			System.out.println("OASISPlatform: " + logs.get(platformLogs).msg);
		}
		if (activity.isFinishing() && !finishing) {
			finishing = true;
			System.out.println("the activity is finishing");
		}
	}

	private static void describe(View view, StringBuilder shown)
	{
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			shown.append(" [web page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append(']');
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.append(" [").append(((TextView) view).getText()).append(']');
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
				&& ((ImageView) view).getDrawable().getIntrinsicWidth() > 0) {
			shown.append(" [image ").append(((ImageView) view).getDrawable().getIntrinsicWidth()).append('x')
					.append(((ImageView) view).getDrawable().getIntrinsicHeight()).append(']');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}

	// The pages that web views load finish loading.
	private static void loadPages(View view)
	{
		if (view instanceof WebView && shadowOf((WebView) view).getWebChromeClient() != null) {
			shadowOf((WebView) view).getWebChromeClient().onProgressChanged((WebView) view, 100);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				loadPages(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * Unlike a finger on the screen, a tap has no position: it clicks the first image view with a
	 * click listener, searching children depth-first, and returns whether a click was made.
	 */
	private static boolean tap(View view)
	{
		if (view instanceof ImageView && view.hasOnClickListeners()) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (tap(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}
}
