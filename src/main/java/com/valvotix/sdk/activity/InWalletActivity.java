/*
 * Shows the wallet: current and total coins, an optional cash balance with a withdraw button, and
 * a list of gold detail records. initViews fixes block heights and binds views; initData starts
 * the balance and detail requests and checks in the background whether to show the coin box entry.
 * Withdraw routes guest accounts to registration and others to InWithdrawActivity; the error view
 * retries the detail load. Opening the coin box sets a flag that makes onResume reload both
 * requests. Withdraw and retry clicks are throttled by their own timestamps.
 */
package com.valvotix.sdk.activity;

import android.content.Intent;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.adapter.GoldDetailAdapter;
import com.valvotix.sdk.api.BalanceRequest;
import com.valvotix.sdk.api.GoldDetailRequest;
import com.valvotix.sdk.api.UserSession;
import com.valvotix.sdk.api.model.AccountData;
import com.valvotix.sdk.api.model.BalanceInfo;
import com.valvotix.sdk.api.model.GoldDetailList;
import com.valvotix.sdk.config.CurrencyFeature;
import com.valvotix.sdk.ad.AdSettings;
import com.valvotix.sdk.ad.AdUrlProvider;
import com.valvotix.sdk.analytics.EventTracker;
import com.valvotix.sdk.util.AppUtils;
import com.valvotix.sdk.util.DensityUtil;
import com.valvotix.sdk.util.Task;
import com.valvotix.sdk.util.ThreadUtil;
import com.valvotix.sdk.util.cache.CacheStore;

import java.util.List;

/**
 * 「我的钱包」页面
 */
public class InWalletActivity extends InBaseActivity {
    private Button withdrawButton;
    private TextView balanceText;
    private TextView currentCoinText;
    private TextView totalCoinText;
    private RecyclerView goldDetailList;
    private View emptyView;
    private View errorView;
    private FrameLayout coinBoxEnterLayout;
    private LinearLayout topBackground;
    /**
     * Set when the coin box is opened and never cleared in this class, so after the first visit
     * every later onResume reloads.
     */
    private boolean returnedFromCoinBox;

    private long lastWithdrawClick = 0;
    private long lastRetryClick = 0;

    private void applyBalance(BalanceInfo balanceData) {
        List<BalanceInfo.Entry> balance = balanceData.getEntries();
        for (int i = 0; i < balance.size(); i++) {
            BalanceInfo.Entry entry = balance.get(i);
            TextView textView = null;
            // The exact matches are checked before the contains("GOLD") test, so GOLD and ALL_GOLD
            // reach their text views instead of being skipped.
            if ("GOLD".equals(entry.getType())) {
                textView = currentCoinText;
            } else if ("ALL_GOLD".equals(entry.getType())) {
                textView = totalCoinText;
            } else if (entry.getType().contains("GOLD") || entry.getType().contains("CEILING_PER_DAY")
                    || TextUtils.isEmpty(entry.getCurrency()) || "null".equals(entry.getCurrency())) {
                // continue
            } else {
                // Each currency entry gets its own task, and each task that runs overwrites
                // balanceText, so with several entries the last one to run is shown.
                final String money = AppUtils.formatAmount(entry.getCurrency(), entry.getAmount());
                CurrencyFeature.runIfEnabled(new Task() {
                    @Override
                    public void execute() {
                        findViewById(ResourceIds.ViewIds.withdrawLayout).setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topBackground.getLayoutParams();
                        // The top block grows from the 62 dp set in initViews to 120 dp to make
                        // room for the withdraw row.
                        params.height = DensityUtil.dp2px(InWalletActivity.this, 120f);
                        topBackground.setLayoutParams(params);
                        balanceText.setText(money);
                    }
                });
            }
            // textView is set only for the two coin entries; the others leave it null.
            if (null != textView) {
                textView.setText(AppUtils.formatCoins(entry.getAmount()));
            }
        }
    }

    private void loadAll() {
        // The two requests are independent, and each updates its own part of the screen.
        loadBalance();
        loadGoldDetails();
    }

    private void checkCoinBoxEntry() {
        // The settings are read off the UI thread, and only the visibility change is posted back
        // to it.
        ThreadUtil.runInBackground(new Task() {
            @Override
            public void execute() {
                if (AdSettings.getInstance(InWalletActivity.this).getSettings().isCoinBoxEnabled()) {
                    ThreadUtil.runOnUiThread(new Task() {
                        @Override
                        public void execute() {
                            if (null != coinBoxEnterLayout) {
                                coinBoxEnterLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });
    }

    private void loadBalance() {
        BalanceRequest request = new BalanceRequest();
        request.send(new BalanceRequest.Callback() {
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(BalanceInfo balanceData) {
                applyBalance(balanceData);
            }
        });
    }

    private void loadGoldDetails() {
        // Loading is shown here and hidden in both callbacks.
        showLoading();
        GoldDetailRequest request = new GoldDetailRequest();
        request.send(new GoldDetailRequest.Callback() {
            @Override
            public void onFailure(int code, String msg) {
                hideLoading();
                // The error view is clickable, and onClick retries this load from it.
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(GoldDetailList goldDetailData) {
                hideLoading();
                errorView.setVisibility(View.GONE);

                // An empty list shows the empty view; otherwise a new adapter replaces the old one
                // on every load.
                if (goldDetailData.getItems().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    GoldDetailAdapter adapter = new GoldDetailAdapter(InWalletActivity.this, goldDetailData.getItems());
                    goldDetailList.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        setContentLayout(ResourceIds.LayoutIds.interact_sdk_activity_wallet);
        setTitleResId(ResourceIds.StringIds.interact_sdk_my_wallet);

        topBackground = findViewById(ResourceIds.ViewIds.topBackground);
        LinearLayout.LayoutParams topParam = (LinearLayout.LayoutParams) topBackground.getLayoutParams();
        // The top block starts at 62 dp and the coin row at 65 dp; the content is shifted 25 dp up
        // so it overlaps the block above.
        topParam.height = DensityUtil.dp2px(this, 62f);
        topBackground.setLayoutParams(topParam);

        LinearLayout coinLayout = findViewById(ResourceIds.ViewIds.coinLayout);
        LinearLayout.LayoutParams coinParam = (LinearLayout.LayoutParams) coinLayout.getLayoutParams();
        coinParam.height = DensityUtil.dp2px(this, 65f);
        coinLayout.setLayoutParams(coinParam);
        LinearLayout contentLayout = findViewById(ResourceIds.ViewIds.contentLayout);
        contentLayout.setTranslationY(-DensityUtil.dp2px(this, 25f));

        withdrawButton = findViewById(ResourceIds.ViewIds.btn_wallet_withdraw);
        withdrawButton.setOnClickListener(this);

        balanceText = findViewById(ResourceIds.ViewIds.tv_balance);
        // Uniform auto-size shrinks long formatted balances to fit the view.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(balanceText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        currentCoinText = findViewById(ResourceIds.ViewIds.tv_current_coin);
        totalCoinText = findViewById(ResourceIds.ViewIds.tv_total_coin);
        coinBoxEnterLayout = findViewById(ResourceIds.ViewIds.coinBoxEnterLayout);
        findViewById(ResourceIds.ViewIds.coinBoxEnterButton).setOnClickListener(this);

        emptyView = findViewById(ResourceIds.ViewIds.view_empty);
        errorView = findViewById(ResourceIds.ViewIds.view_error);
        errorView.setOnClickListener(this);

        goldDetailList = findViewById(ResourceIds.ViewIds.rv_gold_detail);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The default LinearLayoutManager lays the records out vertically.
        goldDetailList.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        loadAll();
        checkCoinBoxEntry();
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, before the ids below are checked.
        super.onClick(view);
        int id = view.getId();
        long now = System.currentTimeMillis();
        if (id == ResourceIds.ViewIds.btn_wallet_withdraw) {
            if (AppUtils.canClick(lastWithdrawClick, now)) {
                lastWithdrawClick = now;
                EventTracker.trackEvent(2, 4001);
                UserSession.getInstance().loadAccount(this, new CacheStore.PrefsCallback<String>() {
                    @Override
                    public void onResult(String dataText) {
                        // The cached account JSON is parsed to read the guest flag.
                        final AccountData accountData = new AccountData(dataText);
                        // The activity start is posted to the UI thread.
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // guest accounts have to register before withdrawing
                                if ("1".equals(accountData.getGuestFlag())) {
                                    Intent intent = new Intent(InWalletActivity.this, InRegisterActivity.class);
                                    // JUMP_WALLET=true is carried through registration into the
                                    // login screen.
                                    intent.putExtra("JUMP_WALLET", true);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(InWalletActivity.this, InWithdrawActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                });
            }
        } else if (id == ResourceIds.ViewIds.view_error) {
            // The retry has its own timestamp, so a recent withdraw click does not block it.
            if (AppUtils.canClick(lastRetryClick, now)) {
                lastRetryClick = now;
                loadGoldDetails();
            }
        } else if (id == ResourceIds.ViewIds.coinBoxEnterButton) {
            // This click is not throttled; the flag is set before the URL opens, so coming back
            // triggers a reload.
            returnedFromCoinBox = true;
            AppUtils.openUrl(this, AdUrlProvider.getInstance().getCoinBoxUrl(this),
                    getResources().getString(ResourceIds.StringIds.interact_sdk_coin_box));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on the first start, but the flag is false then, so only initData
        // loads.
        if (returnedFromCoinBox) {
            loadAll();
        }
    }
}
