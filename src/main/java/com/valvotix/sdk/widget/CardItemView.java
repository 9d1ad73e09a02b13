/*
 * A card list item that inflates its own layout into the card base view. It fills the inherited
 * imageView, nameText and goButton fields and adds a description text. Both constructors call
 * initViews right after super, so every field is bound before the view is used.
 */
package com.valvotix.sdk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

/**
 * Description:卡片列表中的一个item
 */
public class CardItemView extends CardBaseView {
    public TextView descText;

    public CardItemView(Context context) {
        super(context);
        initViews(context);
    }

    public CardItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).
                inflate(com.valvotix.sdk.ResourceIds.LayoutIds.interact_sdk_ac_card_item, this);
        imageView = (GifImageView) findViewById(com.valvotix.sdk.ResourceIds.ViewIds.giv_item_card_icon);
        nameText = (TextView) findViewById(com.valvotix.sdk.ResourceIds.ViewIds.tv_item_card_name);
        goButton = (Button) findViewById(com.valvotix.sdk.ResourceIds.ViewIds.btn_item_card_go);
        // Uniform auto-size lets the button text shrink to fit the button's bounds.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(goButton,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        descText = (TextView) findViewById(com.valvotix.sdk.ResourceIds.ViewIds.tv_item_list_desc);
    }

    /**
     * Relies on descText, which initViews binds in both constructors.
     */
    public void setDes(String des) {
        descText.setText(des);
    }
}
