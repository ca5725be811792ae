// Stand-in for the in-app billing helper's result of an operation.
package com.example.android.trivialdrivesample.util;

public class IabResult
{
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;

	private final int response;
	private final String message;

	public IabResult(int response, String message)
	{
		this.response = response;
		// Keeps the message as given; the sample appends the response description to it.
		this.message = message;
	}

	public String getMessage()
	{
		return message;
	}

	public boolean isSuccess()
	{
		return response == OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}
}
