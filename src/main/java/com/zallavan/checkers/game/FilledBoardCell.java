/*
 * Fills a grid position where the board has no hole. Putting or taking a ball always throws
 * CantFillException, and its encoding '0' matches the no-hole character in a board map.
 */
package com.zallavan.checkers.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zallavan.checkers.exceptions.CantFillException;
import com.zallavan.checkers.game.objects.Ball;

/**
 * A place on the grid with no hole: it never holds a ball and draws nothing.
 */
public class FilledBoardCell extends BoardCell {

    public FilledBoardCell(float x, float y) {
        super(x, y);
    }

    @Override
    public void putBall(Ball ball) throws CantFillException {
        throw new CantFillException("No hole here");
    }

    @Override
    public Ball getBall() throws CantFillException {
        throw new CantFillException("No hole here");
    }

    @Override
    public void render(SpriteBatch batch) {
    }

    @Override
    public char getEncoding() {
        return '0';
    }
}
