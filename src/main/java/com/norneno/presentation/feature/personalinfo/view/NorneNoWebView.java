/*
 * WebView that runs a payment flow. doPayment enables JavaScript, installs a client that checks
 * every URL against the post-back pair and a chrome client that forwards load progress, then loads
 * the start URL. The listener hears onStarted for each ordinary page start and onCompleted or
 * onFailed for a post-back URL. It also hears progress for every page.
 */
package com.norneno.presentation.feature.personalinfo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norneno.data.dto.delivery.Payment;

/**
 * Shows the payment page. The outcome is decided by the page the payment site redirects to: a URL
 * starting with the success post-back URL completes the payment, one starting with the fail
 * post-back URL fails it.
 */
public class NorneNoWebView extends WebView {

    public interface Listener {
        void onCompleted();

        void onStarted();

        void onLoadingProgressChanged(int progress);

        void onFailed();
    }

    public NorneNoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads url. A post-back URL may be seen both when a navigation is requested and when its page
     * starts, so the listener can hear the outcome more than once.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void doPayment(String url, Payment.UrlBack postBack, Listener listener) {
        // The setting stays on for every page this view loads afterwards, not just the first one.
        getSettings().setJavaScriptEnabled(true);

        // Each call replaces the previous clients, so only the latest postBack and listener are
        // used.
        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Post-back pages are not loaded: reaching them is the whole answer.
                return checkPostBack(url, postBack, listener);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A post-back page reports its outcome instead of onStarted, so the listener never
                // gets onStarted for it.
                if (!checkPostBack(url, postBack, listener)) {
                    listener.onStarted();
                }
            }
        });

        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress is forwarded for every page, post-back or not; newProgress runs from 0
                // to 100.
                listener.onLoadingProgressChanged(newProgress);
            }
        });

        loadUrl(url);
    }

    /**
     * Reports the outcome when url is a post-back URL; returns whether it was one.
     */
    private static boolean checkPostBack(String url, Payment.UrlBack postBack, Listener listener) {
        // This is a prefix match, so extra path or query text after the post-back URL still
        // counts. Success is checked first, so if one post-back URL is a prefix of the other,
        // success wins.
        if (url.startsWith(postBack.getSuccessUrl())) {
            listener.onCompleted();
            return true;
        }
        if (url.startsWith(postBack.getFailUrl())) {
            listener.onFailed();
            return true;
        }
        return false;
    }
}
