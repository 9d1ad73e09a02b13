/*
 * Checks that only egg URLs are recognised, that showEggs puts one clickable view in a container,
 * and that tapping it removes the view and starts ReceiveEggsActivity. The letter query parameter
 * of the URL is passed on as an extra and is missing when the URL has none.
 */
package com.valvotix.sdk.festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EasterEggManagerTest {

    /**
     * Confirms the URL is an egg URL, shows the egg in a new container, taps it, and returns the
     * activity intent the tap started.
     */
    private Intent tapEgg(String url) {
        Application app = RuntimeEnvironment.getApplication();
        EasterEggManager eggs = EasterEggManager.getInstance();
        FrameLayout container = new FrameLayout(app);
        assertTrue(eggs.isEggUrl(url));
        eggs.showEggs(container);
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        assertEquals(0, container.getChildCount());
        // Robolectric records started activities instead of launching them; this returns the one
        // started by the tap.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eggLinkOpensItsLetterOrAnEmptyEgg() {
        // A URL under another page path is not taken as an egg link.
        assertFalse(EasterEggManager.getInstance().isEggUrl("http://h/h5/coinbox"));
        Intent intent = tapEgg("http://h/h5/eggs?letter=S");
        assertEquals(ReceiveEggsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("S", intent.getStringExtra("letter"));
        // Without a letter parameter the started intent has no letter extra.
        assertNull(tapEgg("http://h/h5/eggs").getStringExtra("letter"));
    }
}
