/*
 * Loads the objects texture atlas and the marble sound through one AssetManager, and blocks until
 * both are ready. It then wraps the atlas regions and the sound in small holder objects, reached
 * through the shared instance. init must run before anything reads back, arrow, board or sounds,
 * because they stay null until then. Ball and FillableBoardCell read Assets.instance.board
 * directly while drawing. dispose releases the manager and, with it, everything the manager
 * loaded.
 */
package com.zallavan.checkers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Disposable;

/**
 * Loads the objects atlas and the sounds once and keeps their regions in small groups.
 */
public class Assets implements Disposable {
    public static final String SOUND_MARBLE = "sounds/marble.wav";
    /**
     * Single shared instance; the private constructor keeps other instances from being made.
     */
    public static final Assets instance = new Assets();

    private AssetManager assetManager;

    public AssetBack back;
    public AssetArrow arrow;
    public AssetBoard board;
    public AssetSounds sounds;

    private Assets() {
    }

    public class AssetBack {
        public final AtlasRegion back;

        public AssetBack(TextureAtlas atlas) {
            // findRegion gives null rather than an error when the atlas has no region of that
            // name, and the same holds for each lookup below.
            back = atlas.findRegion("back");
        }
    }

    public class AssetArrow {
        public final AtlasRegion arrow;

        public AssetArrow(TextureAtlas atlas) {
            arrow = atlas.findRegion("arrow");
        }
    }

    public class AssetBoard {
        public final AtlasRegion ball;
        public final AtlasRegion hole;

        public AssetBoard(TextureAtlas atlas) {
            ball = atlas.findRegion("ball");
            hole = atlas.findRegion("hole");
        }
    }

    public class AssetSounds {
        public final Sound marbleSound;

        public AssetSounds(AssetManager am) {
            marbleSound = am.get(SOUND_MARBLE, Sound.class);
        }
    }

    public void init(AssetManager assetManager) {
        this.assetManager = assetManager;
        assetManager.load(Constants.TEXTURE_ATLAS_OBJECTS, TextureAtlas.class);
        assetManager.load(SOUND_MARBLE, Sound.class);
        // finishLoading blocks until both queued assets are loaded, so the get calls below can
        // rely on them being there.
        assetManager.finishLoading();

        TextureAtlas atlas = assetManager.get(Constants.TEXTURE_ATLAS_OBJECTS);
        back = new AssetBack(atlas);
        arrow = new AssetArrow(atlas);
        board = new AssetBoard(atlas);
        sounds = new AssetSounds(assetManager);
    }

    @Override
    public void dispose() {
        assetManager.dispose();
    }
}
