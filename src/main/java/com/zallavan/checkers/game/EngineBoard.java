/*
 * Runs a jumping-ball board built from a character dump: a ball jumps along a row or column over a
 * neighbouring ball into an empty cell two steps away, and the jumped ball is removed. The
 * constructor sizes the layout, builds cells from a saved or initial dump and starts a one-second
 * timer. Touch input flows through the inner Processor: touchDown lifts a ball, touchDragged moves
 * it, and touchUp calls moveBall, which scores the jump and checks for a stall through
 * postMoveOperations. Input handling, rendering and saving share mStatus, mDraggedBall, the score
 * and the time, and setCamera and setStage must be called before touches arrive.
 */
package com.zallavan.checkers.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Timer;
import com.zallavan.checkers.Assets;
import com.zallavan.checkers.ChallengeRequest;
import com.zallavan.checkers.Constants;
import com.zallavan.checkers.PegDroid;
import com.zallavan.checkers.exceptions.CantFillException;
import com.zallavan.checkers.game.boards.BoardKind;
import com.zallavan.checkers.game.objects.Ball;
import com.zallavan.checkers.screens.GameOverScreen;
import com.zallavan.checkers.screens.MenuScreen;

public class EngineBoard {

    static final float PADDING_FACTOR = 25f;
    /**
     * The ball size divided by this gives the gap between balls and around the edge, so each gap
     * is one thirtieth of a ball.
     */
    static final float BALL_DISTANCE_FACTOR = 30f;

    public enum Status {
        IDLE,           // Board in idle state: can move ball.
        DRAGGING_BALL,  // Dragging ball interaction in progress.
        STALL           // No balls can move, game ended.
    }

    /**
     * Adds one to the elapsed-seconds counter each time it fires; it is scheduled with zero delay
     * and a one-second interval.
     */
    private class TimerTask extends Timer.Task {

        @Override
        public void run() {
            mTimerSeconds++;
        }
    }

    /**
     * Thrown by moveBall when a drop is not a legal jump; touchUp then puts the dragged ball back
     * in its start cell.
     */
    public class CantMoveException extends Exception {}

    /**
     * Indexed [column][row]; row 0 is the first row of the dump and is drawn at the highest screen
     * y.
     */
    private BoardCell[][] mBoard;

    /**
     * Ball lifted out of its cell during a drag; it is drawn over the board, and its start cell is
     * remembered so a failed drop can return it.
     */
    private Ball mDraggedBall;
    private int mDraggedBallStartX;
    private int mDraggedBallStartY;

    private int mWidth;
    private int mHeight;

    /**
     * Centre-to-centre step between neighbouring cells, one ball plus one gap; both axes use the
     * same value.
     */
    private float mYDistance;
    private float mXDistance;

    /**
     * Offsets added to every cell position; the horizontal one is never reassigned in this class,
     * so horizontally only mBallPadding offsets the grid.
     */
    private float mVerticalPadding = 0;
    private float mHorizontalPadding = 0;
    private float mBallSize;
    private float mBallPadding;
    private float mDistanceFromBottom = 20;

    /**
     * Elapsed play time in whole seconds, advanced by mTimerTask and restored from a save.
     */
    private long mTimerSeconds;
    private TimerTask mTimerTask;
    /**
     * Number of jumps made; each jump removes one ball, and backMove subtracts one.
     */
    private long mScore = 0;
    private ChallengeRequest mChallenge;

    private Stage mStage;
    private LastMove mLastMove;

    private Status mStatus;
    private final BoardKind mBoardKind;
    private PegDroid mGame;
    /**
     * Set after a successful jump and cleared after backMove; the UI reads it through canGetBack.
     */
    private boolean mCanGetBack;
    private OrthographicCamera mCamera;
    private boolean mAudioEnabled;
    private boolean mVibrationEnabled;


    public EngineBoard(float innerWidth, float innerHeight, BoardKind boardKind, Boolean buildFromSaved, int innerPadding, PegDroid game) {
        mHeight = boardKind.getHeight();
        mWidth = boardKind.getWidth();
        mDistanceFromBottom = innerPadding;
        mLastMove = new LastMove();
        mStatus = Status.IDLE;
        mBoardKind = boardKind;
        mGame = game;

        // Audio and vibration default to on when the preferences hold no stored value.
        Preferences prefs = Gdx.app.getPreferences(Constants.PREFERENCES_NAME);
        mAudioEnabled =  prefs.getBoolean(Constants.PREFERENCES_AUDIO, true);
        mVibrationEnabled =  prefs.getBoolean(Constants.PREFERENCES_VIBRATION, true);

        int ballNum = boardKind.getWidth();
        // Must run before the board is built, because fillCellFromChar places each cell using the
        // sizes computed here.
        setSizes(ballNum, innerWidth, innerHeight);

        // load() is only called when buildFromSaved is true; if it fails, the initial layout is
        // used and score and time stay 0.
        if (buildFromSaved && boardKind.load()) {
            buildFromString(boardKind.getSavedDump(), boardKind.getWidth(), boardKind.getHeight());
            mScore = boardKind.getSavedScore();
            mTimerSeconds = boardKind.getSavedTime();
        } else {
            buildFromString(boardKind.getDump(), boardKind.getWidth(), boardKind.getHeight());
        }

        mTimerTask = new TimerTask();
        // Counting starts at once, one tick per second; stopTimer and restartTimer pause and
        // resume this same task.
        Timer.schedule(mTimerTask,0,1);
    }

    /**
     * Maps a dump character to a cell at its screen position. '1' and 'X' both give a
     * FillableBoardCell that differ only in the boolean argument, while '0' and any other
     * character give a FilledBoardCell.
     */
    private BoardCell fillCellFromChar(int x, int y, char kind) {

        float screenX = getXCoordFromBoardX(x);
        // Rows are flipped so that dump row 0 lands at the top: with height 7, row 0 uses screen
        // row 6.
        float screenY = getYCoordFromBoardY(mHeight - 1 - y);

        BoardCell cell;

        switch (kind) {
            case '0':
                cell = new FilledBoardCell(screenX, screenY);
                break;

            case '1':
                cell = new FillableBoardCell(screenX, screenY, mBallSize, true);
                break;

            case 'X':
                cell = new FillableBoardCell(screenX, screenY, mBallSize, false);
                break;

            default:
                cell = new FilledBoardCell(screenX, screenY);
                break;
        }

        return cell;
    }

    /**
     * Repositions the existing cells after a resize without recreating them, so the balls held in
     * cells are kept.
     */
    private void redrawBoard() {

        for (int i = 0; i < mBoard.length; ++i) {

            for (int j = 0; j < mBoard[i].length; ++j) {

                float screenX = getXCoordFromBoardX(i);
                float screenY = getYCoordFromBoardY(mHeight - 1 - j);

                BoardCell c = mBoard[i][j];

                c.move(screenX, screenY);
            }
        }
    }

    /**
     * The dump is read row by row: column j of row i is at index i*width + j, so with width 7,
     * column 3 of row 2 is character 17. The dump must hold at least width*height characters.
     */
    public void buildFromString(String dump, int width, int height) {
        mBoard = new BoardCell[width][];

        for (int i = 0; i < width; ++i) {
            mBoard[i] = new BoardCell[height];
        }

        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                char c = dump.charAt(i*width + j);
                mBoard[j][i] = fillCellFromChar(j, i, c);
            }
        }
    }

    /**
     * Left edge of column x; for example, with padding 2.2 and step 68.26, column 2 starts at
     * 138.72.
     */
    public float getXCoordFromBoardX(int x)
    {
        return mBallPadding + mXDistance*x + mHorizontalPadding;
    }

    public float getYCoordFromBoardY(int y)
    {
        return mBallPadding + mYDistance*y + mVerticalPadding;
    }

    public int getBoardXfromXCoord(float x)
    {
        // The cast truncates, so any x within a column's step maps to that column; results past
        // the last column are clamped to it.
        int res = (int)((x - mHorizontalPadding - mBallPadding) / mXDistance);

        if (res >= mWidth) {
            res = mWidth - 1;
        }

        return res;
    }

    public int getBoardYfromYCoord(float y)
    {
        // Inverse of the flipped row placement. With padding 2, step 62, vertical padding 10 and
        // height 7, y = 200 gives (200-10-2)/62 = 3.03, truncated to 3, so the row is 7-3-1 = 3.
        int res = mHeight - (int)((y - mVerticalPadding - mBallPadding) / mYDistance) - 1;

        // Clamped into 0..mHeight-1, so touches above or below the grid still index a valid row.
        if (res >= mHeight) {
            res = mHeight - 1;
        }

        if (res < 0) {
            res = 0;
        }

        return res;
    }

    /**
     * Called on a drop, with the dragged ball already out of its start cell. A legal move jumps
     * exactly two cells along a row or column, over an occupied middle cell into an empty fillable
     * one; any other case throws CantMoveException before the board changes.
     */
    public void moveBall(int startX, int startY, int destX, int destY) throws CantMoveException, CantFillException {

        BoardCell startCell = mBoard[startX][startY];
        BoardCell releaseCell = mBoard[destX][destY];
        int middleX;
        int middleY;

        if (startX == destX) {

            middleX = startX;

            int diff = destY - startY;

            if (Math.abs(diff) != 2) {
                throw new CantMoveException();
            }

            // Half the signed difference gives the middle: a start at row 1 and a destination at
            // row 3 give middle row 2.
            middleY = startY + (diff / 2);

        } else if (startY == destY) {

            middleY = startY;

            int diff = destX - startX;

            if (Math.abs(diff) != 2) {
                throw new CantMoveException();
            }

            middleX = startX + (diff / 2);

        } else {
            throw new CantMoveException();
        }

        BoardCell middleCell = mBoard[middleX][middleY];

        if (!middleCell.hasBall() || releaseCell.hasBall()|| !releaseCell.fillableBall()) {
            throw new CantMoveException();
        }

        // Taking the jumped ball out of the middle cell removes it from the board; mLastMove keeps
        // it so backMove can restore it.
        Ball removedBall = middleCell.getBall();

        releaseCell.putBall(mDraggedBall);
        mDraggedBall = null;

        mLastMove.update(startCell, releaseCell, middleCell);
        mLastMove.setBall(removedBall);

        mCanGetBack = true;
        // This call may switch mStatus to STALL, in which case the reset to IDLE below is skipped.
        postMoveOperations();

        if (mStatus != Status.STALL) {
            mStatus = Status.IDLE;
        }
    }

    /**
     * Fits ballNum balls plus ballNum+1 gaps of one thirtieth of a ball into the width. For
     * example, 7 balls in 480 units gives 480 / (7 + 8/30) ≈ 66.06 per ball, gaps of about 2.20
     * and a step of about 68.26, so the row spans exactly 480. The vertical padding is a quarter
     * of the height left over after the grid.
     */
    private void setSizes(int ballNum, float innerWidth, float innerHeight) {
        mBallSize = (innerWidth - 2.0f * mHorizontalPadding) / (ballNum  + ((ballNum + 1)/BALL_DISTANCE_FACTOR));
        mBallPadding = mBallSize/BALL_DISTANCE_FACTOR;
        mYDistance = mBallSize  + mBallPadding;
        mXDistance = mYDistance;
        mVerticalPadding = (innerHeight - (mYDistance)*(mHeight - 1) - mBallSize)/4.0f;
    }

    /**
     * Recomputes the sizes for the new area and moves every cell; the width in balls comes from
     * the board kind.
     */
    public void resize(float innerWidth, float innerHeight) {

        int ballNum = mBoardKind.getWidth();
        setSizes(ballNum, innerWidth, innerHeight);
        redrawBoard();
    }

    /**
     * A jump over near into far is possible when near holds a ball and far is empty and can hold
     * one.
     */
    private Boolean canMoveBall(BoardCell near, BoardCell far) {
        return near.hasBall() && !far.hasBall() && far.fillableBall();
    }

    /**
     * True when the ball at (i, j) has at least one legal jump in any of the four directions. The
     * bounds checks keep the two-step index inside the grid; for example, i > 1 ensures i-2 is at
     * least 0.
     */
    private boolean canMove(int i, int j) {
        if (mBoard[i][j].hasBall()) {
            if (i > 1) {
                BoardCell nearCell = mBoard[i-1][j];
                BoardCell farCell = mBoard[i-2][j];

                if (canMoveBall(nearCell, farCell)) {
                    return true;
                }
            }

            if (i < mWidth - 2) {
                BoardCell nearCell = mBoard[i+1][j];
                BoardCell farCell = mBoard[i+2][j];

                if (canMoveBall(nearCell, farCell)) {
                    return true;
                }
            }

            if (j > 1) {
                BoardCell nearCell = mBoard[i][j-1];
                BoardCell farCell = mBoard[i][j-2];

                if (canMoveBall(nearCell, farCell)) {
                    return true;
                }
            }

            if (j < mHeight - 2) {
                BoardCell nearCell = mBoard[i][j+1];
                BoardCell farCell = mBoard[i][j+2];

                if (canMoveBall(nearCell, farCell)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Scores the jump, then scans for any cell that can still move. The first one found plays the
     * move feedback and returns, and the game stalls only when none exists, so sound and vibration
     * happen only while the game continues.
     */
    public void postMoveOperations() {

        ++mScore;

        for (int i = 0; i < mBoard.length; ++i) {
            for (int j = 0; j < mBoard[i].length; ++j) {
                if (canMove(i, j)) {

                    if (mAudioEnabled) {
                        Assets.instance.sounds.marbleSound.play();
                    }

                    if (mVibrationEnabled) {
                        Gdx.input.vibrate(10);
                    }

                    return;
                }
            }
        }

        onGameStall();
    }

    public void stopTimer() {
        mTimerTask.cancel();
    }

    public void restartTimer() {
        // Reschedules only when the task is not running, so the counter never advances twice per
        // second.
        if (!mTimerTask.isScheduled()) {
            Timer.schedule(mTimerTask, 0, 1);
        }
    }

    /**
     * A higher score wins. On an equal score a shorter time wins, and a stored time of 0 counts as
     * no record; for example, 30 in 120 s beats 30 in 150 s.
     */
    private boolean isBetterResult(long newScore, long oldScore, long newTime, long oldTime) {
        return newScore > oldScore || ((newScore == oldScore) && (newTime < oldTime || oldTime == 0));
    }

    /**
     * Stops the clock and deletes the saved board so that a finished game is not resumed.
     */
    private void onGameStall() {
        stopTimer();
        mStatus = Status.STALL;
        mBoardKind.delete();
    }

    /**
     * Called on the first touch after a stall: saves a new record when isBetterResult holds, then
     * opens the game-over screen with the balls left derived from the score.
     */
    public void goToNextScreen() {

        boolean newRecord = false;
        long oldScore = BoardKind.getMaxScore(mBoardKind.getName());
        long oldTime = BoardKind.getMinTime(mBoardKind.getName());

        if (isBetterResult(mScore, oldScore, mTimerSeconds, oldTime)) {
            mBoardKind.saveRecord(mScore, mTimerSeconds);
            newRecord = true;
        }

        long remainingBalls = mBoardKind.getRemainingBallsFromScore(mScore);
        mGame.setScreen(new GameOverScreen(mGame, mBoardKind, remainingBalls, mTimerSeconds, newRecord, mChallenge));
    }

    /**
     * Writes one character per cell, row by row, in the same order buildFromString reads, so the
     * result can be loaded back; mBoard[0].length is the height.
     */
    public String serialize() {

        StringBuffer res = new StringBuffer();

        for (int i = 0; i < mBoard[0].length; ++i) {
            for (int j = 0; j < mBoard.length; ++j) {
                res.append(mBoard[j][i].getEncoding());
            }
        }

        return res.toString();
    }

    public void save() {
        // A score of 0 means no jump stands on the board, so any stored save is removed instead.
        if (mScore > 0)
            mBoardKind.saveDump(serialize(), mScore, mTimerSeconds);
        else
            mBoardKind.delete();
    }

    public long getScore() {
        return mScore;
    }

    /**
     * Reverses the jump recorded in mLastMove: the ball in the destination goes back to the start,
     * the removed ball returns to the jumped cell, and the score drops by one.
     */
    public void backMove() throws CantFillException {
        if (mLastMove.canMoveBack()) {
            BoardCell lastStart = mLastMove.getLastStart();
            BoardCell lastDest = mLastMove.getLastDest();
            BoardCell lastDeleted = mLastMove.getLastEaten();

            lastStart.putBall(lastDest.getBall());
            lastDeleted.putBall(mLastMove.getBall());

            mCanGetBack = false;
            --mScore;
        }
    }

    public void render(SpriteBatch batch) {

        for (int i = 0; i < mBoard.length; ++i) {
            for (int j = 0; j < mBoard[i].length; ++j) {
                mBoard[i][j].render(batch);
            }
        }

        if (mDraggedBall != null) {
            mDraggedBall.render(batch);
        }
    }

    /**
     * Board input handler; its touch handlers always return true, so they consume every touch that
     * reaches them.
     */
    private class Processor extends InputAdapter {

        @Override
        public boolean keyUp(int keycode) {
            // Both the Android back key and Escape save the game and return to the menu.
            if ((keycode == Input.Keys.BACK) || (keycode == Input.Keys.ESCAPE)) {
                save();
                mGame.setScreen(new MenuScreen(mGame, MenuScreen.Status.MENU));
                return true;
            }

            return super.keyUp(keycode);
        }

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {

            Vector3 screenCoords = new Vector3(screenX, screenY, 0);
            // Touches arrive in screen pixels and are converted to the camera's world units, so
            // mCamera must be set first.
            Vector3 worldCoordinates  = mCamera.unproject(screenCoords);

            if (mStatus == Status.STALL) {
                goToNextScreen();
            } else {
                // A second touch is ignored while a drag is in progress.
                if (mStatus != Status.IDLE || mDraggedBall != null) {
                    return true;
                }

                int boardX = getBoardXfromXCoord(worldCoordinates.x);
                int boardY = getBoardYfromYCoord(worldCoordinates.y);

                try {
                    // The ball is taken out of its cell. A drag starts only when the touch falls
                    // inside the ball; otherwise the ball is put straight back. If getBall throws,
                    // nothing changes and only the stack trace is printed.
                    Ball toCheck = mBoard[boardX][boardY].getBall();

                    if (toCheck.contains(worldCoordinates.x, worldCoordinates.y)) {
                        mStatus = Status.DRAGGING_BALL;
                        mDraggedBall = toCheck;
                        mDraggedBallStartX = boardX;
                        mDraggedBallStartY = boardY;
                    } else {
                        mBoard[boardX][boardY].putBall(toCheck);
                    }
                } catch (CantFillException e) {
                    e.printStackTrace();
                }
            }

            return true;
        }

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {

            if (mStatus != Status.DRAGGING_BALL || mDraggedBall == null) {
                return true;
            }

            Vector3 screenCoords = new Vector3(screenX, screenY, 0);
            Vector3 worldCoordinates  = mCamera.unproject(screenCoords);

            int boardX = getBoardXfromXCoord(worldCoordinates.x);
            int boardY = getBoardYfromYCoord(worldCoordinates.y);

            try {
                try {
                    // An illegal drop returns the ball to its start cell; a CantFillException from
                    // either step is ignored.
                    moveBall(mDraggedBallStartX, mDraggedBallStartY, boardX, boardY);

                } catch (CantMoveException e) {
                    mBoard[mDraggedBallStartX][mDraggedBallStartY].putBall(mDraggedBall);
                }
            } catch (CantFillException e) {

            }

            // The drag ends here whatever the outcome, while a stall set by moveBall is kept.
            mDraggedBall = null;
            if (mStatus != Status.STALL) {
                mStatus = Status.IDLE;
            }

            return true;
        }

        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {

            if (mStatus != Status.DRAGGING_BALL || mDraggedBall == null) {
                return true;
            }

            Vector3 screenCoords = new Vector3(screenX, screenY, 0);
            Vector3 worldCoordinates  = mCamera.unproject(screenCoords);

            // The ball's position is set half a ball left of and below the pointer on each axis.
            mDraggedBall.position.x = worldCoordinates.x - mBallSize / 2.0f;
            mDraggedBall.position.y = worldCoordinates.y - mBallSize / 2.0f;

            return true;
        }
    }


    public void setCamera(OrthographicCamera camera) {
        mCamera = camera;
    }

    /**
     * The stage is added first, so UI widgets see each event before the board's Processor does.
     */
    public void setStage(Stage stage, Skin skin) {
        mStage = stage;
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(mStage);
        multiplexer.addProcessor(new Processor());
        Gdx.input.setInputProcessor(multiplexer);
    }

    public long getSeconds() {
        return mTimerSeconds;
    }

    public boolean canGetBack() {
        return mCanGetBack;
    }

    public void setChallenge(ChallengeRequest request) {
        mChallenge = request;
    }

    public Status getStatus() {
        return mStatus;
    }
}
