/*
 * Toggles between itself and an optional empty view by watching its adapter with a data observer.
 * setAdapter moves the observer from the old adapter to the new one, and every reported change
 * rechecks the item count.
 */
package com.norneno.uikit.recyclerlist;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that swaps itself for an empty view while its adapter has no items.
 */
public class NorneNoRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Watches full changes, insertions and removals, the notifications by which the item count can
     * change.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public NorneNoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // Unregistered first so a replaced adapter no longer toggles these views.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    /**
     * Takes effect once an adapter is set; until then both views keep their visibility.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        Adapter adapter = getAdapter();
        if (emptyView != null && adapter != null) {
            // Counts every row the adapter reports, so extra rows such as a wrapper's loading row
            // keep the list visible.
            boolean isEmpty = adapter.getItemCount() == 0;
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }
}
