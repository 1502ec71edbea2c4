/*
 * Wraps the SDK's setup and game-facing calls behind one lazily created singleton. init runs
 * doInit once, in the app's default process only: it configures server settings, records the
 * first-run time, starts HTTP, remote config, install scheduling and payments, then sets the flag
 * that blocks repeat runs. Later calls either forward to the account, payment and analytics
 * managers, or post work to a main-looper Handler that shows dialogs on the current activity.
 * Facebook features share one pattern: log in first when there is no access token, then run the
 * request.
 */
package com.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginResult;
import com.sdk.account.AccountManager;
import com.sdk.service.Analytics;
import com.sdk.service.FacebookManager;
import com.sdk.service.GameServiceManager;
import com.sdk.service.ImageUploader;
import com.sdk.service.RemoteConfig;
import com.sdk.service.ServerProbe;
import com.sdk.service.TrackingReporter;
import com.t.b.PaymentManager;
import com.t.b.SessionData;
import com.t.b.UserManager;
import com.sdk.common.AppContext;
import com.sdk.common.HttpClient;
import com.sdk.common.InstallTracker;
import com.sdk.common.PaymentParam;
import com.sdk.common.SdkUser;
import com.sdk.common.ServerConfig;
import com.sdk.net.ApiRequest;
import com.sdk.net.HttpRequest;
import com.sdk.net.UploadCallback;
import com.sdk.net.UploadRequest;
import com.sdk.util.Logger;
import com.t.listener.AccountListener;
import com.t.listener.FbFriendCallback;
import com.t.listener.FbInviteCallback;
import com.t.listener.FbShareListener;
import com.t.listener.ImageUploadListener;
import com.t.listener.PaymentListener;
import com.t.receiver.InstallReceiver;
import com.t.ui.MainActivity;
import com.sdk.ui.dialog.LoadingDialog;
import com.sdk.ui.dialog.NoticeDialog;
import com.sdk.ui.dialog.UserCenterDialog;
import com.t.ui.b.FriendInfo;
import com.t.ui.b.FriendPickerDialog;
import com.t.ui.b.FriendSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the SDK.
 * 
 * Initialize the SDK in Application.onCreate().
 *
 */


public class Sdk {
	/**
	 * Main-thread handler, created on the first getHandler call; delayed UI work and install
	 * scheduling go through it.
	 */
	private Handler handler;
	/**
	 * Set only at the end of a doInit that passes the process check; init reads it so a second
	 * call does nothing. If doInit returns early or throws, it stays false and a later init tries
	 * again.
	 */
	private boolean initialized;
	/**
	 * Shared by showLoading and hideLoading; null means no dialog has been built yet or the last
	 * one was dismissed.
	 */
	private LoadingDialog loadingDialog;



	/**
	 * Holder idiom: the JVM creates INSTANCE when SingletonHolder is first touched, so creation is
	 * lazy and thread-safe without locking here.
	 */
	public static Sdk getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private Sdk() {
	}

	private static class SingletonHolder {
		private static final Sdk INSTANCE = new Sdk();
	}

	/**
	 * Synchronized on the class, so concurrent init calls run one after another and only the first
	 * successful one does the work. Any exception from doInit, including the caller check, is
	 * caught and shown as a short toast using HttpClient.getErrorMessage instead of crashing the
	 * app.
	 */
	public static synchronized void init(String clientId, boolean bDebug) {
		try {
			if (!SingletonHolder.INSTANCE.initialized) {
				getInstance().doInit(clientId, bDebug);
			}
		} catch (Exception e) {
			Toast.makeText(
					AppContext.getContext(),
					HttpClient.getErrorMessage(e), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Runs after 500 ms on the main looper; a dialog that was never dismissed is reused, otherwise
	 * a new one is built on whatever activity is current at that moment. Failures while showing
	 * are swallowed, so a missing or finished activity just means no dialog appears.
	 */
	public void showLoading() {
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (loadingDialog == null
							|| !loadingDialog.isShowing()) {
						if(loadingDialog == null) {
							loadingDialog = new LoadingDialog(AppContext.getCurrentActivity());
						}
						loadingDialog.show();
					}

				} catch (Exception|Error e) {
				}
			}
		}, 500);

	}

	/**
	 * Uses the same 500 ms delay and the same handler queue, so a show followed by a hide runs in
	 * that order. Nulling the field makes the next showLoading build a fresh dialog on the
	 * activity current then.
	 */
	public void hideLoading() {
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}

				} catch (Exception|Error e) {
				}
			}
		}, 500);
	}

	/**
	 * Runs before checkInitCaller in doInit, so ServerConfig holds the client id and debug setting
	 * even when the caller check then throws.
	 */
	private void configure(String appKey, boolean debug) {

		ServerConfig.setClientId(appKey);
		ServerConfig.init(debug);

	}

	// Walks the call stack to make sure init runs from Application.onCreate()
	private void checkInitCaller() {
		// A fresh Throwable captures the current call stack, scanned from this method outward;
		// each frame is logged, which shows who called init when the check fails.
		StackTraceElement stack[] = (new Throwable()).getStackTrace();
		for (int i = 0; i < stack.length; i++) {
			Logger.log(stack[i].getClassName() + " - "
					+ stack[i].getMethodName());
			// Instrumentation.callApplicationOnCreate is the framework frame that invokes
			// Application.onCreate, so finding it anywhere up the stack accepts init called from
			// there directly or through helper methods.
			if (stack[i].getClassName().equals("android.app.Instrumentation")
					&& stack[i].getMethodName().equals("callApplicationOnCreate")) {
				return;
			}
		}
		// Thrown out of doInit after configure has run; init catches it, shows a toast, and
		// initialized stays false.
		throw new RuntimeException(
				"SDK.initSDK() should be call in Application.onCreate()");
	}

	/**
	 * Reads the "notice" remote config value as JSON and, when it is non-empty, builds a
	 * NoticeDialog on the current activity with the "content" HTML. The inner Handler is created
	 * inside runOnUiThread, so it binds to the main looper and its Runnable runs 500 ms later on
	 * the UI thread. Any exception, such as no current activity or invalid JSON, is swallowed.
	 */
	public void showNotice() {
		try {
			AppContext
					.getCurrentActivity()
					.runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									new Handler().postDelayed(
											new Runnable() {
												@Override
												public void run() {
													try {
														String configRet = RemoteConfig
																.getValue("notice");
														if (!TextUtils
																.isEmpty(configRet)) {
															JSONObject json = new JSONObject(
																	configRet);
															NoticeDialog dialog = new NoticeDialog(
																	AppContext
																			.getCurrentActivity());
															if (json != null) {
																String isShowClose = json
																		.optString("isShowClose");
																String content = json
																		.optString("content");
																// The "1" literal sits on the left, so a missing key
																// (optString gives "") yields false and no close
																// button.
																dialog.setShowClose(
																		"1"
																				.equals(isShowClose));
																dialog.loadContent(
																		content,
																		"text/html; charset=UTF-8",
																		null);

															}

														}
													} catch (Exception e) {
													}

												}
											}, 500);
								}
							});
		} catch (Exception e) {
		}

	}

	@SuppressWarnings("deprecation")
	private String getProcessName() {
		// Matches this process's pid against the running process list; the name stays "" when
		// nothing matches, and doInit then treats the process as non-default and skips setup.
		int pid = android.os.Process.myPid();
		String processName = "";
		ActivityManager manager = (ActivityManager) AppContext.getApplication()
				.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				processName = process.processName;
			}
		}
		return processName;
	}

	private void doInit(String appKey, boolean debug) {
		AppContext.init();
        Context context = AppContext.getContext();
		// Application.onCreate runs once per process, so init is also called in any extra process
		// the app declares; only the process whose name equals the package name continues.
		String processName = getProcessName();
		if (processName != null) {
			boolean defaultProcess = processName.equals(context.getPackageName());
			if (!defaultProcess) {
				return;
			}
		}
		configure(appKey, debug);       
        // Runs after configure, so a wrong caller leaves ServerConfig set but throws before any
        // later service is started.
        checkInitCaller();
		AccountManager.getInstance();
		// First-run timestamp. The first launch stores the current time; on every later launch
		// more than 86400*1000 ms (24 hours) after it, InstallTracker.scheduleDefault runs.
		// Example: stored at T, launching at T+90,000,000 gives 90,000,000 > 86,400,000, so it
		// schedules. commit writes synchronously before continuing.
		SharedPreferences sharedPreferences = context.getSharedPreferences("isFirstInstall", Context.MODE_PRIVATE);
		long isFirstInstall = sharedPreferences.getLong("isFirstInstall", 0l);
		if(isFirstInstall!= 0) {
			if(System.currentTimeMillis() - isFirstInstall > 86400*1000) {
				InstallTracker.scheduleDefault();
			}
		} else {
			sharedPreferences.edit().putLong("isFirstInstall", System.currentTimeMillis()).commit();
		}
		// The HTTP client is initialised before RemoteConfig.fetch, the install posting and
		// PaymentManager.start, which all follow it here.
		HttpClient.getInstance().init(context);      	
		RemoteConfig.fetch();
		// Posted rather than called, so scheduleInstall runs on the main looper after the current
		// message (normally Application.onCreate) finishes; it receives the handler field, already
		// created by getHandler, and the value 10000.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				InstallReceiver.scheduleInstall(handler, 10000);
			}
		});        	
		PaymentManager.getInstance().start();
		// Set last, so a throw anywhere above leaves the SDK uninitialized and a later init
		// retries the whole sequence.
		initialized = true;

		Logger.log(ServerConfig.hostNameCapitalized, "SDK version 1.0.6.1 start.");
	}    

	/**
	 * Lazily created and bound to the main looper, so Runnables posted through it run on the UI
	 * thread whichever thread posts them.
	 */
	public Handler getHandler() {
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
		return handler;
	}

	public void setPaymentListener(PaymentListener listener) {
		PaymentManager.getInstance().setPaymentListener(listener);
	}

	public void setAccountListener(AccountListener listener) {
		AccountManager.getInstance().setAccountListener(listener);
	}

	/**
	 * Reports the first-login event immediately, then posts the dialog to the main thread; it is
	 * skipped when there is no current activity or it is finishing, and a failure to show is only
	 * printed.
	 */
	public void showUserCenter() {
		TrackingReporter.getInstance(AppContext.getContext()).reportFirstLogin();
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				Activity activity = AppContext.getCurrentActivity();
				if (activity != null && !activity.isFinishing()) {
					try {
						new UserCenterDialog(activity).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Clears local state in order: the upload dialog, session data (reset then clear),
	 * ServerConfig.platform back to 1, then the account, user and game service managers are each
	 * told of the logout.
	 */
	public void logout() {

		ImageUploader.getInstance().dismissDialog();
		SessionData.reset();
		SessionData.clear();
		ServerConfig.platform = 1;
		AccountManager.getInstance().logout();
		UserManager.getInstance().onLogout();
		GameServiceManager.getInstance().onLogout();
	}


	/**
	 * AppsFlyer events carry generic af_param_N keys, so position carries the meaning: here 1 is
	 * the server id and 2 the server name. The same pair also goes to TrackingReporter as the
	 * first-server report.
	 */
	public void selectServer(String serverId, String serverName) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_param_1", serverId);
		eventValue.put("af_param_2", serverName);
		AppsFlyerLib.trackEvent(AppContext.getContext(), "selectServer", eventValue);
		TrackingReporter.getInstance(AppContext.getContext()).reportFirstServer(serverId, serverName);
	}

	/**
	 * roleName is not in the AppsFlyer map (params 1 to 4 are profession, server id, server name,
	 * role id) but is passed to TrackingReporter.
	 */
	public void createRole(String profession, String serverId, String serverName, String roleId, String roleName) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_param_1", profession);
		eventValue.put("af_param_2", serverId);
		eventValue.put("af_param_3", serverName);
		eventValue.put("af_param_4", roleId);
		AppsFlyerLib.trackEvent(AppContext.getContext(), "createRole", eventValue);
		TrackingReporter.getInstance(AppContext.getContext()).reportFirstRole(serverId, serverName, roleId, roleName, profession);
	}

	/**
	 * Adds roleName as param 5; only AppsFlyer is told, and the level itself is not sent.
	 */
	public void upgradeRoleLevel(String profession, String serverId, String serverName, String roleId, String roleName) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_param_1", profession);
		eventValue.put("af_param_2", serverId);
		eventValue.put("af_param_3", serverName);
		eventValue.put("af_param_4", roleId);
		eventValue.put("af_param_5", roleName);
		AppsFlyerLib.trackEvent(AppContext.getContext(), "roleLevelUpgrade", eventValue);
	}

	/**
	 * Sizes and speed go in as boxed Long and Float values under params 3 to 5.
	 */
	public void onGameResourceLoading(String resName, String resVersion, long totalSize, long currentSize, float speed) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_param_1", resName);
		eventValue.put("af_param_2", resVersion);
		eventValue.put("af_param_3", totalSize);
		eventValue.put("af_param_4", currentSize);
		eventValue.put("af_param_5", speed);
		AppsFlyerLib.trackEvent(AppContext.getContext(), "gameResourceLoading", eventValue);
	}

	public void onGameResourceLoadError(String error) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_param_1", error);
		AppsFlyerLib.trackEvent(AppContext.getContext(), "gameResourceLoadError", eventValue);
	}




	/**
	 * Separate from loadingDialog and used only by the invite picker flow; rebuilt whenever the
	 * current activity changes.
	 */
	LoadingDialog inviteDialog = null; 

	/**
	 * Does nothing unless the Facebook SDK is initialised. Without an access token it logs in
	 * first and continues only on success; cancel and error end silently, so the caller gets no
	 * signal either way.
	 */
	public void inviteFriends() {
		if (FacebookSdk.isInitialized() && FacebookSdk.getApplicationContext() != null) {
			if (AccessToken.getCurrentAccessToken() == null) {

				FacebookManager.getInstance().login(new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						showInvitableFriends();
					}
					@Override
					public void onCancel() {
					}
					@Override
					public void onError(FacebookException exception) {
					}
				});		
			} else {
				showInvitableFriends();
			}
		}
	}

    /**
     * Same login gate as inviteFriends, but hands the raw friend array to the caller instead of
     * showing a picker.
     */
    public void getFbFriends(final FbFriendCallback callback) {
        if (FacebookSdk.isInitialized() && FacebookSdk.getApplicationContext() != null) {
            if (AccessToken.getCurrentAccessToken() == null) {

                FacebookManager.getInstance().login(new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        fetchInvitableFriends(callback);
                    }

                    @Override
                    public void onCancel() {
                    }
                    @Override
                    public void onError(FacebookException exception) {
                    }
                });
            } else {
                fetchInvitableFriends(callback);
            }
        }

    }

    /**
     * Calls the Graph API /me/invitable_friends with the current token. On success the "data"
     * array goes to the callback (optJSONArray gives null if the key is absent); on a response
     * error the message is only logged and the callback is not called.
     */
    private void fetchInvitableFriends(final FbFriendCallback callback) {
        showLoading();
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/invitable_friends",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        hideLoading();
                        if (response.getError() == null
                                && response.getJSONObject() != null) {
                            JSONArray friendJsons = response.getJSONObject().optJSONArray("data");
                            callback.onGetFriends(friendJsons);
                        } else {
                            Logger.log(response.getError().getErrorMessage());
                        }
                    }
                });

        request.executeAsync();
    }


    /**
     * Passes straight through to FacebookManager, with no login or initialisation check here.
     */
    public void  sendInvite(final String message, final FbInviteCallback callback) {
        FacebookManager.getInstance().sendInvite(message, callback);
    }

	/**
	 * Requests invitable friends, turns each entry into a FriendInfo with id, name and picture URL
	 * from picture.data.url, and shows a FriendPickerDialog; a selection opens MainActivity in
	 * invite mode.
	 */
	private void showInvitableFriends() {
		final Activity activity = AppContext.getCurrentActivity();

		// The dialog is built on the current activity and reused while that activity stays current.
		// setBackCancelable(false) keeps users from dismissing it while the request is pending.
		if (inviteDialog == null || inviteDialog.getOwnerActivity() != activity) {
			inviteDialog = new LoadingDialog(activity);
			inviteDialog.setOwnerActivity(activity);
		}
		inviteDialog.setBackCancelable(false);
		inviteDialog.show();

		GraphRequest request = new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"/me/invitable_friends",
				null,
				HttpMethod.GET,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						inviteDialog.dismiss();
						if (response.getError() == null
								&& response.getJSONObject() != null) {
							JSONArray friendJsons = response.getJSONObject().optJSONArray(
									"data");
							System.out.println(friendJsons);
							// A null array entry still adds an empty FriendInfo, so the list keeps
							// one item per returned entry.
							ArrayList<FriendInfo> friendsList = new ArrayList<FriendInfo>();
							for (int i = 0; i < friendJsons.length(); i++) {
								FriendInfo friend = new FriendInfo();
								JSONObject friendJson = friendJsons
										.optJSONObject(i);

								if (friendJson != null) {
									friend.id = friendJson
											.optString("id");
									friend.name = friendJson
											.optString("name");
									friend.pictureUrl = friendJson
											.optJSONObject("picture")
											.optJSONObject("data")
											.optString("url");
								}
								friendsList.add(friend);
							}

							FriendPickerDialog fpd = new FriendPickerDialog(
									AppContext.getCurrentActivity(), friendsList,
									new FriendSelector.PickerCallback() {
										@Override
										public void onCancel() {

										}
										@Override
										public void onFriendsSelected(String[] reqTos, String[] reqNames) {
											// Joins the selected ids with commas and no trailing
											// separator: ["a","b","c"] gives "a,b,c". An empty
											// selection gives "" and no activity is started.
											String ids = "";
											for (int i = 0; i < reqTos.length; i++) {
												ids += reqTos[i];
												if (i < reqTos.length - 1)
													ids += ",";
											}
											if (ids.length() > 0) {
												// MainActivity receives the window type
												// FbInviteFriend and the joined ids under
												// "friend_ids".
												Intent intent = new Intent(
														AppContext.getCurrentActivity(),
														MainActivity.class);
												intent.putExtra("winType",
														MainActivity.WinType.FbInviteFriend.toString());
												intent.putExtra("friend_ids",
														ids);

												AppContext.getCurrentActivity()
														.startActivity(intent);
											}
										}
									});
							fpd.show();
							
						} else {
							Logger.log(response.getError().getErrorMessage());
						}
					}
				});

		request.executeAsync();
	}


	/**
	 * Page and image URLs come from remote config keys "fb_url" and "fb_image"; if either is empty
	 * nothing is shared and the listener is never called.
	 */
	public void shareFbLink(final FbShareListener listener) {
		String pageUrl = RemoteConfig.getValue("fb_url");

		String imageUrl = RemoteConfig.getValue("fb_image");

		if (!TextUtils.isEmpty(pageUrl)
				&& !TextUtils.isEmpty(imageUrl)) {
			shareToFb(pageUrl, imageUrl, listener);
		} 

	}


	/**
	 * Same login-first pattern; the share uses the activity that is current when login succeeds,
	 * not the one at call time.
	 */
	public void shareToFb(
			final String pageUrl, final String imageUrl,
			final FbShareListener listener) {
		if (FacebookSdk.isInitialized() && FacebookSdk.getApplicationContext() != null) {
			if (AccessToken.getCurrentAccessToken() == null) {

				FacebookManager.getInstance().login(new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						FacebookManager.getInstance().share(AppContext.getCurrentActivity(), 
								pageUrl, imageUrl, listener);
					}

					@Override
					public void onCancel() {						
					}

					@Override
					public void onError(FacebookException exception) {
					}
				});
			} else {
				FacebookManager.getInstance().share(AppContext.getCurrentActivity(), pageUrl,
						imageUrl, listener);
			}
		}
	}


	/**
	 * Makes sure a user is loaded (reloading when the account is "" or loadUser returns null),
	 * copies the role fields onto it and forwards them, with the user id, to
	 * PaymentManager.updateRole. With no user after that, nothing is updated.
	 */
	public void updateUserInfo(String profession, String serverId, String serverName, String roleId, String roleName, int level) {
		AccountManager mgr = AccountManager.getInstance();
		if (mgr.getAccount().equalsIgnoreCase("")) {
			mgr.reloadUser();
		} else {
			SdkUser user = mgr.loadUser(AppContext.getContext());
			if (user == null) {
				mgr.reloadUser();
			}
		}

		SdkUser user = mgr.getUser();
		if (user != null) {
			user.setRoleId(roleId);
			user.setRoleName(roleName);
			user.setServerId(serverId);
			user.setServerName(serverName);
			user.setLevel(level);
			user.setProfession(profession);
			PaymentManager pm = PaymentManager.getInstance();
			if (pm != null) {
				pm.updateRole(user.getUserid(), profession, serverId, serverName,
						roleId, roleName, level);
			}
		}

	}

	public void pay(PaymentParam param) {
        // The payment account is overwritten with the current user id before the payment is sent;
        // with no user the payment fails.
        SdkUser user = AccountManager.getInstance().getUser();
        if (user == null) {
            PaymentManager.getInstance().failed("not logged in");
            return;
        }
        param.setAccount(user.getUserid());
		PaymentManager.getInstance().pay(param);
	}



	/**
	 * Order: the user manager is told of the exit, the server probe runs, then resources are
	 * released.
	 */
	public void exit() {
		UserManager.getInstance().onExit();
		ServerProbe.getInstance().probe();
		releaseResources();
	}

	/**
	 * Payments are released first, then the saved image report is sent, and the HTTP client is
	 * released last.
	 */
	private void releaseResources() {
		PaymentManager.getInstance().release();
		ImageUploader.getInstance().sendSavedReport(AppContext.getContext());
		HttpClient.release(AppContext.getContext());
	}
	
	/**
	 * Forwards unchanged to Analytics; no login or initialisation check.
	 */
	public void reportPayment(String currency, String orderId, long billingCurrencyAmount, long usdAmount, float exchangeRate) {
		Analytics.trackPayment(currency, orderId, billingCurrencyAmount, usdAmount, exchangeRate);
	}	

	public void reportEvent(String eventId) {
		Analytics.trackEvent(eventId);
	}


	
	/**
	 * Uploads the file at path to the "/cdn/upload" endpoint on the login URL under the form field
	 * "file". Success needs status 1 in the JSON reply, and then the "data" string is the result;
	 * any other or missing status (read as 0) yields an error naming it, an unparsable reply
	 * passes the JSONException, and a network failure passes "network error". Loading shows on
	 * start and hides on both outcomes; progress is ignored.
	 */
	public void uploadImage(String path, final ImageUploadListener listener) {

		new UploadRequest(ServerConfig.getLoginUrl(), "/cdn/upload", "file",
				new File(path), new UploadCallback() {
					@Override
					public void onProgress(HttpRequest request,
							long total, long current) {
					}

					@Override
					public void onStart(HttpRequest request) {
						showLoading();
					}

					@Override
					public void onSuccess(HttpRequest request,
							String response) {
						hideLoading();
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.optInt("status", 0) == 1) {
								listener.imageUploadFinish(obj.optString("data"), null);
							} else {
								listener.imageUploadFinish(null, 
										new RuntimeException("upload api status == " + obj.optInt("status", 0))
										);								
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.imageUploadFinish(null, e);
						}
					}

					@Override
					public void onFailure(HttpRequest request) {
						hideLoading();
						listener.imageUploadFinish(null, new RuntimeException("network error"));
					}
				}).execute();
	}

    /**
     * Unlike getFbFriends, this goes through the SDK's own server: the Facebook token is read
     * after login (or immediately when already logged in) and sent with the current user's role
     * data.
     */
    public void loadFbFriends(final FbFriendCallback callback) {
        if (FacebookSdk.isInitialized() && FacebookSdk.getApplicationContext() != null) {
            if (AccessToken.getCurrentAccessToken() == null) {
                FacebookManager.getInstance().login(new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        requestFriends(AccessToken.getCurrentAccessToken().getToken(), callback);
                    }
                    @Override
                    public void onCancel() {
                    }
                    @Override
                    public void onError(FacebookException exception) {
                    }
                });		
            } else {
                requestFriends(AccessToken.getCurrentAccessToken().getToken(), callback);
            }
        }
    }

    /**
     * Builds an ApiRequest from the token and the current user's id, server, role, profession and
     * level; the level is turned into text by concatenation, 12 becoming "12". With no user
     * nothing is sent. The callback fires only on status 1; other statuses, parse errors and
     * network failures only hide the loading dialog.
     */
    private void requestFriends(String token, final FbFriendCallback callback) {
        SdkUser user = AccountManager.getInstance().getUser();
        if (user != null) {
            String userId = user.getUserid();
            String serverId = user.getServerId();
            String serverName = user.getServerName();
            String roleId = user.getRoleId();
            String roleName = user.getRoleName();
            String level = user.getLevel() + "";
            ApiRequest request = ApiRequest.create(token, userId, serverId, serverName, roleId, roleName, user.getProfession(), level);
            request.setCallback(new HttpRequest.RequestCallback() {
                @Override
                public void onStart(HttpRequest request) {
                    showLoading();
                }

                @Override
                public void onSuccess(HttpRequest request, String response) {
                    hideLoading();
                    try {
                        JSONObject data = new JSONObject(response);
                        int status = data.optInt("status");
                        if (status == 1) {
                            callback.onGetFriends(data.optJSONArray("data"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpRequest request) {
                    hideLoading();

                }
            });
            request.execute();
        }
    }
}
