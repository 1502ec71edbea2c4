// Stand-in for Google Play in-app billing: setup and purchases answer asynchronously on the main looper.
// A purchase is never paid unless a test called payNextPurchase() first; otherwise the user "cancels".
package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Connects to billing, buys products and is released when the game exits.
 */
public class BillingService {

	/** Answer of setup(). */
	public interface SetupListener {
		void onSetupFinished(boolean success);
	}

	/** Answer of purchase(). */
	public interface PurchaseListener {
		void onPurchaseFinished(Purchase purchase);
	}

	/** Outcome of one purchase: paid with a purchase token, or unpaid with a reason. */
	public static class Purchase {
		private final String purchaseToken;
		private final String reason;

		Purchase(String purchaseToken, String reason) {
			this.purchaseToken = purchaseToken;
			this.reason = reason;
		}

		public boolean isPaid() {
			return purchaseToken != null;
		}

		public String getPurchaseToken() {
			return purchaseToken;
		}

		public String getReason() {
			return reason;
		}
	}

	private static boolean failNextSetup;
	private static boolean payNextPurchase;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean setUp;
	private volatile boolean released;

	/** Test switch: the next setup() of any instance fails. */
	public static synchronized void failNextSetup() {
		failNextSetup = true;
	}

	/** Test switch: the next purchase() of any instance is paid. */
	public static synchronized void payNextPurchase() {
		payNextPurchase = true;
	}

	private static synchronized boolean takeFailNextSetup() {
		boolean fail = failNextSetup;
		failNextSetup = false;
		return fail;
	}

	private static synchronized boolean takePayNextPurchase() {
		boolean pay = payNextPurchase;
		payNextPurchase = false;
		return pay;
	}

	public void setup(final SetupListener listener) {
		final boolean fail = takeFailNextSetup();
		handler.post(new Runnable() {
			@Override
			public void run() {
				setUp = !fail && !released;
				listener.onSetupFinished(setUp);
			}
		});
	}

	public void purchase(final String productId, final PurchaseListener listener) {
		final boolean pay = takePayNextPurchase();
		handler.post(new Runnable() {
			@Override
			public void run() {
				Purchase purchase;
				if (released || !setUp) {
					purchase = new Purchase(null, "billing not set up");
				} else if (productId == null || productId.length() == 0) {
					purchase = new Purchase(null, "unknown product");
				} else if (pay) {
					purchase = new Purchase(productId + "." + UUID.randomUUID().toString().replace("-", ""), null);
				} else {
					purchase = new Purchase(null, "user canceled");
				}
				listener.onPurchaseFinished(purchase);
			}
		});
	}

	/** Ends the connection; answers still pending then report billing as not set up. */
	public void release() {
		released = true;
		setUp = false;
	}
}
