/*
 * Robolectric tests for the web page activity and its JavaScript bridge, and for the ad list and
 * ad detail screens, each run against a new BackendServer. Guest accounts come from a real
 * AccountRequest, and coupon offers come from AdLoader and SectionLoader, with results gathered
 * through TestServer.await. Started activities are not launched; next() checks the queued intent's
 * class and tests build the screen from it. Installed apps and package broadcasts are simulated
 * with the shadow package manager. Task state per package lives in the AdTaskManager singleton,
 * which tests seed and read directly.
 */
package com.valvotix.sdk.activity;

import static com.valvotix.sdk.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valvotix.sdk.R;
import com.valvotix.sdk.TestServer;
import com.valvotix.sdk.ad.AdLoader;
import com.valvotix.sdk.ad.AdRequestParams;
import com.valvotix.sdk.api.AccountRequest;
import com.valvotix.sdk.api.model.AccountData;
import com.valvotix.sdk.data.task.AdTaskManager;
import com.valvotix.sdk.festival.ReceiveEggsActivity;
import com.valvotix.sdk.util.ConfigUtil;
import com.valvotix.sdk.widget.CouponItemView;
import com.valvotix.sdk.widget.model.Section;
import com.valvotix.sdk.widget.model.SectionLoader;

import org.json.JSONArray;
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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WebAndAdScreensTest {

    /**
     * Package of the first coupon offer; installs, broadcasts and task status checks use it.
     */
    private static final String PKG = "com.example.blockbuilder";
    private final Application app = RuntimeEnvironment.getApplication();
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
    public void webPageLoadsTheLinkWithTheUserAndShowsTitleProgressAndBack() throws Exception {
        // A guest is created first so that its token goes into the loaded link.
        AccountData user = guest();
        // This device id is what the link carries as gaid.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        String url = server.url() + "/h5/coinbox";
        ActivityController<InWebActivity> controller = web(url, null);
        InWebActivity page = controller.get();
        WebView web = webView(page);
        until(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The check compares exact strings, so the query parameters must come in this order:
        // token, acVersion, appkey, placementid, gaid, sid.
        assertEquals(url + "?token=" + user.getToken() + "&acVersion=22&appkey=test-key&placementid=p1&gaid=a1b2&sid="
                + ConfigUtil.getSid(app), shadowOf(web).getLastLoadedUrl());

        View progress = page.findViewById(R.id.progress_bar);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        // The progress bar shows from page start until page finish.
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, url);
        assertEquals(View.GONE, progress.getVisibility());
        // Without a title extra, the page title comes from the WebView; with one, the extra wins,
        // as the titled page shows.
        assertEquals(web.getTitle(), title(page));
        InWebActivity titled = web(url, "Coin box").get();
        shadowOf(webView(titled)).getWebViewClient().onPageFinished(webView(titled), url);
        assertEquals("Coin box", title(titled));

        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(url + "?page=2");
        // With two history entries, back goes back in the WebView and does not finish.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        idleMainLooper(1200, TimeUnit.MILLISECONDS);
        // 1.2 s after going back, the page is told to run reloadInit through a javascript: URL.
        assertEquals("javascript:reloadInit()", shadowOf(web).getLastLoadedUrl());
        page.onBackPressed();
        // With no history left to go back to, back finishes the activity.
        assertTrue(page.isFinishing());
        shadowOf(web).pushEntryToHistory(url + "?page=3");
        page.onBackPressed();
        controller.destroy();
        // Idles past the same delay after destroy so any pending reload runs on the destroyed
        // page.
        idleMainLooper(1200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void javascriptBridgeServesThePage() throws Exception {
        AccountData user = guest();
        ActivityController<InWebActivity> controller = web(server.url() + "/h5/quiz", null);
        InWebActivity page = controller.get();
        WebView web = webView(page);
        shadowOf(web).getWebViewClient().onPageStarted(web, server.url() + "/h5/quiz?token=t", null);
        // The bridge registered under the name "android" is the activity itself.
        InWebActivity js = (InWebActivity) shadowOf(web).getJavascriptInterface("android");
        js.countTime(0);
        Thread.sleep(100);
        controller.pause().stop();
        Thread.sleep(500);
        controller.start().resume();
        long time = js.countTime(1);
        // countTime(0) starts the count and countTime(1) returns it; the 100 ms sleep is counted
        // and the 500 ms spent stopped is not, so the result falls between the two.
        assertTrue("counted " + time, time >= 100 && time < 500);

        assertEquals(user.getToken(), new JSONObject(js.getHeader()).getString("token"));
        js.openNewWindow(server.url() + "/h5/offer");
        Intent window = next(InWebActivity.class.getName());
        assertEquals(server.url() + "/h5/offer", window.getStringExtra("WEBVIEW_URL"));
        // A window opened from the bridge carries no title extra.
        assertNull(window.getStringExtra("activity_title"));
        js.gotoLogin();
        next(InLoginActivity.class.getName());
        js.openBrowser("https://example.org/x");
        assertEquals("https://example.org/x", shadowOf(app).getNextStartedActivity().getDataString());
        js.setTitle("Quiz");
        idleMainLooper();
        assertEquals("Quiz", title(page));
        assertEquals("", js.queryRecord("{\"pageId\":\"p7\"}"));
        // The first query for a page id gives an empty string, and later ones give the id back.
        assertEquals("p7", js.queryRecord("{\"pageId\":\"p7\"}"));
        TextView banner = page.findViewById(R.id.banner);
        js.showBanner("You won");
        idleMainLooper();
        assertEquals("You won", banner.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        js.showBanner("");
        idleMainLooper();
        // An empty text hides the banner.
        assertEquals(View.GONE, banner.getVisibility());
        js.shareEggsInvitationCode("AB12");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // Sharing starts a chooser whose inner intent carries the code as its text.
        assertEquals("AB12", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(web).getWebViewClient().onPageStarted(web, "https://example.org/quiz", null);
        // After a page starts on another host, getHeader gives an empty string and openNewWindow
        // starts nothing.
        assertEquals("", js.getHeader());
        js.openNewWindow(server.url() + "/h5/offer");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eggLinkShowsAnEggThatOpensItsLetterOrAnEmptyEgg() {
        InWebActivity page = web(server.url() + "/h5/coinbox", null).get();
        // An egg link with a letter passes it on, and one without a letter passes none.
        assertEquals("S", tapEgg(page, server.url() + "/h5/eggs?letter=S").getStringExtra("letter"));
        assertNull(tapEgg(page, server.url() + "/h5/eggs").getStringExtra("letter"));
    }

    @Test
    public void adListShowsTheOffersWithTheirStatesAndRefreshesOnReturn() throws Exception {
        Section coupons = coupons();
        JSONArray data = new JSONArray();
        for (Section.SectionItem item : coupons.getItems()) {
            // The raw JSON of each coupon item goes to the list as one array under key_data.
            data.put(new JSONObject(item.getConfig().getRawJson()));
        }
        ActivityController<InAdListActivity> controller = Robolectric.buildActivity(InAdListActivity.class,
                new Intent(app, InAdListActivity.class).putExtra("key_data", data.toString())
                        .putExtra("key_resource", coupons.getResourceKey())).setup();
        RecyclerView list = controller.get().findViewById(R.id.adList);
        until(() -> list.getChildCount() == 3);
        View row = list.getChildAt(0);
        TextView state = row.findViewById(R.id.btn_coupon_state);
        assertEquals("Block Builder", ((TextView) row.findViewById(R.id.tv_coupon_title)).getText().toString());
        assertEquals("Install now", state.getText().toString());
        row.performClick();
        Intent detail = next(InAdDetailActivity.class.getName());
        assertEquals(PKG, detail.getStringExtra("key_app_id"));
        assertEquals(50, detail.getIntExtra("key_coins", 0));
        // The status changes without the list being told, so only the pause and resume below make
        // it redraw the label as a claim.
        AdTaskManager.getInstance().setTaskStatus(PKG, 3);
        controller.pause().resume();
        idleMainLooper();
        assertEquals("Get 50 coins", state.getText().toString());
    }

    @Test
    public void adDetailInstallsOpensAndClaimsOnce() throws Exception {
        List<String> clicks = new CopyOnWriteArrayList<>();
        // Records the package of each reported ad click; returning null gives an empty reply.
        server.route("/ad/click", call -> {
            clicks.add(call.body.optString("pkg"));
            return null;
        });
        ActivityController<InAdDetailActivity> controller = detail(0);
        TextView button = controller.get().findViewById(R.id.taskButton);
        until(() -> "Install now +50 Coins".equals(button.getText().toString()));
        button.performClick();
        // With no store app installed, the install button opens the store's web page for the
        // package.
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, shadowOf(app).getNextStartedActivity().getDataString());
        install("com.android.vending");
        button.performClick();
        // Once the store app is installed, the intent targets its package instead; the task status
        // becomes 2 and both clicks reach the server.
        assertEquals("com.android.vending", shadowOf(app).getNextStartedActivity().getPackage());
        assertEquals(2, AdTaskManager.getInstance().getTaskStatus(PKG));
        until(() -> clicks.size() == 2);

        install(PKG);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED);
        controller.pause().stop().start().resume();
        // After the install broadcast, the label changes to open once the screen resumes.
        until(() -> "Open to get coins".equals(button.getText().toString()));
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED);
        // A removal broadcast turns the label back to install at once.
        assertEquals("Install now +50 Coins", button.getText().toString());
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED);
        button.performClick();
        // Opening goes to the launcher activity registered by install().
        assertEquals(PKG, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        controller.pause().stop().start().resume();
        until(() -> "Get 50 coins".equals(button.getText().toString()));

        button.performClick();
        // No account was created in this test yet, so the first claim shows "Try again" and the
        // button stays enabled.
        until(() -> "Try again".equals(dialogText()));
        assertTrue(button.isEnabled());
        String token = guest().getToken();
        button.performClick();
        until(() -> "Get 50 coins successfully".equals(dialogText()));
        assertEquals(50, server.accounts.byToken(token).coins);
        // After a successful claim the account has 50 coins and the status is 4; a further tap
        // only says the coins were already received.
        assertEquals(4, AdTaskManager.getInstance().getTaskStatus(PKG));
        button.performClick();
        assertEquals("You have received coins", dialogText());
    }

    @Test
    public void afterFiveClaimsADayAFurtherClaimIsRefused() throws Exception {
        String token = guest().getToken();
        for (int i = 0; i < 5; i++) {
            // Five other packages already claimed count toward the daily limit of five claims.
            AdTaskManager.getInstance().setTaskStatus("com.example.done" + i, 4);
        }
        AdTaskManager.getInstance().setTaskStatus("com.example.wordhunt", 3);
        TextView button = detail(1).get().findViewById(R.id.taskButton);
        until(() -> "Get 30 coins".equals(button.getText().toString()));
        button.performClick();
        until(() -> "Reached the upper limit.\n Come on tomorrow!".equals(dialogText()));
        // The sixth claim is refused with the limit message and adds no coins.
        assertEquals(0, server.accounts.byToken(token).coins);
    }

    private AccountData guest() {
        AtomicReference<AccountData> box = new AtomicReference<>();
        new AccountRequest("app", "").request(new AccountRequest.Callback() {
            public void onSuccess(AccountData accountData) { box.set(accountData); }
            // Errors are ignored, so await only gets a value from a successful request.
            public void onError(int code, String msg) { }
        });
        return TestServer.await(box);
    }

    private ActivityController<InWebActivity> web(String url, String title) {
        Intent intent = new Intent(app, InWebActivity.class).putExtra("WEBVIEW_URL", url).putExtra("activity_title", title);
        return Robolectric.buildActivity(InWebActivity.class, intent).setup();
    }

    private static WebView webView(InWebActivity page) {
        return (WebView) ((ViewGroup) page.findViewById(R.id.webViewContainer)).getChildAt(0);
    }

    private static String title(InBaseActivity page) {
        return ((TextView) page.findViewById(R.id.tv_common_title_name)).getText().toString();
    }

    private Intent next(String activity) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Unlike a filtering search, this asserts that the very next started intent is for that
        // class.
        assertEquals(activity, intent.getComponent().getClassName());
        return intent;
    }

    private Intent tapEgg(InWebActivity page, String link) {
        WebView web = webView(page);
        // Loading an egg link puts an egg view into the eggs layout; tapping its first child
        // starts the egg screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        ((ViewGroup) page.findViewById(R.id.easterEggsLayout)).getChildAt(0).performClick();
        return next(ReceiveEggsActivity.class.getName());
    }

    private Section coupons() {
        AtomicReference<Section> box = new AtomicReference<>();
        new AdLoader(app, "p1", new AdRequestParams.Slot(110, 20)).load(config ->
                new SectionLoader(config.getResourceMap(), "110").setCallback(sections -> {
                    for (Section section : sections) {
                        // Sections of type 9 are the coupon offers; if there are several, the last
                        // one is kept.
                        if (section.getType() == 9) {
                            box.set(section);
                        }
                    }
                }).load());
        return TestServer.await(box);
    }

    private ActivityController<InAdDetailActivity> detail(int offer) {
        Section coupons = coupons();
        CouponItemView row = new CouponItemView(app);
        row.bind(coupons.getItems().get(offer), coupons.getResourceKey());
        // Clicking a bound coupon row makes the detail intent with the same extras the list would
        // pass.
        row.performClick();
        return Robolectric.buildActivity(InAdDetailActivity.class, next(InAdDetailActivity.class.getName())).setup();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        // The launcher entry lets the app resolve a launch intent for the package, to pkg +
        // ".Main".
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    private void packageBroadcast(String action) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + PKG)));
        // Idling the looper lets the registered receivers handle the broadcast before the test
        // goes on.
        idleMainLooper();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown; otherwise the message text of the latest
        // dialog.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString();
    }
}
