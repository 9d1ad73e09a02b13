/*
 * Robolectric tests for the item widgets: a banner page, a recycled HTML banner page, a card item
 * and the sign-in step row. Each builds the view on a live activity, clicks it, then checks the
 * intent the activity started and what reached the item-click listener.
 */
package com.valvotix.sdk.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.ad.model.AdConfig;
import com.valvotix.sdk.widget.model.Section;
import com.valvotix.sdk.widget.sign.MysigninView;
import com.valvotix.sdk.widget.sign.SignItem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ItemViewsTest {

    /**
     * JUnit makes a new test instance for every test method, so each test gets a fresh activity
     * and an empty clicked list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Section.SectionItem> clicked = new ArrayList<>();

    private static Section.SectionItem item(String json) throws Exception {
        return new Section.SectionItem(new JSONObject(json));
    }

    @Test
    public void bannerTapOpensItemTargetInAppAndTellsListener() throws Exception {
        BannerView banner = new BannerView(activity, null);
        activity.setContentView(banner);
        Section.SectionItem item = item("{\"id\":\"g1\",\"image\":\"http://example.invalid/a.png\",\"target\":\"http://example.invalid/offer\"}");
        BannerView.BannerItem bannerItem = new BannerView.BannerItem();
        bannerItem.setImageUrl(item.getImageUrl());
        bannerItem.setContent(item);
        banner.setOnItemClickListener(clicked::add);
        banner.setUrlList(Arrays.asList(bannerItem));
        // Runs queued main-thread work so the banner page's views exist before its image is looked
        // up.
        ShadowLooper.idleMainLooper();
        banner.findViewById(ResourceIds.ViewIds.image_home_play_banner).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Without the external flag, the target opens in InWebActivity with the URL in the
        // WEBVIEW_URL extra.
        assertEquals("com.valvotix.sdk.activity.InWebActivity", intent.getComponent().getClassName());
        assertEquals("http://example.invalid/offer", intent.getStringExtra("WEBVIEW_URL"));
        assertEquals(Arrays.asList(item), clicked);
    }

    @Test
    public void aRecycledHtmlBannerPageKeepsOneAd() throws Exception {
        BannerView banner = new BannerView(activity);
        BannerView.BannerItem html = new BannerView.BannerItem().setImageUrl("<p>Win</p>");
        html.setAdInfo(new AdConfig.AdInfo(new JSONObject("{\"appId\":\"a1\",\"slotId\":\"s1\"}")));
        banner.setUrlList(Arrays.asList(html));
        PagerAdapter pages = ((ViewPager) banner.getChildAt(0)).getAdapter();
        FrameLayout container = new FrameLayout(activity);
        // Destroys page 0 and builds it again in the same container, as a pager does when it
        // recycles a page. The page's web view must then hold one child, not a second ad beside
        // the first.
        pages.destroyItem(container, 0, pages.instantiateItem(container, 0));
        View page = (View) pages.instantiateItem(container, 0);
        assertEquals(1, ((BannerView.ViewHolder) page.getTag()).webView.getChildCount());
    }

    @Test
    public void cardTapOpensExternalTargetAndTellsListener() throws Exception {
        CardItemView card = new CardItemView(activity);
        // Checked right after construction, so the constructor itself must set up imageView.
        assertNotNull(card.imageView);
        Section.SectionItem item = item("{\"target\":\"http://example.invalid/x\",\"external\":true}");
        card.setContent(item);
        card.setOnItemClickListener(clicked::add);
        card.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // With external set to true, the target goes out as an ACTION_VIEW intent carrying the URL
        // as its data.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.invalid/x", intent.getDataString());
        assertEquals(Arrays.asList(item), clicked);
    }

    @Test
    public void onlyTodaysUnsignedStepCallsListener() {
        MysigninView sign = new MysigninView(activity);
        TextView tips = new TextView(activity);
        List<Integer> coins = new ArrayList<>();
        // One day is already signed, so the second step (20 coins) is today's, and the tips text
        // names its coins.
        sign.setSignProgress("{\"signDays\":1}");
        sign.setTitleTips(tips);
        sign.setStepNum(new ArrayList<>(Arrays.asList(new SignItem(1001, 10), new SignItem(1001, 20), new SignItem(1001, 30))));
        sign.setClickListener(coins::add);
        assertTrue(tips.getText().toString().contains("20"));
        // Clicks on the signed first step and the future third step must not reach the listener;
        // only step two reports its 20.
        sign.getChildAt(0).performClick();
        sign.getChildAt(2).performClick();
        sign.getChildAt(1).performClick();
        assertEquals(Arrays.asList(20), coins);
        // Once today is marked signed, step two is ignored as well and the tips move on to 2 days.
        sign.markSignedToday();
        sign.getChildAt(1).performClick();
        assertEquals(1, coins.size());
        assertTrue(tips.getText().toString().contains("2 days"));
    }
}
