/*
 * Shared behaviour for home-section items. Subclasses fill the view fields, or override
 * getNameView and getGoView. setContent then wires taps to ItemListeners.open, which reads the
 * current item and listener at tap time.
 */
package com.valvotix.sdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.widget.model.Section;

/**
 * An item of a home section. Subclasses inflate their layout and fill the view fields; a tap
 * opens the item's target and tells the listener.
 */
public class CardBaseView extends FrameLayout {
    /**
     * Filled by subclasses after inflating. The getters below return them unless overridden.
     */
    public ImageView imageView;
    protected TextView nameText;
    protected TextView goButton;

    private Section.SectionItem content;
    private ItemListeners.ItemClickListener listener;
    private String goText;
    /**
     * Empty until setPriceInfo, so the go button shows only its label until then.
     */
    private String priceText = "";

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemListeners.open(getContext(), content, listener);
        }
    };

    public CardBaseView(Context context) {
        super(context);
    }

    public CardBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overridden where a subclass keeps its name view in its own field, as BannerItemBaseView
     * does.
     */
    protected TextView getNameView() {
        return nameText;
    }

    protected TextView getGoView() {
        return goButton;
    }

    /**
     * The name view must already be set by the subclass before this is called.
     */
    public void setName(String name) {
        getNameView().setText(name);
    }

    public void setPriceInfo(String price, int priceType) {
        priceText = ItemListeners.priceText(getContext(), price, priceType);
        showGoText();
    }

    public void setGoText(String goText) {
        this.goText = goText;
        showGoText();
    }

    private void showGoText() {
        // An empty goText falls back to the default "go" string. With a label "Play" and price
        // text "P" the button reads "Play P".
        String text = TextUtils.isEmpty(goText) ? getContext().getString(ResourceIds.StringIds.interact_sdk_go) : goText;
        getGoView().setText(priceText.isEmpty() ? text : text + " " + priceText);
    }

    /**
     * Taps do nothing until this is called. Both the whole item and the go button get the same
     * listener, and the listener may be set before or after.
     */
    public void setContent(Section.SectionItem item) {
        this.content = item;
        setOnClickListener(clickListener);
        getGoView().setOnClickListener(clickListener);
    }

    public void setOnItemClickListener(ItemListeners.ItemClickListener listener) {
        this.listener = listener;
    }
}
