/*
 * Shows the result of a finished board and sends the player on to the next screen. The constructor
 * stores the outcome and may unlock the next board. show() builds the stage, the skin and three
 * stacked tables, and may then open a rating dialog. render and resize drive that stage, and hide
 * disposes the stage and the skin. challengeBeat compares the player's result with a challenge; it
 * picks the headline, decides whether a replay keeps the challenge, and decides whether a
 * challenge-back button is added.
 */
package com.zallavan.checkers.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.zallavan.checkers.ChallengeRequest;
import com.zallavan.checkers.Constants;
import com.zallavan.checkers.PegDroid;
import com.zallavan.checkers.game.boards.BoardKind;

import crossplatform.FbListener;

import java.util.List;

public class GameOverScreen extends AbstractGameScreen {
	private static final String TAG = GameOverScreen.class.getName();

	private Skin skinPegdroid;

	// game over
	private Image imgBackground;

	// gameover control
	private Button btnBoards, btnBackToList;
	private Button btnMenuReplay, btnMenuBackToMenu;
	private TextButton btnFacebook;

	private BoardKind mBoard;
	/**
	 * mScore is the number of balls left, where fewer is better, as both challengeBeat and the
	 * unlock threshold show; mTime is in seconds and is shown as mm:ss.
	 */
	private long mScore, mTime;
	/**
	 * mUnlock becomes true only when the constructor unlocks a board that was still locked.
	 */
	private boolean mIsRecord, mUnlock = false;
	private ChallengeRequest mChallenge;
	/**
	 * Created in show(), so render, resize and hide rely on show() having run first.
	 */
	private Stage stage;

	public GameOverScreen(PegDroid game, BoardKind board, long remainingBalls,
			long time, boolean isRecord, ChallengeRequest challengeRequest) {
		super(game);
		this.mBoard = board;
		this.mScore = remainingBalls;
		this.mTime = time;
		this.mIsRecord = isRecord;
		this.mChallenge = challengeRequest;

		// Unlock the next board if no challenge is set and the score is good enough
		if (mChallenge == null && board.getBoardToUnlock() != null
				&& remainingBalls <= 6 && !BoardKind.isUnlocked(board.getBoardToUnlock())) {
			// Unlocking needs a normal game, a board to unlock and at most 6 balls left: 6 unlocks
			// it, 7 does not. The isUnlocked check means mUnlock marks only a fresh unlock.
			BoardKind.unlock(board.getBoardToUnlock());
			mUnlock = true;
		}
	}

	// return false if there is no challenge,
	// true if beat on balls
	// true if same balls and better time
	private boolean challengeBeat() {
		// Fewer balls left wins, so an opponent with fewer balls is not beaten: with a challenge
		// of 3 and a score of 4 this returns false.
		if (mChallenge == null || mChallenge.getBallsLeft() < mScore) {
			return false;
		} else if (mChallenge.getBallsLeft() == mScore) {
			// On equal balls, the challenge time string "mm:ss" is turned into seconds, so "02:15"
			// becomes 135. The string must have two numeric parts split by a colon, or the parse
			// throws.
			String[] time = mChallenge.getTime().split(":");
			long challengeTime = Long.valueOf(time[0]) * 60 + Long.valueOf(time[1]);
			// The player must be strictly faster: a time equal to the challenge counts as not
			// beaten.
			if (challengeTime <= mTime)
				return false;
		}

		// Reached when the challenge left more balls, or on equal balls with a lower time.
		return true;
	}
	
	@Override
	public void render(float deltaTime) {
		// The screen is cleared to opaque black each frame before the stage draws over it.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.act(deltaTime);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// The true argument re-centers the camera, so the GUI stays centered when the size
		// changes.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void show() {
		stage = new Stage(new ExtendViewport(Constants.VIEWPORT_GUI_WIDTH,
				Constants.VIEWPORT_GUI_HEIGHT)) {
			@Override
			public boolean keyUp(int keyCode) {
				// Back or Escape always shows an interstitial and returns to the board list,
				// without the mustShowInterstitial check the buttons use.
				if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
					game.getAds().showInterstitial();
					game.setScreen(new MenuScreen(game, MenuScreen.Status.LIST));
				}

				// The key is still passed on to the stage's default handling.
				return super.keyUp(keyCode);
			}
		};
		// Input goes to this stage so that both the buttons and the keyUp override receive events.
		Gdx.input.setInputProcessor(stage);
		rebuildStage();

		// Handle the back key here instead of letting the system close the app.
		Gdx.input.setCatchBackKey(true);

		// Must come after rebuildStage, because the dialog uses skinPegdroid and is shown on the
		// stage.
		checkAndShowDialog();
	}

	@Override
	public void hide() {
		// Both are created again on the next show(), so disposing them here keeps each show/hide
		// pair balanced.
		stage.dispose();
		skinPegdroid.dispose();
	}

	@Override
	public void pause() {
	}

	private void rebuildStage() {
		// The skin is created first because every layer builder looks up its styles from it.
		skinPegdroid = new Skin(Gdx.files.internal(Constants.SKIN_PEGDROID_UI),
				new TextureAtlas(Constants.TEXTURE_ATLAS_UI));

		// Build all layers
		Table layerBackground = buildBackgroundLayer();
		Table layerControls = buildControlsLayer();
		Table title = buildTitleLayer();

		// Assemble stage for menu screen
		stage.clear();
		// A Stack draws its children in the order added: background at the bottom, then the
		// buttons, then the title on top.
		Stack stack = new Stack();
		stage.addActor(stack);
		stack.setFillParent(true);
		stack.add(layerBackground);
		stack.add(layerControls);
		stack.add(title);
	}

	private Table buildBackgroundLayer() {
		Table layer = new Table();
		layer.setFillParent(true);

		// + Background
		imgBackground = new Image(skinPegdroid, "back_dark");
		layer.add(imgBackground).expand().fill();

		return layer;
	}

	private Table buildControlsLayer() {
		Table layer = new Table();
		layer.setFillParent(true);
		// padTop pushes the buttons down, below the title area.
		layer.center().padTop(60f);

		// Load boards
		btnBoards = new TextButton(game.getBundle().get("PickAnother"),
				skinPegdroid, "start");
		btnBoards.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Each button shows an interstitial only when mustShowInterstitial allows it.
				if (PegDroid.mustShowInterstitial())
					game.getAds().showInterstitial();
				
				game.setScreen(new MenuScreen(game, MenuScreen.Status.LIST));
			}
		});
		layer.add(btnBoards).expandX().padLeft(10f).padRight(10f);
		layer.row();

		// Replay the same board
		btnMenuReplay = new TextButton(game.getBundle().get("PlayAgain"),
				skinPegdroid, "start");
		btnMenuReplay.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (PegDroid.mustShowInterstitial())
					game.getAds().showInterstitial();

				// Do not over complicate the rules of the challenge, don't let
				// the user play again if beat the challenge. Build the screen
				// as a normal game screen.
				if (mChallenge == null || challengeBeat()) {
					game.setScreen(new GameScreen(game, mBoard, false, null));
				} else {
					game.setScreen(new GameScreen(game, mBoard, false, mChallenge));
				}
			}
		});
		layer.add(btnMenuReplay).expandX().padLeft(10f).padRight(10f);
		layer.row();
		
		// Send Challenge to friends
		btnFacebook = new TextButton(game.getBundle().get("Challenge"),
				skinPegdroid, "challenge");
		layer.add(btnFacebook);
		btnFacebook.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.getTools().analyticsEvent("Challenge friends");
				if (game.getFacebook().isLoggedIn()) {
					// Seconds become mm:ss, so 135 gives "02:15". The data string joins the board
					// name, balls and time with hyphens, for example name-3-02:15.
					String time = String.format("%02d:%02d", mTime / 60, mTime % 60);
					String message = game.getBundle().format("ChallengeMessage", mBoard.getName(), mScore, time);
					String data = String.format("%s-%d-%s", mBoard.getName(), mScore, time);
					game.getFacebook().challengeFriends(message, data);
				} else {
					// When not logged in, the player is logged in first and the same challenge is
					// sent on success; on failure a toast is shown.
					game.getFacebook().loginToFacebook(new FbListener() {
						@Override
						public void onSuccess() {
							String time = String.format("%02d:%02d", mTime / 60, mTime % 60);
							String message = game.getBundle().format("ChallengeMessage", mBoard.getName(), mScore, time);
							String data = String.format("%s-%d-%s", mBoard.getName(), mScore, time);
							game.getFacebook().challengeFriends(message, data);
						}

						@Override
						public void onFailure() {
							game.getTools().makeToast(game.getBundle().get("FbLoginFailed"));
						}

						@Override
						public void onChallengesReceived(List<ChallengeRequest> challenges) {
						}
					});
				}
			}
		});
		layer.row();
		
		// Go Back to Menu screen button
		btnMenuBackToMenu = new TextButton(game.getBundle().get("BackMenu"), skinPegdroid, "start");
		layer.add(btnMenuBackToMenu);
		btnMenuBackToMenu.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (PegDroid.mustShowInterstitial())
					game.getAds().showInterstitial();

				game.setScreen(new MenuScreen(game, MenuScreen.Status.MENU));
			}
		});
		layer.row();

		// If winner of challenge then add a challenge back button
		if (mChallenge != null && challengeBeat()) {
			layer.row();

			TextButton challangeAgain = new TextButton(game.getBundle().get("ChallengeBack"), skinPegdroid, "challenge");
			layer.add(challangeAgain);
			challangeAgain.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					game.getTools().analyticsEvent("Challenge back");
					String time = String.format("%02d:%02d", mTime / 60, mTime % 60);
					String message = game.getBundle().format("ChallengeMessage", mBoard.getName(), mScore, time);
					String data = String.format("%s-%d-%s", mBoard.getName(), mScore, time);
					game.getFacebook().challengeUser(mChallenge.getOppnentId(), message, data);
				}
			});
		}
		
		return layer;
	}

	private Table buildTitleLayer() {
		Table layer = new Table();
		layer.top().padTop(130f);

		// Headline message
		String titleMessage;
		if (mChallenge != null) {
			// In a challenge the player's own result goes above the headline, and the opponent's
			// result goes below it.
			Label yours = new Label(game.getBundle().format("BallsIn", mScore, String.format("%02d:%02d", mTime / 60, mTime % 60)), skinPegdroid, "gameOverScore");
			yours.setFontScale(1.2f);
			layer.add(yours);
			layer.row();

			if (challengeBeat()) {
				titleMessage = game.getBundle().format("YouBeat", mChallenge.getOpponent());
			} else {
				titleMessage = game.getBundle().format("YouDidNotBeat", mChallenge.getOpponent());
			}
		} else {
			if (mIsRecord) {
				titleMessage = game.getBundle().get("NewHighScore");
			} else {
				titleMessage = game.getBundle().get("Stall");
			}
		}
		
		Label title = new Label(titleMessage, skinPegdroid, "gameOverTitle");
		title.setAlignment(Align.center);
		layer.add(title);
		layer.row();
		
		// Display own score, or the opponent's score in a challenge
		if (mChallenge == null) {
			Label score = new Label(game.getBundle().format("BallsLeftInOver", mScore, String.format("%02d:%02d", mTime / 60, mTime % 60)), skinPegdroid, "gameOverScore");
			score.setFontScale(1.2f);
			layer.add(score);
		} else {
			// The opponent's time is shown exactly as the challenge string holds it, not
			// reformatted.
			Label score = new Label(game.getBundle().format("BallsIn", mChallenge.getBallsLeft(), mChallenge.getTime()), skinPegdroid, "gameOverScore");
			score.setFontScale(1.2f);
			score.setAlignment(Align.left);
			layer.add(score);
		}

		return layer;
	}

	private void checkAndShowDialog() {
		// Counts game-over screens in the "TIMES" preferences until the player agrees to rate. The
		// count is flushed each time, so it survives restarts.
		Preferences prefs = Gdx.app.getPreferences("TIMES");
		boolean reviewed = prefs.getBoolean("REVIEWED");
		if (!reviewed) {
			long times = prefs.getLong("HOW_MANY", 0) + 1;
			prefs.putLong("HOW_MANY", times);
			prefs.flush();
			// The prompt appears only on the 50th and 80th counted visit. Once REVIEWED is true
			// the counter stops growing.
			if (times == 50 || times == 80) {
				Label label = new Label(game.getBundle().get("PleaseRate"),
						skinPegdroid, "boardTitle");
				label.setWrap(true);
				label.setAlignment(Align.center);

				// result() does nothing, so the rating action comes only from the Sure button's
				// own listener.
				Dialog dialog = new Dialog("", skinPegdroid, "dialog") {
					@Override
					protected void result(Object object) {
					}
				};
				dialog.padTop(80f).padBottom(80f);
				dialog.getContentTable().add(label).width(950).row();
				dialog.getButtonTable().padTop(50f);

				TextButton sureButton = new TextButton(game.getBundle().get(
						"Sure"), skinPegdroid, "dialog_button");
				sureButton.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						// REVIEWED is stored before the rating page opens, so the prompt never
						// returns after Sure is pressed.
						prefs.putBoolean("REVIEWED", true);
						prefs.flush();
						game.getTools().rate();
					}
				});
				dialog.button(sureButton, true);

				TextButton noWayButton = new TextButton(game.getBundle().get(
						"NoWay"), skinPegdroid, "dialog_button");
				noWayButton.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						game.getTools().analyticsEvent("NoWay rate");
					}
				});
				dialog.button(noWayButton, false);
				// Enter and Escape pass true or false to the empty result(), so they close the
				// dialog without storing REVIEWED.
				dialog.key(Keys.ENTER, true).key(Keys.ESCAPE, false);
				// The layout is forced before showing so that the wrapped 950-wide label is
				// measured and the dialog is sized to fit it.
				dialog.invalidateHierarchy();
				dialog.invalidate();
				dialog.layout();
				dialog.show(stage);
			}
		}
	}
}
