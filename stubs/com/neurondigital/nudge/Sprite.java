/*
 * Stand-in for the nudge framework's Sprite (com.neurondigital.nudge), which no registry serves:
 * a bitmap drawn at a given width, keeping its aspect, or an animation sheet of frames laid out
 * in rows of the given number of columns, played over the given milliseconds.
 */
package com.neurondigital.nudge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

public class Sprite {

    final Bitmap bitmap;
    final float width;
    final float height;
    final int columns;
    final int frames;
    final int duration;
    final Paint paint = new Paint();
    // Reused by draw, which runs for every ball on every frame
    final Rect source = new Rect();
    final RectF target = new RectF();
    // The point, in fractions of the size, that sits at the instance's x, y and that it turns around
    float anchorX;
    float anchorY;
    // Animation state: when PlayOnce began (-1: not playing) and who waits for its end
    long startTime = -1;
    Animator.AnimationReadyListener readyListener;

    public Sprite(Bitmap bitmap, float width) {
        this(bitmap, width, 1, 1, 0);
    }

    /**
     * A filtered sprite, which stays smooth when it turns.
     */
    public Sprite(Bitmap bitmap, float width, boolean filter) {
        this(bitmap, width);
        paint.setFilterBitmap(filter);
    }

    public Sprite(Bitmap bitmap, float width, int columns, int frames, int duration) {
        this.bitmap = bitmap;
        this.width = width;
        this.columns = columns;
        this.frames = frames;
        this.duration = duration;
        this.height = width * frameHeight() / frameWidth();
    }

    int frameWidth() {
        return bitmap.getWidth() / columns;
    }

    int frameHeight() {
        return bitmap.getHeight() / ((frames + columns - 1) / columns);
    }

    /**
     * A copy with its own anchor and animation state.
     */
    public Sprite Clone() {
        Sprite copy = new Sprite(bitmap, width, columns, frames, duration);
        copy.paint.set(paint);
        copy.setAnchor(anchorX, anchorY);
        return copy;
    }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    /**
     * Plays the frames once; listener hears onReady once, when the last frame has had its time.
     */
    public void PlayOnce(Animator.AnimationReadyListener listener) {
        startTime = SystemClock.uptimeMillis();
        readyListener = listener;
    }

    int currentFrame() {
        if (startTime < 0) return 0;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        return (int) Math.min(frames - 1, elapsed * frames / duration);
    }

    void update() {
        if (readyListener != null && SystemClock.uptimeMillis() - startTime >= duration) {
            Animator.AnimationReadyListener listener = readyListener;
            readyListener = null;
            listener.onReady();
        }
    }

    void draw(Canvas canvas, float x, float y, float angle) {
        int frame = currentFrame();
        int left = (frame % columns) * frameWidth();
        int top = (frame / columns) * frameHeight();
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(angle);
        source.set(left, top, left + frameWidth(), top + frameHeight());
        target.set(-anchorX * width, -anchorY * height, (1 - anchorX) * width, (1 - anchorY) * height);
        canvas.drawBitmap(bitmap, source, target, paint);
        canvas.restore();
    }
}
