/*
 * Builds a full-screen overlay that shows one language-specific guide image twice, side by side.
 * It closes its host activity on the first tap, key press or dismiss request. show loads the
 * bitmap from assets and sets the activity's content view, and release frees that bitmap. Every
 * other callback leads to a single activity.finish(), guarded by the shared finished flag. The
 * image fields stay null until show has loaded an image.
 */
package com.brisato.lib.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brisato.lib.LanguageUtil;
import com.brisato.lib.controller.ControllerKeyEvent;
import com.brisato.lib.controller.ControllerService;
import com.brisato.lib.utils.BrisatoRecomdService;

import java.io.IOException;
import java.io.InputStream;

public final class Guide3DView implements View.OnClickListener, GuideCallback {

    private Activity activity;
    /**
     * Set by the first exit request, so later taps, keys or dismiss calls do not call finish()
     * again.
     */
    private boolean finished = false;
    private ImageView leftImage = null;
    private ImageView rightImage = null;
    private Bitmap guideBitmap = null;
    
    public Guide3DView(Activity activity){
        this.activity = activity;
    }

    /**
     * Opens an asset named by the given base plus a language suffix and decodes it. Any failure,
     * such as a missing asset, is printed and yields null, which show treats as a reason to quit.
     */
    private static Bitmap loadGuideBitmap(Context context, String file_name) {
        Bitmap bitmap = null;
        InputStream input = null;
        try {
        	int lan = LanguageUtil.getLanguage(context, true);
        	// For the base "brisato_guide", a Chinese setting gives "brisato_guide_zh.png" and any
        	// other language gives "brisato_guide_en.png".
        	file_name += (lan == LanguageUtil.CHINESE ? "_zh.png":"_en.png");
            input = context.getAssets().open(file_name);
            bitmap = BitmapFactory.decodeStream(input);
            
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally{
        	// The stream is closed whether or not decoding succeeded; input is still null only
        	// when the asset could not be opened.
        	if(input != null){
        		try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        return bitmap;
    }
    
    @Override
    public final void show() {
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams parent_params = new RelativeLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, 
        		ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(parent_params);
        // An ARGB colour with partial alpha, so the screen behind the centred images shows through
        // dimmed.
        relativeLayout.setBackgroundColor(Color.parseColor("#AF000000"));
        
        //linear
        LinearLayout linear = new LinearLayout(activity);
        RelativeLayout.LayoutParams linear_params = new RelativeLayout.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT, 
        		ViewGroup.LayoutParams.WRAP_CONTENT);
        linear_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        linear.setLayoutParams(linear_params);
        
        //guide bitmap
        guideBitmap = loadGuideBitmap(activity, "brisato_guide");
        // With no image there is nothing to show, so the activity is finished and setContentView
        // is never reached. The image fields stay null, which release tolerates.
        if(guideBitmap == null){
        	Log.e("Guide3DInfoView", "guide bitmap is null finish now");
        	activity.finish();
        	return;
        }
        
        //left image
        leftImage = new ImageView(activity);
        // Zero width plus weight 1 on both images splits the row's width evenly, and each half
        // shows the same bitmap instance.
        LinearLayout.LayoutParams left_params = new LinearLayout.LayoutParams(0, 
        		ViewGroup.LayoutParams.MATCH_PARENT);
        left_params.weight = 1;
        leftImage.setImageBitmap(guideBitmap);
        leftImage.setLayoutParams(left_params);
        // Three pixels of inner padding on each image leave a six-pixel gap between the two
        // halves.
        leftImage.setPadding(0, 0, 3, 0);
        leftImage.setOnClickListener(this);
        linear.addView(leftImage);
        
        //right image
        rightImage = new ImageView(activity);
        LinearLayout.LayoutParams right_param = new LinearLayout.LayoutParams(0, 
        		ViewGroup.LayoutParams.MATCH_PARENT);
        right_param.weight = 1;
        rightImage.setImageBitmap(guideBitmap);
        rightImage.setLayoutParams(right_param);
        rightImage.setPadding(3, 0, 0, 0);
        rightImage.setOnClickListener(this);
        linear.addView(rightImage);
        
        //add linear
        relativeLayout.addView(linear);
        
        activity.setContentView(relativeLayout);
    }
    
	/**
	 * Detaches the bitmap from both views before recycling it, so neither view draws a recycled
	 * bitmap. Resetting the field makes a second call a no-op.
	 */
	@Override
	public void release() {
		if(guideBitmap != null){
			if(leftImage != null)
				leftImage.setImageBitmap(null);
			if(rightImage != null)
				rightImage.setImageBitmap(null);
			guideBitmap.recycle();
			guideBitmap = null;
		}
	}
	
    @Override
    public boolean onDismissRequest(){
        if(activity != null && finished == false){
            finished = true;
            activity.finish();
        }
        return false;
    }

    /**
     * Any key event, not only back, triggers the same one-shot finish, and the result is always
     * false.
     */
    @Override
    public boolean onBackKey(KeyEvent event){
    	if(activity != null && finished == false){
            finished = true;
            activity.finish();
    	}
        return false;
    }
    
    @Override
	public void attachController(ControllerService controller_service) {
		// do nothing	
	}
    
	@Override
	public void attachRecommend(BrisatoRecomdService recommend_service) {
	}
    
    /**
     * Every controller key closes the guide through the same finished guard, whatever it was.
     */
    @Override
	public boolean onControllerKey(ControllerKeyEvent event) {
		if(activity != null && finished == false){
            finished = true;
            activity.finish();
        }
		return false;
	}
    
	/**
	 * Both image views use this listener, so tapping either half closes the guide.
	 */
	@Override
	public void onClick(View v) {
		if(activity != null && finished == false){
            finished = true;
            activity.finish();
        }
	}
}
