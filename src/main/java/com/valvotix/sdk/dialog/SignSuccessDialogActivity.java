/*
 * Shows a sign-in success dialog with the coin count from the Intent, then closes itself three
 * seconds after it starts. After the views are bound, UserSession loads the account data through a
 * callback, and the login tips text is hidden unless that data carries a login tips flag of "1".
 */
package com.valvotix.sdk.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.api.UserSession;
import com.valvotix.sdk.api.model.AccountData;
import com.valvotix.sdk.util.Task;
import com.valvotix.sdk.util.ThreadUtil;
import com.valvotix.sdk.util.cache.CacheStore;

public class SignSuccessDialogActivity extends Activity {
	private TextView coinText;
	private TextView loginTipsText;
	private int coins;

	private void showSignResult() {
		String text = String.format(getResources().getString(ResourceIds.StringIds.interact_sdk_sign_success), this.coins);
		this.coinText.setText(text);
		UserSession.getInstance().loadAccount(this, new CacheStore.PrefsCallback<String>() {
			@Override
			public void onResult(String accountJson) {
				AccountData accountData = new AccountData(accountJson);
				// INVISIBLE rather than GONE keeps the text's space in the layout, so the dialog
				// keeps its size.
				if (!"1".equals(accountData.getLoginTipsFlag())) {
					loginTipsText.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	private void bindViews() {
		this.coinText = (TextView) findViewById(ResourceIds.ViewIds.signCoin);
		this.loginTipsText = (TextView) findViewById(ResourceIds.ViewIds.login_tips);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable());
		setContentView(ResourceIds.LayoutIds.interact_sdk_view_sign_success_dialog);
		this.coins = getIntent().getIntExtra("coins", 0);
		bindViews();
		showSignResult();
	}

	@Override
	public void onStart() {
		super.onStart();
		// finish() runs 3000 ms after onStart posts this task.
		ThreadUtil.postDelayed(new Task() {
			@Override
			public void execute() {
				SignSuccessDialogActivity.this.finish();
			}
		}, 3000L);
	}
}
