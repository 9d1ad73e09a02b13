/*
 * Supplies the cells of a home grid section to an AdapterView, inflating the grid item layout and
 * filling name, price text and icon from each GridItem. A tap on a cell passes the item's content
 * and one shared tracker to ItemListeners.open. The tracker builds its ad-click event from
 * sectionId as it stands at that moment, so setSectionId must run before the user taps; until then
 * the id is 0.
 */
package com.valvotix.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.adapter.model.GridItem;
import com.valvotix.sdk.analytics.EventTracker;
import com.valvotix.sdk.util.ImageLoader;
import com.valvotix.sdk.widget.ItemListeners;
import com.valvotix.sdk.widget.model.Section;

import java.util.List;

/** The cells of a home grid section; a tap opens the item's target and tracks the click. */
public class GridAdapter extends BaseAdapter {
    /** Section and item style of the grid in the click events (the other sections use 2 to 6). */
    private static final int STYLE_GRID = 1;

    private final Context context;
    private final List<GridItem> items;
    private int sectionId;

    /**
     * One listener serves all cells; it reads sectionId when called rather than capturing it.
     */
    private final ItemListeners.ItemClickListener tracker = new ItemListeners.ItemClickListener() {
        @Override
        public void onItemClick(Section.SectionItem item) {
            // Kind 2 is the click kind in EventTracker; STYLE_GRID fills both the section style
            // and the item style.
            EventTracker.trackAdClick(2, 1000, sectionId, STYLE_GRID, item.getItemId(), STYLE_GRID, item.getItemTitle(),
                    item.getSourceType(), item.getSourceId());
        }
    };

    public GridAdapter(Context context, List<GridItem> items) {
        this.context = context;
        this.items = items;
    }

    public GridAdapter setSectionId(int sectionId) {
        this.sectionId = sectionId;
        return this;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GridItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is given; its child views are still looked up again on
        // every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.interact_sdk_item_grid, parent, false);
        }
        final GridItem item = items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(ResourceIds.ViewIds.giv_item_grid_icon);
        ((TextView) convertView.findViewById(ResourceIds.ViewIds.tv_item_grid_name)).setText(item.getName());
        ((TextView) convertView.findViewById(ResourceIds.ViewIds.tv_item_grid_price))
                .setText(ItemListeners.priceText(context, item.getPrice(), item.getPriceType()));
        ImageLoader.load(context, item.getImageUrl(), icon);
        // Set on every bind, replacing the recycled cell's old listener so a tap opens the item it
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemListeners.open(context, item.getContent(), tracker);
            }
        });
        return convertView;
    }
}
