/*
 * Wraps one server answer. The constructor copies every JSON object under "resources" into an
 * ordered map of AdConfigEntry, and the other accessors read the JSON only when called. Every
 * getter uses the opt* methods of org.json, so a missing key yields "", 0 or false instead of
 * throwing. The nested types wrap their own JSON in the same way, for links, resources, item
 * configurations and ad-network banners.
 */
package com.valvotix.sdk.ad.model;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** The ad configuration of one placement and slot: its resources (sections, texts) and links. */
public class AdConfig {

    private final JSONObject json;
    /**
     * A LinkedHashMap keeps the resources in the order that resources.keys() returned them, and
     * SectionLoader receives them in that order.
     */
    private final Map<String, AdConfigEntry> resourceMap = new LinkedHashMap<>();

    public AdConfig(JSONObject json) {
        this.json = json;
        JSONObject resources = json.optJSONObject("resources");
        if (resources != null) {
            Iterator<String> keys = resources.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values under "resources" that are not objects are skipped: with {"a": 3, "b":
                // {}} only "b" is added.
                JSONObject entry = resources.optJSONObject(key);
                if (entry != null) {
                    resourceMap.put(key, new AdConfigEntry(entry));
                }
            }
        }
    }

    public Map<String, AdConfigEntry> getResourceMap() {
        // The returned map is a read-only view, and put or remove on it throws
        // UnsupportedOperationException. The entries still wrap the live JSON objects.
        return Collections.unmodifiableMap(resourceMap);
    }

    public Links getLinks() {
        JSONObject links = json.optJSONObject("links");
        // If "links" is absent, an empty object is used, so getPrimaryUrl and getSecondaryUrl
        // return "" instead of failing.
        return new Links(links == null ? new JSONObject() : links);
    }

    public boolean needReplaceOid() {
        // This is false when the key is absent.
        return json.optBoolean("needReplaceOid");
    }

    public static class Links {
        private final JSONObject json;

        Links(JSONObject json) {
            this.json = json;
        }

        public String getPrimaryUrl() {
            return json.optString("primaryUrl");
        }

        public String getSecondaryUrl() {
            return json.optString("secondaryUrl");
        }
    }

    /** One resource: a section of a slot (content is the section) or a shared text bundle. */
    public static class AdConfigEntry {
        private final JSONObject json;

        public AdConfigEntry(JSONObject json) {
            this.json = json;
        }

        /** Empty for a resource that belongs to no slot. */
        public String getSlot() {
            return json.optString("slot");
        }

        public int getSort() {
            return json.optInt("sort");
        }

        public JSONObject getContent() {
            JSONObject content = json.optJSONObject("content");
            // A missing content yields a fresh empty object, so callers can read it without a null
            // check.
            return content == null ? new JSONObject() : content;
        }
    }

    /** The configuration of one item, read from the item's JSON. */
    public static class AdItemConfig {
        private final JSONObject json;

        public AdItemConfig(JSONObject json) {
            this.json = json;
        }

        public String getRawJson() {
            // toString writes the JSON compactly on one line, with no indentation.
            return json.toString();
        }

        public String getGoText() {
            return json.optString("goText");
        }

        public int getUiType() {
            // Like the other int getters, this returns 0 when the key is absent, so an absent
            // value cannot be told apart from a real 0.
            return json.optInt("uiType");
        }

        public int getStatus() {
            return json.optInt("status");
        }

        public int getMinVersion() {
            // If minVersion or maxVersion is missing, both read as 0. Any version check built on
            // them has to treat 0 as a value of its own.
            return json.optInt("minVersion");
        }

        public int getMaxVersion() {
            return json.optInt("maxVersion");
        }

        public String getBeginTime() {
            return json.optString("beginTime");
        }

        public String getEndTime() {
            return json.optString("endTime");
        }

        public int getSort() {
            return json.optInt("sort");
        }

        public int getIntervalDays() {
            return json.optInt("intervalDays");
        }

        public String getGuidePictureUrl() {
            return json.optString("guidePictureUrl");
        }

        public String getGuideJumpUrl() {
            return json.optString("guideJumpUrl");
        }

        public int getGuideJumpType() {
            return json.optInt("guideJumpType");
        }

        public String getGuideTitle() {
            return json.optString("guideTitle");
        }

        /** The app-install task of the item: package, coins, icon, description and its links. */
        public String getName() {
            return json.optString("name");
        }

        public String getPackageName() {
            return json.optString("packageName");
        }

        public int getCoins() {
            return json.optInt("coins");
        }

        public String getIconUrl() {
            // The icon URL is read from the key "image", not "iconUrl".
            return json.optString("image");
        }

        public String getDesc() {
            return json.optString("desc");
        }

        public String getClickUrl() {
            return json.optString("clickUrl");
        }

        public String getCallbackUrl() {
            // clickUrl, callbackUrl and secret are returned as raw strings from the item's JSON,
            // or "" when absent.
            return json.optString("callbackUrl");
        }

        public String getSecret() {
            return json.optString("secret");
        }
    }

    /** An ad-network banner shown inside an item. */
    public static class AdInfo {
        private final JSONObject json;

        public AdInfo(JSONObject json) {
            this.json = json;
        }

        public String getAppId() {
            return json.optString("appId");
        }

        public String getSlotId() {
            return json.optString("slotId");
        }

        public String getPlatform() {
            return json.optString("platform");
        }

        public String getAdType() {
            return json.optString("adType");
        }
    }
}
