/*
 * Walks through the order a host follows for each ad wrapper: set placement ids on AdConfig, build
 * the wrapper with the application, attach a listener, load, then show or click once the main
 * looper has run. Printer prefixes each callback with the wrapper's name, so the console output
 * reads as the event sequence of all four ads.
 */
package com.gardevio.ads;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A host's use of the four ad wrappers; run it with mvn test -Dtest=GardevioExample. */
@RunWith(RobolectricTestRunner.class)
public class GardevioExample {

    @Test
    public void hostUsesTheWrappers() {
        Application app = RuntimeEnvironment.getApplication();
        // These ids are static and stay set after this test; GardevioAdsTest clears them in its
        // @Before.
        AdConfig.interstitialId = "interstitial-1";
        AdConfig.nativeId = "native-1";
        AdConfig.rewardedVideoId = "video-1";
        AdConfig.bannerId = "banner-1";

        GardevioAd interstitial = new GardevioAd(app);
        interstitial.setAdListener(new Printer("interstitial"));
        interstitial.loadAd();
        // Each load is followed by an idle so that the loaded callback has run before show() or
        // the click.
        ShadowLooper.idleMainLooper();
        interstitial.show();
        ShadowLooper.idleMainLooper();

        GardevioVideo video = new GardevioVideo(app);
        video.setAdListener(new Printer("video"));
        video.loadAd();
        ShadowLooper.idleMainLooper();
        video.show();
        ShadowLooper.idleMainLooper();

        LachersisBanner banner = new LachersisBanner(app);
        banner.setAdListener(new Printer("banner"));
        banner.loadAd();
        ShadowLooper.idleMainLooper();
        banner.getChildAt(0).performClick();

        LachersisNative nativeAd = new LachersisNative(app);
        nativeAd.setAdListener(new Printer("native"));
        nativeAd.loadAd();
        ShadowLooper.idleMainLooper();
        System.out.println("native: " + nativeAd.getTitle() + " / " + nativeAd.getDescribe()
                + " / [" + nativeAd.getAdCallToAction() + "]");
        MediaView media = new MediaView(app);
        // A media view is passed, since GardevioAdsTest shows registerView throwing without one;
        // the icon can be a fresh ImageView and the last argument null.
        nativeAd.registerView(new FrameLayout(app), media, new ImageView(app), null);
        media.performClick();
    }

    private static class Printer implements GardevioAdListener, GardevioVideoListener {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        private void print(String event) {
            System.out.println(name + ": " + event);
        }

        @Override public void onError(String message) { print("error " + message); }
        @Override public void onAdLoaded() { print("loaded"); }
        @Override public void onAdClicked() { print("clicked"); }
        @Override public void onDisplayed() { print("displayed"); }
        @Override public void onDismissed() { print("dismissed"); }
        /**
         * The completed callback is the point at which the host grants the reward.
         */
        @Override public void onVideoCompleted() { print("completed, reward the user"); }
    }
}
