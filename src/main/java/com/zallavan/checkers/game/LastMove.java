/*
 * Records the start, destination and jumped-over cells of the latest jump, while setBall stores
 * the captured ball separately. update leaves the stored ball untouched, so callers set the cells
 * and the ball as two steps. canMoveBack stays true from setBall until getBall returns the ball
 * and clears it.
 */
package com.zallavan.checkers.game;

import com.zallavan.checkers.game.objects.Ball;

/**
 * The last jump's cells and the ball it captured. getBall hands the ball back once, so each jump
 * can be taken back only once.
 */
public class LastMove {
    private BoardCell mLastStart;
    private BoardCell mLastDest;
    private BoardCell mLastEaten;
    private Ball mBall;

    public void update(BoardCell start, BoardCell dest, BoardCell eaten) {
        mLastStart = start;
        mLastDest = dest;
        mLastEaten = eaten;
    }

    public void setBall(Ball ball) {
        mBall = ball;
    }

    public boolean canMoveBack() {
        return mBall != null;
    }

    public BoardCell getLastStart() {
        return mLastStart;
    }

    public BoardCell getLastDest() {
        return mLastDest;
    }

    public BoardCell getLastEaten() {
        return mLastEaten;
    }

    public Ball getBall() {
        Ball res = mBall;
        mBall = null;
        return res;
    }
}
