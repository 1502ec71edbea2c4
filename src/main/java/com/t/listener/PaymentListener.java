package com.t.listener;

/**
 * Callback for payment progress; every call arrives on the main thread.
 */
public interface PaymentListener {

	void paymentStart(String productId);

	void paymentFailed(String result);

	void paymentSuccess(String productId);

	void otherPaymentFinish();

	/**
	 * Sent by PaymentManager.pay() after paymentStart when billing setup has not succeeded.
	 */
	void setupHelperFailed();
}
