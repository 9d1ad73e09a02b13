/*
 * A list row that inflates its own layout and puts its views into the base-class fields, so
 * CardBaseView's name, go and tap behaviour apply unchanged. The row adds a description and a
 * divider line.
 */
package com.valvotix.sdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;

/** A row of a home list section. */
public class ListItemView extends CardBaseView {
    private TextView descText;
    private View lineView;

    public ListItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.interact_sdk_item_list, this);
        // The icon is a GifImageView, so ImageLoader.load hands it the file instead of a decoded
        // bitmap.
        imageView = (GifImageView) findViewById(ResourceIds.ViewIds.giv_item_list_icon);
        nameText = (TextView) findViewById(ResourceIds.ViewIds.tv_item_list_name);
        descText = (TextView) findViewById(ResourceIds.ViewIds.tv_item_list_desc);
        goButton = (TextView) findViewById(ResourceIds.ViewIds.btn_item_list_go);
        lineView = findViewById(ResourceIds.ViewIds.v_item_list_line);
    }

    public void setDesc(String desc) {
        descText.setText(desc);
    }

    /**
     * Takes a View visibility constant such as View.GONE, for example to hide the divider under
     * the last row.
     */
    public void setLineVisible(int visibility) {
        lineView.setVisibility(visibility);
    }
}
