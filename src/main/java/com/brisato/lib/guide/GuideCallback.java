/*
 * Contract for a full-screen guide screen. show builds and installs its content, release frees
 * what show allocated, the attach methods hand in services, and the key and dismiss hooks each
 * return a boolean.
 */
package com.brisato.lib.guide;

import android.view.KeyEvent;

import com.brisato.lib.controller.ControllerKeyEvent;
import com.brisato.lib.controller.ControllerService;
import com.brisato.lib.utils.BrisatoRecomdService;

public interface GuideCallback {
	public boolean onDismissRequest();
	public boolean onBackKey(KeyEvent event);
	public boolean onControllerKey(ControllerKeyEvent event);
	public void attachController(ControllerService controller_service);
	public void attachRecommend(BrisatoRecomdService recommend_service);
    public void show();
    public void release();
}
