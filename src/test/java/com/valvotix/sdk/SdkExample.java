/*
 * Starts a BackendServer, points SdkConfig at its url, opens InHomeActivity for the same
 * placement, and after a fixed wait prints the visible text of the header, the coin areas, the
 * sign strip and each section view. collect walks the view tree depth first and takes text only
 * from visible views, skipping each hidden subtree whole.
 */
package com.valvotix.sdk;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvotix.sdk.activity.InHomeActivity;
import com.valvotix.sdk.config.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/** A host opening the SDK's home screen; run it with mvn test -Dtest=SdkExample. */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void hostOpensTheHomeScreen() throws Exception {
        BackendServer server = BackendServer.start(0);
        // The placement given to SdkConfig must match the PLACEMENT_ID extra on the intent below.
        SdkConfig.start(RuntimeEnvironment.getApplication(), "demo-app", "demo-placement", server.url());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InHomeActivity.class);
        intent.putExtra("PLACEMENT_ID", "demo-placement");
        InHomeActivity home = Robolectric.buildActivity(InHomeActivity.class, intent).setup().get();
        // 300 rounds of idling plus a 10 ms sleep, about three seconds, let background work answer
        // and the main looper deliver its results; there is no exit condition, so a slower backend
        // leaves parts empty.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        print("header", home.findViewById(R.id.tv_title_login_name));
        print("my coins", home.findViewById(R.id.myCoinLayout));
        print("today's coins", home.findViewById(R.id.todayCoinLayout));
        // The sign strip is printed through the parent of its title text, so its day cells are
        // included.
        print("sign strip", (View) home.findViewById(R.id.tv_title_sign_text).getParent());
        ViewGroup sections = home.findViewById(R.id.ll_content);
        for (int i = 0; i < sections.getChildCount(); i++) {
            print("section " + (i + 1), sections.getChildAt(i));
        }
        server.stop();
    }

    private static void print(String name, View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        System.out.println(name + ":" + text);
    }

    private static void collect(View view, StringBuilder text) {
        // Checking only the view's own visibility is enough, because the recursion never descends
        // below a hidden parent.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
