// Stand-in for the in-app billing helper and the store behind it: not a billing service. Its store answers unpaid:
// only a test's own call (markPaid, holdPurchase) makes a purchase paid.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper
{
	public static final String ACTION_PURCHASE = "com.example.android.trivialdrivesample.util.PURCHASE";

	// The store: skus that the player pays for, and purchases paid and not yet consumed.
	private static final Set<String> paidSkus = new HashSet<String>();
	private static final Map<String, Purchase> ownedPurchases = new HashMap<String, Purchase>();

	private String debugTag = "IabHelper";
	private int requestCode = -1;
	private String purchasingSku = null;
	private String developerPayload = null;
	private OnIabPurchaseFinishedListener purchaseListener = null;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String publicKey)
	{
	}

	public void enableDebugLogging(boolean enable, String tag)
	{
		debugTag = tag;
	}

	public void startSetup(OnIabSetupFinishedListener listener)
	{
		// Answers OK at once, on the caller's thread; the sample's IabHelper first binds the
		// billing service and can answer with a failure.
		listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener)
	{
		final Inventory inventory = new Inventory();
		for (String sku : moreSkus) {
			inventory.skuDetails.put(sku, new SkuDetails(sku));
		}
		inventory.purchases.putAll(ownedPurchases);
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run()
			{
				listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	// Opens the store's purchase page; its answer comes back through handleActivityResult.
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		this.requestCode = requestCode;
		purchasingSku = sku;
		developerPayload = extraData;
		purchaseListener = listener;
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Ignores resultCode and data, so a sku marked paid succeeds even on RESULT_CANCELED; the
		// sample reads the store's response from data and checks its signature.
		if (purchaseListener == null || requestCode != this.requestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (paidSkus.remove(purchasingSku)) {
			Purchase purchase = new Purchase(purchasingSku, developerPayload);
			ownedPurchases.put(purchasingSku, purchase);
			listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"), purchase);
		} else {
			Log.i(debugTag, "purchase not paid: " + purchasingSku);
			listener.onIabPurchaseFinished(new IabResult(IabResult.USER_CANCELED, "Purchase not paid: " + purchasingSku), null);
		}
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
		ownedPurchases.remove(purchase.getSku());
		// Calls back at once, on the caller's thread; the sample consumes on a worker thread and
		// posts the answer.
		listener.onConsumeFinished(purchase, new IabResult(IabResult.OK, "Successful consume of sku " + purchase.getSku()));
	}

	// For tests only: the player pays for the sku in its next purchase flow.
	public static void markPaid(String sku)
	{
		paidSkus.add(sku);
	}

	// For tests only: the store holds a paid purchase that is not yet consumed.
	public static void holdPurchase(String sku, String developerPayload)
	{
		ownedPurchases.put(sku, new Purchase(sku, developerPayload));
	}
}
