package com.valvotix.sdk.widget.web;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a banner's HTML; links tapped in it go to the listener instead of loading in place.
 */
public class BannerWebView extends WebView {
    private OnWebViewEventListener listener;

    public interface OnWebViewEventListener {
        void onUrlClick(String url);
    }

    public BannerWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (listener != null) {
                    listener.onUrlClick(url);
                }
                return true;
            }
        });
    }

    public void setOnWebViewEventListener(OnWebViewEventListener listener) {
        this.listener = listener;
    }
}
