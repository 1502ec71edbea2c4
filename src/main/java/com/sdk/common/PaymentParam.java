package com.sdk.common;

/**
 * One purchase request from the game: server, product, price and the paying account.
 */
public class PaymentParam {
	private final String serverId;
	private final String serverName;
	private final String userId;
	private final String userName;
	private final String productId;
	private final String productName;
	private final float price;
	private final String currency;
	private final String extraInfo;
	private String account;

	public PaymentParam(String serverId, String serverName, String userId, String userName, String productId,
			String productName, float price, String currency, String extraInfo) {
		this.serverId = serverId;
		this.serverName = serverName;
		this.userId = userId;
		this.userName = userName;
		this.productId = productId;
		this.productName = productName;
		this.price = price;
		this.currency = currency;
		this.extraInfo = extraInfo;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public float getPrice() {
		return price;
	}

	public String getCurrency() {
		return currency;
	}

	public String getExtraInfo() {
		return extraInfo;
	}
}
