/*
 * Draws one ball with the atlas's ball region, square at the given size, at whatever position it
 * holds. Assets.instance must be initialized before render.
 */
package com.zallavan.checkers.game.objects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zallavan.checkers.Assets;

public class Ball extends AbstractGameObject {

    public Ball (float x, float y, float size) {
        position.set(x, y);
        dimension.set(size, size);
    }

    @Override
    public void render(SpriteBatch batch) {
        batch.draw(Assets.instance.board.ball, position.x, position.y, dimension.x, dimension.y);
    }
}
