/*
 * One app-install task row. The constructor inflates the layout and routes taps on the row or its
 * button to the detail page. bind stores the task and parses the button texts from the resourceKey
 * JSON. refresh then picks the button text from the task's status in AdTaskManager and whether the
 * app is installed. refresh can be called again whenever that status may have changed.
 */
package com.valvotix.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotix.sdk.activity.InAdDetailActivity;
import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.ad.model.AdConfig;
import com.valvotix.sdk.data.task.AdTaskManager;
import com.valvotix.sdk.util.ConfigUtil;
import com.valvotix.sdk.util.ImageLoader;
import com.valvotix.sdk.widget.model.Section;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An app-install task row: icon, title, coins and a button showing the task's state. A tap
 * opens the task's detail page.
 */
public class CouponItemView extends FrameLayout {
    private ImageView iconView;
    private TextView titleText;
    private TextView coinsText;
    private TextView stateButton;
    private View lineView;

    /**
     * Null until bind, and refresh does nothing while it is null.
     */
    private AdConfig.AdItemConfig task;
    private String resourceKey;
    /**
     * Starts empty, so before bind, or with bad JSON, every button text reads as "".
     */
    private JSONObject texts = new JSONObject();

    public CouponItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.interact_sdk_item_coupon, this);
        iconView = (ImageView) findViewById(ResourceIds.ViewIds.iv_coupon_icon);
        titleText = (TextView) findViewById(ResourceIds.ViewIds.tv_coupon_title);
        coinsText = (TextView) findViewById(ResourceIds.ViewIds.tv_coupon_coins);
        stateButton = (TextView) findViewById(ResourceIds.ViewIds.btn_coupon_state);
        lineView = findViewById(ResourceIds.ViewIds.v_coupon_line);
        OnClickListener openDetail = new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail();
            }
        };
        setOnClickListener(openDetail);
        stateButton.setOnClickListener(openDetail);
    }

    /** resourceKey: the JSON of the button texts, handed on to the detail page. */
    public void bind(Section.SectionItem item, String resourceKey) {
        this.task = item.getConfig();
        this.resourceKey = resourceKey;
        try {
            // A null key is parsed as "", which throws JSONException, so both null and malformed
            // JSON leave texts empty rather than failing.
            texts = new JSONObject(resourceKey == null ? "" : resourceKey);
        } catch (JSONException e) {
            texts = new JSONObject();
        }
        titleText.setText(task.getName());
        // The coin count is formatted with the same coins string ItemListeners uses for prices.
        coinsText.setText(getContext().getString(ResourceIds.StringIds.interact_sdk_price_coins, String.valueOf(task.getCoins())));
        ImageLoader.load(getContext(), task.getIconUrl(), iconView);
        refresh();
    }

    /** Shows the task's state as InAdDetailActivity does: install, open, get coins, done. */
    public void refresh() {
        if (task == null) {
            return;
        }
        String pkg = task.getPackageName();
        // Status is kept per package name by the shared AdTaskManager.
        int status = AdTaskManager.getInstance().getTaskStatus(pkg);
        String text;
        // The checks run in order. Claimed wins first, then status 3, then status 1 or 2 with the
        // app present. Anything else, including status 1 or 2 with the app removed, shows the
        // install text.
        if (status == AdTaskManager.STATUS_CLAIMED) {
            text = texts.optString("doneBtn");
        } else if (status == 3) {
            // ${1} is replaced by the coin count, so a text "Get ${1}" with 50 coins reads "Get
            // 50".
            text = texts.optString("getXxxCoinBtn").replace("${1}", String.valueOf(task.getCoins()));
        } else if ((status == 1 || status == 2) && ConfigUtil.isAppInstalled(getContext(), pkg)) {
            text = texts.optString("openToGetCoinsBtn");
        } else {
            text = texts.optString("installNowBtn");
        }
        stateButton.setText(text);
        // Only the claimed state disables the button. The row's own tap listener still opens the
        // detail page.
        stateButton.setEnabled(status != AdTaskManager.STATUS_CLAIMED);
    }

    public void setLineVisible(int visibility) {
        lineView.setVisibility(visibility);
    }

    /**
     * Hands the task's fields and the raw resourceKey JSON to the detail page as extras, so that
     * page can show the same texts.
     */
    private void openDetail() {
        Intent intent = new Intent(getContext(), InAdDetailActivity.class);
        intent.putExtra("key_app_id", task.getPackageName());
        intent.putExtra("key_icon_url", task.getIconUrl());
        intent.putExtra("key_coins", task.getCoins());
        intent.putExtra("key_desc", task.getDesc());
        intent.putExtra("key_callback_url", task.getCallbackUrl());
        intent.putExtra("key_resource", resourceKey);
        intent.putExtra("key_secret", task.getSecret());
        intent.putExtra("key_click_url", task.getClickUrl());
        // A non-activity context needs a new task to start the page.
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }
}
