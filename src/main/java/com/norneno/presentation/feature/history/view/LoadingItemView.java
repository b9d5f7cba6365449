/*
 * Footer row that implements LoadingStatusView with two states. onFinishInflate caches the
 * progress and error views, showLoading shows only the progress, and showError shows only the
 * error text. Each call sets both visibilities, so the last call decides what is seen.
 */
package com.norneno.presentation.feature.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.uikit.endlesslist.LoadingStatusView;

/**
 * Last row of a paged list: a progress while the next page loads, or the error text when loading
 * failed.
 */
public class LoadingItemView extends FrameLayout implements LoadingStatusView {
    private View progressView;
    private TextView errorTextView;

    public LoadingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressView = findViewById(R.id.loading_item_progress);
        errorTextView = (TextView) findViewById(R.id.loading_item_error);
    }

    @Override
    public void showLoading() {
        progressView.setVisibility(VISIBLE);
        // Hiding the error here clears an earlier failure when a new load starts.
        errorTextView.setVisibility(GONE);
    }

    @Override
    public void showError(String message) {
        progressView.setVisibility(GONE);
        errorTextView.setVisibility(VISIBLE);
        errorTextView.setText(message);
    }
}
