/*
 * RecyclerListAdapter over an initially empty list of orders. Through getItems it hands
 * EndlessAdapterWrapper its live backing list, so the wrapper's changes to that list are what the
 * rows show. Each row view is itself a HistoryOrderItemView filled from its order, and a tap
 * reports that order to the optional listener.
 */
package com.norneno.presentation.feature.history.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.data.dto.history.Order;
import com.norneno.presentation.feature.history.view.HistoryOrderItemView;
import com.norneno.uikit.endlesslist.EndlessAdapterWrapper;
import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the order history. The list starts empty; pages are added through the
 * {@link EndlessAdapterWrapper} that wraps this adapter.
 */
public class HistoryOrderAdapter extends RecyclerListAdapter<Order, HistoryOrderAdapter.OrderHolder>
        implements EndlessAdapterWrapper.ItemsHolder<Order> {

    private Optional<Listener> listenerOptional = Optional.empty();

    public interface Listener {
        void onSelectedOrder(Order order);
    }

    public HistoryOrderAdapter() {
        super(new ArrayList<>());
    }

    @Override
    public List<Order> getItems() {
        // The live list, not a copy; whoever changes it must also notify the adapter so the rows
        // are redrawn.
        return data;
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout's root must be a HistoryOrderItemView, because OrderHolder casts it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_history, parent, false);
        return new OrderHolder(view);
    }

    @Override
    protected void onBindCustomViewHolder(OrderHolder holder, int position) {
        Order order = getItem(position);
        holder.orderItemView.populate(order);
        // The listener is read at tap time, so a listener set later still receives taps on rows
        // already bound. The captured order is the one bound at this position.
        holder.itemView.setOnClickListener(view -> listenerOptional.ifPresent(listener -> listener.onSelectedOrder(order)));
    }

    /**
     * Passing null clears the listener.
     */
    public void setListener(Listener listener) {
        this.listenerOptional = Optional.ofNullable(listener);
    }

    public static class OrderHolder extends RecyclerView.ViewHolder {

        private final HistoryOrderItemView orderItemView;

        OrderHolder(View itemView) {
            super(itemView);
            // The cast throws ClassCastException if the layout root is any other view type.
            this.orderItemView = (HistoryOrderItemView) itemView;
        }
    }
}
