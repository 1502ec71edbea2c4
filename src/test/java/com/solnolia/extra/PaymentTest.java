package com.solnolia.extra;

import com.android.vending.billing.BillingService;
import com.app.Sdk;
import com.sdk.account.AccountManager;
import com.t.b.PaymentManager;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Payment as Unity starts it: SdkMgrQuatetia.pay, billing, the order on the server, EskyPay codes.
 */
public class PaymentTest extends AppTestBase {

	private int before;
	private int orders;

	@Before
	public void setUpBilling() throws Exception {
		// Some tests set status 0, so each one starts from 1 again.
		server.setStatus("/pay/order", 1);
		// Release and then start, so a release by an earlier test leaves billing running again.
		PaymentManager.getInstance().release();
		PaymentManager.getInstance().start();
		later(0);
		login();
		before = unity("EskyPay").size();
		orders = server.requests("/pay/order").size();
	}

	@Test
	public void unpaidPurchaseReportsStartThenFailureWithReason() throws Exception {
		// With no paid purchase queued, billing cancels. Unity gets code 1, then code 2 "user
		// canceled", and no order is sent.
		pay(1299);
		List<String> pay = payMessages(2);
		assertTrue(pay.get(0).contains("\"code\":1") && pay.get(0).contains("\"productId\":\"p1\""));
		assertTrue(pay.get(1).contains("\"code\":2") && pay.get(1).contains("\"result\":\"user canceled\""));
		assertEquals(orders, server.requests("/pay/order").size());
	}

	@Test
	public void paidPurchaseSendsOrderForRoleAndFollowsItsStatus() throws Exception {
		SdkMgrQuatetia.getInstance().submitData(0, 0, "r7", "Hero", "12", 3, "S3", 0, 3, "", 1, "mage", "m", 0, 0, "", 0, "");
		// Only the next purchase is paid, so each paid test queues its own.
		BillingService.payNextPurchase();
		pay(1299);
		assertTrue(payMessages(2).get(1).contains("\"code\":3") && payMessages(2).get(1).contains("\"productId\":\"p1\""));
		Map<String, String> order = server.requests("/pay/order").get(orders).params;
		assertEquals("p1", order.get("productId"));
		// A price of 1299 is sent as "12.99".
		assertEquals("12.99", order.get("price"));
		assertEquals("TWD", order.get("currency"));
		assertEquals(AccountManager.getInstance().getUser().getUserid(), order.get("account"));
		assertEquals("extra", order.get("extraInfo"));
		assertEquals("r7", order.get("roleId"));
		assertEquals("Hero", order.get("roleName"));
		assertEquals("3", order.get("serverId"));
		assertEquals("12", order.get("level"));

		// With status 0 the order is still sent, but the payment ends with code 2.
		server.setStatus("/pay/order", 0);
		BillingService.payNextPurchase();
		pay(1299);
		assertTrue(payMessages(4).get(3).contains("\"code\":2"));
		assertEquals(orders + 2, server.requests("/pay/order").size());
	}

	@Test
	public void failedBillingSetupReportsSetupHelperFailed() throws Exception {
		// The failure is queued before the restart so that it hits the new setup.
		BillingService.failNextSetup();
		PaymentManager.getInstance().release();
		PaymentManager.getInstance().start();
		later(0);
		pay(1299);
		assertTrue(payMessages(2).get(1).contains("\"code\":5"));
	}

	@Test
	public void exitReleasesBilling() throws Exception {
		Sdk.getInstance().exit();
		pay(1299);
		assertTrue(payMessages(2).get(1).contains("\"code\":5"));
	}

	@Test
	public void payWithNoUserFailsBeforeBilling() throws Exception {
		AccountManager.getInstance().logout();
		pay(1299);
		// Code 2 (failed) comes first: billing never started, which would send code 1.
		assertTrue(payMessages(1).get(0).contains("\"code\":2"));
	}

	@Test
	public void priceOfZeroOrLessReachesNothing() throws Exception {
		// A price of zero or less sends no EskyPay message at all.
		pay(0);
		pay(-100);
		later(1000);
		assertEquals(before, unity("EskyPay").size());
	}

	private static void pay(int price) {
		SdkMgrQuatetia.getInstance().pay(price, 0, "extra", "p1", "Gems", "60 gems", "u", 12, "Hero", "3", "S3",
				"0", "cp1", "o1", "TWD");
	}

	/** Waits for this test's first n EskyPay messages and returns them. */
	private List<String> payMessages(final int n) throws Exception {
		await(n + " EskyPay messages", () -> unity("EskyPay").size() >= before + n);
		List<String> all = unity("EskyPay");
		// Returns only the messages sent since this test's setup.
		return all.subList(before, all.size());
	}
}
