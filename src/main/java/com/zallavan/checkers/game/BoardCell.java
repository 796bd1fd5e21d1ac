/*
 * Abstract board cell that holds its screen position, which the board sets on creation and updates
 * through move after a resize. Subclasses decide how the cell stores, takes out, draws and encodes
 * a ball.
 */
package com.zallavan.checkers.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zallavan.checkers.exceptions.CantFillException;
import com.zallavan.checkers.game.objects.Ball;

public abstract class BoardCell {

    float x;
    float y;

    public BoardCell(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void move(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Both defaults say no ball and not fillable, so the jump checks treat a cell that keeps them
     * as a wall.
     */
    public Boolean hasBall() {
        return  false;
    }

    public Boolean fillableBall() {
        return  false;
    }

    public abstract void putBall(Ball ball) throws CantFillException;
    public abstract Ball getBall() throws CantFillException;
    public abstract void render(SpriteBatch batch);
    /**
     * One character per cell, written into the saved board dump.
     */
    public abstract char getEncoding();

}
