/*
 * Adapts any view that also implements LoadingStatusView into the ViewHolder the wrapper reuses as
 * its loading row, forwarding progress and error calls to that view.
 */
package com.norneno.uikit.endlesslist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of the single loading row that {@link EndlessAdapterWrapper} appends to its list.
 */
public class LoadingStatusHolder extends RecyclerView.ViewHolder {

    private final LoadingStatusView statusView;

    public <V extends View & LoadingStatusView> LoadingStatusHolder(V view) {
        super(view);
        this.statusView = view;
    }

    void showLoading() {
        statusView.showLoading();
    }

    void showError(String message) {
        statusView.showError(message);
    }
}
