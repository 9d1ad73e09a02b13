/*
 * Extends the rounded image view so it can either play an animated GIF through Movie or show a
 * still bitmap. setGifFile reads the file on a background thread and checks its first four bytes
 * and its last byte. It then either decodes a Movie and sets isGif, or downsamples a bitmap to the
 * measured size and posts it to the UI thread. While isGif is set and the view is not paused,
 * onDraw picks a frame from the elapsed uptime modulo the movie duration and draws it scaled to
 * the view. It schedules the next frame only while the view counts as visible, and the visibility
 * and screen-state callbacks keep that flag current.
 */
package com.valvotix.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.valvotix.sdk.util.ConfigUtil;
import com.valvotix.sdk.util.Task;
import com.valvotix.sdk.util.ThreadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Description:可播放GIF的圆角图片控件
 */
public class GifImageView extends InteractRoundImageView {
    private Movie movie;
    private long startTime;
    private int gifResId;
    private int viewWidth, viewHeight;
    private int frameTime;
    private volatile boolean paused;
    /**
     * Gates postInvalidateOnAnimation, so the frame loop stops while the view is hidden or the
     * screen is off and resumes through the callbacks below.
     */
    private boolean visible = true;
    /**
     * Ratios of view size to movie size, set in onMeasure; drawGif scales by them so the movie
     * fills the view, stretching it if the aspect ratios differ.
     */
    private float scaleX, scaleY;
    private boolean isGif = false;
    /**
     * Height derived from the still image's aspect ratio in decodeImageFile; once nonzero,
     * onMeasure forces it.
     */
    private int measuredHeight;

    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = widthSize;
        viewHeight = heightSize;
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            scaleX = viewWidth / (float) movieWidth;
            scaleY = viewHeight / (float) movieHeight;
        }
        // Example: a 600x400 image in a 300-wide view yields a forced height of 200.
        if (measuredHeight != 0) {
            setMeasuredDimension(viewWidth, measuredHeight);
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        visible = screenState == SCREEN_STATE_ON;
        postInvalidateIfVisible();
    }

    private void postInvalidateIfVisible() {
        if (visible) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        postInvalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        postInvalidateIfVisible();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isGif) {
            if (movie != null) {
                if (!paused) {
                    updateFrameTime();
                    drawGif(canvas);
                    postInvalidateIfVisible();
                } else {
                    drawGif(canvas);
                }
            }
        } else {
            super.onDraw(canvas);
        }
    }

    private void drawGif(Canvas canvas) {
        movie.setTime(frameTime);
        canvas.save();
        canvas.scale(scaleX, scaleY);
        movie.draw(canvas, 0, 0);
        canvas.restore();
    }

    public void setGifResource(int resId) {
        this.gifResId = resId;
        // Decodes on the calling thread, unlike setGifFile.
        InputStream is = getResources().openRawResource(gifResId);
        movie = Movie.decodeStream(is);
        try {
            is.close();
        } catch (IOException ignored) {
        }
        requestLayout();
    }

    /**
     * 在后台读取文件,GIF文件用Movie播放,其他图片按控件尺寸解码后展示
     */
    public void setGifFile(final File file) {
        ThreadUtil.runInBackground(new Task() {
            @Override
            public void execute() {
                FileInputStream is = null;
                try {
                    is = new FileInputStream(file);
                    // isGifFile opens its own stream, so this stream is still at the start of the
                    // file when decodeStream reads it.
                    if (isGifFile(file)) {
                        movie = Movie.decodeStream(is);
                        isGif = true;
                        ThreadUtil.runOnUiThread(new Task() {
                            @Override
                            public void execute() {
                                requestLayout();
                                postInvalidateIfVisible();
                            }
                        });
                    } else {
                        isGif = false;
                        decodeImageFile(file.getAbsolutePath());
                    }
                } catch (Exception ignored) {
                } finally {
                    if (is != null)
                        try {
                            is.close();
                        } catch (Exception ignored) {
                        }
                }
            }
        });
    }

    private void decodeImageFile(String path) {
        // The first pass reads only the dimensions. inSampleSize is the integer ratio of the
        // longer image side to the matching view side; for example, a 2000x1000 image in a
        // 600-wide view is sampled by 3. It stays 1 while the view size is still 0.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;
        options.inSampleSize = 1;
        if (bitmapWidth > bitmapHeight) {
            if (bitmapWidth > viewWidth && viewWidth != 0) {
                options.inSampleSize = bitmapWidth / viewWidth;
            }
        } else {
            if (bitmapHeight > viewHeight && viewHeight != 0) {
                options.inSampleSize = bitmapHeight / viewHeight;
            }
        }
        options.inJustDecodeBounds = false;
        if (bitmapWidth != 0) {
            measuredHeight = (int) ((float) viewWidth / bitmapWidth * bitmapHeight);
        }
        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        ThreadUtil.runOnUiThread(new Task() {
            @Override
            public void execute() {
                setImageBitmap(bitmap);
                requestLayout();
            }
        });
    }

    private boolean isGifFile(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int arrayGIF[] = new int[5];
            arrayGIF[0] = fis.read();
            arrayGIF[1] = fis.read();
            arrayGIF[2] = fis.read();
            arrayGIF[3] = fis.read();
            // Skips to the final byte, so the check covers both the start and the end of the file.
            fis.skip(fis.available() - 1);
            arrayGIF[4] = fis.read();
            // Also requires isDeviceCapable; where that fails, a matching file is decoded as a
            // still bitmap instead.
            if (arrayGIF[0] == 71 && arrayGIF[1] == 73
                    && arrayGIF[2] == 70 && arrayGIF[3] == 56
                    && arrayGIF[4] == 59 && isDeviceCapable()) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (null != fis)
                try {
                    fis.close();
                } catch (Exception e) {
                }
        }
    }

    private void updateFrameTime() {
        long time = SystemClock.uptimeMillis();
        // startTime is fixed on the first drawn frame, and a zero duration is treated as 1000 ms
        // to avoid a modulo by zero. Example: 2500 ms after the start, a 1000 ms movie is at frame
        // time 500.
        if (startTime == 0) {
            startTime = time;
        }
        int duration = movie.duration();
        if (duration == 0) {
            duration = 1000;
        }
        frameTime = (int) ((time - startTime) % duration);
    }

    /**
     * The gate read by isGifFile; it compares ConfigUtil's total memory figure with a fixed
     * threshold.
     */
    private boolean isDeviceCapable() {
        return ConfigUtil.getTotalMemory() > 3000;
    }

}
