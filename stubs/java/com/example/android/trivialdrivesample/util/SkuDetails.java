// Stand-in for the in-app billing helper's details of a product.
package com.example.android.trivialdrivesample.util;

import org.json.JSONObject;

public class SkuDetails
{
	private final String sku;

	public SkuDetails(String sku)
	{
		this.sku = sku;
	}

	@Override
	public String toString()
	{
		// The title repeats the sku and there is no price, unlike store data.
		return "{\"productId\":" + JSONObject.quote(sku) + ",\"type\":\"inapp\",\"title\":" + JSONObject.quote(sku) + "}";
	}
}
