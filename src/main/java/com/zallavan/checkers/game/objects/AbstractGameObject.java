/*
 * Base for drawable game objects. It holds position, size, origin, scale and rotation, leaves
 * drawing to subclasses and gives a rectangle hit test.
 */
package com.zallavan.checkers.game.objects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public abstract class AbstractGameObject {
	public Vector2 position = new Vector2();
	public Vector2 dimension = new Vector2(1, 1);
	public Vector2 origin = new Vector2();
	public Vector2 scale = new Vector2(1, 1);
	public float rotation = 0;

	public abstract void render (SpriteBatch batch);
	
	public void update (float deltaTime) {}

    /**
     * Returns true if a point lies strictly inside the object's bounds.
     */
    public boolean contains (float x, float y) {
        // The bounds are exclusive. With position (0,0) and dimension (1,1), the point (1, 0.5)
        // lies on the right edge and returns false.
        if (x > position.x && x < position.x + dimension.x) {
            if (y > position.y && y < position.y + dimension.y) {
                return true;
            }
        }
        return false;
    }
}
