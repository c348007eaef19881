/*
 * Drives a real Game through Robolectric. Touches are sent to the window's view, and time is moved
 * forward on the main looper, so every 16 ms runs one Step. Helpers empty the board, fire a ball
 * and wait for it to land, and compare the board with a level pattern. The tests use them to check
 * aiming, flight, bouncing, popping, dropping, the level change and the descending board.
 */
package net.miverel.bubblepop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    Game game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Game.class).setup().get();
    }

    /**
     * Also used by BallBoardTest; it sets every cell in all 9 columns and 12 rows to NO_BALL.
     */
    static void clear(BallBoard board) {
        for (Ball[] column : board.ballBoard) {
            for (Ball ball : column) ball.changeType(Ball.NO_BALL);
        }
    }

    void touch(int action, float x, float y) {
        // Sent through the decor view, so the touch reaches the game's view and its onTouch as a
        // real one would.
        long now = SystemClock.uptimeMillis();
        game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    void run(long millis) {
        // Moves looper time forward in one jump, running in order the frames that fall due, about
        // one per 16 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Fires a ball of the given colour straight up and runs frames until it lands; returns it.
     */
    Ball shootUp(int colour) {
        Ball shot = game.ball;
        // Overwrites the random colour so the test decides what matches.
        shot.changeType(colour);
        // Aiming at y 0 straight above the cannon gives angle 0; the release then fires straight
        // up.
        touch(MotionEvent.ACTION_DOWN, game.cannon.x, 0);
        touch(MotionEvent.ACTION_UP, game.cannon.x, 0);
        runUntilLanded(shot);
        return shot;
    }

    void runUntilLanded(Ball shot) {
        // Landing replaces game.ball, so a change of identity marks it. The 200-frame cap (3.2 s)
        // bounds the wait, and the assert fails a shot that never landed.
        for (int frame = 0; game.ball == shot && frame < 200; frame++) run(16);
        assertNotSame(shot, game.ball);
    }

    void assertLevel(int level) {
        assertEquals(level, game.level);
        // The pattern is indexed [level][row][column], while the board is indexed [column][row].
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 12; j++) {
                assertEquals(Configuration.BALL_PATTERN[level][j][i], game.ballBoard.ballBoard[i][j].ballType);
            }
        }
    }

    @Test
    public void startLaysOutLevelZeroWithCannonAndReadyBall() {
        assertLevel(0);
        assertEquals(game.ScreenWidth() / 2f, game.cannon.x, 0);
        // The board starts above the line at which Step restarts the level.
        assertTrue(game.cannon.y > game.ballBoard.getLowestBallY() + Ball.width);
        assertEquals(game.cannon.x, game.ball.x, 0);
        assertEquals(game.cannon.y, game.ball.y, 0);
        // This range check relies on BALL1 to BALL6 being consecutive values.
        assertTrue(game.ball.ballType >= Ball.BALL1 && game.ball.ballType <= Ball.BALL6);
    }

    @Test
    public void touchAimsCannonAndClampsBelowIt() {
        touch(MotionEvent.ACTION_DOWN, game.cannon.x + 100, game.cannon.y - 100);
        // dx 100 and dy -100 give 45 degrees right of straight up.
        assertEquals(45, game.cannon.angle, 0.01);
        touch(MotionEvent.ACTION_MOVE, game.cannon.x - 100, game.cannon.y + 50);
        // Points below the cannon clamp to 70 degrees, negative to the left.
        assertEquals(-70, game.cannon.angle, 0);
        touch(MotionEvent.ACTION_MOVE, game.cannon.x + 100, game.cannon.y + 50);
        assertEquals(70, game.cannon.angle, 0);
    }

    @Test
    public void shotFliesLandsAndSnapsWhereItStopped() {
        clear(game.ballBoard);
        // A single stone at the top for the straight-up shot to stop against.
        game.ballBoard.ballBoard[4][0].changeType(Ball.BALL_STONE);
        Ball shot = game.ball;
        touch(MotionEvent.ACTION_DOWN, game.cannon.x, 0);
        touch(MotionEvent.ACTION_UP, game.cannon.x, 0);
        // About six frames: enough for the ball to be flying, not enough for it to land.
        run(100);
        float speedy = shot.speedy;
        assertTrue(speedy < 0 && shot.y < game.cannon.y);

        // A second touch while it flies fires nothing
        touch(MotionEvent.ACTION_DOWN, game.cannon.x + 100, game.cannon.y - 100);
        touch(MotionEvent.ACTION_UP, game.cannon.x + 100, game.cannon.y - 100);
        assertSame(shot, game.ball);
        assertEquals(speedy, shot.speedy, 0);
        assertEquals(0, shot.speedx, 0);

        runUntilLanded(shot);
        // The landing cell is worked out from where the ball stopped. It must hold the shot's
        // colour and be unpopped, because one ball is no streak.
        Ball landed = game.ballBoard.ballBoard[game.ballBoard.getGridColumn(shot.x, shot.y)][game.ballBoard.getGridRow(shot.y)];
        assertEquals(shot.ballType, landed.ballType);
        assertFalse(landed.isPopped);
        assertEquals(0, game.ball.speedy, 0);
    }

    @Test
    public void shotBouncesOffTheSide() {
        // Aim almost level to the right, so the shot reaches the right edge within a few frames.
        touch(MotionEvent.ACTION_DOWN, game.ScreenWidth() - 1, game.cannon.y - 1);
        touch(MotionEvent.ACTION_UP, game.ScreenWidth() - 1, game.cannon.y - 1);
        assertTrue(game.ball.speedx > 0);
        // About 12 frames, by which time the ball has hit the right edge and turned back.
        run(200);
        assertTrue(game.ball.speedx < 0 && game.ball.x < game.ScreenWidth());
    }

    /**
     * Empties the board but for two BALL2 at the top, beside where a shot straight up lands, and
     * the given ball at (i, 0).
     */
    void pairAtTop(int type, int i) {
        clear(game.ballBoard);
        game.ballBoard.ballBoard[3][0].changeType(Ball.BALL2);
        game.ballBoard.ballBoard[4][0].changeType(Ball.BALL2);
        game.ballBoard.ballBoard[i][0].changeType(type);
    }

    @Test
    public void matchOfThreePopsThenEmpties() {
        // The stone at (8,0) hangs from the top row, so it survives both the pop and the drop.
        pairAtTop(Ball.BALL_STONE, 8);
        shootUp(Ball.BALL2);
        assertTrue(game.ballBoard.ballBoard[3][0].isPopped);
        // Right after landing, the matched balls are marked popped but keep their colour until
        // their pops end.
        assertEquals(Ball.BALL2, game.ballBoard.ballBoard[3][0].ballType);

        // 600 ms lets the pops finish and popDone empty the cells.
        run(600);
        assertOnlyStoneLeft();
    }

    @Test
    public void ballsHangingFromPoppedOnesDrop() {
        pairAtTop(Ball.BALL_STONE, 8);
        // These two hang only from the popped balls. Once those go, popDone pops them in turn,
        // which is why this test waits longer.
        game.ballBoard.ballBoard[3][1].changeType(Ball.BALL5);
        game.ballBoard.ballBoard[2][2].changeType(Ball.BALL6);
        shootUp(Ball.BALL2);
        run(1200);
        assertOnlyStoneLeft();
    }

    void assertOnlyStoneLeft() {
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 12; j++) {
                assertEquals(i == 8 && j == 0 ? Ball.BALL_STONE : Ball.NO_BALL, game.ballBoard.ballBoard[i][j].ballType);
            }
        }
    }

    @Test
    public void clearingAllButCoinsStartsTheNextLevel() {
        // The first round goes from level 0 to 1. The second starts at the last level and wraps to
        // 0.
        for (int level : new int[]{1, 0}) {
            // The coin at (0,0) is what is left after the match, and a board holding only coins
            // counts as done.
            pairAtTop(Ball.BALL_COIN, 0);
            shootUp(Ball.BALL2);
            run(600);
            assertLevel(level);
            // After the last level comes the first again
            game.level = Configuration.BALL_PATTERN.length - 1;
        }
    }

    @Test
    public void boardDescendsAndRestartsLevelAtCannon() {
        float offset = game.ballBoard.getYOffset();
        run(100);
        assertTrue(game.ballBoard.getYOffset() > offset);

        // A change to the board that the restart has to undo.
        game.ballBoard.ballBoard[0][0].changeType(Ball.NO_BALL);
        // This offset puts the lowest ball at exactly cannon.y, well past the one-width margin of
        // Step's restart check.
        game.ballBoard.setYOffset(game.cannon.y - game.ballBoard.getLowestBallY() + game.ballBoard.getYOffset());
        run(16);
        // initLevel reset the offset; after one more frame of creep it is still under one ball
        // width.
        assertTrue(game.ballBoard.getYOffset() < Ball.width);
        assertLevel(0);
    }
}
