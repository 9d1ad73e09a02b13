/*
 * Inflates a header layout into this LinearLayout and keeps its name and "more" text views for the
 * setters to fill. The "more" link hides itself whenever it is given empty or null text, so
 * callers pass text and a listener and need not manage its visibility.
 */
package com.valvotix.sdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;

/**
 * Section header: the section name and a "more" link.
 */
public class TitleView extends LinearLayout {
    private TextView nameText;
    private TextView moreText;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before the two lookups, because the text views exist only once the
        // layout has been attached to this view.
        LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.interact_sdk_view_title, this);
        nameText = (TextView) findViewById(ResourceIds.ViewIds.tv_title_name);
        moreText = (TextView) findViewById(ResourceIds.ViewIds.tv_title_more);
    }

    public void setNameText(String name) {
        nameText.setText(name);
    }

    public void setMoreText(String more) {
        moreText.setText(more);
        moreText.setVisibility(TextUtils.isEmpty(more) ? GONE : VISIBLE);
    }

    public void setMoreClickListener(OnClickListener listener) {
        moreText.setOnClickListener(listener);
    }
}
