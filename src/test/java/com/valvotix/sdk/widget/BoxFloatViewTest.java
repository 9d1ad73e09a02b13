/*
 * Robolectric tests for the BoxFloatView countdown. While a countdown started by show() runs, taps
 * are swallowed and the time row is visible; once it ends, taps reach the click listener. The main
 * looper is advanced by hand to drive the timer.
 */
package com.valvotix.sdk.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.valvotix.sdk.ResourceIds;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BoxFloatViewTest {

    private BoxFloatView box;
    /**
     * Counts click-listener calls; an AtomicInteger lets a method reference serve as the listener.
     */
    private final AtomicInteger clicks = new AtomicInteger();

    @Before
    public void attach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        box = new BoxFloatView(activity);
        parent.addView(box);
        activity.setContentView(parent);
        box.setOnClickListener(clicks::incrementAndGet);
    }

    /**
     * Sends a down/up pair at one point straight into onTouchEvent, so the view's own touch
     * handling decides whether a click fires.
     */
    private void tap() {
        long t = SystemClock.uptimeMillis();
        box.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void countdownBlocksTapsUntilItEnds() {
        box.show("{\"countDownTime\":90500}");
        ShadowLooper.idleMainLooper();
        View time = box.findViewById(ResourceIds.ViewIds.timeContainer);
        assertEquals(View.VISIBLE, time.getVisibility());
        // 90500 ms shows as 00:01:30, so the extra half second is dropped rather than rounded up.
        assertEquals("00:01:30", ((TextView) box.findViewById(ResourceIds.ViewIds.time)).getText().toString());
        tap();
        assertEquals(0, clicks.get());

        // Running the looper 91 s past the 90.5 s countdown lets it finish, which hides the time
        // row and unblocks taps.
        ShadowLooper.idleMainLooper(91, TimeUnit.SECONDS);
        assertEquals(View.GONE, time.getVisibility());
        tap();
        assertEquals(1, clicks.get());

        // A second show replaces the 5 s countdown with a 60 s one. After 10 s taps are still
        // blocked, so the end of the first timer must not unlock the view.
        box.show("{\"countDownTime\":5000}");
        box.show("{\"countDownTime\":60000}");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        tap();
        assertEquals(1, clicks.get());
    }

    @Test
    public void noCountdownIsClickableAtOnce() {
        box.show("null");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, box.getVisibility());
        tap();
        assertEquals(1, clicks.get());
    }
}
