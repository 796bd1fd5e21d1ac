/*
 * Draws the back-move arrow as a square sprite that is dimmed while disabled; the enabled flag can
 * be read and set.
 */
package com.zallavan.checkers.game.objects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.zallavan.checkers.Assets;

public class BackArrow extends AbstractGameObject {

    private TextureRegion backArrowRegion;
    private boolean isEnabled;

    public BackArrow (float x, float y, float size) {
        init(x, y, size);
    }

    private void init (float x, float y, float size) {
        position.set(x, y);
        // Width and height both take size, so the arrow is always square.
        dimension.set(size, size);
        backArrowRegion = Assets.instance.arrow.arrow;
        isEnabled = false;
    }

    @Override
    public void render(SpriteBatch batch) {
        TextureRegion reg = backArrowRegion;
        if (! isEnabled) {
            // Disabled arrows are drawn at half brightness and half alpha.
            batch.setColor(0.5f, 0.5f, 0.5f, 0.5f);
        }
        batch.draw(reg.getTexture(), position.x, position.y,
                origin.x, origin.y, dimension.x, dimension.y, scale.x, scale.y,
                rotation, reg.getRegionX(), reg.getRegionY(), reg.getRegionWidth(),
                reg.getRegionHeight(), false, false);
        if (! isEnabled) {
            // Resets the batch to opaque white rather than to its earlier colour, so later draws
            // come out untinted.
            batch.setColor(1, 1, 1, 1);
        }
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }


    public boolean isEnabled() {
        return isEnabled;
    }

}
