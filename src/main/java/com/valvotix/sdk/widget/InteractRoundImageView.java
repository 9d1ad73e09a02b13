/*
 * Clips an image view to a rectangle whose four corners can each be rounded. The constructor reads
 * a shared radius and four per-corner radii from styled attributes, and any corner left at 0 falls
 * back to the shared radius. onLayout records the size. onDraw builds a path of straight edges
 * joined by quadratic curves at the corners and clips the canvas to it before the image is drawn.
 * The clip applies only when the view is large enough for opposite corners not to overlap.
 */
package com.valvotix.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Description:用来解决一般图片四个角的弧度
 */
public class InteractRoundImageView extends AppCompatImageView {
    private int radius;
    private int leftTopRadius;
    private int rightTopRadius;
    private int rightBottomRadius;
    private int leftBottomRadius;
    private float viewWidth;
    private float viewHeight;
    //未设置圆角时的默认值
    private int defaultRadius = 0;
    private Path clipPath;

    public InteractRoundImageView(Context context) {
        this(context, null);
    }

    public InteractRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractRoundImageView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Example: radius 16 with left_top_radius 8 gives corners 8, 16, 16, 16. A corner set
     * explicitly to 0 cannot be told apart from an unset one, so it also takes the shared radius.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        clipPath = new Path();
        TypedArray typedArray = context.obtainStyledAttributes(attrs
                , com.valvotix.sdk.ResourceIds.StyleableIds.interact_round_imageview);
        radius = typedArray.getDimensionPixelOffset(
                com.valvotix.sdk.ResourceIds.StyleableIds.interact_round_imageview_radius, defaultRadius);
        leftTopRadius = typedArray.getDimensionPixelOffset(
                com.valvotix.sdk.ResourceIds.StyleableIds.interact_round_imageview_left_top_radius,
                defaultRadius);
        rightTopRadius = typedArray.getDimensionPixelOffset(
                com.valvotix.sdk.ResourceIds.StyleableIds.interact_round_imageview_right_top_radius,
                defaultRadius);
        rightBottomRadius = typedArray.getDimensionPixelOffset(
                com.valvotix.sdk.ResourceIds.StyleableIds.interact_round_imageview_right_bottom_radius,
                defaultRadius);
        leftBottomRadius = typedArray.getDimensionPixelOffset(
                com.valvotix.sdk.ResourceIds.StyleableIds.interact_round_imageview_left_bottom_radius,
                defaultRadius);
        if (defaultRadius == leftTopRadius) {
            leftTopRadius = radius;
        }
        if (defaultRadius == rightTopRadius) {
            rightTopRadius = radius;
        }
        if (defaultRadius == rightBottomRadius) {
            rightBottomRadius = radius;
        }
        if (defaultRadius == leftBottomRadius) {
            leftBottomRadius = radius;
        }
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // minWidth adds the larger left corner to the larger right corner, and minHeight adds the
        // larger top corner to the larger bottom one. With corners 20, 10, 30, 5 (left-top,
        // right-top, right-bottom, left-bottom), the view must be at least 50 wide and more than
        // 50 tall.
        int minWidth = Math.max(leftTopRadius, leftBottomRadius)
                + Math.max(rightTopRadius, rightBottomRadius), minHeight = Math
                .max(leftTopRadius, rightTopRadius)
                + Math.max(leftBottomRadius, rightBottomRadius);
        if (viewWidth >= minWidth && viewHeight > minHeight) {
            clipPath.reset();
            // Traces clockwise from where the top-left curve ends. Each quadTo uses the true
            // corner point as its control point, so each corner is a curve spanning that corner's
            // radius along both edges.
            clipPath.moveTo(leftTopRadius, 0);
            clipPath.lineTo(viewWidth - rightTopRadius, 0);
            clipPath.quadTo(viewWidth, 0, viewWidth, rightTopRadius);
            clipPath.lineTo(viewWidth, viewHeight - rightBottomRadius);
            clipPath.quadTo(viewWidth, viewHeight, viewWidth
                    - rightBottomRadius, viewHeight);
            clipPath.lineTo(leftBottomRadius, viewHeight);
            clipPath.quadTo(0, viewHeight, 0, viewHeight - leftBottomRadius);
            clipPath.lineTo(0, leftTopRadius);
            clipPath.quadTo(0, 0, leftTopRadius, 0);
            canvas.clipPath(clipPath);
        }
        // Runs whether or not the clip was applied, so a view too small for its radii shows the
        // image unclipped.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stored for onDraw. They stay 0 until the first layout, and with a size of 0 the height
        // test in onDraw fails, so nothing is clipped before then.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
