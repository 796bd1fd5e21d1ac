/*
 * Base for the game's screens: it keeps the PegDroid game for subclasses and gives resume and
 * dispose empty defaults.
 */
package com.zallavan.checkers.screens;

import com.badlogic.gdx.Screen;
import com.zallavan.checkers.PegDroid;

public abstract class AbstractGameScreen implements Screen {
    protected PegDroid game;

    public AbstractGameScreen(PegDroid game) {
        this.game = game;
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }
}
