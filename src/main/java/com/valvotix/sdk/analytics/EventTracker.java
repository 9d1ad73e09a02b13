/*
 * Builds each event as a JSON object from key/value pairs plus the time it was queued, and keeps
 * it in a static in-memory queue. flush() takes the whole queue at once and posts it as an
 * "events" array; the copy and the clear happen under the queue lock, so events tracked during the
 * post wait for the next flush. A failed post puts its batch back at the front, keeping older
 * events ahead of newer ones, while a successful post drops them.
 */
package com.valvotix.sdk.analytics;

import com.valvotix.sdk.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Queues page, click and ad-click events; flush() sends the queue to the server. Kind 1 = page, 2 = click. */
public class EventTracker {

    /**
     * Every read and write synchronizes on this list, since tracking and flushing may run on
     * different threads.
     */
    private static final List<JSONObject> QUEUE = new ArrayList<JSONObject>();

    public static void trackEvent(int kind, int eventId) {
        queue("event", "click", "kind", kind, "id", eventId);
    }

    public static void trackPage(int kind, int pageId, String label) {
        queue("event", "page", "kind", kind, "id", pageId, "label", label);
    }

    public static void trackPageDuration(int kind, int pageId, long durationMs, String label) {
        queue("event", "duration", "kind", kind, "id", pageId, "duration", durationMs, "label", label);
    }

    public static void trackAdClick(int type, int page, int sectionId, int sectionStyle, String itemId, int itemStyle,
                                    String itemTitle, int sourceType, String sourceId) {
        queue("event", "adClick", "kind", type, "id", page, "sectionId", sectionId, "sectionStyle", sectionStyle,
                "itemId", itemId, "itemStyle", itemStyle, "itemTitle", itemTitle, "sourceType", sourceType,
                "sourceId", sourceId);
    }

    /** Sends every queued event; on failure they go back to the queue for the next flush. */
    public static void flush() {
        final List<JSONObject> events;
        synchronized (QUEUE) {
            if (QUEUE.isEmpty()) {
                return;
            }
            events = new ArrayList<JSONObject>(QUEUE);
            QUEUE.clear();
        }
        JSONObject body = new JSONObject();
        try {
            body.put("events", new JSONArray(events));
        } catch (JSONException ignored) {
        }
        ApiClient.post(ApiClient.PATH_EVENTS, body, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onError(int code, String msg) {
                synchronized (QUEUE) {
                    // Inserted at index 0 rather than appended: a failed batch [a, b], with c
                    // queued meanwhile, leaves [a, b, c].
                    QUEUE.addAll(0, events);
                }
            }
        });
    }

    private static void queue(Object... pairs) {
        JSONObject event = new JSONObject();
        try {
            // Arguments alternate key and value: trackEvent(2, 7) yields
            // {"event":"click","kind":2,"id":7} before the time is added.
            for (int i = 0; i < pairs.length; i += 2) {
                event.put((String) pairs[i], pairs[i + 1]);
            }
            event.put("time", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        synchronized (QUEUE) {
            QUEUE.add(event);
        }
    }
}
