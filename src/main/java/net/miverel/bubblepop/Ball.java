/*
 * Represents one bubble, used both as a grid cell and as the flying shot. Its ballType indexes a
 * shared static sprite table, and NO_BALL marks an empty cell that keeps a placeholder sprite but
 * is never drawn. generateSprites must run before any Ball is built, because the constructor
 * clones from ball_sprite and the static width it sets is what collisions and layout are measured
 * in. Collision tests compare centre distance against the ball width, and pop swaps in an
 * animation whose end is reported through a callback.
 */
package net.miverel.bubblepop;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.neurondigital.nudge.Animator;
import com.neurondigital.nudge.Callback;
import com.neurondigital.nudge.Instance;
import com.neurondigital.nudge.Screen;
import com.neurondigital.nudge.Sprite;

public class Ball extends Instance {

    // Ball sprite image reference
    final static int BALL_POP_IMG_REFERENCE = R.drawable.bubble_pop;
    /**
     * Each type constant below is used directly as an index into this array and into ball_sprite,
     * so reordering either one breaks the mapping.
     */
    static final int[] BALL_IMG_REFERENCE = new int[]{R.drawable.ball1, R.drawable.ball2, R.drawable.ball3, R.drawable.ball4, R.drawable.ball5, R.drawable.ball6, R.drawable.ball9, R.drawable.ball10, R.drawable.ball7, R.drawable.ball8};
    static Sprite Ball_pop_sprite;
    // Ball sprite
    static Sprite[] ball_sprite = new Sprite[BALL_IMG_REFERENCE.length];
    // Ball types:
    public static int NO_BALL = -1;
    public static int BALL1 = 0;
    public static int BALL2 = 1;
    public static int BALL3 = 2;
    public static int BALL4 = 3;
    public static int BALL5 = 4;
    public static int BALL6 = 5;
    public static int BALL_STONE = 6;
    public static int BALL_COIN = 7;
    public static int BALL_MULTICOLOR = 8;
    public static int BALL_IRON = 9;
    // array of normal balls:
    public static int[] NORMAL_BALLS = new int[]{BALL1, BALL2, BALL3, BALL4, BALL5, BALL6};
    public static int[] POSSIBLE_BALLS = new int[]{NO_BALL, BALL1, BALL2, BALL3, BALL4, BALL5, BALL6, BALL_STONE, BALL_COIN};
    /**
     * Ball diameter in pixels shared by every ball, set by generateSprites.
     */
    public static float width;
    public static float margin;
    // This game
    Screen screen;
    // Current ball type
    public int ballType;
    // is popped
    public boolean isPopped = true;

    // Game ball
    public Ball ball;

    public Ball(Screen screen, float x, float y, int ball_type) {
        // An empty cell borrows the first sprite only to satisfy the superclass, and draw skips
        // it.
        super(ball_type == NO_BALL ? ball_sprite[0].Clone() : ball_sprite[ball_type].Clone(), x, y, screen, true);

        this.screen = screen;
        this.ballType = ball_type;
        this.setAnchor(0.5f, 0.5f);
        ball = this;
    }

    public static void generateSprites(Screen screen) {

        //board size (9X12)
        margin = ((float) screen.ScreenWidth() / (float) screen.ScreenHeight()) * 0;
        // margin is always zero, so on a 1000 px wide screen width = (1000 - 4) / 9.5, about 104.8
        // px.
        width = ((screen.ScreenWidth() - ((margin * screen.ScreenWidth()) * 2) - (screen.ScreenWidth() * 0.0005f * 8)) / 9.5f);
        // Generate ball sprites of all balls
        for (int i = 0; i < BALL_IMG_REFERENCE.length; i++) {
            ball_sprite[i] = new Sprite(BitmapFactory.decodeResource(screen.getResources(), BALL_IMG_REFERENCE[i]), width);
        }

        // Pop animation sprite:
        Ball_pop_sprite = new Sprite(BitmapFactory.decodeResource(screen.getResources(), BALL_POP_IMG_REFERENCE), width * 1.7f, 3, 9, 30 * 16);
        Ball_pop_sprite.setAnchor(0.5f, 0.5f);
    }

    /**
     * Return a radom ball type for which the player can aim
     *
     * @return random ball type
     */
    public static int randomBall() {
        // Math.random() is below 1, so the index runs from 0 to 5 and never reaches the array
        // length.
        int value = (int) (Math.random() * NORMAL_BALLS.length);
        return NORMAL_BALLS[value];
    }

    /**
     * Change ball type
     */
    public void changeType(int ball_type) {
        this.ballType = ball_type;

        // Setting NO_BALL keeps the previous sprite and only marks the cell popped, which makes
        // draw hide it.
        if (ballType != NO_BALL) {
            this.sprite = ball_sprite[ball_type].Clone();
            isPopped = false;
        } else {
            isPopped = true;
        }
        this.sprite.setAnchor(0.5f, 0.5f);
    }

    public boolean CollidedWith(Ball ball) {
        return CollidedWith(ball.x, ball.y, 0);
    }

    public boolean CollidedWith(Ball ball,float offset) {
        return CollidedWith(ball.x, ball.y, offset);
    }

    public boolean CollidedWith(float x, float y, float offset) {

        // Get distances between the ball components
        float distanceX = this.x - x;
        // Example: with a width of 100 and an offset of 25, a hit is reported once the centres are
        // under 75 px apart. For two equal balls, the width equals the sum of their radii.
        float distanceY = this.y - y;

        // Find the length of the vector
        float distance = (float) Math.sqrt((distanceX * distanceX) + (distanceY * distanceY));

        // Did the two circles collide?
        if (distance < (this.getWidth() - offset)) {
            return true;
        } else {
            return false;
        }
    }

    public void pop(final Callback doneListener) {
        this.sprite = Ball_pop_sprite.Clone();
        // isPopped is set right away, before the animation ends, and the callback later hands back
        // this ball through the ball field.
        this.sprite.PlayOnce(new Animator.AnimationReadyListener() {
            @Override
            public void onReady() {
                doneListener.onReady(ball);
            }
        });

        isPopped = true;
    }

    @Override
    public void draw(Canvas canvas) {

        // Draw when this is not a "no ball" ball
        if (ballType != NO_BALL) {

            super.draw(canvas);
        }
    }
}
