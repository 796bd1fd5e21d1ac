/*
 * Models a board hole that may hold one Ball. Putting a ball in moves it to the hole's position,
 * and taking it out hands it over and empties the hole. The cell draws the hole region first and
 * then its ball on top. It reports '1' or 'X', so a board can be written back in the same
 * characters its map uses.
 */
package com.zallavan.checkers.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zallavan.checkers.Assets;
import com.zallavan.checkers.exceptions.CantFillException;
import com.zallavan.checkers.game.objects.Ball;

/**
 * A hole that holds at most one ball. getBall takes the ball out of the hole.
 */
public class FillableBoardCell extends BoardCell {

    private float mSize;
    private Ball mBall;

    public FillableBoardCell(float x, float y, float size, boolean hasBall) {
        super(x, y);
        mSize = size;
        if (hasBall) {
            mBall = new Ball(x, y, size);
        }
    }

    @Override
    public Boolean hasBall() {
        return mBall != null;
    }

    @Override
    public Boolean fillableBall() {
        return true;
    }

    @Override
    public void putBall(Ball ball) throws CantFillException {
        if (mBall != null) {
            throw new CantFillException("The hole already holds a ball");
        }
        mBall = ball;
        // The ball takes this cell's coordinates, so a ball moved between cells is drawn at its
        // new hole.
        mBall.position.set(x, y);
    }

    @Override
    public Ball getBall() throws CantFillException {
        if (mBall == null) {
            throw new CantFillException("The hole is empty");
        }
        Ball res = mBall;
        mBall = null;
        return res;
    }

    @Override
    public void move(float x, float y) {
        super.move(x, y);
        if (mBall != null) {
            // The held ball follows the cell to the new position given here.
            mBall.position.set(x, y);
        }
    }

    @Override
    public void render(SpriteBatch batch) {
        batch.draw(Assets.instance.board.hole, x, y, mSize, mSize);
        if (mBall != null) {
            mBall.render(batch);
        }
    }

    @Override
    public char getEncoding() {
        return mBall != null ? '1' : 'X';
    }
}
