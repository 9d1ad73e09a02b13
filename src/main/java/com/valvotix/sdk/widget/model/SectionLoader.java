/*
 * Keeps the resource-map entries whose slot matches, orders them by ascending sort value, and
 * turns each entry's content into a Section paired with the text of the entry named by the
 * content's "resourceKey". load() runs this on a background thread and hands the list to the
 * callback on the UI thread. The callback is read only when the result is delivered, and if none
 * is set then the list is dropped.
 */
package com.valvotix.sdk.widget.model;

import com.valvotix.sdk.ad.model.AdConfig;
import com.valvotix.sdk.util.Task;
import com.valvotix.sdk.util.ThreadUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Builds the sections of one slot from an ad configuration's resource map, in their sort order. */
public class SectionLoader {

    public interface LoadCallback {
        void onLoaded(List<Section> sections);
    }

    private final Map<String, AdConfig.AdConfigEntry> resources;
    private final String slot;
    private LoadCallback callback;

    public SectionLoader(Map<String, AdConfig.AdConfigEntry> resources, String slot) {
        this.resources = resources;
        this.slot = slot;
    }

    public SectionLoader setCallback(LoadCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Builds off the main thread; the callback gets the list on the main thread. */
    public void load() {
        ThreadUtil.runInBackground(new Task() {
            @Override
            public void execute() {
                final List<Section> sections = build();
                ThreadUtil.runOnUiThread(new Task() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            callback.onLoaded(sections);
                        }
                    }
                });
            }
        });
    }

    private List<Section> build() {
        List<AdConfig.AdConfigEntry> entries = new ArrayList<>();
        for (AdConfig.AdConfigEntry entry : resources.values()) {
            // Matches by exact string equality against the slot given to the constructor.
            if (entry.getSlot().equals(slot)) {
                entries.add(entry);
            }
        }
        Collections.sort(entries, new Comparator<AdConfig.AdConfigEntry>() {
            @Override
            public int compare(AdConfig.AdConfigEntry o1, AdConfig.AdConfigEntry o2) {
                // Ascending order, so sort 1 comes before sort 2. Collections.sort is stable, so
                // entries with equal sort values keep the map's iteration order.
                return o1.getSort() - o2.getSort();
            }
        });
        List<Section> sections = new ArrayList<>();
        for (AdConfig.AdConfigEntry entry : entries) {
            JSONObject content = entry.getContent();
            // If the content has no resourceKey or names an unknown entry, the Section gets "";
            // otherwise it gets the named entry's content JSON as text.
            AdConfig.AdConfigEntry texts = resources.get(content.optString("resourceKey"));
            sections.add(new Section(content, texts == null ? "" : texts.getContent().toString()));
        }
        return sections;
    }
}
