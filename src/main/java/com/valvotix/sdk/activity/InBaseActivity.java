/*
 * Base for the SDK screens: it wraps each screen's layout in a shared frame with an optional title
 * bar, reports page views, visit duration and back presses to EventTracker, and manages a loading
 * dialog. onCreate styles the status bar, creates the dialog, then calls initViews before
 * initData, so subclasses build their views before data is read into them. Page and back-event ids
 * come from the concrete subclass type through instanceof chains, and a type without an entry gets
 * -1 and reports nothing.
 */
package com.valvotix.sdk.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.analytics.EventTracker;
import com.valvotix.sdk.dialog.LoadingDialog;
import com.valvotix.sdk.util.Task;
import com.valvotix.sdk.util.ThreadUtil;

public abstract class InBaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onStart; onStop reports the elapsed time since then as the visible duration.
     */
    private long startTime;

    private LinearLayout titleLayout;
    private ImageView backButton;
    private TextView titleView;

    private LoadingDialog loadingDialog;
    /**
     * Time of the latest showLoading call; hideLoading uses it both to keep the dialog up for at
     * least 300 ms and to detect a delayed cancel that a newer show has made stale.
     */
    private long dialogShowTime;

    private void reportDuration(long duration) {
        int pageId = getPageId();
        if (pageId != -1) {
            EventTracker.trackPageDuration(1, pageId, duration, String.valueOf(pageId));
        }
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void reportStart() {
        int pageId = getPageId();
        if (pageId != -1) {
            EventTracker.trackPage(1, pageId, String.valueOf(pageId));
        }
    }

    private void reportBackEvent() {
        int backEventId = getBackEventId();
        if (backEventId != -1) {
            EventTracker.trackEvent(2, backEventId);
        }
    }

    /**
     * The first matching instanceof wins, so order matters only if one of these types extends
     * another.
     */
    private int getPageId() {
        if (this instanceof InHomeActivity) {
            return 1000;
        } else if (this instanceof InLoginActivity) {
            return 3000;
        } else if (this instanceof InRegisterActivity) {
            return 2000;
        } else if (this instanceof InWalletActivity) {
            return 4000;
        } else if (this instanceof InWithdrawActivity) {
            return 5000;
        } else if (this instanceof InAcActivity) {
            return 6000;
        } else if (this instanceof InAdListActivity) {
            return 7000;
        }
        return -1;
    }

    private int getBackEventId() {
        if (this instanceof InLoginActivity) {
            return 3002;
        } else if (this instanceof InRegisterActivity) {
            return 2003;
        } else if (this instanceof InWithdrawActivity) {
            return 5002;
        } else if (this instanceof InAcActivity) {
            return 6001;
        } else if (this instanceof InAdListActivity) {
            return 7004;
        } else {
            return -1;
        }
    }

    protected abstract void initViews();

    /**
     * Must run before showTitle, setTitleText or setTitleResId, because those use the title views
     * found here; the title bar starts hidden, and a tap on the root content view hides the
     * keyboard through onClick.
     */
    protected void setContentLayout(@LayoutRes int layoutResId) {
        setContentView(ResourceIds.LayoutIds.interact_sdk_activity_base);
        FrameLayout contentFrame = ((FrameLayout)findViewById(ResourceIds.ViewIds.fl_content));
        titleLayout = (LinearLayout)findViewById(ResourceIds.ViewIds.ll_common_title);
        backButton = (ImageView)findViewById(ResourceIds.ViewIds.iv_common_title_back);
        titleView = (TextView)findViewById(ResourceIds.ViewIds.tv_common_title_name);
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        titleLayout.setVisibility(View.GONE);
        findViewById(android.R.id.content).setOnClickListener(this);
        contentFrame.addView(View.inflate(this, layoutResId, null));
    }

    protected void showTitle(String title) {
        titleLayout.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    protected abstract void initData();

    /**
     * Unlike setTitleText, this also makes the title bar visible.
     */
    protected void setTitleResId(@StringRes int titleResId) {
        showTitle(getString(titleResId));
    }

    protected void setTitleText(String title) {
        titleView.setText(title);
    }

    protected void showLoading() {
        // A new show also outdates a cancel that hideLoading left pending.
        dialogShowTime = System.currentTimeMillis();
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * A value of 0 is treated as no resource and ignored.
     */
    protected void showToastRes(@StringRes int tipId) {
        if (tipId != 0) {
            showToast(getString(tipId));
        }
    }

    protected void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example: shown at t=1000 and hidden at t=1100 gives a duration of 100, so a cancel is posted
     * 200 ms later. If showLoading runs again before then, dialogShowTime changes and the posted
     * cancel is skipped. After more than 300 ms, the dialog is cancelled at once.
     */
    protected void hideLoading() {
        if (loadingDialog.isShowing()) {
            long duration = System.currentTimeMillis() - dialogShowTime;
            if (duration > 300) {
                loadingDialog.cancel();
            } else {
                final long shownAt = dialogShowTime;
                ThreadUtil.postDelayed(new Task() {
                    @Override
                    public void execute() {
                        if (shownAt == dialogShowTime) loadingDialog.cancel();
                    }
                }, 300 - duration);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reported after the default back handling, which may already have started finishing the
        // activity.
        reportBackEvent();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back arrow and the title text both act as back.
        if (id == ResourceIds.ViewIds.iv_common_title_back || id == ResourceIds.ViewIds.tv_common_title_name) {
            onBackPressed();
        } else if (id == android.R.id.content) {
            hideKeyboard();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is applied only from Lollipop on, where setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(ResourceIds.ColorIds.interact_sdk_predominant_color_status_bar));
        }
        loadingDialog = new LoadingDialog(this);
        initViews();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        reportStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        reportDuration(System.currentTimeMillis() - startTime);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
