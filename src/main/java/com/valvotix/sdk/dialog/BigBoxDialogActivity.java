/*
 * Shows a box-opening dialog with two states held in tipType: in state 1 it offers to open the
 * box, and in state 2 it shows the coins won. onCreate reads the coins, the activity id and the
 * starting state from the Intent, sends a tracking event, binds the views and renders the state
 * through updateView. Pressing go in state 1 starts an OpenBoxRequest. Success switches the dialog
 * to state 2 with the returned coin count, and an error shows a toast and closes it. onDestroy
 * then sends a Bundle through ActionReceiver.
 */
package com.valvotix.sdk.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.api.OpenBoxRequest;
import com.valvotix.sdk.api.model.CoinResult;
import com.valvotix.sdk.analytics.EventTracker;
import com.valvotix.sdk.util.ActionReceiver;

/**
 * 开箱弹框
 */
public class BigBoxDialogActivity extends Activity implements View.OnClickListener {
	private ImageView closeButton;
	private TextView tipsText;
	private TextView goButton;
	private LinearLayout container;
	private int coins;
	private int tipType;
	private int activityId;
	private boolean requesting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// requestFeature has to run before setContentView or Android throws, and the no-argument
		// ColorDrawable is transparent, so only the layout's own shape shows.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable());
		setFinishOnTouchOutside(false);//点击外部不关闭弹框
		coins = getIntent().getIntExtra("coins", 0);
		activityId = getIntent().getIntExtra("activity_id", 0);
		tipType = getIntent().getIntExtra("tips", 1);
		reportExposure();
		setContentView(ResourceIds.LayoutIds.interact_sdk_view_open_box_dialog);
		bindViews();
	}

	/**
	 * Sends one tracking event whose code depends on tipType; for any tipType other than 1 or 2
	 * nothing is sent.
	 */
	private void reportExposure() {
		int code = 0;
		if (tipType == 1) {
			code = 1006;
		} else if (tipType == 2) {
			code = 1010;
		} else {
			return;
		}
		EventTracker.trackEvent(1, code);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Bundle bundle = new Bundle();
		bundle.putInt("key_interact_load_data", 1);
		new ActionReceiver("action_interact_load_data").send(bundle);
	}

	private void bindViews() {
		closeButton = findViewById(ResourceIds.ViewIds.openBoxClose);
		closeButton.setOnClickListener(this);
		goButton = findViewById(ResourceIds.ViewIds.go);
		goButton.setOnClickListener(this);
		tipsText = findViewById(ResourceIds.ViewIds.boxTips);
		container = findViewById(ResourceIds.ViewIds.container);
		updateView();
	}

	private void requestOpenBox() {
		// requesting is never cleared, so each dialog instance sends at most one open request.
		if (requesting) {
			return;
		}
		requesting = true;
		new OpenBoxRequest(activityId, "22"
		).request(new OpenBoxRequest.Callback() {
			@Override
			public void onSuccess(CoinResult data) {
				// Re-enables go, which onClick disabled in state 1; with tipType now 2, the next
				// tap on it tracks an event and closes instead of requesting again.
				goButton.setEnabled(true);
				coins = data.getCoins();
				tipType = 2;
				updateView();
			}

			@Override
			public void onError(int code, String msg) {
				Resources resources = getResources();
				Toast.makeText(BigBoxDialogActivity.this, resources.getString(ResourceIds.StringIds.interact_sdk_server_error),
						Toast.LENGTH_SHORT).show();
				BigBoxDialogActivity.this.finish();
			}
		});
	}

	public void updateView() {
		// Any tipType other than 1 or 2 leaves the layout's default texts and background in place.
		if (tipType == 1) {
			tipsText.setText(getResources().getString(ResourceIds.StringIds.interact_sdk_open_to_get_coins));
			goButton.setText(getResources().getString(ResourceIds.StringIds.interact_sdk_open_now));
		} else if (tipType == 2) {
			container.setBackgroundResource(ResourceIds.ImageIds.interact_sdk_open_box_coin);
			String msg = String.format(getResources().getString(ResourceIds.StringIds.interact_sdk_win_x_coins), coins);
			tipsText.setText(msg);
			goButton.setText(getResources().getString(ResourceIds.StringIds.interact_sdk_ok));
		}
	}

	@Override
	public void onClick(View v) {
		// The close button tracks an event for the current state and falls through to finish(); go
		// in state 1 returns early so the dialog stays open while the request runs.
		if (v == closeButton) {
			if (tipType == 1) {
				EventTracker.trackEvent(2, 1008);
			} else if (tipType == 2) {
				EventTracker.trackEvent(2, 1012);
			}
		} else {
			if (v != goButton) {
				return;
			}
			if (tipType == 1) {
				goButton.setEnabled(false);
				EventTracker.trackEvent(2, 1007);
				requestOpenBox();
				return;
			} else if (tipType != 2) {
				return;
			} else {
				EventTracker.trackEvent(2, 1011);
			}
		}
		finish();
	}
}
