/*
 * Robolectric tests for the ad wrappers GardevioAd, GardevioVideo, LachersisBanner and
 * LachersisNative. Each test sets placement ids on AdConfig's static fields, loads, shows or
 * clicks, and compares the listener events that Recorder logs in order. The ids are static, so
 * resetConfig nulls all of them before each test, and the first test calls it again midway. JUnit
 * makes a new instance per test, so the events list starts empty each time.
 * ShadowLooper.idleMainLooper runs posted main-thread work so that load and show callbacks arrive
 * before the assertions.
 */
package com.gardevio.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GardevioAdsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final Recorder recorder = new Recorder();

    @Before
    public void resetConfig() {
        AdConfig.interstitialId = AdConfig.interstitialBackupId = AdConfig.interstitialFallbackId = null;
        AdConfig.nativeId = AdConfig.nativeBackupId = AdConfig.nativeFallbackId = null;
        AdConfig.rewardedVideoId = AdConfig.bannerId = null;
    }

    @Test
    public void interstitialUsesFirstNonEmptyIdAndReportsItsLife() {
        // An empty primary id is passed over, so the placement read by reflection below must be
        // the backup "i2", not the fallback.
        AdConfig.interstitialId = "";
        AdConfig.interstitialBackupId = "i2";
        AdConfig.interstitialFallbackId = "i3";
        AdConfig.nativeId = "n1";
        GardevioAd ad = new GardevioAd(app);
        ad.setAdListener(recorder);
        ad.loadAd();
        ShadowLooper.idleMainLooper();
        assertTrue(ad.isAdLoaded());
        // Reads the private inner ad by field name, so renaming interstitialAd or placementId in
        // the wrapper breaks this test at run time, not at compile time.
        InterstitialAd inner = ReflectionHelpers.getField(ad, "interstitialAd");
        assertEquals("i2", ReflectionHelpers.getField(inner, "placementId"));
        ad.show();
        ShadowLooper.idleMainLooper();
        inner.click();
        inner.close();
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "dismissed"), events);

        // With every id cleared, the second wrapper reports its error without any looper idle, as
        // the fifth event in the shared list.
        resetConfig();
        GardevioAd none = new GardevioAd(app);
        none.setAdListener(recorder);
        none.loadAd();
        assertEquals("error:ad no fill", events.get(4));
        assertFalse(none.isAdLoaded());
    }

    @Test
    public void nativeIdOnlyShowsNativeAdFullScreen() {
        // With only a native id, show() starts ShowAdActivity, and that screen renders the native
        // ad's texts.
        AdConfig.nativeBackupId = "n2";
        GardevioAd ad = new GardevioAd(app);
        ad.setAdListener(recorder);
        ad.loadAd();
        ShadowLooper.idleMainLooper();
        ad.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowAdActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ShowAdActivity> controller = Robolectric.buildActivity(ShowAdActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        for (String text : new String[] {"Ad n2", "Sponsored by n2", "Open", "Ad"}) {
            assertTrue(text, find(root, text, View.FIND_VIEWS_WITH_TEXT).isShown());
        }
        find(root, "Open", View.FIND_VIEWS_WITH_TEXT).performClick();
        // The close control is found by its content description, the platform's cancel string, not
        // by its text.
        find(root, app.getString(android.R.string.cancel), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
        assertTrue(controller.get().isFinishing());
        // Only three events are expected: the close tap adds no dismissed event.
        assertEquals(Arrays.asList("loaded", "displayed", "clicked"), events);
    }

    @Test
    public void rewardedVideoPlaysAndIsDestroyedWithItsActivity() {
        // This load happens before any video id is set and yields the first "error:ad no fill";
        // the id is set only for the second wrapper.
        GardevioVideo none = new GardevioVideo(app);
        none.setAdListener(recorder);
        none.loadAd();
        AdConfig.rewardedVideoId = "v1";
        GardevioVideo video = new GardevioVideo(app);
        video.setAdListener(recorder);
        video.loadAd();
        ShadowLooper.idleMainLooper();
        assertTrue(video.isAdLoaded());
        // Clicking the inner ad and then idling produces clicked, completed and dismissed, after
        // which the wrapper no longer reports itself as loaded.
        video.show();
        ((RewardedVideoAd) ReflectionHelpers.getField(video, "rewardedVideoAd")).click();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("error:ad no fill", "loaded", "clicked", "completed", "dismissed"), events);
        assertFalse(video.isAdLoaded());
    }

    @Test
    public void bannerFromCodeAndFromLayoutLoadsAndClicks() {
        AdConfig.bannerId = "b1";
        // One banner is built from code and one from an attribute set, covering both constructors;
        // each adds a child view whose click reports "clicked".
        LachersisBanner[] banners = {new LachersisBanner(app),
                new LachersisBanner(app, Robolectric.buildAttributeSet().build())};
        for (LachersisBanner banner : banners) {
            banner.setAdListener(recorder);
            banner.loadAd();
            ShadowLooper.idleMainLooper();
            banner.getChildAt(0).performClick();
        }
        AdConfig.bannerId = null;
        LachersisBanner none = new LachersisBanner(app);
        none.setAdListener(recorder);
        none.loadAd();
        // Without an id, the banner adds no child view and reports only the error.
        assertEquals(0, none.getChildCount());
        assertEquals(Arrays.asList("loaded", "clicked", "loaded", "clicked", "error:ad no fill"), events);
    }

    @Test
    public void nativeLoadsTextsAndRegistersClickableViews() {
        AdConfig.nativeFallbackId = "n3";
        LachersisNative ad = new LachersisNative(app);
        ad.setAdListener(recorder);
        // The AdChoices view stays null until a load has completed.
        assertNull(ad.getAdChoicesView());
        ad.loadAd();
        ShadowLooper.idleMainLooper();
        assertEquals("Ad n3", ad.getTitle());
        assertEquals("Sponsored by n3", ad.getDescribe());
        assertEquals("Open", ad.getAdCallToAction());
        assertNotNull(ad.getAdChoicesView());

        FrameLayout container = new FrameLayout(app);
        MediaView media = new MediaView(app);
        ImageView icon = new ImageView(app);
        // Registering makes the media and icon views clickable and gives the icon a drawable; a
        // null media view throws, as the last assertion checks.
        ad.registerView(container, media, icon, null);
        assertTrue(media.isClickable() && icon.isClickable());
        assertNotNull(icon.getDrawable());
        media.performClick();
        icon.performClick();
        assertEquals(Arrays.asList("loaded", "clicked", "clicked"), events);
        assertThrows(RuntimeException.class, () -> ad.registerView(container, null, icon, null));
    }

    /**
     * Requires an exact match on text or content description, because findViewsWithText also
     * matches substrings regardless of case; without this, "Ad" would also find "Ad n2".
     */
    private static View find(View root, String text, int flags) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, flags);
        for (View view : found) {
            if (text.contentEquals(flags == View.FIND_VIEWS_WITH_TEXT
                    ? ((TextView) view).getText() : view.getContentDescription())) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    private class Recorder implements GardevioAdListener, GardevioVideoListener {
        @Override public void onError(String message) { events.add("error:" + message); }
        @Override public void onAdLoaded() { events.add("loaded"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onDisplayed() { events.add("displayed"); }
        @Override public void onDismissed() { events.add("dismissed"); }
        @Override public void onVideoCompleted() { events.add("completed"); }
    }
}
