/*
 * Binds coin history entries to rows inflated from the gold detail layout, each showing a title, a
 * time and a signed amount. The list given to the constructor is kept as is, not copied, so
 * changes to it appear once the caller notifies the adapter.
 */
package com.valvotix.sdk.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.api.model.GoldDetailList;

import java.util.List;

/** The coin history: title, time and the coins gained or spent. */
public class GoldDetailAdapter extends RecyclerView.Adapter<GoldDetailAdapter.Holder> {
    private final Context context;
    private final List<GoldDetailList.Item> items;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;
        final TextView amount;

        Holder(View view) {
            super(view);
            // Looked up once per holder, so binding does no view search.
            title = (TextView) view.findViewById(ResourceIds.ViewIds.tv_gold_title);
            time = (TextView) view.findViewById(ResourceIds.ViewIds.tv_gold_time);
            amount = (TextView) view.findViewById(ResourceIds.ViewIds.tv_gold_amount);
        }
    }

    public GoldDetailAdapter(Context context, List<GoldDetailList.Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.interact_sdk_item_gold_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GoldDetailList.Item item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.time.setText(item.getTime());
        int amount = item.getAmount();
        // Positive amounts get a plus sign and the rest print as they are: 5 shows "+5", 0 shows
        // "0", -3 shows "-3".
        holder.amount.setText(amount > 0 ? "+" + amount : String.valueOf(amount));
        // Only negative amounts take the error color; zero and gains both use the primary color.
        holder.amount.setTextColor(ContextCompat.getColor(context,
                amount < 0 ? ResourceIds.ColorIds.interact_sdk_error : ResourceIds.ColorIds.interact_sdk_primary));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
