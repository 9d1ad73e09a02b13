/*
 * Displays a swipeable series of guide pages, each an image with an optional action button, built
 * from GuideItem objects handed over as a Parcelable list. startGuide packs the list under
 * "extra_data"; onCreate reads it back before setting GuidePagerAdapter, which takes its page
 * count and content from that list. The adapter queues views the pager removes and reuses them, so
 * each page build resets the image, the button's visibility and its click handler. The close view
 * ends the activity.
 */
package com.valvotix.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.util.AppUtils;
import com.valvotix.sdk.util.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 新手引导页面
 */
public class InUserGuideActivity extends Activity implements View.OnClickListener {
    private ViewPager viewPager;
    /**
     * Filled from the intent in onCreate before the adapter is attached. getCount reads it, so the
     * launch must carry "extra_data", as startGuide does.
     */
    private List<GuideItem> guideItems;

    private void readGuideItems() {
        guideItems = getIntent().getParcelableArrayListExtra("extra_data");
    }

    /**
     * Passing the list as Parcelables lets it cross the Intent; GuideItem.CREATOR rebuilds it on
     * the other side.
     */
    public static void startGuide(Context context, ArrayList<GuideItem> items) {
        Intent intent = new Intent(context, InUserGuideActivity.class);
        intent.putParcelableArrayListExtra("extra_data", items);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.ViewIds.close) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.interact_sdk_activity_user_guide);
        readGuideItems();
        findViewById(ResourceIds.ViewIds.close).setOnClickListener(this);
        viewPager = findViewById(ResourceIds.ViewIds.viewPager);
        viewPager.setAdapter(new GuidePagerAdapter(this));
    }

    /**
     * A page's image URL, button text, type and link; type 1 is the only value the adapter treats
     * as having a button.
     */
    public static class GuideItem implements Parcelable {
        public static final Creator<GuideItem> CREATOR = new Creator<GuideItem>() {
            @Override
            public GuideItem createFromParcel(Parcel in) {
                return new GuideItem(in);
            }

            @Override
            public GuideItem[] newArray(int size) {
                return new GuideItem[size];
            }
        };
        private String imageUrl;
        private int type;
        private String text;
        private String linkUrl;

        /**
         * The read order (imageUrl, text, type, linkUrl) must match writeToParcel exactly, or the
         * fields come back shifted.
         */
        protected GuideItem(Parcel in) {
            imageUrl = in.readString();
            text = in.readString();
            type = in.readInt();
            linkUrl = in.readString();
        }

        public GuideItem(String imageUrl, String text, int type, String linkUrl) {
            this.imageUrl = imageUrl;
            this.text = text;
            this.type = type;
            this.linkUrl = linkUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so 0 is returned.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imageUrl);
            dest.writeString(text);
            dest.writeInt(type);
            dest.writeString(linkUrl);
        }
    }

    class GuidePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater = null;
        /**
         * Views the pager has dropped, waiting to be reused by instantiateItem.
         */
        private LinkedList<View> recycledViews = null;
        private Context context;

        public GuidePagerAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            recycledViews = new LinkedList<>();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View layout = (View) object;
            container.removeView(layout);
            // The view is detached from the pager and queued, not discarded.
            recycledViews.add(layout);
        }

        @Override
        public int getCount() {
            return guideItems.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View itemView;
            GuidePageHolder pageHolder;
            if (recycledViews.isEmpty()) {
                // Inflated without a parent and attached by container.addView below; the holder is
                // stored in the tag so reuse skips the findViewById lookups.
                itemView = inflater.inflate(ResourceIds.LayoutIds.interact_sdk_item_user_guide, null, false);
                pageHolder = new GuidePageHolder();
                pageHolder.image = itemView.findViewById(ResourceIds.ViewIds.mainImage);
                pageHolder.actionButton = itemView.findViewById(ResourceIds.ViewIds.button);
                itemView.setTag(pageHolder);
            } else {
                // The oldest dropped view is reused, and its holder is recovered from the tag.
                itemView = recycledViews.removeFirst();
                pageHolder = (GuidePageHolder) itemView.getTag();
            }
            final GuideItem guideItem = guideItems.get(position);
            // The image is loaded every time because a reused view may still show another page's
            // picture.
            ImageLoader.load(getApplicationContext(), guideItem.getImageUrl(), pageHolder.image);

            // type 1 pages show the action button
            if (guideItem.getType() == 1) {
                pageHolder.actionButton.setVisibility(View.VISIBLE);
                pageHolder.actionButton.setText(guideItem.getText());
                if (!TextUtils.isEmpty(guideItem.getLinkUrl())) {
                    pageHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.openUrl(context, guideItem.getLinkUrl(), null);
                        }
                    });
                } else {
                    // An empty link clears the listener so a reused button does not keep opening
                    // an earlier page's link.
                    pageHolder.actionButton.setOnClickListener(null);
                }
            } else {
                // Any other type hides the button, which a reused view may have shown.
                pageHolder.actionButton.setVisibility(View.GONE);
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is keyed by its own view, since instantiateItem returns the view itself.
            return view == object;
        }

        class GuidePageHolder {
            ImageView image;
            TextView actionButton;
        }
    }
}
