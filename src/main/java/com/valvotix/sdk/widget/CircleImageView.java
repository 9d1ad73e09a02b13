/*
 * An image view that draws its image and then masks it to a circle centered in the view, with the
 * smaller side as the diameter. onSizeChanged stores the size and recomputes the radius and the
 * square that bounds the circle. onDraw draws the image into an offscreen layer limited to that
 * square and then applies a Porter-Duff paint. On API 27 and below, the paint draws the circle in
 * DST_IN mode to keep only its inside. On later versions, it draws the square minus the circle in
 * DST_OUT mode to erase the corners.
 */
package com.valvotix.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Description:一般图片,以控件宽高中较小的一边为直径展示一个圆图
 */
public class CircleImageView extends AppCompatImageView {
    private RectF rect = new RectF();
    private Paint paint = new Paint();
    private float radius;
    private Path circlePath = new Path();
    private int width, height;
    private Xfermode xfermode;
    private Path rectPath;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The mode chosen here must match the branch in onDraw, because the two modes need
        // opposite shapes.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            rectPath = new Path();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        updateRadius();
    }

    private void updateRadius() {
        radius = Math.min(width, height) / 2f;
        // Example: a 300x200 view gives radius 100 and the square from (50,0) to (250,200).
        rect.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer confines the xfermode to this image's pixels; restore then composites the
        // masked result back onto the real canvas.
        canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        paint.reset();
        circlePath.reset();
        circlePath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CCW);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(circlePath, paint);
        } else {
            rectPath.addRect(rect, Path.Direction.CCW);
            rectPath.op(circlePath, Path.Op.DIFFERENCE);
            canvas.drawPath(rectPath, paint);
        }
        paint.setXfermode(null);
        canvas.restore();
    }
}
