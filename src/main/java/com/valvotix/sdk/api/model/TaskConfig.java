package com.valvotix.sdk.api.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The activities open to this SDK version; each task is the activity's JSON. */
public class TaskConfig {

    private final List<JSONObject> tasks = new ArrayList<JSONObject>();

    public TaskConfig(JSONObject json) {
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            tasks.add(items.optJSONObject(i));
        }
    }

    public List<JSONObject> getTasks() {
        return tasks;
    }
}
