/*
 * Bridges game messages arriving through JniBridge to the OASIS platform SDK, and turns SDK
 * callbacks into messages posted back to the game. parse reads the "opr" key and runs the matching
 * SDK call. doInit must run first, because every SDK call uses the gameActivity it stores.
 * OasisInterfaceImpl, registered in doInit, receives login, payment and Facebook callbacks. It
 * answers through the send*Msg helpers, each of which builds a JniBridgeParameter with an "opr"
 * name and posts it with JniBridge.postGlMessage.
 */
package com.renmetra.targeted;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.renmetra.shared.JniBridge;
import com.renmetra.shared.JniBridgeParameter;
import com.oasis.sdk.OASISPlatform;
import com.oasis.sdk.OASISPlatformConstant;
import com.oasis.sdk.OASISPlatformInterface;
import com.oasis.sdk.OasisCallback;
import com.oasis.sdk.base.entity.FBPageInfo;
import com.oasis.sdk.base.entity.FriendInfo;
import com.oasis.sdk.base.entity.UserInfo;

import java.util.HashMap;
import java.util.Map;

public final class Oasis 
{
	private static final String TAG = "Oasis";
	
	private static final String OPR_OASIS_TRACE_EVENT = "oasis_trace_event";
	private static final String OPR_OASIS_IAP_INIT = "oasis_iap_init";
	private static final String OPR_OASIS_LOGIN = "oasis_login";
	private static final String OPR_OASIS_SET_USER_INFO = "oasis_set_user_info";
	private static final String OPR_OASIS_SHOW_MENU = "oasis_show_menu";
	private static final String OPR_OASIS_BUY_PRODUCT = "oasis_buy_product";
	private static final String OPR_OASIS_SET_LANGUAGE = "oasis_set_language";
	
	private static final String MSG_OASIS_IAP_INIT_FINISHED = "on_oasis_iap_init_finished";
	private static final String MSG_OASIS_SWITCH_TO_PRELOGINSCENE = "on_oasis_switch_to_preLoginScene";
	private static final String MSG_OASIS_LOGIN_FINISHED = "on_oasis_login_finished";
	private static final String MSG_OASIS_BUY_PRODUCT_FINISHED = "on_oasis_buy_product_finished";
	private static final String MSG_OASIS_BUY_ERROR_INFO = "on_oasis_buy_error_info";
	
	// Indexed by the language id sent from the game
	private static OASISPlatformConstant.Language [] LanguageList = new OASISPlatformConstant.Language [] 
	{
		OASISPlatformConstant.Language.EN,
		OASISPlatformConstant.Language.PT,
		OASISPlatformConstant.Language.TR,
		OASISPlatformConstant.Language.ES,
		OASISPlatformConstant.Language.PL,
		OASISPlatformConstant.Language.EN,
		OASISPlatformConstant.Language.NL,
		OASISPlatformConstant.Language.SV,
		OASISPlatformConstant.Language.DE,
		OASISPlatformConstant.Language.EL,
		OASISPlatformConstant.Language.EN,
		OASISPlatformConstant.Language.RU,
		OASISPlatformConstant.Language.IT,
		OASISPlatformConstant.Language.ZH,
		OASISPlatformConstant.Language.ZH,
		OASISPlatformConstant.Language.FR,
		OASISPlatformConstant.Language.KO
	};
	
	/**
	 * Tries each operation name in turn and stops at the first match, returning false when none
	 * matches. The message must carry an "opr" string, since that value is compared with equals
	 * before any other check.
	 */
	public static boolean parse(JniBridgeParameter messageParameter)
	{
		boolean handled = false;
		
		// The do-while(false) loop runs once and lets each branch leave with break after setting
		// handled.
		do {
			String opr = messageParameter.getStringForKey("opr");
			
			Log.w(TAG, "messageParameter.getStringForKey" + opr);
			if(opr.equals(OPR_OASIS_IAP_INIT)){
				String[] skus = messageParameter.getStringArrayForKey("skus");
				iapInit(skus);
				handled = true;
				break;
			}
	        
			if(opr.equals(OPR_OASIS_LOGIN)){
				login();
				handled = true;
				break;
			}
			
			if(opr.equals(OPR_OASIS_SET_LANGUAGE))
			{
				int language = messageParameter.getIntForKey("language");
				setLanguage(language);
				handled = true;
				break;
			}
			
			if(opr.equals(OPR_OASIS_SET_USER_INFO))
			{
				String serverID = messageParameter.getStringForKey("serverID");
				String serverName = messageParameter.getStringForKey("serverName");
				String serverType = messageParameter.getStringForKey("serverType");
				String userName = messageParameter.getStringForKey("userName");
				String roleID = messageParameter.getStringForKey("roleID");
				setUserInfoWithInfo(serverID, serverName,serverType,userName,roleID);
				handled = true;
				break;
			}
			
			if(opr.equals(OPR_OASIS_SHOW_MENU)){
				int position = messageParameter.getIntForKey("position");
		        boolean isShow = messageParameter.getBooleanForKey("isShow");
		        showMenu(position, isShow);
		        handled = true;
		        break;
			}
	        
			if(opr.equals(OPR_OASIS_BUY_PRODUCT))
			{
				String identifier = messageParameter.getStringForKey("identifier");
				// The integer cents are divided as a double, so 199 becomes 1.99. The value passed
				// on under the name amountInCents is therefore already in whole units.
				double amountInCents = (double)messageParameter.getIntForKey("amountInCents") / 100;
				String extend = messageParameter.getStringForKey("extend");
				buyProductWithInfo(identifier,amountInCents,extend);
				handled = true;
				break;
			}
	        
			if(opr.equals(OPR_OASIS_TRACE_EVENT)){
				String eventname = messageParameter.getStringForKey("eventname");
		        traceEvent(eventname);
		        handled = true;
		        break;
			}
		}while(false);
		return handled;
	}
	
	
	/**
	 * Stores the activity even when it is null, in which case SDK setup is skipped and later SDK
	 * calls receive null. Otherwise three steps run in this order: initialise the SDK, register
	 * the callback implementation, then track the creation event.
	 */
	public static void doInit(Activity activity)
	{
		gameActivity = activity;
		if (gameActivity == null) {
			Log.w(TAG, "gameActivity is null");
		} else {
			Log.w(TAG, "gameActivity is not null");
			OASISPlatform.init(activity);
			OASISPlatform.setOASISPlatformInterfaceImpl(new OasisInterfaceImpl());
			OASISPlatform.trackOnCreate(activity);
		}
    }
	
	/**
	 * Answers the init request at once by posting the finished message with isSuccess true.
	 */
	private static void iapInit(String [] skus) {
		sendIapInitFinishedMsg();
	}
	
    /**
     * Shared by every SDK call in this class; it stays null until doInit runs.
     */
    private static Activity gameActivity = null;
    
	public static void sendIapInitFinishedMsg() {
    	JniBridgeParameter messageParameter = new JniBridgeParameter();
        messageParameter.setValueForKey("opr", MSG_OASIS_IAP_INIT_FINISHED);
        messageParameter.setValueForKey("isSuccess", true);
        JniBridge.postGlMessage(messageParameter);
	}

	public static void shareByFacebook(String link, String picture,
			String name, String caption, String description) {
		OASISPlatform.shareByFacebook(gameActivity, link, picture, name,
				caption, description);
	}

    
    
    private static void login()
    {
    	OASISPlatform.login(gameActivity, -1);
    }
    
    /**
     * The game's language id indexes LanguageList, which has 17 entries. Ids 0 to 16 are valid,
     * and any other id throws ArrayIndexOutOfBoundsException. Several ids map to EN and two map to
     * ZH.
     */
    private static void setLanguage(int language)
    {
    	OASISPlatform.setLanguage(gameActivity, LanguageList[language]);
    }
    
    private static void setUserInfoWithInfo(String serverID,String serverName,String serverType,String userName,String roleID)
    {
    	OASISPlatform.setUserInfo(serverID, serverName,serverType,userName,roleID);
    }

    private static void showMenu(int position, boolean isShow)
    {
	    OASISPlatform.showMenu(gameActivity, position, isShow);
    }
    
    private static void buyProductWithInfo(String identifier,double amountInCents,String extend)
    { 
	    // Every purchase goes to the SDK's Google billing page with the same fixed 100001 argument
	    // and the amount in whole units.
	    OASISPlatform.toGoogleBillPayPage(gameActivity, 100001, identifier, amountInCents, extend);
    }
    
    private static void traceEvent(String eventname)
    {
    	// Events are tracked with an empty parameter map.
    	Map<String, String> params = new HashMap<String, String>();
	    OASISPlatform.trackEvent(gameActivity, eventname, params);
    }
    
    /**
     * Carries only the opr name, with no payload.
     */
    public static void sendSwitchToPreloginSceneMsg()
    {
    	JniBridgeParameter messageParameter = new JniBridgeParameter();
        messageParameter.setValueForKey("opr", MSG_OASIS_SWITCH_TO_PRELOGINSCENE);
        JniBridge.postGlMessage(messageParameter);
    }
    
    public static void sendLoginFinishedMsg(String userId) {
    	JniBridgeParameter messageParameter = new JniBridgeParameter();
        messageParameter.setValueForKey("opr", MSG_OASIS_LOGIN_FINISHED);
        messageParameter.setValueForKey("isSuccess", true);
        messageParameter.setValueForKey("userId", userId);
        JniBridge.postGlMessage(messageParameter);
	}
    
    public static void sendBuyProductFinishedMsg() {
    	JniBridgeParameter messageParameter = new JniBridgeParameter();
        messageParameter.setValueForKey("opr", MSG_OASIS_BUY_PRODUCT_FINISHED);
        messageParameter.setValueForKey("isSuccess", true);
        JniBridge.postGlMessage(messageParameter);
	}
    
    public static void sendBuyErrorInfoMsg(String errorInfo){
    	JniBridgeParameter messageParameter = new JniBridgeParameter();
        messageParameter.setValueForKey("opr", MSG_OASIS_BUY_ERROR_INFO);
        messageParameter.setValueForKey("errorInfo", errorInfo);
        JniBridge.postGlMessage(messageParameter);
    }
    
    /**
     * Registered with the SDK in doInit; each callback turns an SDK result into one or more game
     * messages, or does nothing.
     */
    public static class OasisInterfaceImpl implements OASISPlatformInterface {

		@Override
		public void reloadGame(UserInfo userinfo) {
			if (userinfo != null) {
				// Operations "1" and "2" are handled the same way. The game is first sent back to
				// its pre-login scene, then told that login finished with the user's uid. Any
				// other operation, or a null user, sends nothing.
				if("1".equals(userinfo.getOperation())){
					sendSwitchToPreloginSceneMsg();
					sendLoginFinishedMsg(userinfo.uid); 
				}else if("2".equals(userinfo.getOperation())){
					sendSwitchToPreloginSceneMsg();
					sendLoginFinishedMsg(userinfo.uid); 
				}
			}
		}

		@Override
		public void paymentCallback(String paymentWay, int paymentCode, String errorMessage) {
			// RESULT_OK (-1) posts the purchase-finished message, codes 0, 1, 2 and 11 forward the
			// SDK's error message, and every other code is ignored.
			switch (paymentCode) {
			case Activity.RESULT_OK:
				sendBuyProductFinishedMsg();
				break;
			case 0:
			case 1:
			case 2:
			case 11:
				sendBuyErrorInfoMsg(errorMessage);
				break;
			default:
				break;
			}
		}

		@Override
		public void fbRequestCallback(int action, int resultCode, String fbRequestId) {
			Log.d("MainActvity", "动作：" + action + "   resultCode：" + resultCode);
	        switch (resultCode) {
	            case Activity.RESULT_OK:
	                switch (action) {
	                    default:
	                        break;
	                }
	                break;
	            default:
	                switch (action) {
	                    default:
	                        break;
	                }
	                break;
	        }
		}

		@Override
		public void fbFriendsListCallback(int action, int resultCode,
				FBPageInfo pageInfo) {
			// Prints each friend only when the request succeeded and page info is present.
			if (resultCode == Activity.RESULT_OK && pageInfo != null) {
	            for (FriendInfo info : pageInfo.data) {
	                System.out.println("id=" + info.id + "  name=" + info.name + " \n " + info.picture);
	            }

	            Intent in = new Intent();
	            in.putExtra("fbpageinfo", pageInfo);
	            if (action == 100100) {
	                in.putExtra("friendType", 1);
	            } else if (action == 100101) {
	                in.putExtra("friendType", 2);
	            }
	        }
		}

		@Override
		public void getExtendValue(OasisCallback oc) {
	        // Answers synchronously with a constant value.
	        String extend_value = "ext_value";
	        oc.success(extend_value);
	    }

	}
}
