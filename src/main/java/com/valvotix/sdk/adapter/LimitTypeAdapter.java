/*
 * Shows withdraw amounts as single-choice text rows and remembers the chosen one by its position.
 * A tap moves the selection and rebinds the old and the new row, and getSelected maps the position
 * back to its amount.
 */
package com.valvotix.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.network.model.LimitTypeResponse;

import java.util.ArrayList;
import java.util.List;

/** The withdraw amounts; a tap selects one and clears the one selected before. */
public class LimitTypeAdapter extends RecyclerView.Adapter<LimitTypeAdapter.Holder> {
    private final Context context;
    private final List<LimitTypeResponse.LimitType> items = new ArrayList<>();
    /**
     * Index into items of the chosen amount, or -1 for none.
     */
    private int selected = -1;

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    public LimitTypeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<LimitTypeResponse.LimitType> data) {
        items.clear();
        items.addAll(data);
        // A new list invalidates the old index, which could name another amount or run past the
        // end.
        selected = -1;
        notifyDataSetChanged();
    }

    /** The chosen amount, or null when none is chosen. */
    public LimitTypeResponse.LimitType getSelected() {
        return selected < 0 ? null : items.get(selected);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder((TextView) LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.interact_sdk_item_limit_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        LimitTypeResponse.LimitType item = items.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(context.getString(ResourceIds.StringIds.interact_sdk_limit_amount, item.getAmount(), item.getCurrency(), item.getCoins()));
        // Set on every bind so a recycled row does not keep an old highlight.
        view.setSelected(position == selected);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int old = selected;
                // Read from the holder at tap time, because the row's position may have shifted
                // since it was bound.
                selected = holder.getAdapterPosition();
                // With 2 selected and a tap on row 5, old is 2, so rows 2 and 5 rebind and only
                // row 5 shows as selected; on the first tap old is -1 and only the new row
                // rebinds.
                if (old >= 0) {
                    notifyItemChanged(old);
                }
                notifyItemChanged(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
