/*
 * Sends tracking events to the login server and runs a background heartbeat to the online API.
 * Each "first" event sends a flag read from stored settings: "1" until that event has been sent
 * once and "0" after that, because the flag is overwritten before the request runs. The heartbeat
 * thread loops without end, sending the device, client and current user's role state and then
 * sleeping for the interval the server returns, or for 30 seconds.
 */
package com.sdk.service;

import android.content.Context;

import com.sdk.account.AccountManager;
import com.sdk.common.AppContext;
import com.sdk.common.DeviceInfo;
import com.sdk.common.SdkUser;
import com.sdk.common.ServerConfig;
import com.sdk.net.ApiRequest;
import com.sdk.net.HttpRequest;
import com.sdk.util.InstallUtil;
import com.sdk.util.Logger;

import org.json.JSONObject;

public class TrackingReporter {

	private static TrackingReporter instance;
	
	/**
	 * The application context is kept rather than the caller's; only the heartbeat request uses
	 * it.
	 */
	private Context appContext;
	
	private TrackingReporter(Context context) {
		appContext = context.getApplicationContext();
	}
	
	/**
	 * The context matters only on the first call; later calls ignore theirs.
	 */
	public static TrackingReporter getInstance(Context context) {
		if (instance == null) {
			instance = new TrackingReporter(context);
		}
		return instance;
	}
	
	/**
	 * 上报账号第一次选区
	 */
	public void reportFirstServer(String serverId, String serverName) {
		// The flag is set to "0" before execute and regardless of the request's outcome, so only
		// the first call ever sends "1".
		String first = InstallUtil.getString(AppContext.getContext(), "report_first_server", "1");
		
		ApiRequest request = new ApiRequest("post", ServerConfig.getLoginUrl(), "/tracking/server");
		request.addParam("serverId", serverId);
		request.addParam("serverName", serverName);
		request.addParam("accountId", AccountManager.getInstance().getUser().getUserid());
		
		request.addParam("first", first);
		
		InstallUtil.putString(AppContext.getContext(), "report_first_server", "0");
		
		request.execute();
	}
	
	/**
	 * 上报游戏角色第一次创建
	 */
	public void reportFirstRole(String serverId, String serverName, String roleId, String roleName, String profession) {
		String first = InstallUtil.getString(AppContext.getContext(), "report_first_role", "1");
		
		ApiRequest request = new ApiRequest("post", ServerConfig.getLoginUrl(), "/tracking/role");
		request.addParam("serverId", serverId);
		request.addParam("serverName", serverName);
		request.addParam("roleId", roleId);
		request.addParam("roleName", roleName);
		request.addParam("profession", profession);
		request.addParam("accountId", AccountManager.getInstance().getUser().getUserid());
		
		request.addParam("first", first);
		
		InstallUtil.putString(AppContext.getContext(), "report_first_role", "0");
		
		request.execute();
	}
	
	/**
	 * 上报第一次登录游戏
	 */
	public void reportFirstLogin() {
		String first = InstallUtil.getString(AppContext.getContext(), "report_first_login", "1");
		
		// Uses the same path as reportFirstRole, with only the "first" parameter.
		ApiRequest request = new ApiRequest("post", ServerConfig.getLoginUrl(), "/tracking/role");
		request.addParam("first", first);
		
		InstallUtil.putString(AppContext.getContext(), "report_first_login", "0");
		
		request.execute();
	}
	
	/**
	 * Set once before the heartbeat thread starts; the loop runs while it stays true.
	 */
	private boolean running;
	private Thread heartbeatThread;
	
	
	public void startHeartbeat() {
		// Only the first call starts a thread; later calls do nothing.
		if (heartbeatThread == null) {
			heartbeatThread = new Thread() {
				@Override
				public void run() {
					while (running) {
						sendHeartbeat();
					}
				}
			};
			running = true;
			heartbeatThread.start();
		}
	}
	
	/**
	 * Runs synchronously on the heartbeat thread. With status 1 it sleeps "interval" seconds, for
	 * example 60 becomes 60000 ms, and a missing interval counts as 30. Any other status, a null
	 * result or a parse error sleeps 30 seconds.
	 */
	private void sendHeartbeat() {
		HttpRequest request = buildHeartbeatRequest();
		String result = request.executeSync();
		if (result != null) {
			try {
				Logger.log(result);
				JSONObject jo = new JSONObject(result);
				if (jo.optInt("status") == 1) {
					int interval = jo.optInt("interval", 30) * 1000;
					Thread.sleep(interval);
				} else {
					Thread.sleep(30000L);
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Thread.sleep(30000L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			
		} else {
			try {
				Thread.sleep(30000L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	private HttpRequest buildHeartbeatRequest() {
		// Seconds since the epoch, as text.
		String time = System.currentTimeMillis() / 1000L + "";
		ApiRequest request = new ApiRequest("post", ServerConfig.getApiOnlineUrl(), "");
		request.setContext(appContext);
		request.addParam("type", 6);
		request.addParam("client_id", ServerConfig.clientId);
		request.addParam("time", time);
		request.addParam("customer_id", DeviceInfo.getDeviceSignature());
		
		AccountManager am = AccountManager.getInstance();
		// Without a user, zero or empty values keep the same set of parameters as for a logged-in
		// user.
		if (am == null || am.getUser() == null) {
			request.addParam("user_id", "0");
			request.addParam("server_id", "0");
			request.addParam("server_name", "");
			request.addParam("role_id", "0");
			request.addParam("role_name", "");
			request.addParam("career", "");
			request.addParam("level", "0");
			request.addParam("power", "0");
			request.addParam("gold", "0");
		} else {
			SdkUser user = am.getUser();
			request.addParam("user_id", user.getUserid());
			request.addParam("server_id", user.getServerId());
			request.addParam("server_name", user.getServerName());
			request.addParam("role_id", user.getRoleId());
			request.addParam("role_name", user.getRoleName());
			request.addParam("career", user.getProfession());
			request.addParam("level", user.getLevel());
			request.addParam("power", user.getPower());
			request.addParam("gold", user.getGold());
		}
		return request;
	}
	

}
