package net.miverel.bubblepop;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;

import com.neurondigital.nudge.Screen;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells are indexed [column 0..8][row 0..11], while BALL_PATTERN is indexed [level][row][column].
 */
public class BallBoard {

    // neighbour offsets for odd and even rows
    int[][] neighborsoffsetsODD = new int[][]{{1, 0}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}};
    int[][] neighborsoffsetsEVEN = new int[][]{{1, 0}, {1, 1}, {0, 1}, {-1, 0}, {0, -1}, {1, -1}};
    //Balls
    Ball[][] ballBoard;
    private float yOffset = 0;
    // Main game canvas
    Screen screen;
    // for recursive iteration
    boolean[][] isProcessed;


    public BallBoard(Screen screen) {
        this.screen = screen;

        // Every cell holds a Ball, with NO_BALL for empty ones. initLevel must run before any
        // method that loops over the board, since none of them check for null.
        ballBoard = new Ball[9][12];
    }

    /**
     * Init level
     * Create ball patterns
     */
    public void initLevel(int level) {

        // Reset Y-offset
        yOffset = 0;

        // Create level by ball pattern
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 12; j++) {
                // Create each ball from pattern
                ballBoard[i][j] = new Ball(screen, getGridX(i, j), getGridY(j), Configuration.BALL_PATTERN[level][j][i]);
                // The constructor leaves isPopped true, so filled cells must be cleared here or
                // isDone would report the level finished.
                if (Configuration.BALL_PATTERN[level][j][i] == Ball.NO_BALL) {
                    ballBoard[i][j].isPopped = true;
                } else {
                    ballBoard[i][j].isPopped = false;
                }
            }
        }
    }

    public float getGridX(int i, int j) {
        // The (int) cast puts column centres on whole pixels before the stagger is added. With
        // width 1080 and w ≈ 113.2, column 0 of an even row gives 84 + 28.3 = 112.3.
        float x = (int) ((i * (Ball.width + (screen.ScreenWidth() * 0.0005f))) + (Ball.width * 0.75f) + (Ball.margin * screen.ScreenWidth()));

        // Check for even rows to add offset
        if ((j) % 2 == 0) {
            // Move to right
            x += (Ball.width / 4f);
        } else {
            // Move to left
            x -= (Ball.width / 4f);
        }

        return x;
    }

    public float getGridY(int j) {
        // The row pitch equals the column stride. Row 0 sits half a ball below 10% of the screen
        // height, shifted by yOffset.
        return (int) ((j * (Ball.width + (screen.ScreenWidth() * 0.0005f))) + (Ball.width / 2f) + (screen.ScreenHeight() * 0.1f) + yOffset);
    }

    public int getGridRow(float y) {
        float height = (Ball.width + (screen.ScreenWidth() * 0.0005f));
        // Inverse of getGridY, rounded to the nearest row. The result can be negative or 12 or
        // more, so callers clamp it.
        return Math.round((y - yOffset - ((Ball.width / 2f) + (screen.ScreenHeight() * 0.1f))) / height);

    }

    public int getGridColumn(float x, float y) {
        int j = getGridRow(y);

        float width = (Ball.width + (screen.ScreenWidth() * 0.0005f));
        // Undoes the getGridX stagger, using the row taken from y.
        if (j % 2 == 0) {
            // Move to right
            x -= (Ball.width / 4f);
        } else {
            // Move to left
            x += (Ball.width / 4f);
        }
        return Math.round((x - ((Ball.width * 0.75f) + (Ball.margin * screen.ScreenWidth()))) / width);
    }

    /**
     * Set the y offset
     */
    public void setYOffset(float y) {
        // Positions are cached in each Ball, so every cell is moved here; getGridX and getGridY
        // read yOffset only when called.
        yOffset = y;

        // Update all ball positions
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 12; j++) {
                ballBoard[i][j].x = getGridX(i, j);
                ballBoard[i][j].y = getGridY(j);
            }
        }
    }

    /**
     * Returns the current yOffset
     */
    public float getYOffset() {
        return yOffset;
    }

    /**
     * Returns the y of the top row of balls
     */
    public float getTopY() {
        return (Ball.width / 2f) + (screen.ScreenHeight() * 0.1f) + yOffset;
    }

    /**
     * Returns the lowest ball by y
     */
    public float getLowestBallY() {
        // Returns 0 when the board has no balls.
        float lowestY = 0;

        // Loop all balls and find the lowest
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 12; j++) {
                if (ballBoard[i][j].ballType != Ball.NO_BALL && ballBoard[i][j].y > lowestY) {
                    lowestY = ballBoard[i][j].y;
                }
            }
        }

        return lowestY;
    }

    /**
     * Snap shoot ball to correct location
     */
    public Point snapBall(float x, float y, int ball_type) {
        // Where are we located in the grid
        int i = getGridColumn(x, y);
        int j = getGridRow(y);

        // Clamping keeps an off-grid landing point inside the 9x12 array.
        if (i < 0) i = 0;
        if (i >= ballBoard.length) i = ballBoard.length - 1;

        if (j < 0) j = 0;
        if (j >= ballBoard[0].length) j = ballBoard[0].length - 1;

        ballBoard[i][j].changeType(ball_type);

        return new Point(i, j);
    }

    /**
     * Check for collisions
     */
    public Point checkCollision(Ball ball) {

        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 12; j++) {
                if (ballBoard[i][j].ballType == Ball.NO_BALL) continue;
                if (ballBoard[i][j].CollidedWith(ball)) return new Point(i, j);
            }
        }
        return null;
    }

    /**
     * Check if the next position is occupied
     */
    public PointF isNextOccupied(Ball ball, int num_steps) {

        // See where the ball will be after moving speedy
        float y = ball.y + ball.speedy / num_steps;
        float x = ball.x + ball.speedx / num_steps;

        // Check for the edge
        if (y < getTopY()) return new PointF(x, y);

        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 12; j++) {

                // Skip empty balls
                if (ballBoard[i][j].ballType == Ball.NO_BALL) continue;

                // See if the flying ball collidec with this ball
                if (ballBoard[i][j].CollidedWith(x, y, ball.getWidth() / 4)) {
                    return new PointF(x, y);
                }

            }
        }
        return null;
    }


    /**
     * Reset is processed
     */
    public void resetProcessed() {
        // Every traversal needs a fresh marker array; stale marks would hide cells.
        isProcessed = new boolean[9][12];

        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 12; j++) {
                isProcessed[i][j] = false;
            }
        }
    }

    /**
     * Returns coordinates of neighboouring Ball with the same type
     */
    public List<Point> getIdenticalNeighbours(int ball_type, int i, int j, boolean match_type) {
        int[][] offsets;
        List<Point> identicalNeighbours = new ArrayList<>();
        if (j % 2 == 0) {
            offsets = neighborsoffsetsEVEN;
        } else {
            offsets = neighborsoffsetsODD;
        }

        for (int k = 0; k < offsets.length; k++) {
            int neighbourI = i + offsets[k][0];
            int neighbourJ = j + offsets[k][1];
            // In-bounds neighbours are marked processed whether or not they match. So each cell is
            // returned at most once per traversal, and non-matching cells are not rechecked.
            if (neighbourI >= 0 && neighbourJ >= 0 && neighbourI < ballBoard.length && neighbourJ < ballBoard[0].length) {
                // Only check neighbours not processed yet
                if (!isProcessed[neighbourI][neighbourJ]) {

                    // Match only identical neighbours
                    if ((ballBoard[neighbourI][neighbourJ].ballType == ball_type) || !match_type) {
                        // Empty cells are never returned, even when match_type is false.
                        if (ballBoard[neighbourI][neighbourJ].ballType != Ball.NO_BALL) {
                            identicalNeighbours.add(new Point(neighbourI, neighbourJ));
                        }
                    }
                    isProcessed[neighbourI][neighbourJ] = true;

                }
            }
        }
        return identicalNeighbours;
    }

    /**
     * Returns a list of all interconnecting balls with the same type
     */
    public List<Point> getStreak(int i, int j) {

        // When hit ball is multicolor, change each ball to differen ball types
        if (ballBoard[i][j].ballType == Ball.BALL_MULTICOLOR) {
            // Tries each normal colour in turn. Only a strictly larger streak replaces the best,
            // so ties keep the earlier colour.
            int largestStreak = 0;
            int largestIndex = 0;
            for (int k = 0; k < Ball.NORMAL_BALLS.length; k++) {
                // Reset multicolor balls before checking
                ballBoard[i][j].changeType(Ball.NORMAL_BALLS[k]);

                // Reset isProcessed
                resetProcessed();

                // Get Streak size
                List<Point> result = getStreakRecursive(i, j, true);
                if (result.size() > largestStreak) {
                    largestStreak = result.size();
                    largestIndex = k;
                }
            }

            // The multicolour ball keeps the winning colour permanently.
            ballBoard[i][j].changeType(Ball.NORMAL_BALLS[largestIndex]);
        }

        // Reset isProcessed
        resetProcessed();
        // Count the size of the identical neighbours streak
        return getStreakRecursive(i, j, true);
    }

    /**
     * Returns the non-empty balls not connected to row 0 through any chain of filled cells, or an
     * empty list if there are none.
     */
    public List<Point> getFloating() {

        List<Point> floatingBalls = new ArrayList<>();
        // Reset ready
        resetProcessed();

        // Mark all balls connected to the top row
        for (int i = 0; i < 9; i++) {
            if (ballBoard[i][0].ballType != Ball.NO_BALL) {
                // Mark all connected balls
                getStreakRecursive(i, 0, false);
            }
        }

        // Return all balls which are not marked
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 12; j++) {
                // Check if ball was proceeded and is not empty
                if (!isProcessed[i][j] && ballBoard[i][j].ballType != Ball.NO_BALL)
                    floatingBalls.add(new Point(i, j));
            }
        }

        return floatingBalls;
    }

    /**
     * Returns a list of all interconnecting balls with the same type
     */
    private List<Point> getStreakRecursive(int i, int j, boolean match_type) {


        // Add this ball to the list and mark it as processed
        List<Point> generatingNodes = new ArrayList<Point>();
        generatingNodes.add(new Point(i, j));
        isProcessed[i][j] = true;

        // Get all same ball neigbours
        List<Point> potential_streak_balls = getIdenticalNeighbours(ballBoard[i][j].ballType, i, j, match_type);

        for (int k = 0; k < potential_streak_balls.size(); k++) {

            // Get all new nodes connected
            generatingNodes.addAll(getStreakRecursive(potential_streak_balls.get(k).x, potential_streak_balls.get(k).y, match_type));
        }

        return generatingNodes;
    }

    /**
     * Returns true if all valid balls are of a popped state
     */
    public boolean isDone() {

        // Loop all balls to check if they have the popped state
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 12; j++) {

                // Make exception for coin balls
                if (!ballBoard[i][j].isPopped && ballBoard[i][j].ballType != Ball.BALL_COIN) {
                    System.out.println("not pop:" + i + " " + j + " " + ballBoard[i][j].isPopped);
                    return false;
                }
            }
        }

        // All balls are popped
        return true;
    }

    /**
     * Update
     */
    public void update() {
        // Loop all balls
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 12; j++) {
                ballBoard[i][j].Update();
            }
        }
    }

    /**
     * Draw
     */
    public void draw(Canvas canvas) {
        // Loop all balls
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 12; j++) {

                // Draw this ball on the correct location on the screen
                ballBoard[i][j].draw(canvas);
            }
        }
    }
}
