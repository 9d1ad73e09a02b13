/*
 * Rows for a RecyclerView, one CouponItemView per JSON object in a text array. setData parses the
 * text into SectionItems held in items, and each bind hands one item plus the resourceKey from the
 * constructor to its view. setData sends no change notice itself, so refresh() has to follow it
 * before the list shows the new rows.
 */
package com.valvotix.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.valvotix.sdk.widget.CouponItemView;
import com.valvotix.sdk.widget.model.Section;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** All app-install tasks of a section, one CouponItemView row each. */
public class AdListAdapter extends RecyclerView.Adapter<AdListAdapter.Holder> {
    private final Context context;
    private final String resourceKey;
    /**
     * Filled only by setData; its size is the row count.
     */
    private final List<Section.SectionItem> items = new ArrayList<>();

    static class Holder extends RecyclerView.ViewHolder {
        Holder(CouponItemView view) {
            super(view);
        }
    }

    public AdListAdapter(Context context, String resourceKey) {
        this.context = context;
        this.resourceKey = resourceKey;
    }

    /** data: the JSON array of the items' own JSON; text that is no array gives no rows. */
    public void setData(String data) {
        items.clear();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not JSON objects, such as numbers or nested arrays, are
                // skipped, so [{...}, 3, {...}] gives two rows.
                if (array.optJSONObject(i) != null) {
                    items.add(new Section.SectionItem(array.optJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            // Drops any rows added before the parse failed, so bad text leaves the list empty
            // rather than half filled.
            items.clear();
        }
    }

    /** Re-reads every row's task state. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        CouponItemView view = new CouponItemView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((CouponItemView) holder.itemView).bind(items.get(position), resourceKey);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
