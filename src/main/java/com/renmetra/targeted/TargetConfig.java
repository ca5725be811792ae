/*
 * Compile-time settings for this build target: an orientation flag, two memory thresholds, the
 * launch page layout resource, keys for third-party services and the distribution channel name. As
 * static final primitives and strings, all but the resource id are inlined into the classes that
 * read them.
 */
package com.renmetra.targeted;

import com.catmint.mcouen.android.R;

public class TargetConfig 
{
	public final static boolean ACTIVITY_IS_LANDSCAPE_ORIENTATION_AND_ROTATABLE = false;
	
	public final static int MIN_TOTAL_MEMORY = 600;
	public final static int LAUNCH_PAGE_LAYOUT_RES_ID = R.layout.launchpage;
	public final static int MIN_AVAILABLE_MEMORY = 96;
	public final static String AMAZON_COGNITO_IDENTITY_POOL_ID = "YOUR_COGNITO_IDENTITY_POOL_ID";
	public static final String AMAZON_MOBILE_ANALYTICS_APP_ID = "YOUR_MOBILE_ANALYTICS_APP_ID";
    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    public static final String TALKING_DATA_APP_KEY = "YOUR_TALKING_DATA_APP_KEY";
    public static final String TAPJOY_SDK_KEY = "YOUR_TAPJOY_SDK_KEY";
	
    public final static String DISTRIBUTION_CHANNEL = "Dev";
}
