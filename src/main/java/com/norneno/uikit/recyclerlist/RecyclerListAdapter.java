/*
 * Gives list adapters a count and item lookup backed by the shared list field, and casts each
 * holder to VH before handing it to the subclass's binding.
 */
package com.norneno.uikit.recyclerlist;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * An adapter over a list it does not copy: the caller changes that list and then calls a notify
 * method. Subclasses create their holders and bind them in onBindCustomViewHolder, or override
 * onBindViewHolder when they mix holder types.
 */
public abstract class RecyclerListAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Protected and not final, so subclasses can reach or replace the list; after a replacement
     * they must notify on their own.
     */
    protected List<T> data;

    public RecyclerListAdapter(List<T> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * Every holder created by a subclass that does not override this method must be a VH.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder of another type is not caught here; it fails with ClassCastException once the
        // subclass's binding receives it.
        onBindCustomViewHolder((VH) holder, position);
    }

    protected abstract void onBindCustomViewHolder(VH holder, int position);
}
