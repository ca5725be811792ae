// Stand-in for the OASIS platform SDK's page of Facebook friends.
package com.oasis.sdk.base.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FBPageInfo implements Serializable
{
	public List<FriendInfo> data = new ArrayList<FriendInfo>();
}
