package com.sdk.service;

import com.appsflyer.AppsFlyerLib;
import com.sdk.common.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Game events for ad attribution, with positional af_param_N values as Sdk sends them.
 */
public class Analytics {

	public static void trackPayment(String currency, String orderId, long billingCurrencyAmount, long usdAmount, float exchangeRate) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_param_1", currency);
		eventValue.put("af_param_2", orderId);
		eventValue.put("af_param_3", billingCurrencyAmount);
		eventValue.put("af_param_4", usdAmount);
		eventValue.put("af_param_5", exchangeRate);
		AppsFlyerLib.trackEvent(AppContext.getContext(), "payment", eventValue);
	}

	public static void trackEvent(String eventId) {
		AppsFlyerLib.trackEvent(AppContext.getContext(), eventId, new HashMap<String, Object>());
	}
}
