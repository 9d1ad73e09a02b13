/*
 * Shows the easter egg a user received: a letter image chosen by the Intent's letter extra, over a
 * background that spins continuously. With no letter, placeholder images and a text view are shown
 * instead, and no animation is built. The animator is started from a one-shot pre-draw listener
 * once the background has been measured, and it is cancelled in onDestroy.
 */
package com.valvotix.sdk.festival;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.valvotix.sdk.ResourceIds;

import java.util.HashMap;

/**
 * 领取彩蛋弹框
 */
public class ReceiveEggsActivity extends Activity {

	private ImageView letterView;
	private ImageView letterBackgroundView;
	/**
	 * Maps each letter extra (S, P, R, I, N and G) to its drawable id; it is filled by
	 * initLetterMap before it is read in onCreate.
	 */
	private HashMap<String, Integer> letterResIds;
	private ObjectAnimator animator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable());
		setContentView(ResourceIds.LayoutIds.interact_sdk_view_receive_egg_dialog);
		String letter = getIntent().getStringExtra("letter");
		initLetterMap();
		bindViews();
		// Both null and empty strings take this branch, which leaves animator null; onDestroy
		// checks for that.
		if (TextUtils.isEmpty(letter)) {
			letterView.setImageResource(ResourceIds.ImageIds.interact_sdk_easter_egg_letter_null);
			letterBackgroundView.setImageResource(ResourceIds.ImageIds.interact_sdk_easter_egg_letter_no_bg);
			findViewById(ResourceIds.ViewIds.airEggText).setVisibility(View.VISIBLE);
			return;
		}
		letterView.setImageResource(letterResIds.get(letter));
		animator = ObjectAnimator.ofFloat(letterBackgroundView, "rotation", 0, 360);
		animator.setDuration(10000);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		//开启ImageView转动动作，设置动画播放10s，无限重复
		letterBackgroundView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				letterBackgroundView.getViewTreeObserver().removeOnPreDrawListener(this);  //避免多次调用
				//在此获取到了ImageView的宽高  然后设置旋转的中心点
				letterBackgroundView.setPivotX(letterBackgroundView.getMeasuredWidth() / 2);
				letterBackgroundView.setPivotY(letterBackgroundView.getMeasuredHeight() / 2);
				animator.start(); //开始动画旋转
				// Returning false cancels this one draw pass, and the next pass draws with the
				// pivot and the running animation in place.
				return false;
			}
		});

	}

	private void initLetterMap() {
		letterResIds = new HashMap<>();
		letterResIds.put("S", ResourceIds.ImageIds.interact_sdk_easter_egg_letter_s);
		letterResIds.put("P", ResourceIds.ImageIds.interact_sdk_easter_egg_letter_p);
		letterResIds.put("R", ResourceIds.ImageIds.interact_sdk_easter_egg_letter_r);
		letterResIds.put("I", ResourceIds.ImageIds.interact_sdk_easter_egg_letter_i);
		letterResIds.put("N", ResourceIds.ImageIds.interact_sdk_easter_egg_letter_n);
		letterResIds.put("G", ResourceIds.ImageIds.interact_sdk_easter_egg_letter_g);
	}

	private void bindViews() {
		letterView = findViewById(ResourceIds.ViewIds.letter);
		letterBackgroundView = findViewById(ResourceIds.ViewIds.letterBackground);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Public with a single View parameter, the form Android requires of a layout onClick handler;
	 * it only closes the dialog.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (animator != null) animator.cancel();
		super.onDestroy();
	}
}
