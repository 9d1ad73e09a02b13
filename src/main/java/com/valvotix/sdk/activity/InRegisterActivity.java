/*
 * Collects email, password, confirmation and gender for registration, and checks them locally in
 * validateInput before anything is sent. A throttled register click loads the cached account JSON,
 * puts its user id and the device id into a RegisterRequest, and on success shows a toast and
 * hands off to InLoginActivity with the entered credentials. The "go to login" link takes the same
 * hand-off directly. The JUMP_WALLET flag read in initData is passed on in both cases. Views are
 * bound in initViews and the intent is read in initData, both hooks of InBaseActivity.
 */
package com.valvotix.sdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.api.RegisterRequest;
import com.valvotix.sdk.api.UserSession;
import com.valvotix.sdk.api.model.AccountData;
import com.valvotix.sdk.analytics.EventTracker;
import com.valvotix.sdk.util.AppUtils;
import com.valvotix.sdk.util.ConfigUtil;
import com.valvotix.sdk.util.cache.CacheStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册页面
 */
public class InRegisterActivity extends InBaseActivity {
    private EditText mailInput;
    private TextView mailRequiredHint;
    private EditText passwordInput;
    private TextView passwordRequiredHint;
    private EditText confirmInput;
    private RadioGroup genderGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    /**
     * Copied from the intent in initData and forwarded unchanged to the login screen.
     */
    private boolean jumpWallet;

    /**
     * Set only inside the register callback, so jumping to login before registering passes empty
     * strings.
     */
    private String email = "";
    private String password = "";

    /**
     * Separate last-accepted click times let each button be throttled on its own.
     */
    private long lastRegisterClick = 0;
    private long lastLoginClick = 0;

    private boolean isValidEmail(String email) {
        String emailRegEx = "^\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}";
        Pattern pattern = Pattern.compile(emailRegEx);
        Matcher m = pattern.matcher(email);
        return m.matches();
    }

    private void submitRegister() {
        if (!validateInput()) {
            return;
        }
        // Input is read again inside the callback, after the account JSON arrives, and stored in
        // the fields that jumpToLogin forwards.
        UserSession.getInstance().loadAccount(this, new CacheStore.PrefsCallback<String>() {
            @Override
            public void onResult(String accountJson) {
                email = mailInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                int genderId = genderGroup.getCheckedRadioButtonId();
                int gender;
                // Male maps to 1 and female to 0; with no radio button checked the id matches
                // neither, so gender becomes 2.
                if (genderId == maleButton.getId()) {
                    gender = 1;
                } else if (genderId == femaleButton.getId()) {
                    gender = 0;
                } else {
                    gender = 2;
                }
                AccountData accountData = new AccountData(accountJson);
                RegisterRequest register = new RegisterRequest(accountData.getUserId(), email, password, gender, ConfigUtil.getDeviceId(InRegisterActivity.this), "");
                register.send(new RegisterRequest.Callback() {

                    @Override
                    public void onSuccess() {
                        onRegisterSuccess();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The server's message is shown and the inputs are kept, so the user can
                        // edit them and press register again.
                        showToast(msg);
                    }

                });
            }
        });
    }

    private void jumpToLogin() {
        // Finishing before the start keeps this screen off the back stack, so back from login does
        // not return here.
        finish();
        Intent intent = new Intent(this, InLoginActivity.class);
        intent.putExtra("EMAIL", email);
        intent.putExtra("EXTRE_PS", password);
        intent.putExtra("JUMP_WALLET", jumpWallet);
        startActivity(intent);
    }

    private void onRegisterSuccess() {
        showToast("Success，Goto Login");
        jumpToLogin();
    }

    private boolean validateInput() {
        // The text is reset to "required" each time because the invalid-email branch replaces it.
        mailRequiredHint.setText(getString(ResourceIds.StringIds.interact_sdk_required));
        mailRequiredHint.setVisibility(View.GONE);
        passwordRequiredHint.setVisibility(View.GONE);

        String email = mailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String confirm = confirmInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            mailRequiredHint.setVisibility(View.VISIBLE);
            return false;
        }
        if (!isValidEmail(email)) {
            mailRequiredHint.setText(getString(ResourceIds.StringIds.interact_sdk_mail_invalid));
            mailRequiredHint.setVisibility(View.VISIBLE);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            passwordRequiredHint.setVisibility(View.VISIBLE);
            return false;
        }
        // The length is checked after trimming and allows 4 to 6 inclusive: "abc" (3) and
        // "1234567" (7) both show the length toast.
        if (password.length() < 4 || password.length() > 6) {
            showToastRes(ResourceIds.StringIds.interact_sdk_toast_password_length);
            return false;
        }
        // Both sides are trimmed, so trailing spaces in either box do not cause a mismatch.
        if (!password.equals(confirm)) {
            showToastRes(ResourceIds.StringIds.interact_sdk_toast_confirm_password);
            return false;
        }
        return true;
    }

    @Override
    protected void initViews() {
        setContentLayout(ResourceIds.LayoutIds.interact_sdk_activity_register);
        setTitleResId(ResourceIds.StringIds.interact_sdk_register);
        Button registerButton = findViewById(ResourceIds.ViewIds.btn_register);
        View jumpLoginView = findViewById(ResourceIds.ViewIds.tv_jump_login);

        registerButton.setOnClickListener(this);
        jumpLoginView.setOnClickListener(this);

        mailInput = findViewById(ResourceIds.ViewIds.et_mail);
        mailRequiredHint = findViewById(ResourceIds.ViewIds.tv_mail_required);
        passwordInput = findViewById(ResourceIds.ViewIds.et_password);
        passwordRequiredHint = findViewById(ResourceIds.ViewIds.tv_password_required);
        confirmInput = findViewById(ResourceIds.ViewIds.et_confirm);

        genderGroup = findViewById(ResourceIds.ViewIds.rg_gender);
        maleButton = findViewById(ResourceIds.ViewIds.rb_male);
        femaleButton = findViewById(ResourceIds.ViewIds.rb_female);
    }

    @Override
    protected void initData() {
        jumpWallet = getIntent().getBooleanExtra("JUMP_WALLET", false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        long now = System.currentTimeMillis();
        if (id == ResourceIds.ViewIds.btn_register) {
            // The timestamp is updated only when the click is accepted, so rejected rapid clicks
            // do not push the window forward.
            if (AppUtils.canClick(lastRegisterClick, now)) {
                lastRegisterClick = now;
                EventTracker.trackEvent(2, 2001);
                submitRegister();
            }
        } else if (id == ResourceIds.ViewIds.tv_jump_login) {
            if (AppUtils.canClick(lastLoginClick, now)) {
                lastLoginClick = now;
                EventTracker.trackEvent(2, 2002);
                jumpToLogin();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("TEST", "onDestroy: ");
    }

}
