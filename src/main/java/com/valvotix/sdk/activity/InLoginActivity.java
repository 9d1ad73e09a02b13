/*
 * Email and password login screen. A tap on the login button, throttled by AppUtils.canClick
 * against the last accepted tap, trims and validates both fields locally, and only when both pass
 * does it show the loading dialog and send a LoginRequest. On success, a message dialog is shown
 * whose dismissal either finishes the screen (when started with JUMP_WALLET) or opens the home
 * screen and notifies UserSession. Failure code 10009 gets a dialog and any other failure gets a
 * toast. Both fields can be prefilled from the EMAIL and EXTRE_PS extras.
 */
package com.valvotix.sdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.analytics.EventTracker;
import com.valvotix.sdk.dialog.MessageDialog;
import com.valvotix.sdk.net.LoginRequest;
import com.valvotix.sdk.api.UserSession;
import com.valvotix.sdk.api.model.AccountData;
import com.valvotix.sdk.util.AppUtils;

import java.util.regex.Pattern;

public class InLoginActivity extends InBaseActivity {

    private Button loginButton;
    private EditText emailInput;
    private EditText passwordInput;
    private TextView emailError;
    private TextView passwordError;
    private ProgressBar progressBar;

    private MessageDialog messageDialog;

    private int pendingState = 0;
    private boolean jumpToWallet;
    private String emailExtra = "";
    private String passwordExtra = "";
    /**
     * Updated only when a tap is accepted, so rejected taps don't extend the throttle window.
     */
    private long lastClickTime = 0;

    /**
     * When the view is visible and the text is empty, the previous text is kept; this is how
     * setErrorVisible shows or hides a view without changing its message.
     */
    private void setErrorText(TextView view, String text, boolean visible) {
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(text)) {
                    view.setText(text);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void setErrorVisible(TextView view, boolean visible) {
        setErrorText(view, "", visible);
    }

    private void submitLogin(String email, String password) {
        // Errors from an earlier attempt are cleared first, and both fields are checked before
        // deciding, so both error messages can show at once.
        hideErrors();
        boolean valid = true;
        if (TextUtils.isEmpty(email)) {
            setErrorText(this.emailError, this.getString(ResourceIds.StringIds.interact_sdk_required), true);
            valid = false;
        } else if (!this.isValidEmail(email)) {
            setErrorText(this.emailError, this.getString(ResourceIds.StringIds.interact_sdk_mail_invalid), true);
            valid = false;
        }

        if (TextUtils.isEmpty(password)) {
            setErrorText(this.passwordError, this.getString(ResourceIds.StringIds.interact_sdk_required), true);
            valid = false;
        } else if (!this.isValidPassword(password)) {
            setErrorText(this.passwordError, this.getString(ResourceIds.StringIds.interact_sdk_password_invalid), true);
            valid = false;
        }

        if (valid) {
            this.showLoading();
            this.login(email, password);
        }

    }

    private void login(String email, String password) {
        new LoginRequest(email, password, "").request(new LoginRequest.LoginCallback() {
            @Override
            public void onFailure(int code, String message) {
                InLoginActivity.this.hideLoading();
                // Any other failure shows the server message as a toast, which showToast skips
                // when the message is empty.
                if (code == 10009) {
                    InLoginActivity.this.messageDialog.setMessage("Not activated, \nplease go to the mailbox to activate").show();
                } else {
                    InLoginActivity.this.showToast(message);
                }

            }

            @Override
            public void onSuccess(AccountData account) {
                InLoginActivity.this.hideLoading();
                InLoginActivity.this.showLoginSuccess();
            }
        });
    }

    private boolean isValidEmail(String email) {
        return Pattern.compile("\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}").matcher(email).matches();
    }

    private void showLoginSuccess() {
        // The callback is set on the shared messageDialog, so the dialog's dismissal is what
        // drives navigation after a successful login.
        this.messageDialog.setMessage(this.getString(ResourceIds.StringIds.interact_sdk_success)).setCallback(new MessageDialog.Callback() {
            @Override
            public void onDismiss() {
                if (InLoginActivity.this.jumpToWallet) {
                    InLoginActivity.this.finish();
                } else {
                    InLoginActivity.this.startActivity(new Intent(InLoginActivity.this, InHomeActivity.class));
                    UserSession.getInstance().notifyLogin();
                }

            }
        }).show();
    }

    private boolean isValidPassword(String password) {
        // Only the length is checked: 4 or more characters after trimming.
        return password.length() >= 4;
    }

    private void hideErrors() {
        this.setErrorVisible(this.emailError, false);
        this.setErrorVisible(this.passwordError, false);
    }

    @Override
    protected void initViews() {
        this.setContentLayout(ResourceIds.LayoutIds.interact_sdk_activity_login);
        this.setTitleResId(ResourceIds.StringIds.interact_sdk_login);
        this.loginButton = findViewById(ResourceIds.ViewIds.bt_login);
        this.emailInput = findViewById(ResourceIds.ViewIds.et_mail);
        this.passwordInput = findViewById(ResourceIds.ViewIds.et_password);
        this.emailError = findViewById(ResourceIds.ViewIds.tv_mail_required);
        this.passwordError = findViewById(ResourceIds.ViewIds.tv_password_required);
        this.progressBar = findViewById(ResourceIds.ViewIds.login_progress);
        this.loginButton.setOnClickListener(this);
        this.messageDialog = new MessageDialog(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The "" defaults are overwritten even when an extra is missing, because getStringExtra
        // then returns null.
        emailExtra = intent.getStringExtra("EMAIL");
        passwordExtra = intent.getStringExtra("EXTRE_PS");
        jumpToWallet = intent.getBooleanExtra("JUMP_WALLET", false);
        emailInput.setText(emailExtra);
        passwordInput.setText(passwordExtra);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first for the back and keyboard taps; the login button is then
        // handled here.
        super.onClick(view);
        long currentTime = System.currentTimeMillis();
        // AppUtils.canClick decides from the time since the last accepted tap whether this tap
        // counts.
        if (view.getId() == ResourceIds.ViewIds.bt_login && AppUtils.canClick(this.lastClickTime, currentTime)) {
            this.lastClickTime = currentTime;
            EventTracker.trackEvent(2, 3001);
            this.submitLogin(this.emailInput.getText().toString().trim(), this.passwordInput.getText().toString().trim());
        }

    }
}
