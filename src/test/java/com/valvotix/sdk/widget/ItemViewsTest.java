package com.valvotix.sdk.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.valvotix.sdk.ResourceIds;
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
        ShadowLooper.idleMainLooper();
        banner.findViewById(ResourceIds.ViewIds.image_home_play_banner).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valvotix.sdk.activity.InWebActivity", intent.getComponent().getClassName());
        assertEquals("http://example.invalid/offer", intent.getStringExtra("WEBVIEW_URL"));
        assertEquals(Arrays.asList(item), clicked);
    }

    @Test
    public void cardTapOpensExternalTargetAndTellsListener() throws Exception {
        CardItemView card = new CardItemView(activity);
        assertNotNull(card.imageView);
        Section.SectionItem item = item("{\"target\":\"http://example.invalid/x\",\"external\":true}");
        card.setContent(item);
        card.setOnItemClickListener(clicked::add);
        card.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.invalid/x", intent.getDataString());
        assertEquals(Arrays.asList(item), clicked);
    }

    @Test
    public void onlyTodaysUnsignedStepCallsListener() {
        MysigninView sign = new MysigninView(activity);
        TextView tips = new TextView(activity);
        List<Integer> coins = new ArrayList<>();
        sign.setSignProgress("{\"signDays\":1}");
        sign.setTitleTips(tips);
        sign.setStepNum(new ArrayList<>(Arrays.asList(new SignItem(1001, 10), new SignItem(1001, 20), new SignItem(1001, 30))));
        sign.setClickListener(coins::add);
        assertTrue(tips.getText().toString().contains("20"));
        sign.getChildAt(0).performClick();
        sign.getChildAt(2).performClick();
        sign.getChildAt(1).performClick();
        assertEquals(Arrays.asList(20), coins);
        sign.markSignedToday();
        sign.getChildAt(1).performClick();
        assertEquals(1, coins.size());
        assertTrue(tips.getText().toString().contains("2 days"));
    }
}
