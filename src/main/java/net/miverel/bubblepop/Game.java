/*
 * Runs one bubble-shooter screen. Start builds the board, the cannon and a ready ball. onTouch
 * aims and fires. Each Step moves the board down and moves a flying ball in quarter steps until it
 * hits. land then snaps the ball into the grid and pops runs of three or more. Pops finish through
 * popDone, which also drops balls left hanging and moves on to the next level once the board is
 * cleared.
 */
package net.miverel.bubblepop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.neurondigital.nudge.Callback;
import com.neurondigital.nudge.Screen;

import java.util.List;

public class Game extends Screen {

    // The flying ball checks the board this many times a frame
    static final int STEPS = 4;

    BallBoard ballBoard;
    Cannon cannon;
    // Ready or flying ball
    Ball ball;
    /**
     * Index into Configuration.BALL_PATTERN; it wraps back to 0 after the last pattern.
     */
    int level = 0;

    // A popped ball becomes empty; the balls left hanging pop too, and a cleared board starts the next level
    final Callback popDone = new Callback() {
        @Override
        public void onReady(Object object) {
            ((Ball) object).changeType(Ball.NO_BALL);

            // Each floating ball is popped with this same callback, so when its pop ends the board
            // is checked again; the isPopped check keeps a ball that is already popping from being
            // popped twice.
            for (Point p : ballBoard.getFloating()) {
                if (!ballBoard.ballBoard[p.x][p.y].isPopped) {
                    ballBoard.ballBoard[p.x][p.y].pop(this);
                }
            }

            if (ballBoard.isDone()) {
                // With two patterns, for example, level 1 becomes (1 + 1) % 2 = 0.
                level = (level + 1) % Configuration.BALL_PATTERN.length;
                ballBoard.initLevel(level);
            }
        }
    };

    @Override
    public void Start() {
        Ball.generateSprites(this);
        Cannon.generateSprites(this);

        ballBoard = new BallBoard(this);
        ballBoard.initLevel(level);
        // The cannon sits centred, two ball widths above the bottom edge, and the ready ball
        // starts on it.
        cannon = new Cannon(this, ScreenWidth() / 2f, ScreenHeight() - Ball.width * 2);
        ball = new Ball(this, cannon.x, cannon.y, Ball.randomBall());
    }

    @Override
    public void onTouch(float x, float y, MotionEvent event) {
        // Down and move only aim. Release fires at the angle of the last aim, and only while the
        // ball has speedy 0, so a ball already in flight is never fired again.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            cannon.pointTo(x, y);
        } else if (ball.speedy == 0) {
            // Fire: angle 0 is straight up, positive to the right
            float speed = Ball.width / 2f;
            // The speed is half a ball width per frame; at 30 degrees, speedx = 0.5 * speed and
            // speedy = -0.866 * speed.
            ball.speedx = speed * (float) Math.sin(Math.toRadians(cannon.angle));
            ball.speedy = -speed * (float) Math.cos(Math.toRadians(cannon.angle));
        }
    }

    @Override
    public void Step() {
        ballBoard.update();

        // The board creeps down; once it reaches the cannon the level starts again
        ballBoard.setYOffset(ballBoard.getYOffset() + Ball.width / 1000f);
        // Reaching the cannon replays the current level; it does not advance it.
        if (ballBoard.getLowestBallY() + Ball.width >= cannon.y) {
            ballBoard.initLevel(level);
        }

        // A new ready ball has no speed, which ends the loop
        for (int k = 0; k < STEPS && ball.speedy != 0; k++) {
            // Occupancy is tested before every quarter move; on a hit, the ball lands at the
            // returned point and moves no further.
            PointF hit = ballBoard.isNextOccupied(ball, STEPS);
            if (hit != null) {
                land(hit);
            } else {
                ball.x += ball.speedx / STEPS;
                ball.y += ball.speedy / STEPS;
                // Bounce off the left and right edges
                if (ball.x < Ball.width / 2f) ball.speedx = Math.abs(ball.speedx);
                if (ball.x > ScreenWidth() - Ball.width / 2f) ball.speedx = -Math.abs(ball.speedx);
            }
        }
    }

    void land(PointF hit) {
        // The cell comes back as (column, row), and the shot's type is written into it.
        Point cell = ballBoard.snapBall(hit.x, hit.y, ball.ballType);

        List<Point> streak = ballBoard.getStreak(cell.x, cell.y);
        // Runs shorter than three stay on the board. Pops are not immediate: popDone empties each
        // ball when its pop ends.
        if (streak.size() >= 3) {
            for (Point p : streak) {
                ballBoard.ballBoard[p.x][p.y].pop(popDone);
            }
        }

        // A fresh ball with zero speed ends Step's loop and allows firing again.
        ball = new Ball(this, cannon.x, cannon.y, Ball.randomBall());
    }

    @Override
    public void Draw(Canvas canvas) {
        // Drawn in the order board, cannon, then ball, so the ball shows over both.
        canvas.drawColor(Color.rgb(236, 239, 241));
        ballBoard.draw(canvas);
        cannon.draw(canvas);
        ball.draw(canvas);
    }
}
