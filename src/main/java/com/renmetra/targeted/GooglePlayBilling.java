/*
 * Drives Google Play in-app billing for the native game, which talks to it through JniBridge
 * messages keyed by opr. An init message sets up IabHelper with the public key, then queries
 * inventory for the given skus, caches their details and consumes any purchase already owned. A
 * purchase message queries the one sku, launches the purchase flow if it is not owned, and
 * consumes it on success. All state is static and shared by the listeners, and each outcome goes
 * back to the native side as an on_google_iab_init_finished or on_google_iab_purchase_finished
 * message.
 */
package com.renmetra.targeted;

import android.content.Intent;
import android.util.Log;

import com.renmetra.shared.EasyToast;
import com.renmetra.shared.GameActivity;
import com.renmetra.shared.GlobalVariables;
import com.renmetra.shared.JniBridge;
import com.renmetra.shared.JniBridgeParameter;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public final class GooglePlayBilling
{
	

	private final static class ProductConstants
	{
		public static final String TAG = "GooglePlayBilling";

		public static final String OPR_GOOGLE_PLAY_BILLING_INIT = "google_iab_init";
		public static final String OPR_GOOGLE_PLAY_BILLING_PURCHASE = "google_iab_purchase";

		public static final int RC_REQUEST = 10001; // Request code of the purchase flow
		public static final int SKU_LIST_MAX_LENGTH = 20; // The maximum length of sku list
	}
	/**
	 * Created once by init and then reused. It stays null until an init message arrives while
	 * there is a current game activity.
	 */
	private static IabHelper iabHelper = null;

	private static String[] skus = null;	// List of sku to be queried
	private static JSONObject detailsOfAllSkus = new JSONObject();	// Details of all skus

	/**
	 * Becomes true only after the init inventory query succeeds, and goes back to false when setup
	 * or that query fails. It decides whether an init message re-queries or sets up, and whether a
	 * purchase may start.
	 */
	private static boolean iabAvailable = false;	// Init stage, all required skus in inventory are available for purchase.
	/**
	 * Non-null while a purchase query is pending, which blocks a second purchase message. The
	 * purchase query listener clears it, together with extraData, before acting.
	 */
	private static String skuToPurchase = null;	// Cache the product you want to buy in purchasing stage.
	private static String extraData = null;	// Cache the extra data during purchasing stage.

	/**
	 * Returns true when opr names one of the two billing operations, so the caller knows the
	 * message was handled; any other opr returns false with no state changed.
	 */
	public static boolean parse(JniBridgeParameter jniParameter)
	{
		boolean ret = false;
		String opr = jniParameter.getStringForKey("opr");
		if (opr.equals(ProductConstants.OPR_GOOGLE_PLAY_BILLING_INIT)) {
			// Once billing is available, a repeated init only replaces the sku list and
			// re-queries, because iabHelper is already set up.
			if (iabAvailable) {
				skus = jniParameter.getStringArrayForKey("skus");
				if (GlobalVariables.debuggable) {
					Log.w(ProductConstants.TAG, "skus.length: " + skus.length);
				}

				ArrayList<String> additionalSkuList = new ArrayList<String>();
				for (int i = 0, len = skus.length; i < len; i++) {
					additionalSkuList.add(skus[i]);
				}
				iabHelper.queryInventoryAsync(true, additionalSkuList, queryInventoryFinishedListenerInit);
			} else {
				// The public key arrives split into several parts.
				String[] publicKey = jniParameter.getStringArrayForKey("publicKey");
				skus = jniParameter.getStringArrayForKey("skus");
				if (GlobalVariables.debuggable) {
					Log.w(ProductConstants.TAG, "publicKey.length: " + publicKey.length);
					Log.w(ProductConstants.TAG, "skus.length: " + skus.length);
				}

				// The parts are joined in order, so ["AB", "CD"] becomes "ABCD".
				String realPublicKey = "";
				for (String s : publicKey) {
					realPublicKey += s;
				}
				init(realPublicKey);
			}
			ret = true;
		} else if (opr.equals(ProductConstants.OPR_GOOGLE_PLAY_BILLING_PURCHASE)) {
			String sku = jniParameter.getStringForKey("sku");
			String extraDataInMessage = jniParameter.getStringForKey("extraData");
			// Only one purchase runs at a time. A second request gets a failure message for its
			// own sku while the pending purchase carries on.
			if (skuToPurchase != null) {
				// A purchase order is already under processing. 
				postPurchaseFailedResultMessage(sku, "Another order is being processed.");
				EasyToast.show("Another order is being processed.");
			} else {

				if (iabAvailable) {
					skuToPurchase = sku;
					extraData = extraDataInMessage;

					String[] skuArray = {
							sku
					};
					// The query lists only this sku, and its listener decides between buying and
					// consuming an existing purchase.
					iabHelper.queryInventoryAsync(true, Arrays.asList(skuArray), queryInventoryFinishedListenerPurchase);
				} else {
					postPurchaseFailedResultMessage(sku, "Google Play billing must be initialized first.");
					EasyToast.show("Google Play billing must be initialized first.");

					skuToPurchase = null;
					extraData = null;
				}
			}

			ret = true;
		}
		return ret;
	}

	/**
	 * Returns false when no helper exists or the helper throws; the exception is logged.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean ret = false;

		try {
			if (iabHelper != null) {
				Log.w(ProductConstants.TAG, "iabHelper.handleActivityResult");

				// Pass on the activity result to the helper for handling
				ret = iabHelper.handleActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception ex) {
			Log.e(ProductConstants.TAG, ex.getLocalizedMessage());
		}
		return ret;
	}
	
	/**
	 * Does nothing when a helper already exists or there is no current game activity, and in that
	 * case no init result is posted.
	 */
	private static void init(String publicKey)
	{
		GameActivity activity = GlobalVariables.currentGameActivity;
		// Create iabHelper with the public key used to verify signatures 
		// from Google Play.
		if (iabHelper == null && activity != null) {
			if (GlobalVariables.debuggable) {
				Log.w(ProductConstants.TAG, "publicKey: " + publicKey);
			}

			iabHelper = new IabHelper(activity, publicKey);
			iabHelper.enableDebugLogging(GlobalVariables.debuggable, ProductConstants.TAG);
			// Setup finishes asynchronously in onIabSetupFinishedListener, which reads the skus
			// that parse stored before calling init.
			iabHelper.startSetup(onIabSetupFinishedListener);
		}
	}
	
	private static final IabHelper.OnIabSetupFinishedListener onIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
		public void onIabSetupFinished(IabResult result)
		{
			// On success the init inventory query is started on the UI thread; on failure the
			// native side gets a failed init message.
			if (result.isSuccess()) {
				Log.d(ProductConstants.TAG, "初始化成功。");
				// Inventory is the list of all in-app products
				GlobalVariables.currentGameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run()
					{
						ArrayList<String> additionalSkuList = new ArrayList<String>();
						for (int i = 0, len = skus.length; i < len; i++) {
							additionalSkuList.add(skus[i]);
						}
						iabHelper.queryInventoryAsync(true, additionalSkuList, queryInventoryFinishedListenerInit);
					}
				});
			} else {
				Log.e(ProductConstants.TAG, "初始化失败。");
				iabAvailable = false;

				// 初始化失败的结果通知上层。
				postInitFailedResultMessage(result.getMessage());

				EasyToast.show(result.getMessage());
			}
		}
	};

	private static final IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListenerInit = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			// On failure iabAvailable stays false and the native side gets a failed init message
			// carrying the helper's message text.
			if (result.isFailure()) {
				Log.e(ProductConstants.TAG, "查询库存失败。");
				// handle error here
				iabAvailable = false;

				// 初始化失败的结果通知上层。
				postInitFailedResultMessage(result.getMessage());

				EasyToast.show(result.getMessage());
			} else {
				Log.d(ProductConstants.TAG, "查询库存成功。");
				// Got the inventory.

				for (String sku : skus) {
					// Each sku is read on its own, so a bad entry is logged and skipped without
					// losing the others. Skus with no details are left out of detailsOfAllSkus.
					try {
						Log.d(ProductConstants.TAG, sku);

						SkuDetails targetSkuDetails = inventory.getSkuDetails(sku);
						if (targetSkuDetails != null) {
							String json = targetSkuDetails.toString();
							detailsOfAllSkus.put(sku, new JSONObject(json));
						}
					} catch (Exception ex) {
						Log.e(ProductConstants.TAG, ex.getMessage());
					}
				}

				// Availability is set and success is posted before owned purchases are consumed,
				// so the results of those consumes arrive later as purchase-finished messages.
				iabAvailable = true;

				// 初始化成功的结果通知上层。
				postInitSuccessResultMessage();

				// Verify developer payload info here
				for (String sku : skus) {
					// Each sku already owned and accepted is consumed, and
					// onConsumeFinishedListener then reports it as a successful purchase.
					Purchase purchase = inventory.getPurchase(sku);
					if (purchase != null && verifyDeveloperPayload(purchase)) {
						// Consume the product after initialization succeed.
						GlobalVariables.currentGameActivity.runOnUiThread(new Runnable() {

							@Override
							public void run()
							{
								try {
									iabHelper.consumeAsync(purchase, onConsumeFinishedListener);
								} catch (Exception ex) {
									Log.e(ProductConstants.TAG, ex.getMessage());
								}
							}
						});

					}
				}
			}
		}
	};

	private static void postInitSuccessResultMessage()
	{
		JniBridgeParameter jniParameter = new JniBridgeParameter();
		jniParameter.setValueForKey("opr", "on_google_iab_init_finished");
		jniParameter.setValueForKey("isSuccess", true);
		// detailsOfAllSkus also keeps entries from earlier inits, because this class only adds to
		// it.
		jniParameter.setValueForKey("skuDetails", detailsOfAllSkus);
		JniBridge.postGlMessage(jniParameter);
	}

	private static void postInitFailedResultMessage(String message)
	{
		JniBridgeParameter jniParameter = new JniBridgeParameter();
		jniParameter.setValueForKey("opr", "on_google_iab_init_finished");
		jniParameter.setValueForKey("isSuccess", false);
		if (message != null) {
			jniParameter.setValueForKey("message", message);
		}
		JniBridge.postGlMessage(jniParameter);
	}

	private static final IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListenerPurchase = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			// Buying product.
			final String sku = skuToPurchase;
			// The pending sku and extraData are copied and then cleared first, so every outcome
			// below leaves the class ready for the next purchase message.
			final String extraDataOfCurrentProduct = extraData;
			skuToPurchase = null;
			extraData = null;

			if (result.isFailure()) {
				Log.e(ProductConstants.TAG, "查询库存失败。");
				// handle error here
				postPurchaseFailedResultMessage(sku, result.getMessage());
				EasyToast.show(result.getMessage());
			} else {
				Log.d(ProductConstants.TAG, "查询库存成功。");
				// Got the inventory.

				Purchase purchase = inventory.getPurchase(sku);
				// When the sku is not owned, the purchase flow starts on the UI thread with
				// extraDataOfCurrentProduct as its extra data. A launch exception is posted as a
				// purchase failure.
				if (purchase == null) {
					Log.d(ProductConstants.TAG, "没有库存。");
					// Buying product.
					GlobalVariables.currentGameActivity.runOnUiThread(new Runnable() {

						@Override
						public void run()
						{
							try {
								iabHelper.launchPurchaseFlow(GlobalVariables.currentGameActivity, sku, ProductConstants.RC_REQUEST, onIabPurchaseFinishedListener, extraDataOfCurrentProduct);
							} catch (Exception ex) {
								String message = ex.getMessage();
								Log.e(ProductConstants.TAG, message);
								postPurchaseFailedResultMessage(sku, message);
								EasyToast.show(message);
							}
						}
					});
				} else if (verifyDeveloperPayload(purchase)) {
					// An owned sku is consumed instead of bought again, and the consume callback
					// reports success for it.
					Log.e(ProductConstants.TAG, "有库存。");
					// Consume the product that is already owned.
					GlobalVariables.currentGameActivity.runOnUiThread(new Runnable() {

						@Override
						public void run()
						{
							try {
								iabHelper.consumeAsync(purchase, onConsumeFinishedListener);
							} catch (Exception ex) {
								Log.e(ProductConstants.TAG, ex.getMessage());
							}
						}
					});
				} else {
					Log.e(ProductConstants.TAG, "有假库存。");
					// Payload is invalid!
				}
			}
		}
	};

	// Callback for when a purchase is finished
	private static final IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase info)
		{
			// info may be null on failure, and the failure is then posted with a null sku.
			final String sku = info != null ? info.getSku() : null;

			if (result.isFailure()) {
				Log.e(ProductConstants.TAG, "购买失败。");
				// handle error here
				postPurchaseFailedResultMessage(sku, result.getMessage());
				EasyToast.show(result.getMessage());
			} else if (info == null) {
				Log.e(ProductConstants.TAG, "购买失败。");
				// handle error here
				postPurchaseFailedResultMessage(sku, result.getMessage());
				EasyToast.show(result.getMessage());
			} else if (verifyDeveloperPayload(info)) {
				// A successful purchase is consumed right away. Only the consume callback posts
				// success, so the native side hears of the purchase once.
				Log.d(ProductConstants.TAG, "购买成功。");

				// Consume the product after purchasing succeed.
				GlobalVariables.currentGameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run()
					{
						iabHelper.consumeAsync(info, onConsumeFinishedListener);
					}
				});
			}
		}
	};

	private static final IabHelper.OnConsumeFinishedListener onConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result)
		{
			// All three consume paths end here (owned at init, already owned at purchase, and
			// newly bought), and each posts exactly one purchase-finished message.
			final String sku = purchase.getSku();
			if (result.isSuccess()) {
				Log.d(ProductConstants.TAG, "消费成功。");

				// 购买成功的结果通知上层。
				postPurchaseSuccessResultMessage(sku, purchase.getOriginalJson(), purchase.getSignature());

				try {
					JSONObject skuDetails = detailsOfAllSkus.getJSONObject(sku);
					skuDetails.toString();
				} catch (Exception ex) {
					Log.e(ProductConstants.TAG, ex.getMessage());
				}
			} else {
				Log.e(ProductConstants.TAG, "消费失败。");

				// 购买失败的结果通知上层。
				postPurchaseFailedResultMessage(sku, result.getMessage());

				EasyToast.show(result.getMessage());
			}
		}
	};
	private static void postPurchaseSuccessResultMessage(String sku, String originalJson, String signature)
	{
		JniBridgeParameter jniParameter = new JniBridgeParameter();
		jniParameter.setValueForKey("opr", "on_google_iab_purchase_finished");
		jniParameter.setValueForKey("sku", sku);
		jniParameter.setValueForKey("isSuccess", true);
		jniParameter.setValueForKey("originalJson", originalJson);
		jniParameter.setValueForKey("signature", signature);
		JniBridge.postGlMessage(jniParameter);
	}

	/**
	 * sku may be null here, as when a purchase result carries no Purchase; message is added only
	 * when it is non-null.
	 */
	private static void postPurchaseFailedResultMessage(String sku, String message)
	{
		JniBridgeParameter jniParameter = new JniBridgeParameter();
		jniParameter.setValueForKey("opr", "on_google_iab_purchase_finished");
		jniParameter.setValueForKey("sku", sku);
		jniParameter.setValueForKey("isSuccess", false);
		if (message != null) {
			jniParameter.setValueForKey("message", message);
		}
		JniBridge.postGlMessage(jniParameter);
	}
	

	/**
	 * Returns true for any non-null purchase. The payload is only logged, and only in debuggable
	 * builds.
	 */
	private static boolean verifyDeveloperPayload(Purchase purchase)
	{
		boolean ret = false;
		if (purchase != null) {
			if (GlobalVariables.debuggable) {
				Log.e(ProductConstants.TAG, "purchase.getDeveloperPayload(): " + purchase.getDeveloperPayload());
			}
			ret = true;
		}
		return ret;
	}
}
