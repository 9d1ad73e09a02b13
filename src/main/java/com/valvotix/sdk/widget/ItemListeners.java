/*
 * Shared tap handling and price text for home-section items. open launches the item's target and
 * then notifies the listener, and priceText builds the price suffix for the go button.
 */
package com.valvotix.sdk.widget;

import android.content.Context;
import android.text.TextUtils;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.util.AppUtils;
import com.valvotix.sdk.widget.model.Section;

public class ItemListeners {

    public interface ItemClickListener {
        void onItemClick(Section.SectionItem item);
    }

    /** Opens the item's target (the browser for an external one) and tells the listener. */
    public static void open(Context context, Section.SectionItem item, ItemClickListener listener) {
        // A null item opens nothing and does not notify the listener.
        if (item == null) {
            return;
        }
        String target = item.getTarget();
        // An item with no target still reaches the listener below, so a listener can handle it
        // alone.
        if (!TextUtils.isEmpty(target)) {
            if (item.isExternal()) {
                AppUtils.openBrowser(context, target);
            } else {
                // A null title lets the page show its own title.
                AppUtils.openUrl(context, target, null);
            }
        }
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    /** Price type 1 is coins, 2 is cash; no price gives "". */
    public static String priceText(Context context, String price, int priceType) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        // Any priceType other than 2, such as 0 or 1, uses the coins string.
        int res = priceType == 2 ? ResourceIds.StringIds.interact_sdk_price_cash : ResourceIds.StringIds.interact_sdk_price_coins;
        return context.getString(res, price);
    }
}
