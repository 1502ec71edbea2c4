/*
 * Bridges the game to an account, payment and sharing SDK through one lazily created instance.
 * init stores the activity and registers listeners; each SDK event is packed into a LuaTable with
 * a Callback_Type and a numeric code, then sent as a string to the Unity method onSdkCallback.
 * Game calls for login, role reports, payment, invites, resource loading and sharing are logged
 * and then forwarded to Sdk. Debug mode, on by default, adds console dumps and toasts.
 */
package com.solnolia.extra;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.app.Sdk;
import com.sdk.common.PaymentParam;
import com.sdk.common.SdkUser;
import com.t.listener.AccountListener;
import com.t.listener.FbShareListener;
import com.t.listener.PaymentListener;

import tools.LuaTable;

public class SdkMgrQuatetia {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static SdkMgrQuatetia _instance = null;
	
	private boolean isSDKInitSuccess = false;
	private Activity curActivity = null;
	/**
	 * Starts true, so messages are toasted and arguments dumped until init or setIsDebug turns it
	 * off.
	 */
	private boolean isDebug = true;
	private String mUserId = "";
	private String mGameName = "";
	
	public static SdkMgrQuatetia getInstance(){
		if(_instance == null)
			_instance = new SdkMgrQuatetia();
		return _instance;
	}
	
	public void showMsg(final String msg){
		System.out.println("~~~~~~~~~sdk quatetia:  " + msg);
		// Toasts need an activity, so before init the message is only printed. The toast is posted
		// through runOnUiThread so it can be shown whichever thread calls showMsg.
		if(isDebug && curActivity != null){
			curActivity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(curActivity, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	public void setIsDebug(boolean isDebug){
		this.isDebug = isDebug;
	}
	
	public void setUserId(String userId) {
		mUserId = userId;
	}
	
	public void setGameInfo(String gameName) {
		mGameName = gameName;
	}

	/**
	 * Should run before the other calls: it sets the activity that showMsg and getAppInfo read,
	 * and it registers the listeners that report results back to the game.
	 */
	public void init(Activity gameActivity, boolean isDebug){
		showMsg("init");
		
		this.curActivity = gameActivity;
		this.isDebug = isDebug;
		isSDKInitSuccess = true;
		
		// Login success sends code 1 with the user id and token; logout sends code 2 with no user
		// data.
		Sdk.getInstance().setAccountListener(new AccountListener() {
			@Override
			public void didLoginSuccess(SdkUser user) {
				System.out.println("sdk login back");
				LuaTable luaTbl = new LuaTable();
				luaTbl.Set("Callback_Type", "EskyLogin");
				luaTbl.Set("code", 1);
				luaTbl.Set("userId", user.getUserid());
				luaTbl.Set("token", user.getToken());
				UnityUtils.call("onSdkCallback", luaTbl.GetTableString());//登录成功
			}

			@Override
			public void didLogout() {
				System.out.println("sdk logout back");
				LuaTable luaTbl = new LuaTable();
				luaTbl.Set("Callback_Type", "EskyLogin");
				luaTbl.Set("code", 2);
				UnityUtils.call("onSdkCallback", luaTbl.GetTableString());
			}

		});
		
		// Payment events share one callback type and differ by code: 1 start, 2 failure with the
		// result text, 3 success, 4 other finish, 5 setup failure.
		Sdk.getInstance().setPaymentListener(new PaymentListener() {
			@Override
			public void paymentStart(String productId) {
				System.out.println("paymentStart(" + productId + ")");
				LuaTable luaTbl = new LuaTable();
				luaTbl.Set("Callback_Type", "EskyPay");
				luaTbl.Set("code", 1);
				luaTbl.Set("productId", productId);
				UnityUtils.call("onSdkCallback", luaTbl.GetTableString());
			}

			@Override
			public void paymentFailed(String result) {
				System.out.println("paymentFailed(" + result + ")");
				LuaTable luaTbl = new LuaTable();
				luaTbl.Set("Callback_Type", "EskyPay");
				luaTbl.Set("code", 2);
				luaTbl.Set("result", result);
				UnityUtils.call("onSdkCallback", luaTbl.GetTableString());
			}

			@Override
			public void paymentSuccess(String productId) {
				System.out.println("paymentSuccess(" + productId + ")");
				LuaTable luaTbl = new LuaTable();
				luaTbl.Set("Callback_Type", "EskyPay");
				luaTbl.Set("code", 3);
				luaTbl.Set("productId", productId);
				UnityUtils.call("onSdkCallback", luaTbl.GetTableString());
			}

			@Override
			public void otherPaymentFinish() {
				System.out.println("otherPaymentFinish");
				LuaTable luaTbl = new LuaTable();
				luaTbl.Set("Callback_Type", "EskyPay");
				luaTbl.Set("code", 4);
				UnityUtils.call("onSdkCallback", luaTbl.GetTableString());
			}

			@Override
			public void setupHelperFailed() {
				System.out.println("setupHelperFailed");
				LuaTable luaTbl = new LuaTable();
				luaTbl.Set("Callback_Type", "EskyPay");
				luaTbl.Set("code", 5);
				UnityUtils.call("onSdkCallback", luaTbl.GetTableString());
			}
			
		});
	}
	
	/**
	 * Both login and logout open the SDK user center.
	 */
	public void login(){
		Sdk.getInstance().showUserCenter();
	}
	
	public void logout(){
		Sdk.getInstance().showUserCenter();
	}
	
	public void submitData(int roleCreateTime,
			int moneyNum, 
			String roleId, 
			String roleName,
			String roleLv, 
			int serverId, 
			String serverName, 
			int vipLv, 
			int dataType,
			String friendJson,
			int professionId, 
			String profession, 
			String gender, 
			int power,
			int partyid, 
			String partyname, 
			int partyroleid, 
			String partyrolename) 
	{
		if(isDebug){
			System.out.println("============submitData==============");
			System.out.println("roleCreateTime " + roleCreateTime);
			System.out.println("moneyNum " + moneyNum);
			System.out.println("roleId " + roleId);
			System.out.println("roleName " + roleName);
			System.out.println("roleLv " + roleLv);
			System.out.println("serverId " + serverId);
			System.out.println("serverName " + serverName);
			System.out.println("vipLv " + vipLv);
			System.out.println("dataType " + dataType);
			System.out.println("friendJson " + friendJson);
			System.out.println("professionId " + professionId);
			System.out.println("profession " + profession);
			System.out.println("gender " + gender);
			System.out.println("power " + power);
			System.out.println("partyid " + partyid);
			System.out.println("partyname " + partyname);
			System.out.println("partyroleid " + partyroleid);
			System.out.println("partyrolename " + partyrolename);
		}
		
		// dataType picks the report: 1 server choice, 2 role creation, 3 role update, 4 level up;
		// any other value sends nothing. serverId is passed as text, so 7 becomes "7".
		switch (dataType) {
		    case 1: // 游戏服信息
		    	System.out.println("sdk >> reportGameServer ");
		    	Sdk.getInstance().selectServer(serverId+"", serverName);
		        break;
		    case 2: // 创建角色信息
		    	System.out.println("sdk >> createGameRole ");
		    	Sdk.getInstance().createRole(profession, serverId+"", serverName, roleId, roleName);
		        break;
		    case 3: // 角色信息
		    	System.out.println("sdk >> roleReport ");
		    	// Only this branch parses roleLv; a non-numeric level such as "Lv5" throws
		    	// NumberFormatException out of submitData.
		    	Sdk.getInstance().updateUserInfo(profession, serverId+"", serverName, roleId, roleName, Integer.parseInt(roleLv));
		        break;
		    case 4: // 升级信息
		    	System.out.println("sdk >> roleLevelUpgrade ");
		    	Sdk.getInstance().upgradeRoleLevel(profession, serverId+"", serverName, roleId, roleName);
		        break;
		    default:
		        break;
        }  
	}
	
	// 开始购买
	public void pay(int price,
			int curDiamondNum,
			String extraInfo,
			String productId,
			String productName,
			String productDesc,
			String userId,
			int userLv,
			String userName,
			String serverId,
			String serverName,
			String vipLv,
			String CpOrderId,
			String orderId,
			String currency)
	{
		showMsg("pay");
		
		// A zero or negative price stops the payment with only a message.
		if(price <= 0){
			showMsg("price <= 0");
			return;
		}
		
		if(isDebug){
			System.out.println("============pay==============");
			System.out.println("price " + price);
			System.out.println("curDiamondNum " + curDiamondNum);
			System.out.println("extraInfo " + extraInfo);
			System.out.println("productId " + productId);
			System.out.println("productName " + productName);
			System.out.println("userId " + userId);
			System.out.println("userLv " + userLv);
			System.out.println("userName " + userName);
			System.out.println("serverId " + serverId);
			System.out.println("serverName " + serverName);
			System.out.println("vipLv " + vipLv);
			System.out.println("CpOrderId " + CpOrderId);
			System.out.println("orderId " + orderId);
			System.out.println("currency " + currency);
		}
		
		// The price arrives in hundredths and is converted to units, so 499 becomes 4.99.
		// curDiamondNum, productDesc, userLv, vipLv, CpOrderId and orderId are only logged, not
		// passed on.
		float realPrice = price / 100f;
		PaymentParam param = new PaymentParam(serverId, serverName, userId, userName,productId, productName, realPrice,currency, extraInfo);
		Sdk.getInstance().pay(param);
	}
	
	public void facebookInvite(){
		Sdk.getInstance().inviteFriends();
	}
	
	/**
	 * Passes resource download progress straight through to the SDK.
	 */
	public void onGameResLoading(String resName, String resVersion, long totalSize, long currentSize, float speed){
		Sdk.getInstance().onGameResourceLoading(resName, resVersion, totalSize, currentSize, speed);
	}
	
	public void onGameResLoadError(String error){
		System.out.println("onGameResLoadError " + error);
		Sdk.getInstance().onGameResourceLoadError(error);
	}
	
	public void shareImg(String shareLink, String pictureLink){
		System.out.println("shareImg shareLink " + shareLink + ", pictureLink " + pictureLink);
		// Share results come back under the EskyShare callback type: 1 success with the post id, 2
		// error with the exception message, 3 cancel.
		Sdk.getInstance().shareToFb(shareLink, pictureLink, new FbShareListener() {
			
			@Override
			public void onShareSuccess(String postId) {
				LuaTable luaTbl = new LuaTable();
				luaTbl.Set("Callback_Type", "EskyShare");
				luaTbl.Set("code", 1);
				luaTbl.Set("postId", postId);
				UnityUtils.call("onSdkCallback", luaTbl.GetTableString());
			}
			
			@Override
			public void onShareError(Exception e) {
				LuaTable luaTbl = new LuaTable();
				luaTbl.Set("Callback_Type", "EskyShare");
				luaTbl.Set("code", 2);
				luaTbl.Set("exception", e.getMessage());
				UnityUtils.call("onSdkCallback", luaTbl.GetTableString());
			}
			
			@Override
			public void onShareCancel() {
				LuaTable luaTbl = new LuaTable();
				luaTbl.Set("Callback_Type", "EskyShare");
				luaTbl.Set("code", 3);
				UnityUtils.call("onSdkCallback", luaTbl.GetTableString());
			}
		});
	}
	
	/**
	 * Returns a table string with fixed Quatetia and ChannelID entries, the version code as text,
	 * the version name, the app label and the package name. It needs init first, since curActivity
	 * is read directly. If the package lookup fails, the version and label entries are left out,
	 * but the package name is still added.
	 */
	public String getAppInfo(){
		LuaTable tbl = new LuaTable();
		tbl.Set("Quatetia", 1);
		tbl.Set("ChannelID", 100002);
		
		PackageManager packageManager = curActivity.getPackageManager();
		try{
			PackageInfo packageInfo = packageManager.getPackageInfo(
					curActivity.getPackageName(),0);
			tbl.Set("versionCode", packageInfo.versionCode+"");
			tbl.Set("versionName", packageInfo.versionName);
			String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
			tbl.Set("appName", appName);
			System.out.println("getAppInfo versionCode " + packageInfo.versionCode);
			System.out.println("getAppInfo versionName " + packageInfo.versionName);			
			System.out.println("getAppInfo appName " + appName);
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		tbl.Set("packageName", curActivity.getPackageName());
		return tbl.GetTableString();
	}
}
