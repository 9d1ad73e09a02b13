/*
 * Drives the wallet, withdraw, login and register activities under Robolectric against a
 * BackendServer that setUp starts and tearDown stops for each test. Each test seeds this device's
 * server-side account through account(), opens screens with open(), and acts through type, fill
 * and tap. It then waits with until-based helpers (next, closeMessage, tracked), since requests
 * are answered off the main thread. tap sleeps past the click debounce, so these tests run in real
 * time.
 */
package com.valvotix.sdk.activity;

import static com.valvotix.sdk.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvotix.sdk.R;
import com.valvotix.sdk.TestServer;
import com.valvotix.sdk.analytics.EventTracker;
import com.valvotix.sdk.api.SettingsRequest;
import com.valvotix.sdk.api.UserSession;
import com.valvotix.sdk.config.SdkConfig;
import com.valvotix.sdk.dialog.MessageDialog;
import com.valvotix.sdk.util.AppUtils;
import com.valvotix.sdk.util.ConfigUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import server.Account;
import server.BackendServer;

/** Wallet, withdraw, login and register, each driven through its real activity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Recorded when the test instance is built, just before setUp; tracked() ignores server events
     * older than this.
     */
    private final long started = System.currentTimeMillis();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void walletShowsCoinsHistoryAndCoinBox() throws Exception {
        Account account = account(null);
        // Settings are fetched from the working server before the switch below; the coin-box entry
        // is then asserted visible even though the wallet's own load fails.
        SettingsRequest.fetch();
        // A server that is started and immediately stopped gives a url whose requests fail, so the
        // wallet shows its error view.
        BackendServer down = BackendServer.start(0);
        down.stop();
        SdkConfig.start(app, "test-key", "p1", down.url());
        ActivityController<InWalletActivity> controller = open(InWalletActivity.class, null);
        InWalletActivity wallet = controller.get();
        until(() -> shown(wallet, R.id.view_error));
        assertTrue(shown(wallet, R.id.coinBoxEnterLayout));

        SdkConfig.start(app, "test-key", "p1", server.url());
        // Tapping the error view retries against the working server, and a guest with no history
        // gets the empty view.
        tap(wallet, R.id.view_error);
        until(() -> shown(wallet, R.id.view_empty) && !shown(wallet, R.id.view_error));

        // Adding 2500 and taking 1000 leaves 1500 current coins and 2500 total, the values awaited
        // below; the two entries make the two history rows.
        account.addCoins(2500, "Sign in");
        account.addCoins(-1000, "Withdraw");
        tap(wallet, R.id.coinBoxEnterButton);
        assertEquals(server.url() + "/h5/coinbox", next(wallet, InWebActivity.class).getStringExtra("WEBVIEW_URL"));
        // Pausing and resuming makes the wallet reload and pick up the new coins.
        controller.pause().resume();
        RecyclerView list = wallet.findViewById(R.id.rv_gold_detail);
        until(() -> list.getAdapter() != null && "1,500".equals(text(wallet, R.id.tv_current_coin)));
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(shown(wallet, R.id.view_empty));
        assertEquals("2,500", text(wallet, R.id.tv_total_coin));
        assertTrue(shown(wallet, R.id.withdrawLayout));
        assertEquals("USD1.50", text(wallet, R.id.tv_balance));
        controller.pause().resume(); // reloads behind the loading dialog, then the user leaves
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Destroying the activity dismisses the loading dialog it was still showing.
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void walletWithdrawTakesGuestThroughRegistrationAndLoginBack() {
        account(null);
        InWalletActivity wallet = open(InWalletActivity.class, null).get();
        tap(wallet, R.id.btn_wallet_withdraw);
        Intent toRegister = next(wallet, InRegisterActivity.class);
        // The JUMP_WALLET flag is carried from wallet to register to login; with it set, a
        // successful login finishes and starts no other screen, leaving the wallet on top.
        assertTrue(toRegister.getBooleanExtra("JUMP_WALLET", false));

        InRegisterActivity register = open(InRegisterActivity.class, toRegister).get();
        fill(register, "ann@mail.com", "1234", "1234");
        Intent toLogin = next(register, InLoginActivity.class);
        assertTrue(toLogin.getBooleanExtra("JUMP_WALLET", false));

        // Login succeeds only once the server account is activated; the form is already filled
        // from the register intent, so one tap is enough.
        server.activate("ann@mail.com");
        InLoginActivity login = open(InLoginActivity.class, toLogin).get();
        tap(login, R.id.bt_login);
        assertEquals(app.getString(R.string.interact_sdk_success), closeMessage());
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        tap(wallet, R.id.btn_wallet_withdraw);
        next(wallet, InWithdrawActivity.class);
    }

    @Test
    public void withdrawChecksInputAndShowsTheServersRules() {
        Account account = account("bob@mail.com");
        InWithdrawActivity withdraw = open(InWithdrawActivity.class, null).get();
        RecyclerView amounts = withdraw.findViewById(R.id.rv_limit_type);
        // The server offers three amount options; waiting for them keeps the taps below from
        // running on an empty list.
        until(() -> amounts.getAdapter().getItemCount() == 3);

        // The tv_palpay_required message shows first; once the address passes, it hides and the
        // amount message shows.
        tap(withdraw, R.id.btn_withdraw_withdraw);
        assertTrue(shown(withdraw, R.id.tv_palpay_required));
        type(withdraw, R.id.et_palpay, "bob@pay.pal");
        tap(withdraw, R.id.btn_withdraw_withdraw);
        assertFalse(shown(withdraw, R.id.tv_palpay_required));
        assertTrue(shown(withdraw, R.id.tv_amount_required));

        // A RecyclerView has no child views until it is measured and laid out, so it is given a
        // 1000 by 1000 area before its first option is clicked.
        amounts.measure(1000, 1000);
        amounts.layout(0, 0, 1000, 1000);
        amounts.getChildAt(0).performClick();
        tap(withdraw, R.id.btn_withdraw_withdraw);
        // The server's answers come in this order: not activated, then insufficient balance, then
        // accepted for review; a second withdrawal on the same day exceeds the limit.
        assertEquals(app.getString(R.string.interact_sdk_please_go_to_activate), closeMessage());
        server.activate("bob@mail.com");
        tap(withdraw, R.id.btn_withdraw_withdraw);
        assertEquals(app.getString(R.string.interact_sdk_insufficient_balance), closeMessage());
        account.addCoins(5000, "Sign in");
        tap(withdraw, R.id.btn_withdraw_withdraw);
        assertEquals(app.getString(R.string.interact_sdk_withdrawal_review), closeMessage());
        next(withdraw, InHomeActivity.class);
        // 5000 coins minus the withdrawal leaves 4000, so the first option took 1000 coins.
        assertEquals(4000, account.coins);
        tap(withdraw, R.id.btn_withdraw_withdraw);
        assertEquals(app.getString(R.string.interact_sdk_withdraw_exceed_day_limit), closeMessage());
    }

    @Test
    public void loginChecksInputAndReloadsHomeForTheNewUser() {
        ActivityController<InHomeActivity> homeScreen = open(InHomeActivity.class, null);
        InHomeActivity home = homeScreen.get();
        String guestName = app.getString(R.string.interact_sdk_click_login);
        // Home must first show the guest label, so that its later change to the user's name proves
        // the reload.
        until(() -> guestName.contentEquals(text(home, R.id.tv_title_login_name)));
        server.accounts.register(server.accounts.forDevice(ConfigUtil.getDeviceId(app), "p1"), "cat@mail.com", "1234", 0);

        InLoginActivity login = open(InLoginActivity.class, null).get();
        tap(login, R.id.bt_login);
        // Empty fields both show "Required" and malformed ones show the invalid messages; a wrong
        // password is reported by a toast and clears the field errors.
        assertEquals("Required", text(login, R.id.tv_mail_required));
        assertEquals("Required", text(login, R.id.tv_password_required));
        login(login, "cat@", "123");
        assertEquals(app.getString(R.string.interact_sdk_mail_invalid), text(login, R.id.tv_mail_required));
        assertEquals(app.getString(R.string.interact_sdk_password_invalid), text(login, R.id.tv_password_required));
        login(login, "cat@mail.com", "4321");
        until(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(login, R.id.tv_mail_required));
        login(login, "cat@mail.com", "1234");
        // A correct password for an account that is not yet activated yields a message dialog
        // instead of a login.
        assertTrue(closeMessage().startsWith("Not activated"));

        server.activate("cat@mail.com");
        login(login, "cat@mail.com", "1234");
        assertEquals(app.getString(R.string.interact_sdk_success), closeMessage());
        next(login, InHomeActivity.class);
        // Besides starting a new home screen, the login changes the header of the home screen that
        // was already open to the user's name.
        until(() -> "cat".equals(text(home, R.id.tv_title_login_name)));
        homeScreen.pause().stop().destroy();
    }

    @Test
    public void registerValidatesInOrderAndOpensLoginFilled() {
        Account account = account(null);
        InRegisterActivity register = open(InRegisterActivity.class, null).get();
        // Each fill taps register, so each step shows the first check that fails: mail required,
        // mail invalid, password required, then toasts for password length (seven characters fail,
        // four pass) and for a mismatched confirmation.
        fill(register, "", "", "");
        assertEquals("Required", text(register, R.id.tv_mail_required));
        assertTrue(shown(register, R.id.tv_mail_required));
        fill(register, "dan", "", "");
        assertEquals(app.getString(R.string.interact_sdk_mail_invalid), text(register, R.id.tv_mail_required));
        fill(register, "dan@mail.com", "", "");
        assertFalse(shown(register, R.id.tv_mail_required));
        assertTrue(shown(register, R.id.tv_password_required));
        fill(register, "dan@mail.com", "1234567", "");
        assertFalse(shown(register, R.id.tv_password_required));
        assertEquals(app.getString(R.string.interact_sdk_toast_password_length), ShadowToast.getTextOfLatestToast());
        fill(register, "dan@mail.com", "1234", "4321");
        assertEquals(app.getString(R.string.interact_sdk_toast_confirm_password), ShadowToast.getTextOfLatestToast());

        // Choosing the female button is what leaves the server account's gender at 0, as asserted
        // below.
        register.findViewById(R.id.rb_female).performClick();
        fill(register, "dan@mail.com", "1234", "1234");
        Intent toLogin = next(register, InLoginActivity.class);
        assertEquals("Success，Goto Login", ShadowToast.getTextOfLatestToast());
        assertEquals(0, account.gender);
        assertEquals("dan@mail.com", account.email);
        InLoginActivity login = open(InLoginActivity.class, toLogin).get();
        // Login opens with the email and password already filled from the register intent.
        assertEquals("dan@mail.com", text(login, R.id.et_mail));
        assertEquals("1234", text(login, R.id.et_password));
    }

    @Test
    public void backTapsAndPagesAreTracked() {
        account(null);
        ActivityController<InLoginActivity> login = open(InLoginActivity.class, null);
        // Tapping the title name finishes login, just as the back icon finishes register.
        tap(login.get(), R.id.tv_common_title_name);
        assertTrue(login.get().isFinishing());
        login.pause().stop();
        ActivityController<InRegisterActivity> register = open(InRegisterActivity.class, null);
        tap(register.get(), R.id.iv_common_title_back);
        assertTrue(register.get().isFinishing());

        // Events are flushed so that they reach the server within the wait, which passes only once
        // each listed event and id has been recorded after this test started.
        EventTracker.flush();
        until(() -> tracked("page", 3000) && tracked("duration", 3000) && tracked("click", 3002)
                && tracked("page", 2000) && tracked("click", 2003));
    }

    /** This device's account on the server (a guest, or registered, not activated, with password 1234), stored as the signed-in one. */
    private Account account(String email) {
        Account account = server.accounts.forDevice(ConfigUtil.getDeviceId(app), "p1");
        if (email != null) {
            server.accounts.register(account, email, "1234", 1);
        }
        // Saving the account's JSON in UserSession makes the screens treat it as signed in without
        // a login.
        UserSession.getInstance().saveAccount(app, account.toJson().toString());
        return account;
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Without an intent, a plain one targeting the class is used; setup() takes the activity
        // through create, start and resume.
        return Robolectric.buildActivity(type, intent != null ? intent : new Intent(app, type)).setup();
    }

    private static void fill(InRegisterActivity register, String email, String password, String confirm) {
        type(register, R.id.et_mail, email);
        type(register, R.id.et_password, password);
        type(register, R.id.et_confirm, confirm);
        tap(register, R.id.btn_register);
    }

    private static void login(InLoginActivity login, String email, String password) {
        type(login, R.id.et_mail, email);
        type(login, R.id.et_password, password);
        tap(login, R.id.bt_login);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps once the click debounce of the screen has passed. */
    private static void tap(Activity activity, int id) {
        // Idling after the click runs whatever the click posted to the main looper before the
        // caller asserts.
        sleep(AppUtils.CLICK_INTERVAL);
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for an activity of the given class to be started (the queue is the app's: others are passed over). */
    private static Intent next(Activity activity, Class<?> type) {
        AtomicReference<Intent> started = new AtomicReference<>();
        until(() -> {
            // Each poll removes one intent from the queue, so intents for other classes are
            // consumed and are no longer there for later calls.
            started.set(shadowOf(activity).getNextStartedActivity());
            return started.get() != null && type.getName().equals(started.get().getComponent().getClassName());
        });
        return started.get();
    }

    /** Waits for a MessageDialog, closes it with its button and returns its text. */
    private static String closeMessage() {
        // Both checks are needed, since the latest dialog may be a loading dialog or a message
        // dialog that has already closed.
        until(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString();
        // Pressing the button closes the dialog, so the next call waits for a new one.
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        ShadowLooper.idleMainLooper();
        return message;
    }

    private boolean tracked(String event, int id) {
        for (JSONObject tracked : server.events) {
            if (event.equals(tracked.optString("event")) && tracked.optInt("id") == id
                    && tracked.optLong("time") >= started) {
                return true;
            }
        }
        return false;
    }

    private static void sleep(long millis) {
        // An interruption is rethrown as an AssertionError, so callers need no throws clause.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
