/*
 * A banner list item view that inflates its layout straight into itself and fills the image, name
 * and go-button fields inherited from BannerItemBaseView. Both constructors run the same setup,
 * which also makes the go button's text size itself uniformly to fit.
 */
package com.valvotix.sdk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;

public class BannerItemView extends BannerItemBaseView {

	public BannerItemView(Context context) {
		super(context);
		initView(context);
	}

	public BannerItemView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.interact_sdk_ac_banner_item, this);
		imageView = (GifImageView) findViewById(ResourceIds.ViewIds.giv_item_banner_icon);
		textView = (TextView) findViewById(ResourceIds.ViewIds.tv_item_banner_name);
		goView = (Button) findViewById(ResourceIds.ViewIds.btn_item_banner_go);
		TextViewCompat.setAutoSizeTextTypeWithDefaults(goView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
	}


}
