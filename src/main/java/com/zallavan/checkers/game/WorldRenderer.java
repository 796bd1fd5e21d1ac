/*
 * Draws a checkers board screen in two layers: a sprite batch paints the background and the
 * controller's board through the board camera, then a scene2d stage paints a header with a move
 * timer and a back-move button, plus an optional footer message. The constructor hands the board
 * camera, stage and skin to the WorldController, which supplies the timer, back-move availability,
 * board status and tutorial text on each frame. render runs once per frame, resize runs when the
 * window changes, and dispose frees the batch, stage and skin.
 */
package com.zallavan.checkers.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.zallavan.checkers.Assets;
import com.zallavan.checkers.Constants;
import com.zallavan.checkers.PegDroid;

public class WorldRenderer implements Disposable {

	private SpriteBatch batch;
	private OrthographicCamera camera;
    private OrthographicCamera cameraGUI;
    private Stage stage;
    private ExtendViewport mViewPort;
    private Skin skinPegdroid;
    private Label timerLabel;
    private Button backMoveButton;
    /**
     * Turns true on the first frame the board reports STALL and then stays true, so the stage is
     * rebuilt only once and buildGameHeader shows the tap-to-continue footer.
     */
    private boolean stall = false;

	private WorldController worldController;
    private PegDroid mGame; //needed for translations

    public WorldRenderer (WorldController worldController, PegDroid game) {
        this.worldController = worldController;
        mGame = game;
        init();
    }
	
	private void init () {
		batch = new SpriteBatch();
		camera = new OrthographicCamera(Constants.CAMERA_WIDTH, Constants.CAMERA_HEIGHT);
		// Centring the camera on half its viewport makes world coordinates run from 0 to
		// CAMERA_WIDTH and from 0 to CAMERA_HEIGHT, which matches the background drawn from the
		// origin.
		camera.position.set(camera.viewportWidth/2, camera.viewportHeight/2, 0);
        mViewPort = new ExtendViewport(Constants.CAMERA_WIDTH, Constants.CAMERA_HEIGHT, camera);
        camera.update();
        cameraGUI = new OrthographicCamera(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT);
        cameraGUI.position.set(0, 0, 0);
        cameraGUI.update();

        stage = new Stage(new ExtendViewport(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT));
        skinPegdroid = new Skin(
                Gdx.files.internal(Constants.SKIN_PEGDROID_UI),
                new TextureAtlas(Constants.TEXTURE_ATLAS_UI));

        stage.clear();
        // The controller gets the camera, stage and skin before the header is built, and
        // buildGameHeader then reads the controller's timer and board state.
        worldController.setCamera(camera, stage, skinPegdroid);
        stage.addActor(buildGameHeader());
	}

	public void render (float deltaTime) {
		renderBoard();
        // update timer label
        long time = worldController.getTimerSeconds();
        // For example, 125 seconds gives min 2 and sec 5, which is shown as 02:05; minutes never
        // roll over into hours.
        long min = time / 60;
        long sec = time % 60;
	    timerLabel.setText(String.format("%02d:%02d", min, sec));
        // back button
        backMoveButton.setDisabled(! worldController.isBackEnabled());

        // check if stall position recently happened and clear the stage
        if (worldController.getBoardStatus() == EngineBoard.Status.STALL &&
                ! stall) {
            // The flag is set before the rebuild because buildGameHeader reads it to choose the
            // footer text; the rebuild also replaces timerLabel and backMoveButton with new
            // instances.
            stall = true;
            stage.clear();
            stage.addActor(buildGameHeader());
        }

        // menu
        stage.act(deltaTime);
        stage.draw();
	}
	
	public void resize(int width, int height) {
        // update the board viewport
        mViewPort.update(width, height, true);
        cameraGUI.viewportHeight = Constants.VIEWPORT_GUI_HEIGHT;
        // Keeps the GUI height fixed and scales its width by the window's aspect ratio.
        cameraGUI.viewportWidth = (Constants.VIEWPORT_GUI_HEIGHT / height) * width;
        cameraGUI.update();
        // update the game table viewport
		worldController.resize(camera.viewportWidth, camera.viewportHeight);
        //Adjust the stage viewport to match the new camera size
        stage.getViewport().update(width, height, true);
	}

	@Override
	public void dispose () {
		batch.dispose();
        stage.dispose();
        skinPegdroid.dispose();
	}

	private void renderBack (SpriteBatch batch) {
        batch.draw(Assets.instance.back.back, 0, 0, camera.viewportWidth, camera.viewportHeight);
	}

	private void renderBoard () {
        batch.setProjectionMatrix(camera.combined);
		batch.begin();
		renderBack(batch);
		worldController.engineBoard.render(batch);
		batch.end();
        batch.setProjectionMatrix(cameraGUI.combined);
	}

    private Table buildGameHeader() {
        Table res = new Table();
        res.setFillParent(true);
        Table header = new Table();
        header.setBackground(skinPegdroid.getDrawable("title_background"));
        // Starts out as raw seconds; render rewrites it in mm:ss form on the next frame.
        timerLabel = new Label("" + worldController.getTimerSeconds(), skinPegdroid, "boardsHeader");
        timerLabel.setFontScale(1.2f);
        backMoveButton = new Button(skinPegdroid, "back_move");
        // Left padding equal to the button's width offsets the button on the right, so the timer
        // stays centred in the header.
        header.add(timerLabel).center().expandX().height(200).padLeft(backMoveButton.getWidth());
        backMoveButton.addListener(new ChangeListener() {
            //go back to the previous move
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                worldController.backMove();
            }
        });
        header.add(backMoveButton).right();
        res.add(header).fillX().expandX().expandY().top();
        res.row();

        // tutorial messages
        if (stall || worldController.mBoard.needsTutorial()) {
            Table footer = new Table();
            footer.setBackground(skinPegdroid.getDrawable("title_background"));
            String s = stall ? mGame.getBundle().get("TapToContinue") :
                    worldController.mBoard.getTutorialMessage(mGame);
            Label tutorial = new Label(s, skinPegdroid, "boardsHeader");
            tutorial.setAlignment(Align.center);
            tutorial.setFontScale(1.2f);
            footer.add(tutorial).padTop(20).padBottom(20);
            res.add(footer).expandY().expandX().fillX().bottom();

        }
        return res;
    }

}
