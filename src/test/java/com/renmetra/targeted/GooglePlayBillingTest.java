/*
 * Robolectric tests of the Google Play billing flow driven by game messages. They cover init with
 * a public key sent as an array of strings and a sku list, purchase, the store page's result, and
 * the finished replies read back from JniBridge's log. Each test resets GooglePlayBilling's static
 * helper, availability and pending sku before starting the activity, since statics outlive a
 * single test.
 */
package com.renmetra.targeted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.renmetra.shared.GameActivity;
import com.renmetra.shared.JniBridge;
import com.renmetra.shared.TestGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingTest
{
	private static final String INIT = "{\"opr\":\"google_iab_init\",\"publicKey\":[\"MIIB\",\"IjAN\"],\"skus\":[\"gem\",\"coin\"]}";
	private static final String PURCHASE = "{\"opr\":\"google_iab_purchase\",\"sku\":\"gem\",\"extraData\":\"order-1\"}";

	private GameActivity activity;

	@Before
	public void start() throws Exception
	{
		// The reset runs before start, so start-up sees no helper or pending purchase left by an
		// earlier test.
		TestGame.reset(GooglePlayBilling.class, "iabHelper", null);
		TestGame.reset(GooglePlayBilling.class, "iabAvailable", false);
		TestGame.reset(GooglePlayBilling.class, "skuToPurchase", null);
		activity = TestGame.start();
	}

	// The player closes the store's page that the purchase flow opened.
	private void closeStorePage()
	{
		// The purchase flow starts the store page for a result, and cancelling it goes back
		// through GameActivity.onActivityResult to billing.
		ShadowActivity.IntentForResult storePage = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("gem", storePage.intent.getStringExtra("sku"));
		// Every test cancels with no data; whether the purchase counts as paid comes from
		// IabHelper's state, not from the result code.
		shadowOf(activity).receiveResult(storePage.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private JSONObject purchaseFinished() throws Exception
	{
		// Only the first finished reply is read; each test expects just one.
		return TestGame.received("on_google_iab_purchase_finished").get(0);
	}

	@Test
	public void initAnswersWithTheDetailsOfEverySkuAndAgainOnceAvailable() throws Exception
	{
		// A second init gets a second reply; the later one carries details for every sku, keyed by
		// product id.
		TestGame.send(INIT);
		TestGame.send(INIT);

		assertEquals(2, TestGame.received("on_google_iab_init_finished").size());
		JSONObject init = TestGame.received("on_google_iab_init_finished").get(1);
		assertTrue(init.getBoolean("isSuccess"));
		assertEquals("gem", init.getJSONObject("skuDetails").getJSONObject("gem").getString("productId"));
		assertEquals("coin", init.getJSONObject("skuDetails").getJSONObject("coin").getString("productId"));
	}

	@Test
	public void purchaseBeforeInitFails() throws Exception
	{
		TestGame.send(PURCHASE);

		assertFalse(purchaseFinished().getBoolean("isSuccess"));
		assertEquals("Google Play billing must be initialized first.", purchaseFinished().getString("message"));
		// The failure is also shown to the player as a toast with the same text.
		assertEquals("Google Play billing must be initialized first.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidPurchaseFails() throws Exception
	{
		TestGame.send(INIT);
		TestGame.send(PURCHASE);
		closeStorePage();

		assertFalse(purchaseFinished().getBoolean("isSuccess"));
		assertEquals("Purchase not paid: gem", purchaseFinished().getString("message"));
	}

	@Test
	public void paidPurchaseIsConsumedAndReported() throws Exception
	{
		TestGame.send(INIT);
		TestGame.send(PURCHASE);
		// The purchase is marked paid while the store page is open, so handling the result finds
		// it.
		IabHelper.markPaid("gem");
		closeStorePage();

		JSONObject finished = purchaseFinished();
		assertTrue(finished.getBoolean("isSuccess"));
		assertEquals("gem", finished.getString("sku"));
		JSONObject originalJson = new JSONObject(finished.getString("originalJson"));
		// extraData comes back as the developer payload in the purchase's JSON.
		assertEquals("order-1", originalJson.getString("developerPayload"));
		assertFalse(finished.getString("signature").isEmpty());
	}

	@Test
	public void anotherPurchaseWhileOneIsPendingIsRefused() throws Exception
	{
		TestGame.send(INIT);
		// The first purchase is sent without the idle that send adds, and its store page is still
		// open when the second purchase arrives.
		JniBridge.postUiMessage(PURCHASE);
		TestGame.send("{\"opr\":\"google_iab_purchase\",\"sku\":\"coin\",\"extraData\":\"order-2\"}");

		// The refusal names the refused sku, and the first purchase's store page is closed
		// afterwards.
		assertEquals("coin", purchaseFinished().getString("sku"));
		assertEquals("Another order is being processed.", purchaseFinished().getString("message"));
		assertEquals("Another order is being processed.", ShadowToast.getTextOfLatestToast());
		closeStorePage();
	}

	@Test
	public void purchaseHeldByTheStoreIsConsumedAfterInit() throws Exception
	{
		// A purchase already held for coin is found during init and consumed, so a finished reply
		// comes with no purchase message.
		IabHelper.holdPurchase("coin", "order-0");
		TestGame.send(INIT);

		assertEquals("coin", purchaseFinished().getString("sku"));
		assertTrue(purchaseFinished().getBoolean("isSuccess"));
	}
}
