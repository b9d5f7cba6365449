/*
 * Side-menu adapter over its own list, filled through add and addAll, with every change redrawing
 * the whole list. getItemViewType picks a header or an item row from the item's TYPE_ITEM, and
 * onCreateViewHolder inflates the matching layout. Click handling is wired on item rows only.
 * onRowClick passes the tapped item's type to the optional Listener. setItemChecked stores a
 * single checked position, which onBindCustomViewHolder turns into a background color.
 */
package com.norneno.presentation.feature.main.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.data.dto.leftmenu.LeftMenuItem;
import com.norneno.data.dto.leftmenu.TYPE_ITEM;
import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu: a HEADER item shows as the header row (the district name), every other item as a
 * row with icon and title. Only item rows are clickable; the checked row is highlighted.
 */
public class LeftMenuAdapter extends RecyclerListAdapter<LeftMenuItem, LeftMenuAdapter.RowHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private Optional<Listener> listenerOptional = Optional.empty();
    /**
     * NO_POSITION means no row is highlighted. An index outside the list simply matches no row.
     */
    private int checkedPosition = RecyclerView.NO_POSITION;

    public LeftMenuAdapter() {
        super(new ArrayList<>());
    }

    public void add(LeftMenuItem item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<LeftMenuItem> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void setItemChecked(int position) {
        // Redraws every row, because the old and the new checked rows both need to change color.
        checkedPosition = position;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        listenerOptional = Optional.ofNullable(listener);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType() == TYPE_ITEM.HEADER ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RowHolder holder;
        if (viewType == VIEW_TYPE_HEADER) {
            holder = new RowHolder(inflater.inflate(R.layout.list_item_left_menu_header, parent, false));
        } else {
            holder = new RowHolder(inflater.inflate(R.layout.list_item_left_menu, parent, false));
            // Reads the position at tap time, because the holder can be rebound to another
            // position after it is created.
            holder.itemView.setOnClickListener(v -> onRowClick(holder.getAdapterPosition()));
        }
        return holder;
    }

    private void onRowClick(int position) {
        // getAdapterPosition returns NO_POSITION while the row is being removed, or after a data
        // change that has not been laid out yet. Such taps are dropped.
        if (position != RecyclerView.NO_POSITION) {
            TYPE_ITEM type = getItem(position).getType();
            listenerOptional.ifPresent(listener -> listener.onItemClick(type));
        }
    }

    @Override
    protected void onBindCustomViewHolder(RowHolder holder, int position) {
        // Example: with checkedPosition 2, only the item row at position 2 gets the checked color,
        // and every other item row is transparent.
        holder.populate(getItem(position), position == checkedPosition);
    }

    public interface Listener {
        void onItemClick(TYPE_ITEM type);
    }

    static class RowHolder extends RecyclerView.ViewHolder {

        private final TextView titleTextView;
        /**
         * Null in the header row.
         */
        private final ImageView iconImageView;

        RowHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.left_menu_title);
            iconImageView = (ImageView) itemView.findViewById(R.id.left_menu_icon);
        }

        void populate(LeftMenuItem item, boolean isChecked) {
            titleTextView.setText(item.getTitle());
            // Only item rows have an icon, so the header row also skips the highlight.
            if (iconImageView != null) {
                iconImageView.setImageResource(item.getIconResId());
                // Setting transparent resets a recycled row that was checked before.
                itemView.setBackgroundColor(isChecked
                        ? ContextCompat.getColor(itemView.getContext(), R.color.row_checked)
                        : Color.TRANSPARENT);
            }
        }
    }
}
