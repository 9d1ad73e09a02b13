/*
 * Builds one tappable text row per coin award inside a list layout, each labelled with the award's
 * title and coin count. Tapping a row dismisses the dialog first and then passes that award's
 * assign id to the select listener, if one is set. The cancel button calls cancel(), which goes to
 * any cancel listener set on the dialog and not to the select listener. setItems can be called
 * again to replace all rows.
 */
package com.valvotix.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.api.model.CoinListData;

import java.util.List;

/**
 * The coin awards to pick from. A pick gives the award's assign id to the listener; the cancel
 * button cancels the dialog, which its cancel listener reports.
 */
public class CoinDialog extends Dialog {
    private final LinearLayout itemsLayout;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(String assignId);
    }

    public CoinDialog(Context context, List<CoinListData.CoinListItem> items) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.LayoutIds.interact_sdk_dialog_coin);
        itemsLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.ll_coin_items);
        findViewById(ResourceIds.ViewIds.btn_coin_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setItems(items);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setItems(List<CoinListData.CoinListItem> items) {
        // Clearing first means a repeated setItems call replaces the rows instead of adding to
        // them.
        itemsLayout.removeAllViews();
        for (final CoinListData.CoinListItem item : items) {
            TextView row = (TextView) LayoutInflater.from(getContext())
                    .inflate(ResourceIds.LayoutIds.interact_sdk_item_coin, itemsLayout, false);
            // The string resource gets the title and the coin count as format arguments, e.g. a
            // title "Daily" and 50 coins.
            row.setText(getContext().getString(ResourceIds.StringIds.interact_sdk_coin_item, item.getTitle(), item.getCoins()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The listener field is read at tap time, so a listener set after construction
                    // still receives the pick.
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(item.getAssignId());
                    }
                }
            });
            itemsLayout.addView(row);
        }
    }
}
