/*
 * Robolectric tests that drive the home screen activity against a BackendServer started before
 * each test and stopped after it. Homes are opened through open(), which records each controller
 * so teardown can destroy any still alive. started() and opens() read the activities the app tried
 * to start, and the tests build those screens themselves. Waits on asynchronous UI and server
 * state go through TestServer.until, and settle() idles a fixed time. Account state is kept in
 * UserSession and in the server's account store, and several tests rely on it carrying over
 * between homes opened in the same test.
 */
package com.valvotix.sdk.activity;

import static com.valvotix.sdk.TestServer.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.valvotix.sdk.R;
import com.valvotix.sdk.TestServer;
import com.valvotix.sdk.api.UserSession;
import com.valvotix.sdk.dialog.BigBoxDialogActivity;
import com.valvotix.sdk.dialog.CoinDialog;
import com.valvotix.sdk.dialog.SignSuccessDialogActivity;
import com.valvotix.sdk.widget.BoxFloatView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import server.Account;
import server.BackendServer;

/** The jobs of the home screen, run against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every home opened through open() is added here; tests that destroy their own controller
     * leave it in the list, so teardown must skip those.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, so routes replaced in one test and accounts created in it do
        // not reach the next.
        server = TestServer.start();
    }

    /** Open homes would still hear account changes in later tests. */
    @After
    public void stopServer() {
        opened.stream().filter(home -> !home.get().isDestroyed()).forEach(ActivityController::destroy);
        server.stop();
    }

    private ActivityController<InHomeActivity> open(String placement) {
        // A null placement still puts the extra, with a null value, which the no-placement test
        // relies on; setup() runs the activity through create, start and resume before returning.
        ActivityController<InHomeActivity> home = Robolectric.buildActivity(InHomeActivity.class,
                new Intent(app, InHomeActivity.class).putExtra("PLACEMENT_ID", placement)).setup();
        opened.add(home);
        return home;
    }

    private InHomeActivity home() {
        // Each call opens a new home on placement "p1", so tests call it again to see state
        // reloaded from the session and the server.
        return open("p1").get();
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        // Screens built here are not added to opened, so teardown leaves them alone.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Idles 0.8 s, past the click debounce. */
    private static void settle() {
        // 800,000,000 ns is 0.8 s, measured on the monotonic nanoTime clock so wall-clock changes
        // cannot shorten the wait.
        long end = System.nanoTime() + 800_000_000L;
        until(() -> System.nanoTime() > end);
    }

    /** The next activity of that class started; others are passed over. */
    private Intent started(Class<?> type) {
        // A one-element array lets the lambda store the intent it read.
        Intent[] next = new Intent[1];
        // Each check takes one intent off the queue, so intents for other classes are consumed and
        // cannot be read later; matching on a freshly built component compares package and class
        // exactly.
        until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && new Intent(app, type).getComponent().equals(next[0].getComponent()));
        return next[0];
    }

    /** Taps the view; gives "web:" (InWebActivity) or "view:" (browser) and the page it opens. */
    private String opens(View view) {
        view.performClick();
        // This reads the very next started intent with no filtering, so any earlier unread intent
        // would be taken instead of the one from this tap.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // For example, WEBVIEW_URL "<server>/h5/offer?id=g1" gives "web:offer?id=g1", and a
        // browser intent whose data is "<server>/h5/offer?id=g2" gives "view:offer?id=g2".
        String url = intent.hasExtra("WEBVIEW_URL") ? "web:" + intent.getStringExtra("WEBVIEW_URL") : "view:" + intent.getDataString();
        // Only the local server's /h5/ prefix is removed; a link to any other host keeps its full
        // form.
        return url.replace(server.url() + "/h5/", "");
    }

    /** The first picture shown in the section's carousel. */
    private static View image(View section) {
        ViewGroup pages = (ViewGroup) ((ViewGroup) section.findViewById(R.id.bv_content_banner)).getChildAt(0);
        // The loop has no upper bound and relies on at least one page holding a visible picture.
        for (int i = 0; ; i++) {
            View image = pages.getChildAt(i).findViewById(R.id.image_home_play_banner);
            if (image.getVisibility() == View.VISIBLE) {
                return image;
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Account account() {
        // Looks up the server account by the token the SDK saved; this gives null until the
        // session holds a token that the server knows.
        return server.accounts.byToken(UserSession.getInstance().getToken(app));
    }

    private ViewGroup sections(InHomeActivity home) {
        ViewGroup content = home.findViewById(R.id.ll_content);
        // Tests index the sections by position from 0 to 6, so they first wait for all seven.
        until(() -> content.getChildCount() == 7);
        return content;
    }

    /** Section and item of each ad click the server got, e.g. "13g1". */
    private TreeSet<String> adClicks() {
        TreeSet<String> found = new TreeSet<>();
        for (JSONObject e : server.events) {
            // For example sectionId "13" and itemId "g1" give "13g1"; a missing field adds an
            // empty string, and the set drops repeated clicks.
            found.add(e.optString("sectionId") + e.optString("itemId"));
        }
        return found;
    }

    @Test
    public void newDeviceGetsAGuestAccountWithItsCoins() {
        InHomeActivity home = home();
        until(() -> home.findViewById(R.id.coinBoxLayout).getVisibility() == View.VISIBLE);
        // A device with no saved account is given a guest account, and the header asks the user to
        // log in.
        assertTrue(account().guest);
        assertEquals(app.getString(R.string.interact_sdk_click_login), text(home, R.id.tv_title_login_name));
        // Coins are added on the server after the first home has loaded, so only the home opened
        // next can show them.
        account().addCoins(1500, "test");
        InHomeActivity again = home();
        View dot = again.findViewById(R.id.withdraw_dot);
        // The total shows as "1,500 ≈ USD1.50", and the withdraw dot appears once there are coins.
        until(() -> text(again, R.id.tv_title_my_coin).equals("1,500 \u2248 USD1.50") && dot.getVisibility() == View.VISIBLE);
        assertEquals("1,500", text(again, R.id.tv_title_today_coin));
        again.findViewById(R.id.withdraw).performClick();
        // The dot hides right after the tap; the third home checks that this stays so in a newly
        // opened screen.
        assertEquals(View.GONE, dot.getVisibility());
        // Waiting past the debounce before opening the third home.
        settle();
        InHomeActivity third = home();
        settle();
        assertEquals(View.GONE, third.findViewById(R.id.withdraw_dot).getVisibility());
    }

    @Test
    public void everySectionIsDrawnAndItsItemsOpenAndTrack() {
        ActivityController<InHomeActivity> controller = open("p1");
        ViewGroup content = sections(controller.get());
        GridView grid = content.getChildAt(1).findViewById(R.id.gv_content_ac_grid);
        ViewGroup coupons = content.getChildAt(2).findViewById(R.id.ll_content_ac_list_item);
        ViewGroup list = content.getChildAt(6).findViewById(R.id.ll_content_ac_list_item);
        // The three counts are joined into one string so a failure shows all of them at once: 8
        // grid items, 3 coupons and 3 list rows.
        assertEquals("8 3 3", grid.getCount() + " " + coupons.getChildCount() + " " + list.getChildCount());

        assertEquals("web:offer?id=g1", opens(image(content.getChildAt(0))));
        // A grid cell built fresh from the adapter, with no view to reuse, opens the same offer as
        // the carousel.
        assertEquals("web:offer?id=g1", opens(grid.getAdapter().getView(0, null, grid)));
        assertEquals("web:offer?id=g3", opens(content.getChildAt(3).findViewById(R.id.civ_content_ac_card1)));
        assertEquals("view:offer?id=g2", opens(content.getChildAt(4).findViewById(R.id.biv_content_ac_banneritem)));
        assertEquals("web:coinbox", opens(image(content.getChildAt(5))));
        assertEquals("view:offer?id=g2", opens(list.getChildAt(1)));
        // The home is destroyed before the wait on ad clicks, as in the login test, where leaving
        // sends the pending events.
        controller.destroy();
        // containsAll tolerates extra events; the six expected pairs match the six taps above.
        until(() -> adClicks().containsAll(List.of("11g1", "13g1", "15g3", "16g2", "17g4", "18g2")));

        // The "empty" placement has no sections: the empty view shows and the content layout stays
        // without children.
        InHomeActivity empty = open("empty").get();
        until(() -> empty.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.ll_content)).getChildCount());
    }

    @Test
    public void aHomeOpenedWithoutPlacementUsesTheHostsAndItsMoreOpensTheWholeActivityAndCouponList() {
        ViewGroup content = sections(open(null).get());
        content.getChildAt(1).findViewById(R.id.tv_title_more).performClick();
        // Robolectric does not launch started activities, so the test builds each one from the
        // intent that was queued.
        ViewGroup rows = build(InAcActivity.class, started(InAcActivity.class)).findViewById(R.id.ll_content);
        until(() -> rows.getChildCount() == 5);
        content.getChildAt(2).findViewById(R.id.tv_title_more).performClick();
        RecyclerView items = build(InAdListActivity.class, started(InAdListActivity.class)).findViewById(R.id.adList);
        // The coupon list shows three rows, the same count as the coupon section on the home.
        until(() -> items.getChildCount() == 3);
    }

    @Test
    public void todaysStepSignsInOnceADay() {
        InHomeActivity home = home();
        ViewGroup strip = home.findViewById(R.id.msv_title_sign);
        until(() -> strip.getChildCount() == 7);
        // The first step of the seven is today's.
        strip.getChildAt(0).performClick();
        SignSuccessDialogActivity dialog = build(SignSuccessDialogActivity.class, started(SignSuccessDialogActivity.class));
        assertEquals("Signed in! +10 coins", text(dialog, R.id.signCoin));
        // The trailing space in "10 " keeps a total such as 100 from matching.
        until(() -> text(home, R.id.tv_title_my_coin).startsWith("10 "));
        // Once signed in, today's step has no click listener left.
        assertFalse(strip.getChildAt(0).hasOnClickListeners());
        // Calling the handler directly goes round the removed listener; the server refuses a
        // second sign-in, a server-error toast shows, and the balance stays at 10.
        home.onSignClick(20);
        until(() -> app.getString(R.string.interact_sdk_server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, account().coins);
    }

    @Test
    public void theBoxOpensWhenItsCountdownIsOver() {
        InHomeActivity home = home();
        BoxFloatView box = home.findViewById(R.id.box);
        View time = box.findViewById(R.id.timeContainer);
        until(() -> box.getVisibility() == View.VISIBLE);
        // The countdown is hidden while the box can be opened.
        assertEquals(View.GONE, time.getVisibility());
        // The box responds to touch events, so it is tapped with tap() rather than performClick.
        tap(box);
        String fifty = app.getString(R.string.interact_sdk_win_x_coins, 50);
        assertEquals(fifty, text(build(BigBoxDialogActivity.class, started(BigBoxDialogActivity.class)), R.id.boxTips));
        // After opening, the box shows again with a countdown in hh:mm:ss form.
        until(() -> box.getVisibility() == View.VISIBLE && time.getVisibility() == View.VISIBLE);
        assertTrue(text(home, R.id.time).matches("\\d\\d:\\d\\d:\\d\\d"));

        // The session switches to a fresh account for another device on "p1", so that account has
        // not yet won the box prize.
        UserSession.getInstance().saveAccount(app, server.accounts.forDevice("other", "p1").toJson().toString());
        BigBoxDialogActivity closed = build(BigBoxDialogActivity.class,
                new Intent(app, BigBoxDialogActivity.class).putExtra("tips", 1).putExtra("activity_id", 1011));
        // The dialog is started directly with tips 1 and activity_id 1011; tapping go claims the
        // prize for the switched account, which ends with 50 coins.
        closed.findViewById(R.id.go).performClick();
        until(() -> text(closed, R.id.boxTips).equals(fifty));
        assertEquals(50, account().coins);
    }

    @Test
    public void aFailedBoxOpenCanBeTriedAgain() {
        int[] tries = {0};
        // Every call to this route fails with a 500 error, and tries counts the calls.
        server.route("/activity/open", call -> {
            tries[0]++;
            throw new BackendServer.ApiError(500, "down");
        });
        BoxFloatView box = home().findViewById(R.id.box);
        until(() -> box.getVisibility() == View.VISIBLE);
        tap(box);
        until(() -> app.getString(R.string.interact_sdk_server_error).equals(ShadowToast.getTextOfLatestToast()));
        // The second tap after the failure must reach the server again, so a failed open does not
        // lock the box.
        tap(box);
        until(() -> tries[0] == 2);
    }

    private static void tap(View box) {
        // Down and up at the same point (5, 5) with zero timestamps, which the view takes as one
        // tap.
        box.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void coinEntriesPickAnAwardOnceThenOpenTheWalletOnEveryDevice() {
        InHomeActivity home = home();
        // Waits until the server knows the saved token before the session JSON is copied.
        until(() -> account() != null);
        String saved = UserSession.getInstance().getAccountJson(app);
        UserSession.getInstance().saveAccount(app, "{}"); // no token yet: the tap does nothing
        home.findViewById(R.id.myCoinLayout).performClick();
        settle();
        // With no token, tapping the coin entry shows no award dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CoinDialog);
        UserSession.getInstance().saveAccount(app, saved);
        home.findViewById(R.id.myCoinLayout).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof CoinDialog);
        CoinDialog dialog = (CoinDialog) ShadowDialog.getLatestDialog();
        ViewGroup awards = dialog.findViewById(R.id.ll_coin_items);
        // A first pick offers two awards.
        assertEquals(2, awards.getChildCount());
        dialog.findViewById(R.id.btn_coin_cancel).performClick();
        settle();
        home.findViewById(R.id.todayCoinLayout).performClick();
        // After cancelling, the other coin entry shows the same dialog instance again.
        until(dialog::isShowing);
        // Picking the second award opens the wallet and the account ends with 200 coins.
        awards.getChildAt(1).performClick();
        started(InWalletActivity.class);
        assertEquals(200, account().coins);
        settle();
        home.findViewById(R.id.myCoinLayout).performClick();
        started(InWalletActivity.class);
        // Once an award is taken, the coin entry goes straight to the wallet without the dialog.
        assertFalse(dialog.isShowing());

        UserSession.getInstance().setState(app, 0); // the same account on a new install
        InHomeActivity second = home();
        settle();
        second.findViewById(R.id.myCoinLayout).performClick();
        // A new dialog instance, and not the one from the first install.
        until(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        ViewGroup taken = ShadowDialog.getLatestDialog().findViewById(R.id.ll_coin_items);
        // On the new install only the award already taken is offered; picking it opens the wallet
        // and the balance stays at 200.
        assertEquals(1, taken.getChildCount());
        taken.getChildAt(0).performClick();
        started(InWalletActivity.class);
        assertEquals(200, account().coins);
    }

    @Test
    public void aNewAccountGetsTheNewUserCoinsOnce() {
        home();
        Intent offer = started(InNewUserActivity.class);
        // The first home of a new account offers the new-user gift, with its amount passed as the
        // string "100".
        assertEquals("100", offer.getStringExtra("awardAmount"));
        // Closing without claiming means the next home offers the gift again.
        build(InNewUserActivity.class, offer).findViewById(R.id.openBoxClose).performClick();
        InHomeActivity again = home();
        InNewUserActivity gift = build(InNewUserActivity.class, started(InNewUserActivity.class));
        gift.findViewById(R.id.getNow).performClick();
        until(() -> text(again, R.id.tv_title_my_coin).startsWith("100 "));
        assertEquals(100, account().coins);
        // Once the gift is claimed, a later home starts no other screen.
        home();
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theUserGuideOpensOnceWithinItsInterval() {
        InHomeActivity home = home();
        // Cancelling the new-user screen is what leads the home to start the user guide.
        shadowOf(home).receiveResult(started(InNewUserActivity.class), Activity.RESULT_CANCELED, null);
        ViewPager pages = build(InUserGuideActivity.class, started(InUserGuideActivity.class)).findViewById(R.id.viewPager);
        assertEquals(2, pages.getAdapter().getCount());
        // Only the second of the two guide pages shows a button, and it opens the coin box.
        assertEquals(View.GONE, pages.getChildAt(0).findViewById(R.id.button).getVisibility());
        TextView button = pages.getChildAt(1).findViewById(R.id.button);
        assertEquals("Win more coins", button.getText().toString());
        assertEquals("web:coinbox", opens(button));
        InHomeActivity again = home();
        // A second home within the guide's interval does not start it again after the same cancel.
        shadowOf(again).receiveResult(started(InNewUserActivity.class), Activity.RESULT_CANCELED, null);
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginEntriesOpenRegistrationAndLeavingFlushesEvents() {
        ActivityController<InHomeActivity> controller = open("p1");
        InHomeActivity home = controller.get();
        until(() -> home.findViewById(R.id.coinBoxLayout).getVisibility() == View.VISIBLE);
        // While the user is a guest, the avatar opens registration.
        home.findViewById(R.id.civ_title_login_avatar).performClick();
        started(InRegisterActivity.class);
        assertEquals("web:coinbox", opens(home.findViewById(R.id.coinBoxLayout)));
        controller.destroy();
        // Destroying the home sends its pending events, among them one with id 1013.
        until(() -> server.events.toString().contains("\"id\":1013"));

        // With an empty saved account and the server stopped, the home shows the login view;
        // tapping it opens registration and a toast asks the user to log in.
        UserSession.getInstance().saveAccount(app, "");
        server.stop();
        View login = home().findViewById(R.id.view_jump);
        until(() -> login.getVisibility() == View.VISIBLE);
        login.performClick();
        started(InRegisterActivity.class);
        assertEquals(app.getString(R.string.interact_sdk_goto_login), ShadowToast.getTextOfLatestToast());
    }
}
