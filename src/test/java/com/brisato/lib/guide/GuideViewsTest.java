/*
 * Robolectric tests of the three guide views, driven through GuideHostActivity. Each test builds
 * the activity with view and url extras, finds the guide's root view and checks its layout, image
 * language, loading text and which inputs finish the host. Language is told apart by the image's
 * top-left pixel, and Config qualifiers switch the locale.
 */
package com.brisato.lib.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.lib.controller.ControllerKeyEvent;
import com.brisato.lib.guide.example.GuideHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GuideViewsTest
{
	/**
	 * setup runs create, start and resume, so the guide is showing before the test looks; a null
	 * url puts a null extra.
	 */
	private static GuideHostActivity host(String view, String url)
	{
		Intent intent = new Intent().putExtra("view", view).putExtra("url", url);
		return Robolectric.buildActivity(GuideHostActivity.class, intent).setup().get();
	}

	private static View content(GuideHostActivity host)
	{
		// The guide's root is the first child of the content frame.
		return ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void pressBack(GuideHostActivity host)
	{
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Each guide image is known by its top-left pixel: rgb(30, 90, 200) for English and rgb(200,
	 * 40, 40) for Chinese.
	 */
	private static int guideColour(ImageView image)
	{
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void guideShowsTheEnglishImageOnADarkBackdropAndATapBackOrKeyFinishes()
	{
		GuideHostActivity host = host("guide", null);
		ViewGroup backdrop = (ViewGroup) content(host);
		// An alpha of 0xAF over black gives a translucent dark backdrop.
		assertEquals(0xAF000000, ((android.graphics.drawable.ColorDrawable) backdrop.getBackground()).getColor());
		ImageView image = (ImageView) backdrop.getChildAt(0);
		assertEquals(Color.rgb(30, 90, 200), guideColour(image));

		image.performClick();
		assertTrue(host.isFinishing());
		// A finishing activity stays finishing, so each input is checked on a fresh host.
		pressBack(host = host("guide", null));
		assertTrue(host.isFinishing());
		(host = host("guide", null)).onControllerKey(new ControllerKeyEvent(5));
		assertTrue(host.isFinishing());
	}

	@Test
	@Config(qualifiers = "zh")
	public void guideShowsTheChineseImageTwiceSideBySideIn3DAndATapFinishes()
	{
		GuideHostActivity host = host("guide3d", null);
		LinearLayout images = (LinearLayout) ((ViewGroup) content(host)).getChildAt(0);
		// 3D shows the same image twice side by side, and a tap on either one finishes the host.
		assertEquals(2, images.getChildCount());
		assertEquals(Color.rgb(200, 40, 40), guideColour((ImageView) images.getChildAt(0)));
		assertEquals(Color.rgb(200, 40, 40), guideColour((ImageView) images.getChildAt(1)));

		images.getChildAt(1).performClick();
		assertTrue(host.isFinishing());
	}

	@Test
	public void guideWithoutItsImageFinishesAtOnce()
	{
		// With null assets the image can't be read, so the guide finishes at once instead of
		// showing.
		GuideHostActivity host = Robolectric.buildActivity(NoAssetsHost.class, new Intent().putExtra("view", "guide")).setup().get();
		assertTrue(host.isFinishing());
	}

	public static class NoAssetsHost extends GuideHostActivity
	{
		@Override
		public AssetManager getAssets()
		{
			return null;
		}
	}

	@Test
	public void moreGamesLoadsTheDefaultPageShowsLoadingUntilLoadedAndStartsTheDpad()
	{
		GuideHostActivity host = host("moregames", null);
		ViewGroup frame = (ViewGroup) content(host);
		WebView webView = (WebView) frame.getChildAt(0);
		TextView loading = (TextView) frame.getChildAt(1);
		assertEquals("http://push.game1919.net:8080/BrisatoPropell/moregames/index.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals("Loading...", loading.getText().toString());
		// The controller's d-pad mode reads 0 once more games is shown.
		assertEquals(0, host.controllerService.getDpadService().getDpadMode());

		// The loading text stays until progress reaches 100; it is checked here at 50 and at 100.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 50);
		assertEquals(View.VISIBLE, loading.getVisibility());
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	@Config(qualifiers = "zh")
	public void moreGamesLoadsTheUrlExtraWithChineseLoadingText()
	{
		GuideHostActivity host = host("moregames", "https://example.com/games");
		ViewGroup frame = (ViewGroup) content(host);
		assertEquals("https://example.com/games", shadowOf((WebView) frame.getChildAt(0)).getLastLoadedUrl());
		assertEquals("正在加载……", ((TextView) frame.getChildAt(1)).getText().toString());
	}

	@Test
	public void moreGamesFinishesOnTheBackKeyOrSelectButtonOnly()
	{
		GuideHostActivity host = host("moregames", null);
		// onControllerKey returns whether the key was used; only select is used, and it finishes
		// the host.
		assertFalse(host.onControllerKey(new ControllerKeyEvent(5)));
		assertFalse(host.isFinishing());
		assertTrue(host.onControllerKey(new ControllerKeyEvent(KeyEvent.KEYCODE_BUTTON_SELECT)));
		assertTrue(host.isFinishing());

		pressBack(host = host("moregames", null));
		assertTrue(host.isFinishing());
	}
}
