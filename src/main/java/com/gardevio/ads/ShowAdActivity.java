/*
 * Builds a full-screen page in code for the native ad that the static pendingOutAd hands over,
 * because the ad cannot be passed through the Intent that starts the activity. The top bar holds a
 * disclosure view and a close button, a media view fills the remaining height, and the title,
 * description and call-to-action button sit below it. pendingOutAd must be set before the activity
 * starts. If it is null or not loaded, the activity finishes before any view is built.
 */
package com.gardevio.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Shows a loaded native ad full screen, as an interstitial.
 */
public class ShowAdActivity extends Activity {

    /** Set by GardevioAd.show() before it starts this activity. */
    static NativeAd pendingOutAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeAd nativeAd = pendingOutAd;
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            finish();
            // finish() only schedules the close and does not leave onCreate, so without this
            // return the code below would still run on a null ad.
            return;
        }
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Converts 16 dp to pixels for the current screen, so the margin looks the same on any
        // density; at a density of 2.0 it gives 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        FrameLayout bar = new FrameLayout(this);
        // START | CENTER_VERTICAL and END place the disclosure and the close button at opposite
        // ends of the bar.
        bar.addView(new AdDisclosureView(this, nativeAd),
                new FrameLayout.LayoutParams(wrap, wrap, Gravity.START | Gravity.CENTER_VERTICAL));
        ImageButton close = new ImageButton(this);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setContentDescription(getString(android.R.string.cancel));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(close, new FrameLayout.LayoutParams(wrap, wrap, Gravity.END));
        root.addView(bar);

        MediaView mediaView = new MediaView(this);
        // A height of 0 with a weight of 1 gives the media view all the vertical space that the
        // bar and the three text views leave free.
        root.addView(mediaView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView title = new TextView(this);
        title.setText(nativeAd.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        root.addView(title);
        TextView description = new TextView(this);
        description.setText(nativeAd.getDescription());
        root.addView(description);
        Button callToAction = new Button(this);
        callToAction.setText(nativeAd.getCallToAction());
        root.addView(callToAction);

        setContentView(root);
        // This runs after setContentView so the views are attached first; the description is
        // passed as the root's content but not as a clickable view.
        nativeAd.registerView(root, mediaView, Arrays.<View>asList(mediaView, title, callToAction));
        AdViewUtils.setupMediaView(mediaView);
    }
}
