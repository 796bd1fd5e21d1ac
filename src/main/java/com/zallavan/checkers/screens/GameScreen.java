/*
 * Runs one board as a libGDX screen. It builds a WorldController for the board, optionally from
 * its saved game, and a WorldRenderer that reads from that controller. Each frame clears to black
 * and hands drawing to the renderer. Leaving the screen saves through pause before the renderer is
 * disposed.
 */
package com.zallavan.checkers.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.zallavan.checkers.ChallengeRequest;
import com.zallavan.checkers.PegDroid;
import com.zallavan.checkers.game.EngineBoard;
import com.zallavan.checkers.game.WorldController;
import com.zallavan.checkers.game.WorldRenderer;
import com.zallavan.checkers.game.boards.BoardKind;

/**
 * Plays one board: the controller holds the game, the renderer draws it.
 */
public class GameScreen extends AbstractGameScreen {
    private WorldController worldController;
    private WorldRenderer worldRenderer;

    public GameScreen(PegDroid game, BoardKind board, boolean loadSaved, ChallengeRequest challenge) {
        super(game);
        worldController = new WorldController(game, board, loadSaved);
        worldController.setChallenge(challenge);
        // The renderer is built second because it takes the controller.
        worldRenderer = new WorldRenderer(worldController, game);
    }

    @Override
    public void render(float deltaTime) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        worldRenderer.render(deltaTime);
    }

    @Override
    public void resize(int width, int height) {
        worldRenderer.resize(width, height);
    }

    @Override
    public void show() {
        // Catching the back key keeps Android's back button from closing the activity, so the game
        // handles it.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void hide() {
        pause();
        worldRenderer.dispose();
    }

    /**
     * After a stall the timer is already stopped and the save deleted, so nothing is written back.
     */
    @Override
    public void pause() {
        if (worldController.getBoardStatus() != EngineBoard.Status.STALL) {
            worldController.save();
        }
    }

    @Override
    public void resume() {
        if (worldController.getBoardStatus() != EngineBoard.Status.STALL) {
            // After a stall the timer also stays stopped on resume.
            worldController.restartTimer();
        }
    }
}
