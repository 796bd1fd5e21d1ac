/*
 * Thin wrapper that owns the EngineBoard for one game and forwards screen-level calls to it:
 * resizing, camera and input setup, challenge data, pausing and saving, elapsed time, undo and
 * board status. The board is built with the camera dimensions and no inner padding, and setCamera
 * must be called before input can be handled.
 */
package com.zallavan.checkers.game;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.zallavan.checkers.ChallengeRequest;
import com.zallavan.checkers.Constants;
import com.zallavan.checkers.PegDroid;
import com.zallavan.checkers.exceptions.CantFillException;
import com.zallavan.checkers.game.boards.BoardKind;

public class WorldController {
    
    @SuppressWarnings("unused")
	private static final String TAG = WorldController.class.getName();

    EngineBoard engineBoard;
    public BoardKind mBoard;
    private PegDroid mGame;

    public WorldController(PegDroid game, BoardKind board, boolean mustLoad) {
        mBoard = board;
        mGame = game;
        // mustLoad chooses the saved board for this kind, when one loads, over the initial layout.
        engineBoard = new EngineBoard(Constants.CAMERA_WIDTH, Constants.CAMERA_HEIGHT, board, mustLoad, 0, mGame);
    }

    public void resize(float innerWidth, float heigth) {
        engineBoard.resize(innerWidth, heigth);
    }

    /**
     * The camera is set before the input processor is installed, because touch handling unprojects
     * through it.
     */
    public void setCamera(OrthographicCamera camera, Stage stage, Skin skin) {
        engineBoard.setCamera(camera);
        engineBoard.setStage(stage, skin);
    }

    public void setChallenge(ChallengeRequest challenge) {
        engineBoard.setChallenge(challenge);
    }

    public void update (float deltaTime) {
    }


    /**
     * The clock stops before saving so that the stored time matches the moment of saving;
     * restartTimer resumes it.
     */
    public void save() {
        engineBoard.stopTimer();
        engineBoard.save();
    }

    public void restartTimer() {
        engineBoard.restartTimer();
    }

    public long getTimerSeconds() {
        return  engineBoard.getSeconds();
    }

    public boolean isBackEnabled() {
        return  engineBoard.canGetBack();
    }

    /**
     * A failed undo only prints the stack trace, and the caller is not told.
     */
    public void backMove() {
        try {
            engineBoard.backMove();
        } catch (CantFillException e) {
            e.printStackTrace();
        }
    }

    public EngineBoard.Status getBoardStatus() {
        return engineBoard.getStatus();
    }
}
