/*
 * A draggable floating treasure-box view that counts down and then unlocks the box for clicking.
 * show() and hide() post their work to the view's message queue, so they run on the UI thread in
 * the order they were called. show() resets countDownTime, parses it from the JSON description and
 * hands off to updateCountDown(). While a CountDownTimer runs, setBoxClickable(false) dims the box
 * and shows the time label. When onFinish() fires, or when the time is zero, setBoxClickable(true)
 * hides the label and starts the looping shake. onTouchEvent drags the view inside its parent and
 * treats a release near the press point as a click.
 */
package com.valvotix.sdk.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:
 * <pre>
 * 可拖动的宝箱悬浮控件,通过{@link #show(String)}/{@link #hide()}控制显示
 *
 * 调用{@link #show(String)}时传入包含countDownTime字段的JSON数据,倒计时结束前宝箱不可点击
 *
 * 通过{@link #setOnClickListener(ClickListener)}设置点击事件
 * </pre>
 */
public class BoxFloatView extends FrameLayout {
    private View timeContainer;
    private TextView timeText;
    private ImageView boxImage;
    /**
     * Raw screen coordinates of the previous touch event; each move shifts the view by the
     * difference from these and then overwrites them.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Parent size captured on every ACTION_DOWN and used as the drag bounds; it is zero until the
     * first press.
     */
    private int parentHeight;
    private int parentWidth;
    private Context context;
    private CountDownTimer countDownTimer;
    private ObjectAnimator rotateAnimator;
    /**
     * Countdown length in milliseconds, passed straight to CountDownTimer.
     */
    private long countDownTime;
    /**
     * Gate for the click callback, changed only through setBoxClickable.
     */
    private boolean clickable = true;
    //按下位置
    private int pressX;
    /**
     * pressX and pressY stay at the ACTION_DOWN point, unlike lastTouchX and lastTouchY, which
     * follow the finger, so ACTION_UP can measure the total travel.
     */
    private int pressY;

    private ClickListener clickListener;

    public BoxFloatView(Context context) {
        this(context, null);
    }

    public BoxFloatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoxFloatView(Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // With a root and attachToRoot true, inflate returns this FrameLayout itself, so the
        // lookups below search the newly added children.
        View rootView = LayoutInflater.from(context)
                .inflate(com.valvotix.sdk.ResourceIds.LayoutIds.interact_sdk_view_float_box, this);
        timeText = rootView.findViewById(com.valvotix.sdk.ResourceIds.ViewIds.time);
        timeContainer = rootView.findViewById(com.valvotix.sdk.ResourceIds.ViewIds.timeContainer);
        boxImage = rootView.findViewById(com.valvotix.sdk.ResourceIds.ViewIds.boxImg);
        // Width and height are zero before layout, so the pivot is set here. The listener removes
        // itself once a nonzero width is seen; for example, a 120x100 box gets pivot 60,50 and
        // swings about its center.
        boxImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (boxImage.getWidth() > 0) {
                            boxImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        boxImage.setPivotX(boxImage.getWidth() / 2);
                        boxImage.setPivotY(boxImage.getHeight() / 2);
                    }
                });
    }

    /**
     * 设置宝箱动画
     */
    private void setBoxAnimation(boolean start) {
        // Resets the rotation first so that cancelling in mid-swing does not leave the box tilted.
        boxImage.setRotation(0);
        if (null != rotateAnimator && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }

        if (start) {
            // 36 key values give 35 equal segments of about 86 ms in the 3000 ms loop. The 12
            // decaying swings, from ±25 to ±10 degrees, and the return to 0 take about 1030 ms;
            // the trailing zeros hold the box still for the remaining 1970 ms or so.
            rotateAnimator =
                    ObjectAnimator.ofFloat(boxImage, "rotation",
                            25f, -25f, 22f, -22f, 19f, -19f, 16f, -16f, 13f, -13f, 10f, -10f,
                            //这里加一些延时
                            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f
                    );
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setDuration(3000);
            rotateAnimator.start();
        }

    }


    /**
     * 展示View,带入一个活动描述JSON数据
     */
    public void show(final String description) {
        post(new Runnable() {
            @Override
            public void run() {
                // Cleared before parsing, so a description that is empty, "null", malformed or
                // missing the field unlocks the box instead of reusing an earlier time.
                countDownTime = 0;
                setVisibility(View.VISIBLE);
                setBoxProgress(description);
            }
        });
    }

    /**
     * 设置宝箱进度
     */
    private void setBoxProgress(String description) {
        // The literal text "null" is treated like empty input. A JSONException is only printed,
        // and countDownTime stays 0.
        if (!TextUtils.isEmpty(description) && !"null".equals(description)) {
            try {
                JSONObject jsonObject = new JSONObject(description);
                countDownTime = jsonObject.optLong("countDownTime", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        updateCountDown();
    }

    /**
     * 更新倒计时
     */
    public void updateCountDown() {
        // Cancels any earlier timer so that repeated calls never leave two timers writing the
        // label or unlocking the box.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        if (countDownTime > 0) {
            setBoxClickable(false);
            // Ticks every second, and the label shows the whole seconds left; for example, 90500
            // ms remaining prints 00:01:30.
            countDownTimer = new CountDownTimer(countDownTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeText.setText(formatTime((int) (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    setBoxClickable(true);
                }
            };
            countDownTimer.start();
        } else {
            setBoxClickable(true);
        }
    }

    /**
     * Posted like show(), so it runs after any show() already queued. Cancelling the timer keeps
     * onFinish from unlocking the box while it is hidden.
     */
    public void hide() {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
                timeContainer.setVisibility(View.GONE);
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }
            }
        });
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds; 3725 gives 01:02:05. Hours are
     * not wrapped, so 360000 gives 100:00:00.
     */
    private String formatTime(int totalSecond) {
        int second = totalSecond % 60;
        int minute = totalSecond / 60 % 60;
        int hour = totalSecond / 3600;
        String secondStr = second >= 10 ? second + "" : "0" + second;
        String minuteStr = minute >= 10 ? minute + "" : "0" + minute;
        String hourStr = hour >= 10 ? hour + "" : "0" + hour;
        return hourStr + ":" + minuteStr + ":" + secondStr;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so action codes from multi-touch events still
        // match the cases.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Raw screen coordinates are used because the view moves under the finger; view-local
        // coordinates would shift with every setX or setY.
        int newTouchX = (int) event.getRawX(), newTouchY = (int) event.getRawY();
        switch (action) {
            // 手指按下时记录初始位置和父布局尺寸
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from taking over the gesture, for example as a scroll, while
                // the box is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchX = newTouchX;
                lastTouchY = newTouchY;
                pressX = newTouchX;
                pressY = newTouchY;
                if (null != getParent()) {
                    ViewGroup viewGroup = (ViewGroup) getParent();
                    parentHeight = viewGroup.getHeight();
                    parentWidth = viewGroup.getWidth();
                }
                break;
            // 手指在屏幕上滑动时,将小悬浮球的左上角相对于父布局的位置通过偏移量的形式确定下来
            case MotionEvent.ACTION_MOVE:
                // 手指移动的x的位置
                int movedX = newTouchX - lastTouchX;
                // 手指移动的y的位置
                int movedY = newTouchY - lastTouchY;
                int distance = (int) Math.sqrt((movedX * movedX)
                        + (movedY * movedY));
                // A move of zero whole pixels is consumed without repositioning and without
                // advancing the anchor.
                if (distance == 0) {
                    return true;
                }
                // Clamps the top-left corner to the range from 0 to the parent size minus the view
                // size; with a 1080-wide parent and a 200-wide view, x = 950 becomes 880.
                float x = getX() + movedX;
                float y = getY() + movedY;
                // 检测是否到达边缘 左,上,右,下
                if (x < 0) {
                    x = 0;
                } else if (x > parentWidth - getWidth()) {
                    x = parentWidth - getWidth();
                }
                if (y < 0) {
                    y = 0;
                } else if (y + getHeight() > parentHeight) {
                    y = parentHeight - getHeight();
                }
                setX(x);
                setY(y);
                lastTouchX = newTouchX;
                lastTouchY = newTouchY;
                break;
            case MotionEvent.ACTION_UP:
                // Counts as a click only when the finger ends less than 2 pixels from the press
                // point on both axes, so any real drag suppresses the callback. Taps while locked
                // or without a listener are still consumed.
                if (Math.abs(newTouchX - pressX) < 2 && Math.abs(newTouchY - pressY) < 2) {
                    if (clickListener != null && clickable) {
                        clickListener.onClick();
                        return true;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 设置宝箱是否可点击
     */
    public void setBoxClickable(boolean clickable) {
        // Also starts or stops the shake through setBoxAnimation, so the box shakes only while it
        // is clickable.
        this.clickable = clickable;
        if (clickable) {
            boxImage.setAlpha(1f);
            timeContainer.setVisibility(GONE);
        } else {
            boxImage.setAlpha(0.5f);
            timeContainer.setVisibility(VISIBLE);
        }
        setBoxAnimation(clickable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer and the animator so that neither keeps driving this view after it leaves
        // the window.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        setBoxAnimation(false);
    }

    /**
     * 宝箱点击事件
     */
    public void setOnClickListener(ClickListener listener) {
        // Overloads View.setOnClickListener rather than overriding it; the stored listener is
        // called only from onTouchEvent on ACTION_UP.
        this.clickListener = listener;
    }

    /**
     * 点击事件回调接口
     */
    public interface ClickListener {
        void onClick();
    }

}
