/*
 * Shows one language-specific guide image, stretched to fit and centred on a dimmed full-screen
 * layer. It closes the host activity on a tap, a key press or a dismiss request. show loads the
 * bitmap from assets and installs the layout as the activity's content view. release recycles the
 * bitmap after unhooking it from the view. The key and dismiss callbacks share the finished flag,
 * so through them finish() is issued only once.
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
import android.widget.RelativeLayout;

import com.brisato.lib.LanguageUtil;
import com.brisato.lib.controller.ControllerKeyEvent;
import com.brisato.lib.controller.ControllerService;
import com.brisato.lib.utils.BrisatoRecomdService;

import java.io.IOException;
import java.io.InputStream;

public final class GuideView implements GuideCallback{

    Activity activity;
    private ImageView imageView = null;
    private boolean finished = false;
    private Bitmap guideBitmap = null;
    
    public GuideView(Activity activity){
        this.activity = activity;
    }

    /**
     * Decoding errors are caught here and become a null result, which loadGuideBitmap returns
     * unchanged.
     */
    private static Bitmap decodeBitmap(InputStream in) {
        Bitmap result = null;
        try {
            result = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends "_zh.png" for a Chinese setting and "_en.png" otherwise, so "brisato_guide" becomes,
     * for example, "brisato_guide_en.png". A failure to open or decode yields null, and the stream
     * is closed in every case.
     */
    private static Bitmap loadGuideBitmap(Context context, String file_name) {
        Bitmap bitmap = null;
        InputStream input = null;
        try {
        	int lan = LanguageUtil.getLanguage(context, true);
        	file_name += (lan == LanguageUtil.CHINESE ? "_zh.png":"_en.png");
            input = context.getAssets().open(file_name);
            bitmap = decodeBitmap(input);
            
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally{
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
        relativeLayout.setBackgroundColor(Color.parseColor("#AF000000"));
        
        //添加子视图至RelativeLayout
        imageView = new ImageView(activity);
        RelativeLayout.LayoutParams child_params = new RelativeLayout.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT, 
        		ViewGroup.LayoutParams.WRAP_CONTENT);
        child_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView.setLayoutParams(child_params);
        // FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        
        //加载图片
        guideBitmap = loadGuideBitmap(activity, "brisato_guide");
        // A missing image ends the activity before any content view is set; imageView has been
        // created but is never attached.
        if(guideBitmap == null){
        	Log.e("GuideInfoView", "guide bitmap is null finish now");
        	activity.finish();
        	return;
        }
        
        //bitmap属性
        imageView.setImageBitmap(guideBitmap);
        // Tapping the image finishes the activity at once; the key and dismiss callbacks reach the
        // same result through the finished guard.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                activity.finish();
            }
        });
        
        //添加子视图至RelativeLayout
        relativeLayout.addView(imageView);
        activity.setContentView(relativeLayout);
    }
    
	/**
	 * Clears the view's reference before recycling, so the view never draws a recycled bitmap.
	 * Resetting the field makes repeated calls harmless.
	 */
	@Override
	public void release() {
		if(guideBitmap != null){
			if(imageView != null)
				imageView.setImageBitmap(null);
			guideBitmap.recycle();
			guideBitmap = null;
		}
	}
	
    /**
     * Shares the one-shot guard with the key callbacks and always returns false.
     */
    @Override
    public boolean onDismissRequest(){
        if(activity != null && finished == false){
            finished = true;
            activity.finish();
        }
        return false;
    }

    /**
     * Any key closes the guide, not only back, and the result is always false.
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
     * Every controller key closes the guide through the same one-shot guard.
     */
    @Override
	public boolean onControllerKey(ControllerKeyEvent event) {
		if(activity != null && finished == false){
            finished = true;
            activity.finish();
        }
		return false;
	}
}
