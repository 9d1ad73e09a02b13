/*
 * A singleton that holds at most one pending egg link and the image showing it. isEggUrl remembers
 * a matching link. showEggs then adds a tappable egg image to the given container, and a tap opens
 * ReceiveEggsActivity with the link's letter and calls release, which removes the image and
 * forgets both the link and the container. shareInvitationCode stands apart: it sends the code as
 * plain text through the system share chooser. removeEgg is unsynchronized and is only called from
 * the synchronized methods.
 */
package com.valvotix.sdk.festival;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvotix.sdk.ResourceIds;

/**
 * Easter eggs of the web pages. An egg link is a URL whose last path segment is "eggs"; its
 * "letter" parameter is the letter the egg holds (none: an empty egg).
 */
public class EasterEggManager {

    private static final EasterEggManager INSTANCE = new EasterEggManager();

    private String eggUrl;
    private ViewGroup container;
    private View eggView;

    public static EasterEggManager getInstance() {
        return INSTANCE;
    }

    /** True for an egg link, which is then kept for showEggs. */
    public synchronized boolean isEggUrl(String url) {
        // The query is not part of the path, so a path ending in /eggs followed by ?letter=B
        // matches, while /eggs/more does not.
        if (TextUtils.isEmpty(url) || !"eggs".equals(Uri.parse(url).getLastPathSegment())) {
            return false;
        }
        // Only a matching link replaces the kept one, so a non-matching URL leaves an earlier egg
        // link in place.
        eggUrl = url;
        return true;
    }

    /** Shows the egg of the kept link in the container; a tap opens it. */
    public synchronized void showEggs(View container) {
        // Without a kept link or a ViewGroup container, nothing is shown.
        if (eggUrl == null || !(container instanceof ViewGroup)) {
            return;
        }
        // Removes any previous egg from the previously used container, since this.container is
        // only replaced below, so repeated calls leave one egg on screen.
        removeEgg();
        final String letter = Uri.parse(eggUrl).getQueryParameter("letter");
        final Context context = container.getContext();
        ImageView egg = new ImageView(context);
        egg.setImageResource(ResourceIds.ImageIds.interact_sdk_easter_egg);
        egg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReceiveEggsActivity.class);
                // Without a letter the activity starts with no extra, which marks an empty egg.
                if (!TextUtils.isEmpty(letter)) {
                    intent.putExtra("letter", letter);
                }
                if (!(context instanceof Activity)) {
                    // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                    // context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                // Running release after the start means a tapped egg cannot be opened twice, and
                // showEggs does nothing until a new egg link is kept.
                release();
            }
        });
        this.container = (ViewGroup) container;
        this.container.addView(egg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.container.setVisibility(View.VISIBLE);
        eggView = egg;
    }

    public void shareInvitationCode(String invitationCode, Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, invitationCode);
        // A null title lets the system chooser use its default heading.
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public synchronized void release() {
        removeEgg();
        eggUrl = null;
        container = null;
    }

    private void removeEgg() {
        if (container != null && eggView != null) {
            container.removeView(eggView);
        }
        eggView = null;
    }
}
