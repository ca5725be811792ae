/*
 * Shows a page of other games in a full-screen WebView, with a grey loading label over its centre
 * until the page reports full progress. show builds the layout, installs it as the content view,
 * picks the URL and starts loading. release stops and destroys the WebView. Only the back key and
 * the controller select button close the activity, and each returns true when it did so.
 */
package com.brisato.lib.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisato.lib.controller.ControllerKeyEvent;
import com.brisato.lib.controller.ControllerService;
import com.brisato.lib.controller.LocalizedStrings;
import com.brisato.lib.utils.BrisatoRecomdService;

public final class MoreGamesView implements GuideCallback{

    private Activity activity;
    private WebView webView;
    private TextView loadingText;
    /**
     * The default page, replaced in show when the launching intent carries a "url" extra.
     */
    private String url = "http://push.game1919.net:8080/BrisatoPropell/moregames/index.html";

    public MoreGamesView(Activity activity){
        this.activity = activity;
    }
    
    @Override
	public void release() {
		// Stops any load in progress before destroying the view; nulling the field makes a second
		// call do nothing.
		if(webView != null){
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
    }
    
    @Override
	public void attachController(ControllerService controller_service) {
		if(controller_service != null){
			// Switches the controller to d-pad mode with argument 0; a null service is skipped.
			controller_service.getDpadService().startDpadMode(0);
		}
	}
    
	@Override
	public void attachRecommend(BrisatoRecomdService recommend_service) {
		
	}
    
    @Override
	public boolean onControllerKey(ControllerKeyEvent event) {
		boolean result = false;
		// Only the select button closes the activity; for other keys the method returns false.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_SELECT){
			activity.finish();
			result = true;
		}
		return result;
	}
	
    @Override
	public boolean onBackKey(KeyEvent event) {
		boolean result = false;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			activity.finish();
			result = true;
		}
		return result;
	}
    
    /**
     * Dismiss requests are ignored, so the page closes only through back or select.
     */
    @Override
    public boolean onDismissRequest(){
        return false;
    }

    @Override
    public final void show() {
    	if(activity == null)
    		return;
    	
    	 // A FrameLayout draws its children in the order they were added, so the loading text
    	 // added after the WebView is drawn on top of it.
    	 FrameLayout frame_layout = new FrameLayout(activity);
    	 FrameLayout.LayoutParams parent_params = new FrameLayout.LayoutParams(
         		ViewGroup.LayoutParams.MATCH_PARENT, 
         		ViewGroup.LayoutParams.MATCH_PARENT);
    	 frame_layout.setLayoutParams(parent_params);
        
        //web view
        webView = new WebView(activity);
        FrameLayout.LayoutParams web_params = new FrameLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, 
        		ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(web_params);
        frame_layout.addView(webView);
        
        //loading text
        loadingText = new TextView(activity);
        FrameLayout.LayoutParams loading_params = new FrameLayout.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT, 
        		ViewGroup.LayoutParams.WRAP_CONTENT);
        loading_params.gravity = Gravity.CENTER;
        loadingText.setLayoutParams(loading_params);
        loadingText.setTextColor(Color.GRAY);
        loadingText.setText(LocalizedStrings.getString(activity, LocalizedStrings.LOADING));
        loadingText.setTextSize(16.0f);
        frame_layout.addView(loadingText);
        
        activity.setContentView(frame_layout);
        
        //url		
		Intent in = activity.getIntent();
		String url = in.getStringExtra("url");
		if(url != null){
			this.url = url;
		}
		
		webView.getSettings().setUseWideViewPort(true);  
		webView.getSettings().setJavaScriptEnabled(true);  
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);  
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The label is hidden only when progress reaches 100, so it stays visible for a
				// page that never finishes loading.
				if (progress == 100) {
					if (loadingText != null) {
						loadingText.setVisibility(View.GONE);
					}
				}
			}
		});
		webView.loadUrl(this.url);  
    }
    
    
}
