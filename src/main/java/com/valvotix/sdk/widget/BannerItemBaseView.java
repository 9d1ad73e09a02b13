package com.valvotix.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The big card item: the same behaviour as CardBaseView, with its own name and go views.
 */
public class BannerItemBaseView extends CardBaseView {
    protected TextView textView;
    protected TextView goView;

    public BannerItemBaseView(Context context) {
        super(context);
    }

    public BannerItemBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TextView getNameView() {
        return textView;
    }

    @Override
    protected TextView getGoView() {
        return goView;
    }
}
