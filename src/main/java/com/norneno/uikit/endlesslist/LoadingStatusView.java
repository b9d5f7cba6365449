/*
 * Declares the two states the endless list's loading row switches between.
 */
package com.norneno.uikit.endlesslist;

/**
 * A view that can stand as the loading row of an endless list: a progress while the next page is
 * requested, or a message when the request failed.
 */
public interface LoadingStatusView {

    void showLoading();

    void showError(String message);
}
