/*
 * Drives three UI parts on a Robolectric activity: the message dialog's timed auto-dismiss, the
 * coin dialog's item pick and cancel button, and the amount adapter's single selection. The main
 * looper is advanced by hand with ShadowLooper, so delayed and posted work runs only when a test
 * idles it. The events list records callbacks in the order they fire, so one assertion checks both
 * what fired and the order.
 */
package com.valvotix.sdk.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.adapter.LimitTypeAdapter;
import com.valvotix.sdk.api.model.CoinListData;
import com.valvotix.sdk.network.model.LimitTypeResponse;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    @Test
    public void messageClosesByItselfAfterDuration() {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setDuration(2000);
        dialog.setMessage("hi").setCallback(() -> events.add("dismissed")).show();
        // 1900 ms is short of the 2000 ms duration, so the dialog is still open.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertTrue(dialog.isShowing());
        // The last 100 ms reaches the duration; the dialog closes and the callback runs exactly
        // once.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("dismissed"), events);
    }

    @Test
    public void coinPickGivesAssignIdAndCancelIsReported() throws Exception {
        CoinDialog dialog = new CoinDialog(activity, new CoinListData(new JSONObject(
                "{\"items\":[{\"title\":\"A\",\"coins\":5,\"assignId\":\"u-0\"},{\"title\":\"B\",\"coins\":9,\"assignId\":\"u-1\"}]}")).getItems());
        dialog.setOnSelectListener(events::add);
        dialog.setOnCancelListener(d -> events.add("cancel"));
        dialog.show();
        ((ViewGroup) dialog.findViewById(ResourceIds.ViewIds.ll_coin_items)).getChildAt(1).performClick();
        // Clicking the second row passed its assign id "u-1" to the select listener and closed the
        // dialog.
        assertFalse(dialog.isShowing());
        // The same dialog is shown again to test the cancel button.
        dialog.show();
        dialog.findViewById(ResourceIds.ViewIds.btn_coin_cancel).performClick();
        // Idled so any posted dismiss or cancel work runs before the events are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("u-1", "cancel"), events);
    }

    @Test
    public void oneAmountIsSelectedAtATime() throws Exception {
        LimitTypeAdapter adapter = new LimitTypeAdapter(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Set as the content view so the RecyclerView gets laid out and has child rows to click.
        activity.setContentView(list);
        List<LimitTypeResponse.LimitType> amounts = new LimitTypeResponse(new JSONObject(
                "{\"items\":[{\"amount\":1},{\"amount\":5},{\"amount\":10}]}")).getLimitTypes();
        adapter.setData(amounts);
        ShadowLooper.idleMainLooper();
        assertNull(adapter.getSelected());
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        // Clicking a second row moves the selection to it instead of adding to it.
        assertSame(amounts.get(2), adapter.getSelected());
        assertFalse(list.getChildAt(0).isSelected());
        assertTrue(list.getChildAt(2).isSelected());
        // Setting data again, even the same list, clears the selection.
        adapter.setData(amounts);
        assertNull(adapter.getSelected());
    }
}
