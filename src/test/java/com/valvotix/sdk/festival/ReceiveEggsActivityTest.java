/*
 * Robolectric tests that start the egg-receiving activity with or without a "letter" extra. They
 * check which drawable resources its image views were built from and whether the air-egg text
 * shows, and that ok() finishes the activity.
 */
package com.valvotix.sdk.festival;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import com.valvotix.sdk.ResourceIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiveEggsActivityTest {

    /**
     * setup() drives the activity through create, start and resume, so its views are filled in
     * before any assertion runs.
     */
    private ReceiveEggsActivity open(String letter) {
        Intent intent = new Intent().putExtra("letter", letter);
        return Robolectric.buildActivity(ReceiveEggsActivity.class, intent).setup().get();
    }

    /**
     * getCreatedFromResId gives the resource id the drawable was loaded from, so the tests compare
     * ids instead of images.
     */
    private static int shownRes(ReceiveEggsActivity activity, int viewId) {
        ImageView view = activity.findViewById(viewId);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aLetterShowsItsImage() {
        ReceiveEggsActivity activity = open("R");
        assertEquals(ResourceIds.ImageIds.interact_sdk_easter_egg_letter_r, shownRes(activity, ResourceIds.ViewIds.letter));
        // With a letter present, the air-egg text is expected to stay hidden; only the no-letter
        // case shows it.
        assertNotEquals(View.VISIBLE, activity.findViewById(ResourceIds.ViewIds.airEggText).getVisibility());
        // A null view is enough for ok to finish the activity.
        activity.ok(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noLetterShowsTheEmptyEgg() {
        ReceiveEggsActivity activity = open(null);
        assertEquals(ResourceIds.ImageIds.interact_sdk_easter_egg_letter_null, shownRes(activity, ResourceIds.ViewIds.letter));
        assertEquals(ResourceIds.ImageIds.interact_sdk_easter_egg_letter_no_bg,
                shownRes(activity, ResourceIds.ViewIds.letterBackground));
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.ViewIds.airEggText).getVisibility());
    }
}
