/*
 * Robolectric tests of the game shell: the start-up globals, lifecycle forwarding to the platform
 * SDK, the back-key leave dialog, the low-memory and memory checks, and the finish, web view and
 * local notification messages. Game messages go in through TestGame.send. Replies to the game are
 * read back with TestGame.received, and platform calls with TestGame.platformLog. Static state
 * such as appIsReady carries over between tests, so tests that depend on it reset it.
 */
package com.renmetra.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.renmetra.targeted.GameApplication;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest
{
	/**
	 * Sends a full back press, down then up, to an activity or a dialog, then runs pending
	 * main-thread work such as a cancel.
	 */
	private static void press(android.view.Window.Callback target)
	{
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The click may post work, such as a dismiss, so the looper is idled afterwards.
	 */
	private static void click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startSetsGlobalsLoadsTheGameShowsTheLaunchPageAndInitsThePlatform()
	{
		GameActivity activity = TestGame.start();

		assertEquals("com.catmint.mcouen.android", GlobalVariables.packageName);
		assertEquals("1.0", GlobalVariables.versionName);
		assertEquals("1", GlobalVariables.versionCode);
		assertNotNull(GlobalVariables.preferences);
		assertNotNull(GlobalVariables.resources);
		assertTrue(GlobalVariables.soLoaded);
		assertSame(activity, GlobalVariables.currentGameActivity);
		TextView launchPage = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Mcouen", launchPage.getText().toString());
		// Platform init gets the activity first, followed by the onCreate tracking call.
		assertTrue(TestGame.platformLog().startsWith("init[" + activity + "]\ntrackOnCreate["));
	}

	@Test
	public void lifeCycleReachesThePlatform()
	{
		// After setup, the activity runs a full second round of pause, stop, restart, resume,
		// pause, stop and destroy.
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().pause().stop().restart().resume().pause().stop().destroy().get();

		String expected = "";
		// Each call logs as name[activity]; the log must end in exactly this order, with destroy
		// after trackOnDestroy.
		for (String call : new String[] { "trackOnPause", "trackOnStop", "trackOnRestart", "trackOnStart", "trackOnResume", "trackOnPause", "trackOnStop", "trackOnDestroy", "destroy" }) {
			expected += call + "[" + activity + "]\n";
		}
		// Only the tail is compared, because setup's own create, start and resume calls come
		// earlier in the log.
		assertEquals(expected, TestGame.platformLog().substring(TestGame.platformLog().length() - expected.length()));
	}

	@Test
	public void backKeyAsksBeforeLeavingAndLeavesAtOnceWhileTheGameIsNotReady() throws Exception
	{
		// Another test may have marked the game ready; this resets it so leaving finishes
		// directly.
		TestGame.reset(JniBridge.class, "appIsReady", false);
		GameActivity activity = TestGame.start();

		press(activity);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Do you want to leave the game?", shadowOf(dialog).getMessage().toString());
		assertEquals("Leave", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Go on", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Go on only dismisses the dialog.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		press(activity);
		click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// Before the game is ready, leaving finishes the activity without asking the game to exit.
		assertTrue(TestGame.received("request_for_exit_notification").isEmpty());
	}

	@Test
	public void leavingAReadyGameAsksTheGameToExit() throws Exception
	{
		GameActivity activity = TestGame.start();
		JniBridge.onAppReady();

		press(activity);
		click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

		assertEquals(1, TestGame.received("request_for_exit_notification").size());
		// The activity is not finished here; the exit is left to the game.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void lowMemoryTellsTheGame() throws Exception
	{
		TestGame.start();
		((GameApplication) GlobalVariables.application).onLowMemory();
		assertEquals(1, TestGame.received("on_low_memory").size());
	}

	@Test
	public void memoryCheckWarnsOnlyBelowTheGamesNeeds()
	{
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		// 2048 MB total and 96 MB free give only the info line, so both are at or above the game's
		// limits.
		memoryInfo.totalMem = 2048L << 20;
		memoryInfo.availMem = 96L << 20;
		shadowOf(GlobalVariables.activityManager).setMemoryInfo(memoryInfo);
		ShadowLog.clear();
		MemoryHelper.init();
		assertEquals(1, ShadowLog.getLogsForTag("MemoryHelper").size());

		// One MB less free memory adds the warning after the second info line, at index 2.
		memoryInfo.availMem = 95L << 20;
		shadowOf(GlobalVariables.activityManager).setMemoryInfo(memoryInfo);
		MemoryHelper.init();
		assertEquals("not enough memory for the game", ShadowLog.getLogsForTag("MemoryHelper").get(2).msg);
	}

	@Test
	public void theGameFinishesTheActivity()
	{
		GameActivity activity = TestGame.start();
		// send idles the main looper, so the finish can be checked straight after.
		TestGame.send("{\"opr\":\"finish_game_activity\"}");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void webViewShowsThePageAndTheBackKeyClosesIt()
	{
		GameActivity activity = TestGame.start();
		TestGame.send("{\"opr\":\"show_web_view\",\"url\":\"https://example.com/news\"}");

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://example.com/news", shadowOf(webView).getLastLoadedUrl());
		// Back on the dialog closes only the web view; the game activity stays.
		press(dialog);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void localNotificationShowsWhenItFallsDueAndOpensTheGame()
	{
		// Auto scheduling fires alarms as the main looper's clock moves forward.
		ShadowAlarmManager.setAutoSchedule(true);
		GameActivity activity = TestGame.start();
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		TestGame.send("{\"opr\":\"set_local_notification\",\"message\":\"Energy is full\",\"delay\":60}");

		// At 59 seconds the 60-second alarm has not fired; two more seconds take it past its
		// trigger time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		List<Notification> notifications = shadowOf(notificationManager).getAllNotifications();
		assertEquals(1, notifications.size());
		// The title is the app's label, and the content intent opens GameActivity.
		assertEquals("Mcouen", notifications.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Energy is full", notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(GameActivity.class.getName(), shadowOf(notifications.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
