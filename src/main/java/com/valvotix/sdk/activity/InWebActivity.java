/*
 * Shows a web page inside the SDK and lets that page call back into the app through a JavaScript
 * bridge. The page address and the optional title come from the launching intent. The session
 * token, the SDK keys and the device ids are added to the address before it loads. This activity
 * is itself the bridge object, and most bridge methods do nothing unless `ownPage` says the
 * current page has the same scheme, host and port as the first address. `countTime` measures how
 * long a page step takes, and `onStop`/`onStart` subtract the time the screen spent stopped.
 */
package com.valvotix.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.config.SdkConfig;
import com.valvotix.sdk.network.HeaderProvider;
import com.valvotix.sdk.api.UserSession;
import com.valvotix.sdk.festival.EasterEggManager;
import com.valvotix.sdk.util.AppUtils;
import com.valvotix.sdk.util.ConfigUtil;
import com.valvotix.sdk.util.PackageHelper;
import com.valvotix.sdk.util.Task;
import com.valvotix.sdk.util.ThreadUtil;
import com.valvotix.sdk.util.cache.CacheStore;

import org.json.JSONObject;

/**
 * description: H5页面
 */

public class InWebActivity extends InBaseActivity {

    /**
     * The address from the intent, kept unchanged; `isOwnOrigin` compares every later page against
     * it, and `loadPage` builds the real request from it.
     */
    private String url;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * The title from the intent; when it is empty, each finished page supplies its own HTML title
     * instead.
     */
    private String title;
    /**
     * Looked up only on the first non-empty `showBanner` call, so a hide request before then has
     * nothing to hide and returns early.
     */
    private TextView bannerView;
    // The bridge serves only pages of the origin this screen was opened with.
    private volatile boolean ownPage;

    /**
     * Builds the WebView in code and inserts it at index 0 of the container, so it is drawn first
     * and the other children of the FrameLayout sit on top of it.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void initViews() {

        setContentLayout(ResourceIds.LayoutIds.interact_sdk_activity_webview);
        showTitle("");

        FrameLayout flContainer = (FrameLayout) findViewById(ResourceIds.ViewIds.webViewContainer);

        webView = new WebView(this);
        flContainer.addView(webView, 0);

        progressBar = (ProgressBar) findViewById(ResourceIds.ViewIds.progress_bar);

        // Exposes this activity to page scripts as `window.android`; only methods marked
        // `@JavascriptInterface` are callable.
        webView.addJavascriptInterface(this, "android");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // A fixed 100% text zoom stops the system font-size setting from rescaling the page text.
        webSettings.setTextZoom(100);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        //开启 database storage API

        webView.getSettings().setDatabaseEnabled(true);

        // The database storage path points into the app's private "cache" directory.
        String cacheDirPath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();

        webView.getSettings().setDatabasePath(cacheDirPath);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // The HTML title replaces the heading only when no title was passed in; a passed
                // title stays for every page.
                if (TextUtils.isEmpty(title)) {
                    String htmlTitle = view.getTitle();
                    setTitleText(htmlTitle);

                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Set again at every page start, so leaving the first origin turns the bridge off
                // before the new page's scripts run, and coming back turns it on again. Bridge
                // calls arrive on a WebView background thread, which is why the field is volatile.
                ownPage = isOwnOrigin(url);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // External addresses go to the system and return true so the WebView does not load
                // them. Egg addresses show the egg overlay and still load normally through super.
                if (PackageHelper.isExternalUrl(url)) {
                    PackageHelper.openExternalUrl(SdkConfig.getInstance().getContext(), url, true);
                    return true;
                } else if (EasterEggManager.getInstance().isEggUrl(url)) {
                    EasterEggManager.getInstance().showEggs(findViewById(ResourceIds.ViewIds.easterEggsLayout));
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });

    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("WEBVIEW_URL");
        title = getIntent().getStringExtra("activity_title");
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
        loadPage();
    }

    private void loadPage() {
        ThreadUtil.runInBackground(new Task() {
            @Override
            public void execute() {
                // The token is fetched off the UI thread, but the address is built and loaded on
                // the UI thread because the WebView may only be used there.
                final String token = UserSession.getInstance().getToken(InWebActivity.this);

                ThreadUtil.runOnUiThread(new Task() {
                    @Override
                    public void execute() {
                        Uri uri = Uri.parse(url);
                        Uri.Builder builder = uri.buildUpon();
                        builder.appendQueryParameter("token", token);
                        builder.appendQueryParameter("acVersion", String.valueOf(22));
                        builder.appendQueryParameter("appkey", SdkConfig.getInstance().getAppKey());
                        builder.appendQueryParameter("placementid", SdkConfig.getInstance().getPlacementId());
                        builder.appendQueryParameter("gaid", ConfigUtil.getGaid(InWebActivity.this));
                        builder.appendQueryParameter("sid", ConfigUtil.getSid(InWebActivity.this));
                        webView.loadUrl(builder.toString());
                    }
                });
            }
        });
    }

    /**
     * A `countStartTime` of 0 means no count is running; `pausedTime` adds up the stopped spans
     * within the current count.
     */
    private long countStartTime;
    private long pausedTime, pauseStartTime;

    /**
     * Type 0 starts a count. Type 1 returns the elapsed time minus the time spent stopped and
     * resets both values. Any other type, or a type 1 with no count running, returns -1. Example:
     * a start at 1000, a stop at 3000, a restart at 5000 and an end at 9000 return 9000 − 1000 −
     * 2000 = 6000.
     */
    @JavascriptInterface
    public long countTime(int type) {
        if (type == 0) {
            countStartTime = System.currentTimeMillis();
        } else if (type == 1) {
            if (countStartTime > 0) {
                long time = System.currentTimeMillis();
                long totalTime = time - countStartTime;
                totalTime -= pausedTime;
                pausedTime = 0;
                countStartTime = 0;
                return totalTime;
            }
        }
        return -1;
    }

    private boolean isOwnOrigin(String pageUrl) {
        Uri own = Uri.parse(url), page = Uri.parse(pageUrl);
        return TextUtils.equals(own.getScheme(), page.getScheme()) && TextUtils.equals(own.getHost(), page.getHost())
                && own.getPort() == page.getPort();
    }

    /**
     * Pages from another origin get an empty string instead of the headers.
     */
    @JavascriptInterface
    public String getHeader() {
        if (!ownPage) return "";
        return HeaderProvider.getHeader();
    }

    @JavascriptInterface
    public void openNewWindow(String url) {
        if (!ownPage) return;
        AppUtils.openUrl(InWebActivity.this, url, null);
    }

    @JavascriptInterface
    public void gotoLogin() {
        if (!ownPage) return;
        Intent intent = new Intent(InWebActivity.this, InLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        if (ownPage && !TextUtils.isEmpty(url))
            AppUtils.openBrowser(InWebActivity.this, url);
    }

    /**
     * Bridge calls arrive on a non-UI thread, so the title change is posted to the UI thread.
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitleText(title);
            }
        });
    }

    @JavascriptInterface
    public void onResult(String res) {

    }

    /**
     * Expects JSON with a "pageId". The cache key is the user id followed by the page id: user
     * "u1" and page "p9" give "u1p9". A stored non-empty value is returned. Otherwise the page id
     * is stored under that key and "" is returned, so the next call for the same page returns the
     * page id. No user, a parse error or another origin all give "".
     */
    @JavascriptInterface
    public String queryRecord(String querys) {
        if (!ownPage) return "";
        try {
            JSONObject queryJsonOb = new JSONObject(querys);
            queryJsonOb.optString("token");
            String pageId = queryJsonOb.optString("pageId");

            String uid = UserSession.getInstance().getUserId(InWebActivity.this);
            if (TextUtils.isEmpty(uid))
                return "";

            String cacheKey = uid + pageId;

            String ret = CacheStore.getInstance(this).getString(cacheKey);
            if (!TextUtils.isEmpty(ret))
                return ret;


            //存本地缓存
            CacheStore.getInstance(this).putString(cacheKey, pageId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public void shareEggsInvitationCode(String invitationCode) {
        if (!ownPage) return;
        EasterEggManager.getInstance().shareInvitationCode(invitationCode, InWebActivity.this);
    }

    /**
     * A non-empty text shows the banner with that text; an empty or null text hides it.
     */
    @JavascriptInterface
    public void showBanner(final String text) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(text)) {
                    bannerView = (TextView) findViewById(ResourceIds.ViewIds.banner);
                    bannerView.setText(text);
                    bannerView.setVisibility(View.VISIBLE);
                } else {
                    if (null == bannerView)
                        return;
                    bannerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With history, this goes back one page, then calls the page's `reloadInit()` after 1200 ms.
     * Without history, the default back handling runs. Any exception is swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            if (webView.canGoBack()) {
                webView.goBack();
                // re-init the page after going back
                if (webView != null) {
                    ThreadUtil.postDelayed(new Task() {
                        @Override
                        public void execute() {
                            // Checked again because `onDestroy` may have cleared the field during
                            // the 1200 ms delay.
                            if (webView != null)
                                webView.loadUrl("javascript:reloadInit()");
                        }
                    }, 1200);

                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Releases the egg manager, destroys the WebView and removes it from its container. Clearing
     * the field makes the pending back-press task skip.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EasterEggManager.getInstance().release();
            if (webView != null) {
                webView.destroy();
                ((ViewGroup) webView.getParent()).removeAllViews();
                webView = null;
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Adds the time since the last `onStop` only while a count runs, so a stop and start
        // between counts leaves `pausedTime` untouched.
        if (countStartTime > 0 && pauseStartTime > 0) {
            pausedTime += System.currentTimeMillis() - pauseStartTime;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records the stop time only when a count is running; `onStart` uses it to work out the
        // paused span.
        if (countStartTime > 0) {
            pauseStartTime = System.currentTimeMillis();
        }
    }
}
