/*
 * A cannon sprite that turns toward a target point. generateSprites must run first, because the
 * constructor uses the static cannon_sprite, which is sized to 28% of the screen width.
 */
package net.miverel.bubblepop;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.neurondigital.nudge.Instance;
import com.neurondigital.nudge.Screen;
import com.neurondigital.nudge.Sprite;

public class Cannon extends Instance {

    // Cannon image reference
    final static int CANNON_IMG_REFERENCE = R.drawable.cannon;
    // Sprites
    static Sprite cannon_sprite;

    // Game
    Screen screen;
    float angle;

    public Cannon(Screen screen, float x, float y) {
        super(cannon_sprite, x, y, screen, true);
        this.screen = screen;
        this.setAnchor(0.5f,0.7f);
    }

    public static void generateSprites(Screen screen) {
        // Generate sprites:
        float CANNON_WIDTH = screen.ScreenWidth() * 0.28f;
        cannon_sprite = new Sprite(BitmapFactory.decodeResource(screen.getResources(), CANNON_IMG_REFERENCE), CANNON_WIDTH, true);
    }

    public void pointTo(float dx, float dy) {
        // Subtracting 90 makes 0 mean straight up. A target to the right gives 90 and is clamped
        // to 70, a target to the left gives -90 and becomes -70, and results below -180 come from
        // targets below and to the right.
        this.angle = (float) Math.toDegrees(Math.atan2(this.y - dy, this.x - dx)) - 90;

        // Bound angles to sane limits
        if (angle > 70 || angle < -180) {
            angle = 70;
        }
        if (angle < -70 && angle >= -180) {
            angle = -70;
        }

        this.rotate(this.angle);

    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);
    }
}
