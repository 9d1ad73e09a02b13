/*
 * Shows every item of one activity id as list rows. initViews sets the layout and looks up the row
 * container. initData then reads ACID and PLACEMENT_ID from the Intent, loads the ad configuration
 * with that id as the slot and a count of 1, turns its resources into sections and renders each
 * section's items as ListItemView rows. initData depends on initViews having run first, because
 * renderSection writes into contentLayout. If the load fails, the loading state stays visible,
 * because AdLoader reports no error to its callback.
 */
package com.valvotix.sdk.activity;

import android.net.Uri;
import android.widget.LinearLayout;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.ad.AdLoader;
import com.valvotix.sdk.ad.AdRequestParams;
import com.valvotix.sdk.ad.model.AdConfig;
import com.valvotix.sdk.analytics.EventTracker;
import com.valvotix.sdk.util.ImageLoader;
import com.valvotix.sdk.widget.ItemListeners;
import com.valvotix.sdk.widget.ListItemView;
import com.valvotix.sdk.widget.model.Section;
import com.valvotix.sdk.widget.model.SectionLoader;

import java.util.List;

/**
 * Every item of the activity ACID, as list rows, loaded like the home sections with ACID as the slot.
 */
public class InAcActivity extends InBaseActivity {

    private LinearLayout contentLayout;

    @Override
    protected void initViews() {
        setContentLayout(ResourceIds.LayoutIds.interact_sdk_activity_ac);
        contentLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.ll_content);
    }

    @Override
    protected void initData() {
        // ACID is the text after "id=" in the section's link, so it may carry further parameters.
        final String acId = Uri.parse("?id=" + getIntent().getStringExtra("ACID")).getQueryParameter("id");
        showLoading();
        // parseInt throws NumberFormatException on a non-numeric id. A missing ACID extra turns
        // into "?id=null", so the id becomes the text "null" and this line throws.
        AdRequestParams.Slot slot = new AdRequestParams.Slot(Integer.parseInt(acId), 1);
        // An empty or missing PLACEMENT_ID extra is replaced inside AdLoader by the placement id
        // from SdkConfig.
        new AdLoader(this, getIntent().getStringExtra("PLACEMENT_ID"), slot).load(new AdLoader.Callback() {
            @Override
            public void onLoaded(AdConfig config) {
                new SectionLoader(config.getResourceMap(), acId).setCallback(new SectionLoader.LoadCallback() {
                    @Override
                    public void onLoaded(List<Section> sections) {
                        // The loading state is hidden only after sections arrive. If no sections
                        // come back, the list stays empty and no title is set.
                        hideLoading();
                        for (Section section : sections) {
                            renderSection(section);
                        }
                    }
                }).load();
            }
        });
    }

    private void renderSection(final Section section) {
        // The child count is 0 only until the first rows are added, so the first section's name
        // becomes the title. A first section with no items adds no rows, so the next section's
        // name replaces that title.
        if (contentLayout.getChildCount() == 0) {
            showTitle(section.getName());
        }
        for (Section.SectionItem item : section.getItems()) {
            ListItemView itemView = new ListItemView(this);
            // The listener closes over this section, so each click event carries the id of the
            // section the row was built from, along with the item's id, title and source.
            itemView.setOnItemClickListener(new ItemListeners.ItemClickListener() {
                @Override
                public void onItemClick(Section.SectionItem item) {
                    EventTracker.trackAdClick(2, 6000, section.getSectionId(), 4, item.getItemId(), 4, item.getItemTitle(), item.getSourceType(), item.getSourceId());
                }
            });
            itemView.setName(item.getName());
            itemView.setDesc(item.getDesc());
            itemView.setPriceInfo(item.getPrice(), item.getPriceType());
            itemView.setContent(item);
            itemView.setGoText(item.getConfig().getGoText());
            // The image loads into the row's own image view; each row is added to the container in
            // the order of the section's items.
            ImageLoader.load(this, item.getImageUrl(), itemView.imageView);
            contentLayout.addView(itemView);
        }
    }
}
