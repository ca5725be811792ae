// Stand-in for the in-app billing helper's purchase.
package com.example.android.trivialdrivesample.util;

import org.json.JSONObject;

public class Purchase
{
	private final String sku;
	private final String developerPayload;
	private final String originalJson;

	public Purchase(String sku, String developerPayload)
	{
		this.sku = sku;
		this.developerPayload = developerPayload;
		originalJson = "{\"productId\":" + JSONObject.quote(sku) + ",\"developerPayload\":" + JSONObject.quote(developerPayload) + "}";
	}

	public String getSku()
	{
		return sku;
	}

	public String getDeveloperPayload()
	{
		return developerPayload;
	}

	public String getOriginalJson()
	{
		return originalJson;
	}

	public String getSignature()
	{
		// A hash of the JSON, not a store signature as in the sample.
		return Integer.toHexString(originalJson.hashCode());
	}
}
