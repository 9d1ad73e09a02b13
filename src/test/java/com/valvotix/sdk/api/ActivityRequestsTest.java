/*
 * Covers the activity config, sign-in, box, new-user award, task report, coin list and settings
 * requests, plus event reporting, against a local backend started for each test. setUp fetches a
 * guest account before any test runs. Every helper shares one AtomicReference: it sends a request,
 * its callback stores the result or the integer error code, and take() waits for that value and
 * empties the box. Because the box is shared, requests have to be made one at a time.
 */
package com.valvotix.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvotix.sdk.TestServer;
import com.valvotix.sdk.ad.AdSettings;
import com.valvotix.sdk.analytics.EventTracker;
import com.valvotix.sdk.api.model.AccountData;
import com.valvotix.sdk.api.model.CoinInfo;
import com.valvotix.sdk.api.model.CoinListData;
import com.valvotix.sdk.api.model.CoinResult;
import com.valvotix.sdk.api.model.ConfigData;
import com.valvotix.sdk.api.model.NewUserResult;
import com.valvotix.sdk.api.model.ResultData;
import com.valvotix.sdk.api.model.TaskConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityRequestsTest {

    private BackendServer server;
    /**
     * Holds the reply of exactly one outstanding request; take() empties it after every read.
     */
    private final AtomicReference<Object> box = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        new AccountRequest("app", "").request(new AccountRequest.Callback() {
            public void onSuccess(AccountData accountData) { box.set(accountData); }
            public void onError(int code, String msg) { box.set(code); }
        });
        // Waits for the account reply, so each test starts only after the guest account request
        // has answered.
        take();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object take() {
        Object result = TestServer.await(box);
        // Reset to null so the value left by one request cannot be taken as the reply to the next.
        box.set(null);
        return result;
    }

    private Object config(int type) {
        new ActivityRequest(type).request(new ActivityRequest.ConfigCallback() {
            public void onConfigLoaded(ConfigData config) { box.set(config); }
            public void onError(int code, String msg) { box.set(code); }
        });
        return take();
    }

    private int activityId(int type) {
        // Tests read activity ids from the config of each type instead of hard-coding them.
        return ((ConfigData) config(type)).getDetail().getActivityId();
    }

    private Object promo(int activityId) {
        new PromoRequest(activityId).request(new PromoRequest.Callback() {
            // The value is JSON text for sign-in and box, and an empty string for a new user who
            // has not yet been awarded.
            public void onSuccess(ResultData data) { box.set(data.getValue()); }
            public void onError(int code, String msg) { box.set(code); }
        });
        return take();
    }

    private Object open(int activityId) {
        new OpenBoxRequest(activityId, "22").request(new OpenBoxRequest.Callback() {
            public void onError(int code, String msg) { box.set(code); }
            public void onSuccess(CoinResult result) { box.set(result.getCoins()); }
        });
        return take();
    }

    private double coins(String type) {
        new CoinInfoRequest().request(new CoinInfoRequest.Callback() {
            public void onError(int code, String msg) { box.set(code); }
            public void onSuccess(CoinInfo info) { box.set(info); }
        });
        // Assumes the coin info request succeeds and returns the amount of the first item of the
        // asked type.
        for (CoinInfo.CoinItem item : ((CoinInfo) take()).getItems()) {
            if (item.getType().equals(type)) return item.getAmount();
        }
        // -1 means the list has no item of that type, as when the currency setting is off.
        return -1;
    }

    private Object report(JSONObject body) {
        new ReportRequest().send(new ReportRequest.ReportCallback() {
            public void onFailure(int code, String data) { box.set(code); }
            public void onSuccess(String data) { box.set(data); }
        }, body);
        return take();
    }

    @Test
    public void configsByActivityType() {
        new SignRequest(22).request(new SignRequest.Callback() {
            public void onTaskConfigLoaded(TaskConfig config) { box.set(config.getTasks().size()); }
            // The error code is negated so it can never be mistaken for a task count.
            public void onError(int code, String msg) { box.set(-code); }
        });
        assertEquals(3, take());
        ConfigData sign = (ConfigData) config(2);
        assertEquals("signin", sign.getKey());
        assertEquals(7, sign.getDetail().getSignConfig().getSteps().size());
        assertTrue(sign.getDetail().getEndTime() > System.currentTimeMillis());
        assertEquals("openBox", ((ConfigData) config(11)).getKey());
        ConfigData newUser = (ConfigData) config(26);
        assertEquals("newUserGiveCoin", newUser.getKey());
        assertEquals(0.1, newUser.getDetail().getCurrencyAmount(), 1e-9);
        // Type 14 gets no config and answers 30001 through onError.
        assertEquals(30001, config(14));
    }

    @Test
    public void signInOncePerDay() {
        int id = activityId(2);
        assertEquals("{\"signedToday\":false,\"signDays\":0}", promo(id));
        // The first open of the sign-in activity pays 10 coins.
        assertEquals(10, open(id));
        assertEquals("{\"signedToday\":true,\"signDays\":1}", promo(id));
        // A second sign-in on the same day is refused with 30002.
        assertEquals(30002, open(id));
        assertEquals(10, coins("GOLD"), 0);
        assertEquals(10, coins("TODAY_GOLD"), 0);
        // 10 coins at 1000 coins per unit show as 0.01 of MONEY.
        assertEquals(0.01, coins("MONEY"), 1e-9);
    }

    @Test
    public void boxOncePerDayWithCountdown() throws Exception {
        int id = activityId(11);
        // The countdown is zero before the first open and positive after it, while the box stays
        // closed for the day.
        assertEquals(0, new JSONObject((String) promo(id)).getLong("countDownTime"));
        assertEquals(50, open(id));
        assertTrue(new JSONObject((String) promo(id)).getLong("countDownTime") > 0);
        assertEquals(30002, open(id));
        assertEquals(50, coins("GOLD"), 0);
    }

    @Test
    public void newUserAwardOnce() {
        int id = activityId(26);
        assertEquals("", promo(id));
        for (int i = 0; i < 2; i++) {
            new NewUserAwardRequest(id, "22", 11507).send(new NewUserAwardRequest.Callback() {
                public void onFailure(int code, String msg) { box.set(code); }
                public void onSuccess(NewUserResult newUserData) { box.set("ok"); }
            });
            // Only the first award succeeds; the repeat gets 30002, the same code as a second
            // sign-in or box open.
            assertEquals(i == 0 ? "ok" : 30002, take());
        }
        assertFalse(((String) promo(id)).isEmpty());
        // The single award adds 100 coins.
        assertEquals(100, coins("GOLD"), 0);
    }

    @Test
    public void adTaskRewardOncePerPackage() throws Exception {
        // The same body is sent twice, so the second report repeats the package name.
        JSONObject body = new JSONObject().put("type", 10600).put("coinAmount", 30).put("packageName", "a.b");
        assertTrue(report(body) instanceof String);
        // A second report for package "a.b" pays nothing and is refused with 30002.
        assertEquals(30002, report(body));
        // Type 1 is refused with 10001, so the 30 coins checked below come from the first report
        // alone.
        assertEquals(10001, report(new JSONObject().put("type", 1).put("coinAmount", 30).put("packageName", "c")));
        assertEquals(30, coins("GOLD"), 0);
    }

    private Object award(String assignId) {
        new AwardRequest(assignId).request(new AwardRequest.Callback() {
            public void onSuccess() { box.set(0); }
            public void onError(int code, String msg) { box.set(code); }
        });
        return take();
    }

    @Test
    public void coinListOneAwardPaidOnce() {
        new CoinListRequest("task").request(new CoinListRequest.Callback() {
            public void onError(int code, String msg) { box.set(code); }
            public void onSuccess(CoinListData data) { box.set(data); }
        });
        List<CoinListData.CoinListItem> items = ((CoinListData) take()).getItems();
        CoinListData.CoinListItem item = items.get(1);
        // An unknown assign id is refused with 10001.
        assertEquals(10001, award("nope"));
        assertEquals(0, award(item.getAssignId()));
        // Repeating the same award still answers success, but the balance check below shows it was
        // paid only once.
        assertEquals(0, award(item.getAssignId()));
        // After one item is paid, any other item in the list is refused with 30002.
        assertEquals(30002, award(items.get(0).getAssignId()));
        assertEquals(item.getCoins(), coins("GOLD"), 0);
    }

    @Test
    public void settingsFillAdSettings() throws Exception {
        // AdSettings is read right after fetch with no waiting, so the test relies on fetch having
        // applied the reply by the time it returns.
        SettingsRequest.fetch();
        AdSettings.Settings settings = AdSettings.getInstance(RuntimeEnvironment.getApplication()).getSettings();
        assertTrue(settings.isCoinBoxEnabled() && settings.isCurrencyEnabled());
        server.settings.put("coinBox", false).put("currency", false);
        SettingsRequest.fetch();
        assertFalse(AdSettings.getInstance(RuntimeEnvironment.getApplication()).getSettings().isCoinBoxEnabled());
        // With currency disabled the MONEY item is gone from the coin info, so coins() returns -1.
        assertEquals(-1, coins("MONEY"), 0);
    }

    @Test
    public void placementReportedOnceAndEventsFlushed() throws Exception {
        ReportRequest request = new ReportRequest("p1");
        request.send();
        // Sending twice on the same request should still produce a single placement event on the
        // server.
        request.send();
        EventTracker.trackEvent(2, 1013);
        EventTracker.trackAdClick(2, 1000, 5, 2, "i1", 2, "Item", 1, "s1");
        EventTracker.flush();
        // Polls for up to five seconds until three events arrive, then waits another 100 ms so a
        // late extra placement event would also be counted.
        long end = System.currentTimeMillis() + 5000;
        while (server.events.size() < 3 && System.currentTimeMillis() < end) Thread.sleep(10);
        Thread.sleep(100);
        int placements = 0;
        StringBuilder all = new StringBuilder();
        for (JSONObject event : server.events) {
            if ("placement".equals(event.optString("event"))) placements++;
            all.append(event);
        }
        assertEquals(1, placements);
        // Both tracked events are found by their payloads: the event id 1013 and the clicked item
        // id "i1".
        assertTrue(all.toString().contains("\"id\":1013") && all.toString().contains("\"itemId\":\"i1\""));
    }
}
