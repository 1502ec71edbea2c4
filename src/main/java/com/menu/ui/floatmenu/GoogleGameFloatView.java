/*
 * Floating panel with an icon and three text entries for game-services sign-in, leaderboards and
 * achievements. Clicking the icon or the login text either starts sign-in through the
 * GameServiceManager singleton, passing this view as the callback, or, once signed in, shows or
 * hides the two other entries, tracked by the expanded flag. The leaderboard and achievement
 * entries open their screens only when the manager reports a signed-in state. The overridden
 * setVisibility collapses the entries whenever the panel is hidden.
 */
package com.menu.ui.floatmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.service.GameServiceManager;
import com.t.util.ResUtil;
import com.t.ui.listener.ViewClickListener;

@SuppressLint("NewApi")
public class GoogleGameFloatView extends FrameLayout implements GameServiceManager.SignInCallback {

	private ImageView iconView;
	private TextView loginText;
	private TextView leaderboardsText;
	private TextView achievementText;
	/**
	 * Cast to Activity for sign-in and for showing screens, so the view must be built with an
	 * Activity context or those clicks throw ClassCastException.
	 */
	private Context context;
	/**
	 * True while the leaderboard and achievement entries are visible; set to false whenever they
	 * are hidden or sign-in starts.
	 */
	private boolean expanded;
	
	private boolean signedIn;
	
	public GoogleGameFloatView(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context) {
		this.context = context;
		// The layout and view ids are resolved by resource name through ResUtil, so these names
		// must match the packaged resources.
		LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId("vsgm_tony_google_game_icon_layout"), this);
		iconView = (ImageView) findViewById(ResUtil.getId("googleGameImage"));
		loginText = (TextView) findViewById(ResUtil.getId("googleGameLogin"));
		leaderboardsText = (TextView) findViewById(ResUtil.getId("googleGameLeaderboards"));
		achievementText = (TextView) findViewById(ResUtil.getId("googleGameAchievement"));
		
		// When signed in, toggles the leaderboard/achievement entries; otherwise starts sign-in
		iconView.setOnClickListener(new ViewClickListener() {
			
			@Override
			public void onViewClick(View v) {
				if(GameServiceManager.getInstance().isSignedIn()) {
					if(expanded) {
						leaderboardsText.setVisibility(View.GONE);
						achievementText.setVisibility(View.GONE);
						expanded = false;
					} else {
						expanded = true;
						leaderboardsText.setVisibility(View.VISIBLE);
						achievementText.setVisibility(View.VISIBLE);
					}
				} else {
					// Cleared so that, after sign-in, the first click expands the entries instead
					// of collapsing them.
					expanded = false;
					GameServiceManager.getInstance().signIn((Activity)GoogleGameFloatView.this.context, GoogleGameFloatView.this);
				}
				
			}
		});
		
		loginText.setOnClickListener(new ViewClickListener() {
			
			@Override
			public void onViewClick(View v) {
				if(GameServiceManager.getInstance().isSignedIn()) {
					// Unlike the icon, a signed-in click here also hides the login text itself
					// before toggling.
					loginText.setVisibility(View.GONE);
					if(expanded) {
						leaderboardsText.setVisibility(View.GONE);
						achievementText.setVisibility(View.GONE);
						expanded = false;
					} else {
						expanded = true;
						leaderboardsText.setVisibility(View.VISIBLE);
						achievementText.setVisibility(View.VISIBLE);
					}
				} else {
					expanded = false;
					GameServiceManager.getInstance().signIn((Activity)GoogleGameFloatView.this.context, GoogleGameFloatView.this);
				}
				
			}
		});
		
		achievementText.setOnClickListener(new ViewClickListener() {
			
			@Override
			public void onViewClick(View v) {
				if(GameServiceManager.getInstance().isSignedIn()) {
					GameServiceManager.getInstance().showAchievements((Activity)GoogleGameFloatView.this.context);
				}
			}
		});
		
		leaderboardsText.setOnClickListener(new ViewClickListener() {
			
			@Override
			public void onViewClick(View v) {
				if(GameServiceManager.getInstance().isSignedIn()) {
					GameServiceManager.getInstance().showLeaderboards((Activity)GoogleGameFloatView.this.context);
				}
			}
		});
		// The panel always starts collapsed, whether or not the user is already signed in.
		signedIn = GameServiceManager.getInstance().isSignedIn();
		leaderboardsText.setVisibility(View.GONE);
		achievementText.setVisibility(View.GONE);
		expanded = false;
		updateLoginText();
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Collapsing on hide means the panel reopens with only the icon and login text.
		if(visibility == View.GONE) {
			leaderboardsText.setVisibility(View.GONE);
			achievementText.setVisibility(View.GONE);
			expanded = false;
		} else if(visibility == View.VISIBLE) {
			//如果未登录状态，立即显示
			if(!GameServiceManager.getInstance().isSignedIn()) {
				loginText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Text is set only when signed out; when signed in, the label keeps whatever the layout
	 * defines.
	 */
	private void updateLoginText() {
		if(!GameServiceManager.getInstance().isSignedIn()) {
			loginText.setText(context.getString(ResUtil.getStringId("vsgm_tony_google_login")));
		}
	}
}
