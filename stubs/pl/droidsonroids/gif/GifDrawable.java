package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), whose native decoder
 * cannot load on the JVM here. It reads the GIF's size, frames and frame delays from the file,
 * draws the first frame, and while started tells its AnimationListeners each time a loop's worth
 * of delays has passed, until the loop count is reached.
 */
public class GifDrawable extends Drawable implements Animatable {

    /**
     * A frame delay of 0 or 1 hundredths of a second is shown for 100 ms, as browsers do.
     */
    private static final int SHORT_DELAY_MS = 100;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> mListeners = new CopyOnWriteArrayList<>();
    private final Runnable mLoopEnd = this::onLoopEnd;
    private final Bitmap mFirstFrame;
    private int mWidth;
    private int mHeight;
    private int mFrameCount;
    private long mDurationMs;
    private int mLoopCount;
    private int mLoopsPlayed;
    private float mSpeed = 1f;
    private boolean mRunning;

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        byte[] data;
        try (InputStream in = assets.open(assetName)) {
            data = readAll(in);
        }
        parse(data);
        mFirstFrame = BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 0 plays forever.
     */
    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    /**
     * A factor above 1 plays faster, shortening every frame delay.
     */
    public void setSpeed(float factor) {
        if (factor <= 0f || Float.isNaN(factor)) {
            throw new IllegalArgumentException("Speed factor is not positive");
        }
        mSpeed = factor;
    }

    public void addAnimationListener(AnimationListener listener) {
        mListeners.add(listener);
    }

    /**
     * Nothing happens while running, or once every loop has played (until reset).
     */
    @Override
    public void start() {
        if (mRunning || (mLoopCount != 0 && mLoopsPlayed >= mLoopCount)) {
            return;
        }
        mRunning = true;
        scheduleLoopEnd();
        invalidateSelf();
    }

    @Override
    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mLoopEnd);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Starts over from the first loop; a running animation keeps running.
     */
    public void reset() {
        mHandler.removeCallbacks(mLoopEnd);
        mLoopsPlayed = 0;
        if (mRunning) {
            scheduleLoopEnd();
        }
        invalidateSelf();
    }

    private void scheduleLoopEnd() {
        mHandler.postDelayed(mLoopEnd, Math.max(1L, (long) (mDurationMs / mSpeed)));
    }

    private void onLoopEnd() {
        int loopNumber = mLoopsPlayed++;
        if (mRunning && (mLoopCount == 0 || mLoopsPlayed < mLoopCount)) {
            scheduleLoopEnd();
        } else {
            mRunning = false;
        }
        for (AnimationListener listener : mListeners) {
            listener.onAnimationCompleted(loopNumber);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mFirstFrame != null) {
            canvas.drawBitmap(mFirstFrame, null, getBounds(), mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * Walks the GIF blocks: the logical screen gives the size, each image descriptor is a frame,
     * and the graphic control extension before it gives its delay in hundredths of a second.
     */
    private void parse(byte[] data) throws IOException {
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("Not a GIF file");
        }
        mWidth = u16(data, 6);
        mHeight = u16(data, 8);
        int pos = 13 + colorTableSize(data[10]);
        int delay = 0;
        while (pos < data.length) {
            int block = data[pos++] & 0xff;
            if (block == 0x21 && pos < data.length) {
                int label = data[pos++] & 0xff;
                if (label == 0xf9 && pos + 4 < data.length) {
                    delay = u16(data, pos + 2);
                }
                pos = skipSubBlocks(data, pos);
            } else if (block == 0x2c && pos + 9 <= data.length) {
                int packed = data[pos + 8];
                pos += 9 + colorTableSize(packed) + 1;
                pos = skipSubBlocks(data, pos);
                mFrameCount++;
                mDurationMs += delay <= 1 ? SHORT_DELAY_MS : delay * 10L;
                delay = 0;
            } else {
                break;
            }
        }
        if (mFrameCount == 0) {
            throw new IOException("GIF file has no frames");
        }
    }

    private static int colorTableSize(int packed) {
        return (packed & 0x80) != 0 ? 3 * (1 << ((packed & 0x07) + 1)) : 0;
    }

    private static int skipSubBlocks(byte[] data, int pos) {
        while (pos < data.length) {
            int size = data[pos++] & 0xff;
            if (size == 0) {
                break;
            }
            pos += size;
        }
        return pos;
    }

    private static int u16(byte[] data, int pos) {
        return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
    }
}
