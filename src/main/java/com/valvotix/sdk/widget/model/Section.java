/*
 * Wraps one section's JSON object and reads its fields on demand with opt getters, so a missing
 * key gives 0, false or an empty string instead of an exception. The constructor eagerly turns
 * each object in the "items" array into a SectionItem, which builds its AdConfig.AdItemConfig from
 * the same item JSON. SectionLoader supplies the resource-key text that travels alongside.
 */
package com.valvotix.sdk.widget.model;

import com.valvotix.sdk.ad.model.AdConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One block of the home screen (carousel, grid, card, list, coupon list, user guide) with its items. */
public class Section {

    private final JSONObject json;
    private final String resourceKey;
    private final List<SectionItem> items = new ArrayList<>();

    /** resourceKey: the JSON text of the button texts the section's resource names, or empty. */
    public Section(JSONObject json, String resourceKey) {
        this.json = json;
        this.resourceKey = resourceKey;
        // A missing or non-array "items" gives null and leaves the list empty; array entries that
        // are not objects are skipped, so item indexes may not match positions in the JSON.
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(new SectionItem(item));
                }
            }
        }
    }

    public int getType() {
        return json.optInt("type");
    }

    public int getSectionId() {
        return json.optInt("id");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getMoreText() {
        return json.optString("moreText");
    }

    public String getMoreLink() {
        return json.optString("moreLink");
    }

    public String getUiType() {
        return json.optString("uiType");
    }

    public String getResourceKey() {
        return resourceKey;
    }

    /**
     * Returns the field itself, not a copy, so a caller that edits the list changes this section's
     * items.
     */
    public List<SectionItem> getItems() {
        return items;
    }

    public static class SectionItem {
        private final JSONObject json;
        private final AdConfig.AdItemConfig config;

        public SectionItem(JSONObject json) {
            this.json = json;
            this.config = new AdConfig.AdItemConfig(json);
        }

        public String getItemId() {
            return json.optString("id");
        }

        public String getItemTitle() {
            // Falls back to "name" when there is no "title" key; for example, {"name":"Pen"} gives
            // the title "Pen".
            return json.optString("title", getName());
        }

        public String getName() {
            return json.optString("name");
        }

        public String getDesc() {
            return json.optString("desc");
        }

        public String getImageUrl() {
            return json.optString("image");
        }

        public String getPrice() {
            return json.optString("price");
        }

        public int getPriceType() {
            return json.optInt("priceType");
        }

        public int getPosition() {
            return json.optInt("position");
        }

        public int getSourceType() {
            return json.optInt("sourceType");
        }

        public String getSourceId() {
            return json.optString("sourceId");
        }

        public String getTarget() {
            return json.optString("target");
        }

        public boolean isExternal() {
            return json.optBoolean("external");
        }

        /** Null when the item shows no ad-network banner. */
        public AdConfig.AdInfo getAdInfo() {
            // Builds a new AdInfo on each call, so repeated calls return distinct objects.
            JSONObject adInfo = json.optJSONObject("adInfo");
            return adInfo == null ? null : new AdConfig.AdInfo(adInfo);
        }

        public AdConfig.AdItemConfig getConfig() {
            return config;
        }
    }
}
