/*
 * Robolectric tests that the game's platform messages reach the SDK with the values sent, and that
 * its answers come back to the game: login, buying, IAP init and settings. Calls are read from the
 * platform's log lines, and answers from JniBridge's log.
 */
package com.renmetra.targeted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oasis.sdk.OASISPlatform;
import com.renmetra.shared.TestGame;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OasisTest
{
	@Before
	public void start()
	{
		TestGame.start();
	}

	@Test
	public void loginSwitchesToThePreLoginSceneAndKeepsTheGuestId() throws Exception
	{
		TestGame.send("{\"opr\":\"oasis_login\"}");
		// Each of the two logins switches to the pre-login scene, and both report the same guest
		// id.
		TestGame.send("{\"opr\":\"oasis_login\"}");

		assertEquals(2, TestGame.received("on_oasis_switch_to_preLoginScene").size());
		List<JSONObject> finished = TestGame.received("on_oasis_login_finished");
		assertTrue(finished.get(0).getBoolean("isSuccess"));
		assertFalse(finished.get(0).getString("userId").isEmpty());
		assertEquals(finished.get(0).getString("userId"), finished.get(1).getString("userId"));
	}

	@Test
	public void buyProductIsUnpaidUnlessATestPays() throws Exception
	{
		String buy = "{\"opr\":\"oasis_buy_product\",\"identifier\":\"gem\",\"amountInCents\":199,\"extend\":\"x\"}";
		TestGame.send(buy);
		assertEquals("Payment not made: gem", TestGame.received("on_oasis_buy_error_info").get(0).getString("errorInfo"));
		// amountInCents 199 reaches the pay page as 1.99, together with the identifier and the
		// extend value.
		assertTrue(TestGame.platformLog().contains("toGoogleBillPayPage[100001, gem, 1.99, x]"));

		// Only the next payment is paid, so the error count stays at one.
		OASISPlatform.setNextPaymentPaid(true);
		TestGame.send(buy);
		assertTrue(TestGame.received("on_oasis_buy_product_finished").get(0).getBoolean("isSuccess"));
		assertEquals(1, TestGame.received("on_oasis_buy_error_info").size());
	}

	@Test
	public void iapInitAnswersTheGame() throws Exception
	{
		TestGame.send("{\"opr\":\"oasis_iap_init\",\"skus\":[\"gem\"]}");
		assertTrue(TestGame.received("on_oasis_iap_init_finished").get(0).getBoolean("isSuccess"));
	}

	@Test
	public void settingsReachThePlatformWithTheValuesSent()
	{
		// Language codes 13 and 8 reach the platform as ZH and DE.
		TestGame.send("{\"opr\":\"oasis_set_language\",\"language\":13}");
		TestGame.send("{\"opr\":\"oasis_set_language\",\"language\":8}");
		TestGame.send("{\"opr\":\"oasis_set_user_info\",\"serverID\":\"1\",\"serverName\":\"s\",\"serverType\":\"t\",\"userName\":\"u\",\"roleID\":\"r\"}");
		TestGame.send("{\"opr\":\"oasis_show_menu\",\"position\":2,\"isShow\":true}");
		TestGame.send("{\"opr\":\"oasis_trace_event\",\"eventname\":\"level_up\"}");
		// This is called directly, not through a message.
		Oasis.shareByFacebook("https://example.com", "p.png", "n", "c", "d");

		// endsWith also checks order: the calls must reach the platform in the order they were
		// sent.
		assertTrue(TestGame.platformLog().endsWith("setLanguage[ZH]\nsetLanguage[DE]\nsetUserInfo[1, s, t, u, r]\nshowMenu[2, true]\n"
				+ "trackEvent[level_up, {}]\nshareByFacebook[https://example.com, p.png, n, c, d]\n"));
	}
}
