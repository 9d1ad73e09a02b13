/*
 * Exercises the account, registration, login, balance, coin history and withdrawal requests
 * against a local backend started before each test and stopped after it. Each helper sends one
 * request and turns either callback into a single value in an AtomicReference, so a test checks a
 * success object or an integer error code with one assertion. Most tests first fetch a guest
 * account, which stores its token in UserSession, and then shape server state directly through
 * server.accounts to add coins or activate an account.
 */
package com.valvotix.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvotix.sdk.TestServer;
import com.valvotix.sdk.api.model.AccountData;
import com.valvotix.sdk.api.model.BalanceInfo;
import com.valvotix.sdk.api.model.GoldDetailList;
import com.valvotix.sdk.net.LoginRequest;
import com.valvotix.sdk.network.ApiClient;
import com.valvotix.sdk.network.LimitTypeRequest;
import com.valvotix.sdk.network.WithdrawRequest;
import com.valvotix.sdk.network.model.LimitTypeResponse;
import com.valvotix.sdk.network.model.WithdrawResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import server.Account;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // In deadServerGivesTheFailureCallback the server is already stopped, so stop runs a
        // second time here.
        server.stop();
    }

    private AccountData guest() {
        final AtomicReference<AccountData> box = new AtomicReference<>();
        new AccountRequest("app", "").request(new AccountRequest.Callback() {
            public void onSuccess(AccountData accountData) { box.set(accountData); }
            // Errors are ignored, so the box is filled only when the guest account arrives.
            public void onError(int code, String msg) { }
        });
        return TestServer.await(box);
    }

    private Object register(String userId, String email) {
        final AtomicReference<Object> box = new AtomicReference<>();
        // The fixed password "pass1" is the one the login calls later use for a successful
        // sign-in.
        new RegisterRequest(userId, email, "pass1", 1, "dev", "").send(new RegisterRequest.Callback() {
            public void onSuccess() { box.set("ok"); }
            // Boxing the int code as an Object lets a test compare it straight against an int
            // literal.
            public void onFailure(int code, String msg) { box.set(code); }
        });
        return TestServer.await(box);
    }

    private Object login(String email, String password) {
        final AtomicReference<Object> box = new AtomicReference<>();
        new LoginRequest(email, password, "").request(new LoginRequest.LoginCallback() {
            public void onFailure(int code, String message) { box.set(code); }
            public void onSuccess(AccountData account) { box.set(account); }
        });
        return TestServer.await(box);
    }

    private Object withdraw(int amount) {
        final AtomicReference<Object> box = new AtomicReference<>();
        // The payout address and method are fixed; only the amount varies between calls.
        new WithdrawRequest("me@pay.pal", "Paypal", amount, "").request(new WithdrawRequest.Callback() {
            public void onError(int errCode, String errMsg) { box.set(errCode); }
            public void onSuccess(WithdrawResponse res) { box.set(res); }
        });
        return TestServer.await(box);
    }

    private Object balance() {
        final AtomicReference<Object> box = new AtomicReference<>();
        new BalanceRequest().send(new BalanceRequest.Callback() {
            public void onFailure(int code, String msg) { box.set(code); }
            public void onSuccess(BalanceInfo balanceData) { box.set(balanceData); }
        });
        return TestServer.await(box);
    }

    @Test
    public void guestAccountIsKeptPerDeviceAndStored() {
        AccountData first = guest();
        assertEquals("1", first.getGuestFlag());
        assertEquals(first.getToken(), UserSession.getInstance().getToken(RuntimeEnvironment.getApplication()));
        // A second guest request from the same device gives back the same user id instead of a new
        // guest.
        assertEquals(first.getUserId(), guest().getUserId());
    }

    @Test
    public void registerThenLoginOnceActivated() {
        AccountData guest = guest();
        assertEquals("ok", register(guest.getUserId(), "a@b.com"));
        // Another device's user registering the same email gets 10003, so an email can be tied to
        // only one user.
        assertEquals(10003, register(server.accounts.forDevice("other", "p1").userId, "a@b.com"));
        assertEquals(10004, login("a@b.com", "wrong"));
        // The right password is still refused with 10009 until the server marks the account as
        // activated.
        assertEquals(10009, login("a@b.com", "pass1"));
        server.activate("a@b.com");
        AccountData account = (AccountData) login("a@b.com", "pass1");
        // The login returns the guest's user id, so registering upgraded the guest account in
        // place.
        assertEquals(guest.getUserId(), account.getUserId());
        // The account JSON stored in UserSession now carries guest flag "0".
        assertEquals("0", new AccountData(UserSession.getInstance().getAccountJson(RuntimeEnvironment.getApplication())).getGuestFlag());
    }

    @Test
    public void balanceAndHistoryFollowTheCoins() {
        server.accounts.byUserId(guest().getUserId()).addCoins(1500, "Sign in");
        BalanceInfo info = (BalanceInfo) balance();
        // The three entries put coins first and USD third; 1500 coins read as 1.5 USD, a rate of
        // 1000 coins to one dollar.
        assertEquals(3, info.getEntries().size());
        assertEquals(1500, info.getEntries().get(0).getAmount(), 0);
        assertEquals("USD", info.getEntries().get(2).getCurrency());
        assertEquals(1.5, info.getEntries().get(2).getAmount(), 0);
        final AtomicReference<GoldDetailList> box = new AtomicReference<>();
        new GoldDetailRequest().send(new GoldDetailRequest.Callback() {
            public void onFailure(int code, String msg) { }
            public void onSuccess(GoldDetailList goldDetailData) { box.set(goldDetailData); }
        });
        // The coin history lists the grant made through addCoins, with the title passed there.
        assertEquals("Sign in", TestServer.await(box).getItems().get(0).getTitle());
    }

    @Test
    public void withdrawChecksActivationBalanceAndDayLimit() {
        Account account = server.accounts.byUserId(guest().getUserId());
        account.addCoins(6000, "Award");
        final AtomicReference<LimitTypeResponse> types = new AtomicReference<>();
        new LimitTypeRequest().request(new LimitTypeRequest.Callback() {
            public void onError(int errCode, String errMsg) { }
            public void onSuccess(LimitTypeResponse resp) { types.set(resp); }
        });
        // The second limit type offered is an amount of 5.
        assertEquals(5, TestServer.await(types).getLimitTypes().get(1).getAmount());
        // Before activation the withdrawal is refused with 10009, the code login gives an
        // unactivated account.
        assertEquals(10009, withdraw(5));
        account.activated = true;
        // Asking for 10 is refused with 20004: at 1000 coins each it needs 10000 coins and the
        // account holds 6000.
        assertEquals(20004, withdraw(10));
        assertTrue(withdraw(5) instanceof WithdrawResponse);
        // A withdrawal of 1 would fit the 1000 coins left, yet it fails with 20008 because one
        // withdrawal was already made today.
        assertEquals(20008, withdraw(1));
        // 6000 coins minus 5 × 1000 for the successful withdrawal leaves 1000.
        assertEquals(1000, ((BalanceInfo) balance()).getEntries().get(0).getAmount(), 0);
    }

    @Test
    public void deadServerGivesTheFailureCallback() {
        // With the server stopped before the call, the request cannot connect and reports
        // ApiClient.ERROR_NETWORK through onFailure.
        server.stop();
        assertEquals(ApiClient.ERROR_NETWORK, balance());
    }
}
