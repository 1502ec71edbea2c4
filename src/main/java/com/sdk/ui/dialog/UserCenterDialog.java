package com.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.app.Sdk;
import com.sdk.account.AccountManager;
import com.t.listener.AccountListener;
import com.t.util.ResUtil;

/**
 * The login view: with no user it offers login, with a user it shows the account and offers a
 * switch (logout, then login again). Closing it without logging in tells the listener didCancel.
 */
public class UserCenterDialog extends Dialog {

	/**
	 * The login button shows only while there is no user; otherwise the switch button shows in its
	 * place.
	 */
	private final TextView accountText;
	private final Button loginButton;
	private final Button switchButton;

	public UserCenterDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId("vsgm_tony_account_dialog"));
		accountText = (TextView) findViewById(ResUtil.getId("login_account_text"));
		loginButton = (Button) findViewById(ResUtil.getId("btnLogin"));
		switchButton = (Button) findViewById(ResUtil.getId("btn_account_dialog_change_account"));
		Button closeButton = (Button) findViewById(ResUtil.getId("btn_account_dialog_close"));

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On failure AccountManager only toasts, so the dialog stays open for another try.
				AccountManager.getInstance().login(new Runnable() {
					@Override
					public void run() {
						// dismiss(), not cancel(), so a successful login never reaches didCancel.
						// The check skips a dialog that was already closed.
						if (isShowing()) {
							dismiss();
						}
					}
				});
			}
		});
		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open after the logout; refresh() brings back the login button
				// so another account can log in.
				Sdk.getInstance().logout();
				refresh();
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes through the cancel listener, the same as back and a touch outside.
				cancel();
			}
		});
		// Back, a touch outside and the close button all cancel; a successful login only dismisses.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AccountListener listener = AccountManager.getInstance().getAccountListener();
				if (listener != null) {
					listener.didCancel();
				}
			}
		});
		// Sets the views for the user present now; they change again only on a switch.
		refresh();
	}

	/** Shows the login button when there is no user, else the account and the switch button. */
	private void refresh() {
		if (AccountManager.getInstance().getUser() == null) {
			accountText.setText(getContext().getString(ResUtil.getStringId("vsgm_tony_not_logged_in")));
			loginButton.setVisibility(View.VISIBLE);
			switchButton.setVisibility(View.GONE);
		} else {
			// The account is the format argument of the string.
			accountText.setText(getContext().getString(ResUtil.getStringId("vsgm_current_login_account"),
					AccountManager.getInstance().getAccount()));
			loginButton.setVisibility(View.GONE);
			switchButton.setVisibility(View.VISIBLE);
		}
	}
}
