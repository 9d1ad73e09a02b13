/*
 * Withdrawal screen: it loads the available amounts into a two-column grid, checks the typed
 * PayPal account and the chosen amount, and sends the withdrawal request. Known error codes are
 * shown as local messages, and other codes show the server's message. A successful request shows a
 * review notice whose dismissal opens the home screen. The withdraw button and the retry view are
 * throttled separately through `AppUtils.canClick`.
 */
package com.valvotix.sdk.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.adapter.LimitTypeAdapter;
import com.valvotix.sdk.dialog.MessageDialog;
import com.valvotix.sdk.network.LimitTypeRequest;
import com.valvotix.sdk.network.WithdrawRequest;
import com.valvotix.sdk.network.model.LimitTypeResponse;
import com.valvotix.sdk.network.model.WithdrawResponse;
import com.valvotix.sdk.analytics.EventTracker;
import com.valvotix.sdk.util.AppUtils;

public class InWithdrawActivity extends InBaseActivity {

    private EditText paypalInput;
    private TextView paypalRequiredText;
    private TextView amountRequiredText;
    private RecyclerView recyclerView;
    private LimitTypeAdapter adapter;
    private MessageDialog dialog;
    private View emptyView;
    private View errorView;
    /**
     * Each button keeps its own last-click time, so a retry tap never throttles a withdraw tap or
     * the other way round.
     */
    private long lastWithdrawClickTime = 0L;
    private long lastRetryClickTime = 0L;

    @Override
    protected void initViews() {

        setContentLayout(ResourceIds.LayoutIds.interact_sdk_activity_withdraw);
        setTitleResId(ResourceIds.StringIds.interact_sdk_withdraw);

        paypalInput = findViewById(ResourceIds.ViewIds.et_palpay);

        recyclerView = findViewById(ResourceIds.ViewIds.rv_limit_type);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        paypalRequiredText = findViewById(ResourceIds.ViewIds.tv_palpay_required);
        amountRequiredText = findViewById(ResourceIds.ViewIds.tv_amount_required);
        Button withdrawButton = findViewById(ResourceIds.ViewIds.btn_withdraw_withdraw);
        emptyView = findViewById(ResourceIds.ViewIds.view_empty);
        errorView = findViewById(ResourceIds.ViewIds.view_error);

        // The activity is the click listener for both views, and `onClick` tells them apart by
        // view id.
        errorView.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);

        dialog = new MessageDialog(this);
        adapter = new LimitTypeAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadLimitTypes();
    }

    /**
     * On error the retry view appears and the message is shown. On success the retry view is
     * hidden. A null or empty list shows the empty view and leaves the adapter's old data in
     * place. Otherwise the new list is set and the adapter is attached again.
     */
    private void loadLimitTypes() {

        showLoading();

        new LimitTypeRequest().request(new LimitTypeRequest.Callback() {
            @Override
            public void onError(int errCode, String errMsg) {

                hideLoading();
                errorView.setVisibility(View.VISIBLE);
                dialog.setMessage(errMsg).show();
            }

            @Override
            public void onSuccess(LimitTypeResponse resp) {

                hideLoading();
                errorView.setVisibility(View.GONE);

                if (null == resp.getLimitTypes() || resp.getLimitTypes().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }

                emptyView.setVisibility(View.GONE);

                adapter.setData(resp.getLimitTypes());
                recyclerView.setAdapter(adapter);
            }
        });

    }


    /**
     * Both hints are hidden first, so at most one shows after each attempt. The account is checked
     * before the amount: "  " trims to empty and shows the PayPal hint even when no amount is
     * chosen.
     */
    private void validateAndSubmit() {

        paypalRequiredText.setVisibility(View.INVISIBLE);
        amountRequiredText.setVisibility(View.INVISIBLE);

        String paypal = paypalInput.getText().toString().trim();

        TextView viewToShow;

        if (TextUtils.isEmpty(paypal)) {
            viewToShow = paypalRequiredText;
        } else {
            if (null == adapter)
                return;

            LimitTypeResponse.LimitType selectedType = adapter.getSelected();

            if (selectedType == null) {
                viewToShow = amountRequiredText;
            } else {
                submitWithdraw(paypal, selectedType.getAmount());
                return;
            }
        }

        viewToShow.setVisibility(View.VISIBLE);
    }

    /**
     * Always sends "Paypal" as the method and an empty supply value.
     */
    private void submitWithdraw(String paypal, int amount) {

        showLoading();

        String supply = "";
        new WithdrawRequest(paypal, "Paypal", amount, supply).request(new WithdrawRequest.Callback() {
            @Override
            public void onError(int errCode, String errMsg) {

                hideLoading();

                if (errCode == 10009) {
                    errMsg = getString(ResourceIds.StringIds.interact_sdk_please_go_to_activate);
                    // The dialog is shared with the success path, so clearing the callback keeps
                    // an earlier success callback from opening the home screen when an error is
                    // dismissed.
                    dialog.setMessage(errMsg).setCallback(null).show();
                } else if (errCode == 20004) {
                    errMsg = getString(ResourceIds.StringIds.interact_sdk_insufficient_balance);
                    dialog.setMessage(errMsg).setCallback(null).show();
                } else if (errCode == 20008) {
                    errMsg = getString(ResourceIds.StringIds.interact_sdk_withdraw_exceed_day_limit);
                    dialog.setMessage(errMsg).setCallback(null).show();
                } else {
                    dialog.setMessage(errMsg).setCallback(null).show();
                }
            }

            @Override
            public void onSuccess(WithdrawResponse res) {

                hideLoading();

                String message = getString(ResourceIds.StringIds.interact_sdk_withdrawal_review);
                // The home screen opens only when the user dismisses this notice, not as soon as
                // the request succeeds.
                dialog.setMessage(message).setCallback(new MessageDialog.Callback() {
                    @Override
                    public void onDismiss() {
                        Intent intent = new Intent(InWithdrawActivity.this, InHomeActivity.class);
                        startActivity(intent);
                    }
                }).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The time is read once and used for both the throttle check and the saved click time.
        long curTime = System.currentTimeMillis();
        if (v.getId() == ResourceIds.ViewIds.btn_withdraw_withdraw) {
            if (AppUtils.canClick(lastWithdrawClickTime, curTime)) {
                lastWithdrawClickTime = curTime;
                // The event is logged before validation, so it is recorded even when a hint stops
                // the submit.
                EventTracker.trackEvent(2, 5001);
                validateAndSubmit();
            }
        } else if (v.getId() == ResourceIds.ViewIds.view_error) {
            if (AppUtils.canClick(lastRetryClickTime, curTime)) {
                lastRetryClickTime = curTime;
                loadLimitTypes();
            }
        }
    }

}
