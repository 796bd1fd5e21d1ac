/*
 * Menu screen whose scene2d stage shows one of four views chosen by a Status value: main menu,
 * board list, incoming challenges or options. Each button handler changes the status and calls
 * rebuildStage, which clears the stage and rebuilds the whole view. Challenges are fetched
 * asynchronously through the game's Facebook service in updateChallenges. The updating flag allows
 * one fetch at a time, and setToChallengesWhenLoaded lets the answer switch the view once it
 * arrives. The skin is made in the constructor and the stage in show, and hide disposes both, so
 * rebuildStage needs show to have run first.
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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuScreen extends AbstractGameScreen {

	/**
	 * rebuildStage reads this at each rebuild to pick which layers go above the background, so a
	 * change to mStatus shows only after the next rebuild.
	 */
	public enum Status {
		MENU,
		LIST,
		CHALLENGES,
		OPTIONS
	}

	/**
	 * The order of this list is the order of rows in the board list view.
	 */
	private ArrayList<BoardKind> mBoards = BoardKind.getAllBoards();
	/**
	 * Resolves the board name carried by a challenge; a challenge whose name is not in this map
	 * gets no row and cannot be accepted.
	 */
	private Map<String, BoardKind> mBoardMap = BoardKind.getBoardMap(mBoards);
	/**
	 * Null until the first fetch is answered, then replaced whole by each answer; null and empty
	 * both give the plain Facebook button and the "NoChallenges" label.
	 */
	private List<ChallengeRequest> mChallenges;

	/**
	 * Seconds between debug rebuilds; with a frame delta of 1/60 that is about every 300 frames.
	 */
	private final float DEBUG_REBUILD_INTERVAL = 5;

	private Stage stage;

	// Menu
	private Button btnMenuPlay;
	private TextButton btnFacebook;
	private Button btnMenuOptions;

	private Image imgTitle;
	private Image imgBackground;

	// Debug
	private boolean debugEnabled = false;
	/**
	 * Starts at 0, so the first render with debug on rebuilds at once.
	 */
	private float debugRebuildStage;

	private Skin skinPegdroid;
	/**
	 * True from the start of a fetch until it is answered or fails; it blocks further fetches.
	 */
	private boolean updating = false;
	/**
	 * Read when a fetch is answered: if set, the view switches to the challenge list and is
	 * rebuilt, then the flag is cleared.
	 */
	private boolean setToChallengesWhenLoaded = false;
	private PegDroid mGame;
	private Status mStatus;

	/**
	 * When opened on CHALLENGES, the fetch asks for no rebuild, but the flag set just after makes
	 * its answer rebuild into the challenge list. Otherwise a logged-in user gets a fetch with a
	 * rebuild, so the menu's Facebook button shows the fresh count.
	 */
	public MenuScreen(PegDroid game, Status status) {
		super(game);
		mGame = game;
		mStatus = status;
		if (status == Status.CHALLENGES) {
			updateChallenges(false);
			setToChallengesWhenLoaded = true;
		} else if (mGame.getFacebook().isLoggedIn() && !updating
				&& (mStatus == Status.MENU || mStatus == Status.CHALLENGES)) {
			updateChallenges(true);
		}

		if (mStatus != Status.MENU) {
			Gdx.input.setCatchBackKey(true);
		}
		// Every builder reads images, styles and drawables from this skin, so it must exist before
		// show builds the stage.
		skinPegdroid = new Skin(Gdx.files.internal(Constants.SKIN_PEGDROID_UI), new TextureAtlas(Constants.TEXTURE_ATLAS_UI));
	}

	@Override
	public void render(float deltaTime) {
		// Clear screen
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Periodically rebuild the stage in debug mode
		if (debugEnabled) {
			// Counts the interval down by real frame time and resets it after each rebuild, so
			// rebuilds stay about five seconds apart whatever the frame rate.
			debugRebuildStage -= deltaTime;
			if (debugRebuildStage <= 0) {
				debugRebuildStage = DEBUG_REBUILD_INTERVAL;
				rebuildStage();
			}
		}

		// Render the GUI components
		stage.act(deltaTime);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// Passing true centres the camera, so the GUI stays in place after a resize; the
		// ExtendViewport keeps the GUI size as a minimum and extends one axis to fill the window.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void show() {
		// The anonymous stage catches BACK and ESCAPE. From the menu it shows an interstitial ad
		// and asks the app to exit; from challenges it starts a fetch that will rebuild. Every
		// case then returns to MENU and rebuilds, and the key is still passed to super so actors
		// such as an open dialog receive it.
		stage = new Stage(new ExtendViewport(Constants.VIEWPORT_GUI_WIDTH,
											 Constants.VIEWPORT_GUI_HEIGHT)) {
			@Override
			 public boolean keyUp(int keycode) {
				if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
					if (mStatus == Status.MENU) {
						mGame.getAds().showInterstitial();
						Gdx.app.exit();
					} else if (mStatus == Status.CHALLENGES) {
						updateChallenges(true);
					}
					mStatus = Status.MENU;
					rebuildStage();
				}
				return super.keyUp(keycode);
			}
		};
		// Button clicks and the keyUp override only get events once the stage is the input
		// processor.
		Gdx.input.setInputProcessor(stage);

		// Rebuild stage and process inputs
		rebuildStage();
	}

	@Override
	public void hide() {
		stage.dispose();
		skinPegdroid.dispose();
	}

	@Override
	public void pause() {
	}

	/**
	 * The background layer is built before stage.clear and added to a screen-filling Stack first,
	 * since later Stack children draw on top. Each case turns on back-key catching so BACK reaches
	 * keyUp instead of the system.
	 */
	private void rebuildStage() {
		// build all layers
		Table layerBackground = buildBackgroundLayer();
		// Removes every actor, including any open dialog, so each rebuild starts from an empty
		// stage.
		stage.clear();
		Stack stack = new Stack();
		stage.addActor(stack);
		stack.setFillParent(true);
		stack.add(layerBackground);
		Table layerControls = null;
		Table title = null;
		// Choose which layer to draw according to the status
		switch (mStatus) {
		case LIST:
			stack.add(buildBoardsView());
			Gdx.input.setCatchBackKey(true);
			break;
		case MENU:
			layerControls = buildControlsLayer();
			title = buildTitleLayer();
			stack.add(layerControls);
			stack.add(title);
			Gdx.input.setCatchBackKey(true);
			break;
		case CHALLENGES:
			stack.add(buildChallengesView());
			Gdx.input.setCatchBackKey(true);
			break;
		case OPTIONS:
			layerControls = buildOptionsControl();
			title = buildTitleLayer();
			stack.add(layerControls);
			stack.add(title);
			Gdx.input.setCatchBackKey(true);
			break;
		}
	}

	private Table buildBackgroundLayer() {
		Table layer = new Table();
		layer.setFillParent(true);

		imgBackground = new Image(skinPegdroid, "back_dark");
		layer.add(imgBackground).expand().fill();

		return layer;
	}

	private Table buildControlsLayer() {
		Table layer = new Table();
		layer.setFillParent(true);
		layer.center().padTop(60);

		// Button text comes from the game's bundle and the look from the skin style named by the
		// third argument.
		btnMenuPlay = new TextButton(mGame.getBundle().get("Start"), skinPegdroid, "start");
		btnMenuPlay.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onPlayClicked();
			}
		});
		layer.add(btnMenuPlay);
		layer.row();
		btnMenuOptions = new TextButton(mGame.getBundle().get("Options"), skinPegdroid, "start");

		btnMenuOptions.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {

				mStatus = Status.OPTIONS;
				rebuildStage();

			}
		});
		layer.add(btnMenuOptions);
		layer.row();
		// With three pending challenges the label reads "Facebook (3)"; no count is shown for a
		// null or empty list.
		if (mChallenges != null && mChallenges.size() > 0) {
			btnFacebook = new TextButton("Facebook (" + mChallenges.size() + ")", skinPegdroid, "facebook");
		} else {
			btnFacebook = new TextButton("Facebook", skinPegdroid, "facebook");
		}
		btnFacebook.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {

				// When logged in, it switches at once unless a fetch is running, in which case the
				// fetch's answer makes the switch. When not logged in, a successful login starts a
				// fetch with the switch flag set, so the list opens once it arrives.
				if (mGame.getFacebook().isLoggedIn()) {
					if (!updating) {
						mStatus = Status.CHALLENGES;
						rebuildStage();
					} else {
						setToChallengesWhenLoaded = true;
					}
				} else {
					mGame.getFacebook().loginToFacebook(new FbListener() {
						@Override
						public void onSuccess() {
							mGame.getTools().analyticsEvent("LoggedFacebook");
							updateChallenges(false);
							setToChallengesWhenLoaded = true;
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
		layer.add(btnFacebook);
		return layer;
	}

	/**
	 * Audio and vibration are read with a default of true, and each button label offers the
	 * opposite of the stored value. A click stores the negation of the value captured when the
	 * view was built, flushes it to persist it, and rebuilds so the label is read again. Example:
	 * audio true gives "DisableAudio"; a click stores false; the rebuild reads false and shows
	 * "EnableAudio".
	 */
	private Table buildOptionsControl() {

		final Preferences prefs = Gdx.app.getPreferences(Constants.PREFERENCES_NAME);
		final boolean audio = prefs.getBoolean(Constants.PREFERENCES_AUDIO, true);
		final boolean vibration = prefs.getBoolean(Constants.PREFERENCES_VIBRATION, true);

		Table layer = new Table();
		layer.setFillParent(true);
		layer.center().padTop(60);

		String audioString;
		if (audio) {
			audioString = mGame.getBundle().get("DisableAudio");
		} else {
			audioString = mGame.getBundle().get("EnableAudio");
		}
		String vibrationString;
		if (vibration) {
			vibrationString = mGame.getBundle().get("DisableVibration");
		} else {
			vibrationString = mGame.getBundle().get("EnableVibration");
		}

				TextButton audioButton = new TextButton(audioString, skinPegdroid, "start");
				audioButton.addListener(new ChangeListener() {

					@Override
					public void changed(ChangeEvent event, Actor actor) {
						prefs.putBoolean(Constants.PREFERENCES_AUDIO, !audio);
						prefs.flush();
						rebuildStage();
					}
				});
				layer.add(audioButton);
				layer.row();
				TextButton vibrationButton = new TextButton(vibrationString, skinPegdroid, "start");

				vibrationButton.addListener(new ChangeListener() {

					@Override
					public void changed(ChangeEvent event, Actor actor) {
						prefs.putBoolean(Constants.PREFERENCES_VIBRATION, !vibration);
						prefs.flush();
						rebuildStage();
					}
				});
				layer.add(vibrationButton);
				layer.row();

		return layer;

	}

	private Table buildTitleLayer() {
		Table layer = new Table();
		// The title sits at the top, 280 units down; the Stack sizes this table to the whole
		// screen.
		layer.top();
		layer.padTop(280);

		imgTitle = new Image(skinPegdroid, "title");
		layer.add(imgTitle);

		return layer;
	}

	/**
	 * Builds one board-list row: logo, name, a best-result line and a saved-game icon. The best
	 * stored score for the board is turned into a count of remaining balls by the board itself.
	 * The icon is drawn at half opacity when the board has no saved game.
	 */
	private Button buildBoardRow(BoardKind board) {

		Button res = new Button(skinPegdroid, "row");
		Image boardLogo = new Image(skinPegdroid, board.getImageResource());
		res.add(boardLogo).left();
		Table description = new Table();
		final Label name = new Label(board.getName(), skinPegdroid, "boardTitle");
		description.add(name).left();
		description.row();
		long maxScore = BoardKind.getMaxScore(board.getName());
		long remainingBalls = board.getRemainingBallsFromScore(maxScore);
		final Label score =
				new Label(mGame.getBundle().get("BestBall") + remainingBalls, skinPegdroid, "boardTitle");
		score.setFontScale(0.8f);
		description.add(score).left();
		res.add(description).expandX().left().padLeft(35);
		final Image saved = new Image(skinPegdroid, "saved_icon");
		if (!BoardKind.isSaved(board.getName())) {
			saved.setColor(1, 1, 1, 0.5f);
		}
		res.add(saved);
		res.pad(30);

		return res;
	}

	/**
	 * Returns null when the challenge names a board missing from mBoardMap, so callers must skip
	 * null rows.
	 */
	private Button buildChallengeRow(final ChallengeRequest c) {

		Button res = new Button(skinPegdroid, "row");

		BoardKind board = mBoardMap.get(c.getBoardName());

		if (board == null) {
			res = null;
		} else {

			Image boardLogo = new Image(skinPegdroid, board.getImageResource());
			res.add(boardLogo).left();
			Table description = new Table();
			Label name = new Label(c.getOpponent(), skinPegdroid, "boardTitle");
			name.setFontScale(0.8f);
			description.add(name).width(300).left();
			description.row();
			Label score = new Label(
					mGame.getBundle().format("BallsLeftIn", c.getBallsLeft(), c.getTime()),
					skinPegdroid,
					"boardTitle");
			score.setFontScale(0.6f);
			description.add(score).left();
			res.add(description).expandX().left().padLeft(35);

			// The anonymous listeners below need a final copy, because res is reassigned above.
			final Button button = res;
			Button delete = new Button(skinPegdroid, "delete");
			delete.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// The delete button sits inside the row, and change events bubble up to the
					// row's own listener. Disabling the row first makes that listener skip
					// starting a game. The challenge is then removed and a new fetch asked to
					// reopen the challenge list.
					button.setDisabled(true);
					game.getFacebook().removeChallenge(c);
					updateChallenges(false);
					setToChallengesWhenLoaded = true;
				}
			});

			res.add(delete).right().bottom();
			res.pad(30);

			res.addListener(new ChangeListener() {

				@Override
				public void changed(ChangeEvent event, Actor actor) {

					// Accepting removes the challenge and opens a game on its board with the
					// challenge passed in.
					if (!button.isDisabled()) {

						game.getFacebook().removeChallenge(c);
						mGame.getTools().analyticsEvent("AcceptedChallenge " + c.getBoardName());
						game.setScreen(new GameScreen(game, mBoardMap.get(c.getBoardName()), false, c));
					}

				}
			});
		}

		return res;

	}

	/**
	 * Rows fill the width with 20-unit gaps; horizontal scrolling is off, so the list only scrolls
	 * vertically.
	 */
	private ScrollPane buildChallenges() {

		Table t = new Table();

		if (mChallenges != null && mChallenges.size() > 0) {

			for (ChallengeRequest c : mChallenges) {
				Button row = buildChallengeRow(c);
				if (row != null) {
					t.add(row).fillX().expandX().padTop(20);
					t.row();
				}

			}
		} else {
			Label noChallenges =
					new Label(mGame.getBundle().get("NoChallenges"), skinPegdroid, "gameOverTitle");
			t.add(noChallenges);
		}
		ScrollPane scroll = new ScrollPane(t);
		scroll.setScrollingDisabled(true, false);

		return scroll;
	}

	private Table buildChallengesView() {
		Table res = new Table();
		res.setFillParent(true);
		Table header = new Table();
		header.setBackground(skinPegdroid.getDrawable("title_background"));
		Label title =
				new Label(mGame.getBundle().get("IncomingChallenges"), skinPegdroid, "boardsHeader");
		title.setFontScale(1.2f);
		header.add(title).center().expandX().height(200);

		res.add(header).fillX().expandX();

		// expandY gives the list's row all the height left under the 200-unit header.
		res.row().expandY();

		res.add(buildChallenges()).fill().expand().padLeft(30).padRight(30);

		return res;
	}

	private Table buildBoardsView() {
		Table res = new Table();
		res.setFillParent(true);
		Table header = new Table();
		header.setBackground(skinPegdroid.getDrawable("title_background"));
		Label title =
				new Label(mGame.getBundle().get("AvailableBoards"), skinPegdroid, "boardsHeader");
		title.setFontScale(1.2f);
		header.add(title).center().expandX().height(200);

		res.add(header).fillX().expandX();

		res.row().expandY();

		res.add(buildBoards()).fillX().expandX().padLeft(30).padRight(30);

		return res;
	}

	/**
	 * Locked boards are dimmed to 80% grey. Lock and save state are checked again at click time:
	 * unlocked and saved asks whether to resume, unlocked without a save starts a new game, and
	 * locked opens the unlock dialog.
	 */
	private ScrollPane buildBoards() {
		Table t = new Table();
		for (final BoardKind b : mBoards) {
			Button row = buildBoardRow(b);
			if (!BoardKind.isUnlocked(b.getName())) {
				row.setColor(0.8f, 0.8f, 0.8f, 1.0f);
			}
			row.addListener(new ChangeListener() {

				@Override
				public void changed(ChangeEvent event, Actor actor) {
					if (BoardKind.isUnlocked(b.getName())) {
						if (BoardKind.isSaved(b.getName())) {
							showDialog(b);
						} else {
							game.setScreen(new GameScreen(game, b, false, null));
						}
					} else {
						showUnlockDialog(b);
					}
				}
			});
			t.add(row).fillX().expandX().padTop(20);
			t.row();
		}

		ScrollPane scroll = new ScrollPane(t);

		scroll.setScrollingDisabled(true, false);
		return scroll;

	}

	private void onPlayClicked() {	
		mStatus = Status.LIST;
		rebuildStage();
	}

	/**
	 * Offers three ways out. Video logs an event, shows a video, unlocks the board and rebuilds so
	 * its row is no longer dimmed. Facebook posts to the feed, and the board unlocks and the view
	 * rebuilds only in the post listener's onSuccess. Back only logs an event.
	 */
	private void showUnlockDialog(final BoardKind b) {

		mGame.getTools().analyticsEvent("Tried unlock");
		Label label = new Label(mGame.getBundle().get("UnlockMessage"), skinPegdroid, "boardTitle");
		label.setWrap(true);
		label.setAlignment(Align.center);
		Dialog dialog = new Dialog("", skinPegdroid, "dialog") {
			@Override
			protected void result(Object object) {
				System.out.println("Chosen: " + object);
			}
		};
		dialog.padTop(80).padBottom(80);
		dialog.getContentTable().add(label).width(950).row();
		dialog.getButtonTable().padTop(50);
		TextButton dbuttonVideo = new TextButton("Video", skinPegdroid, "dialog_button");
		dbuttonVideo.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				mGame.getTools().analyticsEvent("Watching video");
				mGame.getAds().showVideo();
				BoardKind.unlock(b.getName());
				rebuildStage();
			}
		});
		dialog.button(dbuttonVideo);

		TextButton dbuttonFacebook = new TextButton("Facebook", skinPegdroid, "dialog_button");
		dbuttonFacebook.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {

				final FbListener publishListener = new FbListener() {
					@Override
					public void onSuccess() {
						mGame.getTools().analyticsEvent("Promoting on fb");
						BoardKind.unlock(b.getName());
						rebuildStage();
					}

					@Override
					public void onFailure() {
					}

					@Override
					public void onChallengesReceived(List<ChallengeRequest> challenges) {
					}
				};

				// A user who is not logged in logs in first, and the post is made in the login's
				// onSuccess.
				if (!mGame.getFacebook().isLoggedIn()) {
					mGame.getFacebook().loginToFacebook(new FbListener() {

						@Override
						public void onSuccess() {

							mGame.getFacebook()
									.promoteOnFeed(
											publishListener,
											mGame.getBundle().get("FBMessage"),
											mGame.getBundle().get("FBCaption"),
											mGame.getBundle().get("FBDescription"));

						}

						@Override
						public void onFailure() {
						}

						@Override
						public void onChallengesReceived(List<ChallengeRequest> challenges) {
						}
					});
				}
				// no matter in which case, this will be executed
				mGame.getFacebook()
						.promoteOnFeed(
								publishListener,
								mGame.getBundle().get("FBMessage"),
								mGame.getBundle().get("FBCaption"),
								mGame.getBundle().get("FBDescription"));

			}
		});
		dialog.button(dbuttonFacebook);
		TextButton dbuttonBack = new TextButton("Back", skinPegdroid, "dialog_button");
		dbuttonBack.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				mGame.getTools().analyticsEvent("Unlock -> back");
			}
		});
		dialog.button(dbuttonBack);

		// ENTER and ESCAPE close the dialog with results true and false; result only prints them
		// and unlocks nothing.
		dialog.key(Keys.ENTER, true).key(Keys.ESCAPE, false);

		dialog.invalidateHierarchy();
		dialog.invalidate();
		dialog.layout();
		dialog.show(stage);
	}

	/**
	 * Yes opens the board with its saved game (true), and No opens it fresh (false); both act
	 * through their ChangeListeners. ENTER and ESCAPE only reach result, so they close the dialog
	 * without opening a game.
	 */
	private void showDialog(final BoardKind b) {
		Label label =
				new Label(mGame.getBundle().get("DoYouWantSaved"), skinPegdroid, "boardTitle");
		label.setWrap(true);
		label.setAlignment(Align.center);
		Dialog dialog = new Dialog("", skinPegdroid, "dialog") {
			@Override
			protected void result(Object object) {
				// Only logs the choice; the real actions live in the buttons' ChangeListeners.
				System.out.println("Chosen: " + object);
			}
		};
		dialog.padTop(80).padBottom(80);
		dialog.getContentTable().add(label).width(950).row();
		dialog.getButtonTable().padTop(50);
		TextButton dbuttonYes = new TextButton("Yes", skinPegdroid, "dialog_button");
		dbuttonYes.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.setScreen(new GameScreen(game, b, true, null));
			}
		});
		dialog.button(dbuttonYes, true);
		TextButton dbuttonNo = new TextButton("No", skinPegdroid, "dialog_button");
		dbuttonNo.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.setScreen(new GameScreen(game, b, false, null));
			}
		});
		dialog.button(dbuttonNo, false);

		dialog.key(Keys.ENTER, true).key(Keys.ESCAPE, false);

		dialog.invalidateHierarchy();
		dialog.invalidate();
		dialog.layout();
		dialog.show(stage);
	}

	/**
	 * Runs at most one fetch at a time. The updating flag is set here and cleared when the fetch
	 * is answered, so while it is set every further call does nothing, whatever its rebuild
	 * argument.
	 */
	private void updateChallenges(final boolean rebuild) {
		if (!updating) {
			updating = true;
				mGame.getFacebook().getChallenges(new FbListener() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onFailure() {
						// Clearing the flag lets a later call retry. setToChallengesWhenLoaded is
						// left set, so a pending switch waits for the next successful fetch.
						updating = false;
						game.getTools()
								.makeToast(game.getBundle().get("GetChallengesFailed"));
					}

					@Override
					public void onChallengesReceived(List<ChallengeRequest> challenges) {
						mChallenges = challenges;
						updating = false;

						// Switch to the challenges view if it was requested while loading
						if (setToChallengesWhenLoaded) {
							// The status is set before the rebuild below, so that rebuild draws
							// the challenge list.
							mStatus = Status.CHALLENGES;
						}

						// Example: opened on CHALLENGES, rebuild is false but the switch flag is
						// true, so it rebuilds; back from challenges, rebuild is true and the flag
						// false, so the menu is rebuilt with the new count.
						if (rebuild || setToChallengesWhenLoaded) {
							rebuildStage();
						}
						// Cleared after use, so later fetches do not pull the user into the
						// challenge list.
						setToChallengesWhenLoaded = false;
					}
				});
		}
	}

}
