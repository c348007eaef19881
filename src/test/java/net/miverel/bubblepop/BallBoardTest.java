/*
 * Tests BallBoard's grid rules on the board of a real started Game, emptied before each test. The
 * rules covered are one-colour streaks, multicolour balls, floating balls, level completion and
 * snapping. Cells are addressed as (column, row) on a grid of 9 columns by 12 rows.
 */
package net.miverel.bubblepop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class BallBoardTest {

    BallBoard board;

    @Before
    public void emptyBoardOfStartedGame() {
        // Robolectric creates, starts and resumes the Game, so Start has already built the board;
        // clear then empties every cell.
        board = Robolectric.buildActivity(Game.class).setup().get().ballBoard;
        GameTest.clear(board);
    }

    void put(int type, int i, int j) {
        board.ballBoard[i][j].changeType(type);
    }

    @Test
    public void streakFollowsEachRowParitysNeighbours() {
        put(Ball.BALL3, 4, 0);
        put(Ball.BALL3, 4, 1);
        put(Ball.BALL3, 3, 2);
        // Beside (4, 1) only by even-row offsets, and another colour beside (4, 0)
        put(Ball.BALL3, 5, 2);
        put(Ball.BALL1, 5, 1);
        // Compared as sets, so the order getStreak returns is not checked.
        assertEquals(new HashSet<>(Arrays.asList(new Point(4, 0), new Point(4, 1), new Point(3, 2))),
                new HashSet<>(board.getStreak(4, 0)));
    }

    @Test
    public void multicolourTakesColourOfLongestStreak() {
        // The multicolour ball has one BALL1 beside it and two BALL4 on the other side. It joins
        // the BALL4 run, which makes 3, and takes BALL4 as its own type.
        put(Ball.BALL_MULTICOLOR, 4, 1);
        put(Ball.BALL1, 4, 2);
        put(Ball.BALL4, 3, 0);
        put(Ball.BALL4, 4, 0);
        assertEquals(3, board.getStreak(4, 1).size());
        assertEquals(Ball.BALL4, board.ballBoard[4][1].ballType);
    }

    @Test
    public void floatingAreBallsWithNoChainToTopRow() {
        put(Ball.BALL1, 0, 0);
        put(Ball.BALL2, 0, 1);
        put(Ball.BALL3, 5, 5);
        put(Ball.BALL_STONE, 5, 6);
        // (0,0) and (0,1) hang from the top row and stay. (5,5) and (5,6) touch only each other,
        // so both float, the stone included, and their list order is checked too.
        assertEquals(Arrays.asList(new Point(5, 5), new Point(5, 6)), board.getFloating());
    }

    @Test
    public void doneWithCoinsLeftButNotStones() {
        put(Ball.BALL_COIN, 0, 0);
        assertTrue(board.isDone());
        put(Ball.BALL_STONE, 1, 0);
        assertFalse(board.isDone());
    }

    @Test
    public void snapBallClampsPointOffTheGrid() {
        // Points far off either side clamp to the corner cells (0,0) and (8,11), and the type is
        // written into the clamped cell.
        assertEquals(new Point(0, 0), board.snapBall(-500, -500, Ball.BALL1));
        assertEquals(new Point(8, 11), board.snapBall(5000, 5000, Ball.BALL2));
        assertEquals(Ball.BALL2, board.ballBoard[8][11].ballType);
    }
}
