/*
 * Shows one of three guide views, picked by the intent's "view" extra, and hands it the activity's
 * controller service, back key, controller keys and destroy. The guide is created in onCreate, so
 * every later callback relies on onCreate having run.
 */
package com.brisato.lib.guide.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brisato.lib.controller.ControllerKeyEvent;
import com.brisato.lib.controller.ControllerService;
import com.brisato.lib.guide.Guide3DView;
import com.brisato.lib.guide.GuideCallback;
import com.brisato.lib.guide.GuideView;
import com.brisato.lib.guide.MoreGamesView;

// Example host of the guide views: shows the view that the intent's "view" names (guide, guide3d, moregames; "url" for more games).
public class GuideHostActivity extends Activity {

	/**
	 * The chosen guide gets this through attachController, and the tests read its d-pad mode
	 * through this field.
	 */
	public final ControllerService controllerService = new ControllerService();
	private GuideCallback guide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing or unknown extra, "guide" included, falls through to GuideView.
		String view = getIntent().getStringExtra("view");
		if ("guide3d".equals(view)) {
			guide = new Guide3DView(this);
		} else if ("moregames".equals(view)) {
			guide = new MoreGamesView(this);
		} else {
			guide = new GuideView(this);
		}
		guide.attachController(controllerService);
		guide.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here and left to the guide, so the activity's default back
		// handling never runs; the tests show each guide finishing on it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			guide.onBackKey(event);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// The game controller hands its keys here.
	public boolean onControllerKey(ControllerKeyEvent event) {
		return guide.onControllerKey(event);
	}

	@Override
	protected void onDestroy() {
		// The guide is released before the framework's own destroy steps.
		guide.release();
		super.onDestroy();
	}
}
