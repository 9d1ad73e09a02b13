/*
 * Lists ad offers in a RecyclerView, passing two string extras through to an AdListAdapter. The
 * adapter is built and filled on a background thread at the first resume, then attached on the
 * main thread. Later resumes only call refresh on it, and the loading flag stops a second load
 * while the first is still running.
 */
package com.valvotix.sdk.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.adapter.AdListAdapter;
import com.valvotix.sdk.util.Task;
import com.valvotix.sdk.util.ThreadUtil;

public class InAdListActivity extends InBaseActivity {

    private String dataKey;
    private String resourceKey;

    private RecyclerView adListView;
    private AdListAdapter adapter;
    /**
     * Set before the background load starts and not reset: after the first load the adapter is
     * non-null, so onResume takes the refresh branch instead.
     */
    private boolean loading;

    @Override
    protected void initViews() {
        setContentLayout(ResourceIds.LayoutIds.activity_in_ad_list);
        showTitle("Install and get more coins");
        adListView = (RecyclerView)findViewById(ResourceIds.ViewIds.adList);
        adListView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        dataKey = getIntent().getStringExtra("key_data");
        resourceKey = getIntent().getStringExtra("key_resource");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume starts the load; a resume that comes before the load finishes does
        // nothing.
        if (adapter == null) {
            if (!loading) loadAdList();
        } else {
            adapter.refresh();
        }
    }

    private void loadAdList() {
        loading = true;
        ThreadUtil.runInBackground(new Task() {

            @Override
            public void execute() {
                // Construction and setData both run on the background thread, so only the finished
                // adapter is handed to the main thread.
                final AdListAdapter loaded = new AdListAdapter(InAdListActivity.this, resourceKey);
                loaded.setData(dataKey);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = loaded;
                        adListView.setAdapter(adapter);
                    }
                });
            }
        });
    }
}
