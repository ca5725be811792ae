// Stand-in for the OASIS platform SDK's signed-in user.
package com.oasis.sdk.base.entity;

public class UserInfo
{
	public String uid;
	private String operation;

	public UserInfo(String uid, String operation)
	{
		this.uid = uid;
		this.operation = operation;
	}

	public String getOperation()
	{
		return operation;
	}
}
