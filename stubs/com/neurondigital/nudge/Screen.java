/*
 * Stand-in for the nudge framework's Screen (com.neurondigital.nudge), which no registry serves:
 * an Activity that shows one full-window view and runs the game through the hooks its subclass
 * overrides: Start() once, then Step() and Draw(Canvas) about 60 times a second on the main
 * looper, and onTouch for each touch on the view.
 */
package com.neurondigital.nudge;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

public class Screen extends Activity {

    static final long FRAME_MILLIS = 16;

    final Handler handler = new Handler(Looper.getMainLooper());
    View view;

    final Runnable frame = new Runnable() {
        @Override
        public void run() {
            Step();
            view.invalidate();
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                Draw(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                onTouch(event.getX(), event.getY(), event);
                return true;
            }
        };
        setContentView(view);
        Start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(frame);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(frame);
        super.onPause();
    }

    public int ScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int ScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public void Start() {
    }

    public void Step() {
    }

    public void Draw(Canvas canvas) {
    }

    public void onTouch(float x, float y, MotionEvent event) {
    }
}
