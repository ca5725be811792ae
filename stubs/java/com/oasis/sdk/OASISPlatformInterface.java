// Stand-in for the OASIS platform SDK's callbacks to the game.
package com.oasis.sdk;

import com.oasis.sdk.base.entity.FBPageInfo;
import com.oasis.sdk.base.entity.UserInfo;

public interface OASISPlatformInterface
{
	void reloadGame(UserInfo userinfo);

	void paymentCallback(String paymentWay, int paymentCode, String errorMessage);

	void fbRequestCallback(int action, int resultCode, String fbRequestId);

	void fbFriendsListCallback(int action, int resultCode, FBPageInfo pageInfo);

	void getExtendValue(OasisCallback oc);
}
