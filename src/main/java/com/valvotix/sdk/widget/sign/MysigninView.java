/*
 * Draws a horizontal row of day cells from a list of SignItem steps and a JSON progress string,
 * and rebuilds every cell after each change. Each setter stores its input and re-renders. Nothing
 * is drawn until steps are set, and the tips text is written only once a tips view is attached.
 * Cells before signedDays get the highlight color. Today's cell, if today is unsigned and steps
 * remain, gets the primary color and the only click listener, and the rest get the placeholder
 * color. markSignedToday advances the count by one locally, without a new progress string.
 */
package com.valvotix.sdk.widget.sign;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The sign-in strip: one cell per day step. The progress holds the number of steps signed so far
 * and whether today is signed; while it is not, the step after them is today's, and a tap on it
 * calls the listener with its coins.
 */
public class MysigninView extends LinearLayout {
    private List<SignItem> steps;
    private int signedDays;
    private boolean signedToday;
    private TextView tipsView;
    private SignClickListener clickListener;

    public interface SignClickListener {
        void onSignClick(int coins);
    }

    public MysigninView(Context context) {
        this(context, null);
    }

    public MysigninView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSignProgress(String progress) {
        JSONObject value;
        try {
            // Unparseable text falls back to an empty object, so both values reset to 0 and false
            // rather than keeping their old ones.
            value = new JSONObject(progress);
        } catch (JSONException e) {
            value = new JSONObject();
        }
        signedDays = value.optInt("signDays");
        signedToday = value.optBoolean("signedToday");
        render();
    }

    public void setTitleTips(TextView tipsView) {
        this.tipsView = tipsView;
        render();
    }

    public void setStepNum(List<SignItem> steps) {
        this.steps = steps;
        render();
    }

    public void setClickListener(SignClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void markSignedToday() {
        // The guard makes a second call, or a call when every step is already signed, change
        // nothing; for example, with 7 steps and signedDays 7 the count stays 7.
        if (!signedToday && steps != null && signedDays < steps.size()) {
            signedDays++;
            signedToday = true;
            render();
        }
    }

    /** Index of the step that today can still sign, or -1 when there is none. */
    private int todayIndex() {
        // For example, with 7 steps, signDays 3 and today unsigned, this gives index 3, the fourth
        // cell; once today is signed it gives -1.
        return signedToday || steps == null || signedDays >= steps.size() ? -1 : signedDays;
    }

    private void render() {
        if (steps == null) {
            return;
        }
        // Cells are rebuilt from scratch each time, so the old click listener goes away with the
        // old today cell.
        removeAllViews();
        Context context = getContext();
        final int today = todayIndex();
        for (int i = 0; i < steps.size(); i++) {
            final SignItem step = steps.get(i);
            View cell = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.interact_sdk_item_sign_step, this, false);
            ((TextView) cell.findViewById(ResourceIds.ViewIds.tv_sign_step_coins)).setText("+" + step.getAmount());
            ((TextView) cell.findViewById(ResourceIds.ViewIds.tv_sign_step_day))
                    .setText(context.getString(ResourceIds.StringIds.interact_sdk_sign_day, i + 1));
            int color;
            if (i < signedDays) {
                color = ResourceIds.ColorIds.interact_sdk_highlight;
            } else if (i == today) {
                color = ResourceIds.ColorIds.interact_sdk_primary;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onSignClick(step.getAmount());
                        }
                    }
                });
            } else {
                color = ResourceIds.ColorIds.interact_sdk_placeholder;
            }
            cell.setBackgroundColor(ContextCompat.getColor(context, color));
            addView(cell);
        }
        if (tipsView != null) {
            // With a today index, the tips show that step's coins; otherwise they show the count
            // of signed days.
            tipsView.setText(today >= 0
                    ? context.getString(ResourceIds.StringIds.interact_sdk_sign_tips_today, steps.get(today).getAmount())
                    : context.getString(ResourceIds.StringIds.interact_sdk_sign_tips_done, signedDays));
        }
    }
}
