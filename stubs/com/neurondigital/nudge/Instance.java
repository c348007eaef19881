/*
 * Stand-in for the nudge framework's Instance (com.neurondigital.nudge), which no registry serves:
 * a sprite placed at x, y, moved by speedx, speedy on each Update and turned by rotate.
 */
package com.neurondigital.nudge;

import android.graphics.Canvas;

public class Instance {

    public Sprite sprite;
    public float x;
    public float y;
    public float speedx;
    public float speedy;
    // Degrees, clockwise, around the sprite's anchor
    float angle;

    /**
     * The screen and flag are taken as callers pass them; this stand-in draws in screen pixels
     * and needs neither.
     */
    public Instance(Sprite sprite, float x, float y, Screen screen, boolean flag) {
        this.sprite = sprite;
        this.x = x;
        this.y = y;
    }

    public void setAnchor(float x, float y) {
        sprite.setAnchor(x, y);
    }

    public float getWidth() {
        return sprite.width;
    }

    public void rotate(float degrees) {
        angle = degrees;
    }

    public void Update() {
        x += speedx;
        y += speedy;
        sprite.update();
    }

    public void draw(Canvas canvas) {
        sprite.draw(canvas, x, y, angle);
    }
}
