/*
 * Drops 20 rotating coin bitmaps from above the view until they pass below its bottom edge.
 * start() builds a fresh batch of coins with random positions and speeds, then restarts a
 * ValueAnimator that serves only as a per-frame tick. Each update moves every coin by its speed
 * times the real elapsed seconds, removes coins that have fallen out, and invalidates so that
 * onDraw paints the rest. The listener hears once when the first coin leaves, and again when the
 * list becomes empty.
 */
package com.valvotix.sdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.valvotix.sdk.util.ConfigUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description:硬币下落动画
 */
public class CoinAnimationView extends View {

    private Matrix matrix;
    private ValueAnimator animator;
    /**
     * Wall-clock time of the previous frame; start() sets it so that the first delta is not
     * measured from zero.
     */
    private long lastFrameTime, now;
    private List<Coin> coins;
    private float deltaSeconds;
    private Bitmap coinBitmap;
    /**
     * Ensures onFirstCoinGone fires a single time.
     */
    private boolean endNotified;
    private AnimationListener listener;

    public CoinAnimationView(Context context) {
        this(context, null);
    }

    public CoinAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    /**
     * The bitmap is decoded once and shared by every coin. Each coin's x is spread over
     * getWidth(), so start() should be called once the view has been laid out.
     */
    private void createCoins(Context context) {
        coins.clear();
        if (coinBitmap == null) {
            coinBitmap = BitmapFactory.decodeResource(getResources()
                    , com.valvotix.sdk.ResourceIds.ImageIds.interact_sdk_star_coin);
        }
        for (int i = 0; i < 20; i++) {
            coins.add(Coin.create(context, getWidth(), coinBitmap
                    , com.valvotix.sdk.util.DensityUtil.dp2px(context, 30)
                    , com.valvotix.sdk.util.DensityUtil.dp2px(context, 30)
            ));
        }
    }

    private void initState() {
        matrix = new Matrix();
        coins = new ArrayList<>(20);
        initAnimator();
    }

    /**
     * The 10 ms duration and infinite repeat exist only to get an update callback on every frame;
     * the animated fraction itself is not read.
     */
    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setRepeatCount(200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(10);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                now = System.currentTimeMillis();
                // Example: frames 16 ms apart give 0.016 s, so a coin falling at 300 px/s moves
                // 4.8 px.
                deltaSeconds = (now - lastFrameTime) / 1000f;
                lastFrameTime = now;
                Iterator<Coin> it = coins.iterator();
                while (it.hasNext()) {
                    Coin coin = it.next();
                    coin.y = coin.y + coin.speedY * deltaSeconds;
                    coin.x = coin.x + coin.speedX * deltaSeconds;
                    coin.rotation += coin.rotationSpeed * deltaSeconds;
                    // A coin counts as gone once its top is a full coin height below the bottom
                    // edge. The iterator's remove is used so the list can shrink during the loop.
                    if (coin.y > getHeight() + coin.height) {
                        if (listener != null && !endNotified) {
                            listener.onFirstCoinGone();
                            endNotified = true;
                        }
                        it.remove();
                        if (coins.isEmpty() && listener != null) {
                            listener.onAllCoinsGone();
                        }
                    }
                }
                invalidate();
            }
        });
    }

    /**
     * Coins are rebuilt before the restart, so any earlier batch is dropped rather than continued.
     */
    public void start() {
        if (animator != null) {
            createCoins(getContext());
            lastFrameTime = System.currentTimeMillis();
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator.start();
        }
    }

    /**
     * end() stops the ticks but leaves the coins where they are.
     */
    public void end() {
        if (animator.isRunning()) {
            animator.end();
        }
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < coins.size(); i++) {
            Coin coin = coins.get(i);
            matrix.reset();
            // Rotates about the coin's center: the center is moved to the origin, rotated, then
            // moved to the coin's position plus half its size.
            matrix.setTranslate(-coin.width / 2f, -coin.height / 2f);
            matrix.postRotate(coin.rotation);
            matrix.postTranslate(coin.width / 2f + coin.x, coin.height / 2f
                    + coin.y);
            canvas.drawBitmap(coin.bitmap, matrix, null);
        }
    }

    public void setListener(AnimationListener animationListener) {
        this.listener = animationListener;
    }

    public interface AnimationListener {
        void onFirstCoinGone();

        void onAllCoinsGone();
    }

    static class Coin {
        int width;
        int height;
        float x, y;
        float startX;
        float speedX;
        float speedY;
        float rotation;
        float rotationSpeed;

        Bitmap bitmap;

        static Coin create(Context context, float viewWidth, Bitmap bitmap, int width, int height) {
            Coin coin = new Coin();
            coin.width = width;
            coin.height = height;
            // x starts between 0 and the view width minus one coin width.
            coin.x = (float) Math.random() * (viewWidth - coin.width);
            coin.startX = coin.x;
            // Starts between one coin height and one coin height plus a screen height above the
            // top, so the coins enter staggered.
            coin.y = 0 - (coin.height + (float) Math.random() * ConfigUtil.getScreenHeight(context));
            // Each coin falls at 200 to 400 dp per second, drifts between -50 and +50 dp per
            // second horizontally, and spins up to ±45 degrees per second from a starting tilt of
            // up to ±90.
            coin.speedY = com.valvotix.sdk.util.DensityUtil.dp2px(context, 200) + (float) Math.random() * com.valvotix.sdk.util.DensityUtil.dp2px(context, 200);
            coin.speedX = com.valvotix.sdk.util.DensityUtil.dp2px(context, 50) - (float) Math.random() * com.valvotix.sdk.util.DensityUtil.dp2px(context, 100);
            coin.rotation = ((float) Math.random() * 180) - 90;
            coin.rotationSpeed = ((float) Math.random() * 90) - 45;
            coin.bitmap = bitmap;
            return coin;
        }
    }
}
