/*
 * Shows a full-screen new-user reward screen. onCreate reads the award amount, currency figures
 * and activity id from the launching intent, fills the texts, and starts a coin animation 300 ms
 * later. The animation listener reveals the reward layout with a scale-up and restores the status
 * bar once the first coin is gone, then hides the coin view when all coins are gone. The get-now
 * button sends a NewUserAwardRequest built from the stored activity id; success broadcasts a
 * reload action, and either outcome closes the screen. Back presses are ignored while the coins
 * are still animating.
 */
package com.valvotix.sdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.api.NewUserAwardRequest;
import com.valvotix.sdk.api.model.NewUserResult;
import com.valvotix.sdk.config.CurrencyFeature;
import com.valvotix.sdk.util.ActionReceiver;
import com.valvotix.sdk.util.Task;
import com.valvotix.sdk.widget.CoinAnimationView;

import java.util.Locale;

public class InNewUserActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Started from onCreate, stopped by the listener's onAllCoinsGone, and queried by
     * onBackPressed.
     */
    private CoinAnimationView coinAnimation;
    private ViewGroup rewardLayout;
    private String awardAmount;
    private int activityId;
    private double currencyAmount;
    private String currency;

    private void requestNewUserData() {
        NewUserAwardRequest request = new NewUserAwardRequest(activityId, String.valueOf(22), 11507);
        request.send(new NewUserAwardRequest.Callback() {
            @Override
            public void onFailure(int code, String msg) {
                // Failure shows a generic server-error string rather than msg, then closes the
                // screen, so there is no retry from here.
                Toast.makeText(InNewUserActivity.this, getResources().getString(ResourceIds.StringIds.interact_sdk_server_error), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSuccess(NewUserResult newUserData) {
                Bundle bundle = new Bundle();
                // The bundle carries key_interact_load_data=1 and is sent under
                // action_interact_load_data for whatever listens to reload; the returned
                // NewUserResult is not read here.
                bundle.putInt("key_interact_load_data", 1);
                new ActionReceiver("action_interact_load_data").send(bundle);

                finish(); // 结束自己
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While coins are still animating, back is swallowed, so the screen cannot be left
        // part-way through the reveal.
        if (coinAnimation.isAnimating()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.ViewIds.openBoxClose) {
            finish();
        } else if (id == ResourceIds.ViewIds.getNow) {
            requestNewUserData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window changes come before setContentView; requestWindowFeature must be called
        // before content is added or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.interact_sdk_new_user_activity);
        awardAmount = getIntent().getStringExtra("awardAmount");
        // Missing extras fall back to 0 for the double and int values; the string extras become
        // null.
        currencyAmount = getIntent().getDoubleExtra("currencyAmount", 0);
        currency = getIntent().getStringExtra("currency");
        activityId = getIntent().getIntExtra("activityId", 0);

        coinAnimation = findViewById(ResourceIds.ViewIds.coin_animation);
        rewardLayout = findViewById(ResourceIds.ViewIds.rewardLayout);

        TextView textDescription = findViewById(ResourceIds.ViewIds.textDescription);
        textDescription.setText(String.format(getString(ResourceIds.StringIds.interact_sdk_new_user_description), awardAmount));
        TextView textLabel = findViewById(ResourceIds.ViewIds.textLabel);
        // For example, an award of "500" shows as "+500".
        textLabel.setText(String.format("+%s", awardAmount));
        final TextView awardCurrency = findViewById(ResourceIds.ViewIds.award_currency);
        CurrencyFeature.runIfEnabled(new Task() {
            @Override
            public void execute() {
                // With the default locale and %.2f, "500", "USD" and 1.234 give "500 ≈ USD 1.23",
                // with the locale's decimal separator.
                awardCurrency.setText(String.format(Locale.getDefault(), "%s ≈ %s %.2f", awardAmount, currency, currencyAmount));
            }
        });
        TextViewCompat.setAutoSizeTextTypeWithDefaults(awardCurrency, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        awardCurrency.setText(awardAmount);

        final int animDuration = 300;
        findViewById(ResourceIds.ViewIds.openBoxClose).setOnClickListener(this);
        findViewById(ResourceIds.ViewIds.getNow).setOnClickListener(this);
        coinAnimation.setListener(new CoinAnimationView.AnimationListener() {
            @Override
            public void onFirstCoinGone() {
                // Grows from zero to full size about the view's own centre (pivots at 0.5 of its
                // width and height).
                ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, AnimationSet.RELATIVE_TO_SELF, 0.5f, AnimationSet.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setRepeatMode(AnimationSet.REVERSE);
                scaleAnimation.setDuration(animDuration);
                // Posted on the main looper so the window flag is cleared on the UI thread just as
                // the 300 ms scale ends, bringing the status bar back.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 恢复状态栏显示
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }, animDuration);
                rewardLayout.startAnimation(scaleAnimation);
                // The layout is made visible in the same step the animation starts, so it first
                // appears at scale zero and grows.
                rewardLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAllCoinsGone() {
                // After the last coin is gone, the coin view is hidden and end() is called on it.
                coinAnimation.setVisibility(View.GONE);
                coinAnimation.end();
            }
        });
        // Created on the UI thread in onCreate; the coin animation starts after the same 300 ms
        // delay used for the scale.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                coinAnimation.start();
            }
        }, animDuration);
    }
}
