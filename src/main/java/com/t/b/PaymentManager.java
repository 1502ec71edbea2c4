package com.t.b;

import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.sdk.common.PaymentParam;
import com.sdk.common.ServerConfig;
import com.sdk.net.ApiRequest;
import com.sdk.net.HttpRequest;
import com.sdk.util.Logger;
import com.t.listener.PaymentListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buys products through billing and turns each paid purchase into an order on the server for the
 * current role; results go to the PaymentListener on the main thread.
 */
public class PaymentManager {
	private static PaymentManager instance;

	private BillingService billing;
	private boolean setupOk;
	private PaymentListener listener;

	private String serverId = "";
	private String serverName = "";
	private String roleId = "";
	private String roleName = "";
	private int level;

	/**
	 * Created lazily; the method's lock keeps it to one instance across threads.
	 */
	public static synchronized PaymentManager getInstance() {
		if (instance == null)
			instance = new PaymentManager();
		return instance;
	}

	/** Sets up billing; the outcome arrives later on the main looper and is remembered. */
	public synchronized void start() {
		if (billing != null) {
			// The old billing is released before it is replaced, so only one stays live.
			billing.release();
		}
		// pay() refuses until the new setup reports success.
		setupOk = false;
		final BillingService service = new BillingService();
		billing = service;
		service.setup(new BillingService.SetupListener() {
			@Override
			public void onSetupFinished(boolean success) {
				synchronized (PaymentManager.this) {
					// A result of a billing that was released or replaced meanwhile is dropped.
					if (billing == service) {
						setupOk = success;
					}
				}
				// Logged even when the result was dropped above.
				Logger.log("PaymentManager", "billing setup " + (success ? "ok" : "failed"));
			}
		});
	}

	public synchronized void setPaymentListener(PaymentListener listener) {
		this.listener = listener;
	}

	public synchronized void updateRole(String userId, String profession, String serverId, String serverName,
			String roleId, String roleName, int level) {
		// Nulls become empty strings, so every order carries these fields.
		this.serverId = nonNull(serverId);
		this.serverName = nonNull(serverName);
		this.roleId = nonNull(roleId);
		this.roleName = nonNull(roleName);
		this.level = level;
		Logger.log("PaymentManager", "orders of user " + userId + " go to role " + roleId + " (" + profession + ") on server " + serverId);
	}

	public void pay(final PaymentParam param) {
		final String productId = param.getProductId();
		// Sent before the setup check, so a failed setup yields paymentStart, then
		// setupHelperFailed.
		onMain(new Runnable() {
			@Override
			public void run() {
				PaymentListener l = getListener();
				if (l != null)
					l.paymentStart(productId);
			}
		});
		BillingService service;
		synchronized (this) {
			// Read together under the lock, so a paid purchase needs a billing whose setup
			// succeeded. The purchase itself runs outside the lock.
			service = setupOk ? billing : null;
		}
		if (service == null) {
			onMain(new Runnable() {
				@Override
				public void run() {
					PaymentListener l = getListener();
					if (l != null)
						l.setupHelperFailed();
				}
			});
			return;
		}
		service.purchase(productId, new BillingService.PurchaseListener() {
			@Override
			public void onPurchaseFinished(BillingService.Purchase purchase) {
				if (purchase.isPaid()) {
					sendOrder(param, purchase.getPurchaseToken());
				} else {
					failed(purchase.getReason());
				}
			}
		});
	}

	/** Releases billing and forgets the setup; start() sets it up again. */
	public synchronized void release() {
		if (billing != null) {
			billing.release();
			billing = null;
		}
		setupOk = false;
	}

	/** Posts the paid purchase as an order; status 1 means the order is accepted. */
	private void sendOrder(PaymentParam param, String purchaseToken) {
		final String productId = param.getProductId();
		ApiRequest request = new ApiRequest("post", ServerConfig.getLoginUrl(), "/pay/order");
		// Role fields are read under one lock, so an updateRole() meanwhile cannot mix two roles
		// into one order.
		synchronized (this) {
			request.addParam("productId", nonNull(productId));
			request.addParam("productName", nonNull(param.getProductName()));
			request.addParam("price", String.valueOf(param.getPrice()));
			request.addParam("currency", nonNull(param.getCurrency()));
			request.addParam("account", nonNull(param.getAccount()));
			request.addParam("extraInfo", nonNull(param.getExtraInfo()));
			// The server given by updateRole() wins; the param's server fills in only while that
			// one is empty.
			request.addParam("serverId", serverId.length() > 0 ? serverId : nonNull(param.getServerId()));
			request.addParam("serverName", serverName.length() > 0 ? serverName : nonNull(param.getServerName()));
			// No fallback: these are empty until updateRole() has run.
			request.addParam("roleId", roleId);
			request.addParam("roleName", roleName);
			request.addParam("level", level);
		}
		request.addParam("purchaseToken", purchaseToken);
		request.setCallback(new HttpRequest.RequestCallback() {
			@Override
			public void onSuccess(HttpRequest request, String body) {
				int status;
				if (body == null) {
					failed("invalid server answer");
					return;
				}
				try {
					// A missing or non-numeric status throws JSONException and counts as an
					// invalid answer.
					status = new JSONObject(body).getInt("status");
				} catch (JSONException e) {
					failed("invalid server answer");
					return;
				}
				if (status == 1) {
					PaymentListener l = getListener();
					if (l != null)
						l.paymentSuccess(productId);
				} else {
					failed("order refused, status " + status);
				}
			}

			@Override
			public void onFailure(HttpRequest request) {
				failed("network error");
			}
		});
		request.execute();
	}

	/** Reports a failure to the listener on the main thread. */
	public void failed(final String reason) {
		onMain(new Runnable() {
			@Override
			public void run() {
				PaymentListener l = getListener();
				if (l != null)
					l.paymentFailed(reason);
			}
		});
	}

	/**
	 * Synchronized so a listener set on another thread is seen here.
	 */
	private synchronized PaymentListener getListener() {
		return listener;
	}

	private void onMain(Runnable runnable) {
		// On the main thread it runs at once, keeping order with the calls made there. From any
		// other thread it is posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
