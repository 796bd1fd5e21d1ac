/*
 * Robolectric tests that run the whole game through GameDriver and then check the current screen,
 * the engine board's serialized dump, stored preferences and log lines. GameDriver taps labels,
 * drags pegs with jump(column, row, column, row) and presses keys. Board dumps are 49 characters,
 * seven per row, read at index row * 7 + column. Saved games and records are written through
 * BoardClassic before the board is opened, so the game asks whether to resume and openClassic
 * answers Yes or No. Ad shows are counted from the stub InterstitialAd's log, and adReady must
 * follow each show because a show leaves no ad loaded.
 */
package com.zallavan.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.google.android.gms.ads.InterstitialAd;
import com.zallavan.checkers.game.EngineBoard;
import com.zallavan.checkers.game.boards.BoardClassic;
import com.zallavan.checkers.game.boards.BoardKind;
import com.zallavan.checkers.screens.GameOverScreen;
import com.zallavan.checkers.screens.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameJobsTest {
    static final String CLASSIC = BoardClassic.NAME;
    /**
     * Characters are '1' for a peg, 'X' for an empty hole and '0' for a cell that is no hole. In
     * JUMPED, index 10 (3,1) and index 17 (3,2) turn to X, and index 24 (3,3) turns to 1.
     */
    public static final String START = new BoardClassic().getDump();
    /** The start after the jump (3,1) -> (3,3). */
    public static final String JUMPED = START.substring(0, 10) + "X" + START.substring(11, 17) + "X"
            + START.substring(18, 24) + "1" + START.substring(25);
    /** Two pegs on row 3 at columns 1 and 2: one jump left, then a stall with one ball. */
    static final String NEAR_END = "00XXX0000XXX00XXXXXXXX11XXXXXXXXXXX00XXX0000XXX00";


    /** The board list's row of a board: [row, image, text table, name, best result, saved icon]. */
    static List<Actor> row(GameDriver d, String name) {
        // Climbs from the name label to the nearest enclosing Button, which is the whole list row;
        // the label must sit inside one.
        Actor row = d.label(name);
        while (!(row instanceof Button)) {
            row = row.getParent();
        }
        // Callers index the result in the order the doc comment lists, so index 1 is the board
        // image and index 5 the saved icon.
        return d.actors(row, new ArrayList<Actor>());
    }

    static Object screen(GameDriver d) {
        return d.game().getScreen();
    }

    static EngineBoard engine(GameDriver d) throws Exception {
        // Follows the screen's worldController field to its engineBoard; only a GameScreen is
        // expected to have them.
        return GameDriver.field(GameDriver.field(screen(d), "worldController"), "engineBoard");
    }

    /** From the menu or the board list, taps the classic board, and Yes or No when asked. */
    public static EngineBoard openClassic(GameDriver d, String answer) {
        // Only the menu shows Start; from the board list this tap is skipped.
        if (d.texts().contains("Start")) {
            d.tap("Start");
        }
        // A board with a saved game asks whether to resume. Pass null when nothing is saved, since
        // no question appears then.
        d.tap(d.label(CLASSIC));
        if (answer != null) {
            d.tap(answer);
        }
        assertTrue(screen(d) instanceof GameScreen);
        // The checked exception is rethrown as an AssertionError so that helpers and tests need
        // not declare it.
        try {
            return engine(d);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Plays the last jump of a stored near-end game (score 30, 100 s) and taps to continue. */
    static void finish(GameDriver d) throws Exception {
        // Score 30 plus the last jump makes 31, which leaves one ball of 32, and the clock resumes
        // from 100 s.
        new BoardClassic().saveDump(NEAR_END, 30, 100);
        openClassic(d, "Yes");
        // Peg (1,3) jumps over (2,3) into (3,3), leaving one peg and no jump, which is a stall.
        d.jump(1, 3, 3, 3);
        // A drag that starts and ends on (3,3) serves as the tap that the stall's Tap to continue
        // waits for.
        d.jump(3, 3, 3, 3);
        assertTrue(screen(d) instanceof GameOverScreen);
    }

    static String timer(GameDriver d) {
        for (String t : d.texts()) {
            // The first text shaped like mm:ss, such as 00:01, is taken as the game clock.
            if (t.matches("\\d\\d:\\d\\d")) {
                return t;
            }
        }
        throw new AssertionError("No timer in " + d.texts());
    }

    static int shows() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            // Counts only log entries whose message is exactly show, which the InterstitialAd stub
            // writes each time it shows an ad.
            n += item.msg.equals("show") ? 1 : 0;
        }
        return n;
    }

    /** Readies an ad again, as the ad network does in time after a show. */
    static void adReady(GameDriver d) throws Exception {
        // The stub's show clears its loaded flag. Without this call, the next due ad would only
        // log a warning and not be counted.
        GameDriver.<InterstitialAd>field(d.activity, "interstitialAd").loadAd(null);
    }

    /** Lets a dialog's fade-out end; it takes the touches until then. */
    static void closeDialog(GameDriver d) throws InterruptedException {
        // The sleep must outlast the fade-out in real time; the frames then let the stage act on
        // it.
        Thread.sleep(500);
        d.frames(3);
    }

    static Preferences prefs(String name) {
        // These are the same libGDX preferences the game reads, so tests seed and check stored
        // state through them.
        return Gdx.app.getPreferences(name);
    }

    @Test
    public void optionsFlipSoundAndVibration() throws Exception {
        GameDriver d = GameDriver.start();
        // Takes the SoundPool behind the marble sound; the next line takes the list of sounds that
        // Robolectric's shadow recorded as played.
        SoundPool pool = GameDriver.field(Assets.instance.sounds.marbleSound, "soundPool");
        List<?> played = GameDriver.field(shadowOf(pool), "playedSounds");
        Vibrator vibrator = (Vibrator) d.activity.getSystemService(Context.VIBRATOR_SERVICE);
        d.tap("Options");
        d.tap("Disable audio");
        d.tap("Disable vibration");
        assertTrue(d.texts().contains("Enable audio") && d.texts().contains("Enable vibration"));
        Preferences prefs = prefs("com.zallavan.peggers.prefs");
        // With a default of true, a false result can only come from a stored false.
        assertFalse(prefs.getBoolean("com.zallavan.peggers.audio", true));
        assertFalse(prefs.getBoolean("com.zallavan.peggers.vibration", true));
        // Back leaves Options for the menu, where openClassic then taps Start.
        d.key(KeyEvent.KEYCODE_BACK);
        // No save exists yet, so there is no resume question to answer.
        openClassic(d, null);
        d.jump(3, 1, 3, 3);
        // With both turned off, the jump plays no sound and runs the vibrator for 0 ms.
        assertEquals(0, played.size());
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        // Back from the game saves it, so the next opening asks to resume, and No starts afresh.
        d.key(KeyEvent.KEYCODE_BACK);
        d.tap("Options");
        d.tap("Enable audio");
        d.tap("Enable vibration");
        assertTrue(d.texts().contains("Disable audio") && d.texts().contains("Disable vibration"));
        assertTrue(prefs.getBoolean("com.zallavan.peggers.audio", false));
        d.key(KeyEvent.KEYCODE_BACK);
        openClassic(d, "No");
        d.jump(3, 1, 3, 3);
        // Turned back on, one jump gives one played sound and a 10 ms vibration.
        assertEquals(1, played.size());
        assertEquals(10, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void boardListShowsBoardsRecordsSavesAndLocks() throws Exception {
        GameDriver d = GameDriver.start();
        // Only the classic board gets a record (30 jumps in 100 s) and a saved game (JUMPED, score
        // 1 at 5 s).
        new BoardClassic().saveRecord(30, 100);
        new BoardClassic().saveDump(JUMPED, 1, 5);
        d.tap("Start");
        Skin skin = GameDriver.field(screen(d), "skinPegdroid");
        String[] names = {CLASSIC, "Square", "AirPlane", "Lizard", "Sled"};
        String[] images = {"classic", "square", "airplane", "lizard", "sled"};
        // Rows must appear top-down in the order of names, each one lower than the last.
        float previousY = Float.MAX_VALUE;
        for (int i = 0; i < names.length; i++) {
            List<Actor> parts = row(d, names[i]);
            Actor row = parts.get(0);
            assertTrue(row.getY() < previousY);
            previousY = row.getY();
            Image logo = (Image) parts.get(1);
            Image saved = (Image) parts.get(5);
            assertEquals(skin.getDrawable(images[i]), logo.getDrawable());
            // Only classic, which has a save, shows its saved icon fully opaque; the other boards
            // stay at alpha 0.5.
            assertEquals(i == 0 ? 1f : 0.5f, saved.getColor().a, 0);
            // Every row but the classic one is tinted to red 0.8.
            assertEquals(i == 0 ? 1f : 0.8f, row.getColor().r, 0);
        }
        assertTrue(d.texts().contains("Best, balls left: 24"));
        // The skin's font has its own GUI size: a scaled-down label stays readable.
        Label best = d.label("Best, balls left: 2");
        // Balls left is 32 minus the score (31 gives 1 in the end-of-game test), so this label is
        // the classic record of 30. Its drawn cap height must reach 16 units.
        assertTrue(best.getStyle().font.getCapHeight() * best.getFontScaleY() >= 16);
    }

    @Test
    public void playMovesPegsAndCountsTime() throws Exception {
        GameDriver d = GameDriver.start();
        EngineBoard board = openClassic(d, null);
        // A fresh game starts from the classic layout.
        assertEquals(START, board.serialize());
        Label tutorial = d.label("Drag a peg over a neighbour into a free hole");
        // The tutorial line must fit within the GUI viewport's width.
        assertTrue(tutorial.getPrefWidth() <= Constants.VIEWPORT_GUI_WIDTH);
        String time = timer(d);
        // (3,1) to (0,0) is no legal jump, so the board stays at START.
        d.jump(3, 1, 0, 0);
        assertEquals(START, board.serialize());
        d.jump(3, 1, 3, 3);
        assertEquals(JUMPED, board.serialize());
        // Sleeping for over a second lets the clock advance, and the frame redraws its label.
        // Same-length mm:ss strings compare in time order, so the later text is larger.
        Thread.sleep(1100);
        d.frames(1);
        assertTrue(timer(d).startsWith("00:0") && timer(d).compareTo(time) > 0);
    }

    @Test
    public void undoTakesBackTheLastJumpOnce() throws Exception {
        GameDriver d = GameDriver.start();
        EngineBoard board = openClassic(d, null);
        // Reaches the undo button through the screen's worldRenderer field.
        Button back = GameDriver.field(GameDriver.field(screen(d), "worldRenderer"), "backMoveButton");
        // Undo is disabled at the start, and a tap then changes nothing.
        assertTrue(back.isDisabled());
        d.tap(back);
        assertEquals(START, board.serialize());
        d.jump(3, 1, 3, 3);
        // (1,2) jumps over (2,2) into (3,2); each jump adds one to the score.
        d.jump(1, 2, 3, 2);
        assertEquals(2, board.getScore());
        assertFalse(back.isDisabled());
        // Undo takes back only the last jump and then disables itself, so the second tap is
        // ignored.
        d.tap(back);
        assertEquals(JUMPED, board.serialize());
        assertEquals(1, board.getScore());
        assertTrue(back.isDisabled());
        d.tap(back);
        assertEquals(JUMPED, board.serialize());
    }

    @Test
    public void endOfGameStopsAndStoresTheRecord() throws Exception {
        GameDriver d = GameDriver.start();
        new BoardClassic().saveDump(NEAR_END, 30, 100);
        EngineBoard board = openClassic(d, "Yes");
        // The last possible jump leaves one ball: the board stalls and asks for a tap.
        d.jump(1, 3, 3, 3);
        assertEquals(EngineBoard.Status.STALL, board.getStatus());
        assertTrue(d.texts().contains("Tap to continue"));
        // The clock carried on from the saved 100 s; up to 2 s of run time are allowed.
        long stopped = board.getSeconds();
        assertTrue(stopped >= 100 && stopped <= 102);
        // A second later, the stopped clock still reads the same.
        Thread.sleep(1100);
        d.frames(1);
        assertEquals(stopped, board.getSeconds());
        // A tap at 540, 960, the centre of the 1080 by 1920 pixel screen that the qualifiers give
        // (360 and 640 dp at xxhdpi, times 3).
        d.drag(540, 960, 540, 960);
        assertTrue(screen(d) instanceof GameOverScreen);
        // Finishing the game removes its save.
        assertFalse(BoardKind.isSaved(CLASSIC));
        assertTrue(d.texts().contains("New high score!"));
        // The time is shown as mm:ss, so 101 s reads 01:41.
        assertTrue(d.texts().contains(String.format("1 balls left in %02d:%02d", stopped / 60, stopped % 60)));
        // The 31 jumps become the stored best.
        assertEquals(31, BoardKind.getMaxScore(CLASSIC));
        d.tap("Pick another board");
        assertTrue(d.texts().contains("Best, balls left: 1"));
    }

    @Test
    public void saveAndResume() throws Exception {
        GameDriver d = GameDriver.start();
        openClassic(d, null);
        d.jump(3, 1, 3, 3);
        // Back from a running game saves it and returns to the menu.
        d.key(KeyEvent.KEYCODE_BACK);
        assertTrue(d.texts().contains("Start"));
        assertTrue(BoardKind.isSaved(CLASSIC));
        // A separate BoardClassic reads back what was stored, for the comparisons below.
        BoardClassic saved = new BoardClassic();
        saved.load();
        d.tap("Start");
        assertEquals(1f, row(d, CLASSIC).get(5).getColor().a, 0);
        EngineBoard board = openClassic(d, "Yes");
        assertEquals(JUMPED, board.serialize());
        assertEquals(1, board.getScore());
        // The resumed clock starts from the stored time, with up to 2 s of slack.
        long since = board.getSeconds() - saved.getSavedTime();
        assertTrue(since >= 0 && since <= 2);

        d.key(KeyEvent.KEYCODE_BACK);
        // Answering No discards the save and starts from START with score 0.
        board = openClassic(d, "No");
        assertEquals(START, board.serialize());
        assertEquals(0, board.getScore());
        d.jump(5, 3, 3, 3);
        // Pausing the app stores the running game, so the stored dump matches the board.
        d.pause();
        assertTrue(saved.load());
        assertEquals(board.serialize(), saved.getSavedDump());
        long paused = board.getSeconds();
        // After resume and a frame the clock runs again, so more than a second later it reads more
        // than at the pause.
        d.controller.resume();
        d.frames(1);
        Thread.sleep(1100);
        d.frames(1);
        assertTrue(board.getSeconds() > paused);
    }

    @Test
    public void gameOverButtonsAndBackKey() throws Exception {
        GameDriver d = GameDriver.start();
        // Seeds the stored interstitial count so that ads are due from the first game over on.
        prefs("InterstitialPref").putInteger("INTCOUNT", 16).flush();
        finish(d);
        adReady(d);
        d.tap("Pick another board");
        // Pick another board shows one ad and leads to the board list.
        assertEquals(1, shows());
        assertTrue(d.texts().contains("Boards"));

        finish(d);
        adReady(d);
        d.tap("Play again");
        // Play again shows no ad and starts a fresh board.
        assertEquals(1, shows());
        assertEquals(START, engine(d).serialize());
        // Back leaves the new game; in the next finish, openClassic copes with either the menu or
        // the list.
        d.key(KeyEvent.KEYCODE_BACK);

        finish(d);
        adReady(d);
        // Back to menu shows the second ad.
        d.tap("Back to menu");
        assertEquals(2, shows());
        assertTrue(d.texts().contains("Options"));

        finish(d);
        adReady(d);
        // Back on the game-over screen shows the third ad and opens the board list.
        d.key(KeyEvent.KEYCODE_BACK);
        assertEquals(3, shows());
        assertTrue(d.texts().contains("Boards"));
    }

    @Test
    public void ratePromptOnThe50thAnd80thGameOver() throws Exception {
        GameDriver d = GameDriver.start();
        Preferences times = prefs("TIMES");
        // The game-over count is stored under HOW_MANY; 49 becomes 50 and the prompt appears.
        times.putLong("HOW_MANY", 49).flush();
        finish(d);
        assertEquals(50, times.getLong("HOW_MANY"));
        // No way opens no other app.
        d.tap("No way");
        assertNull(shadowOf(d.activity).getNextStartedActivity());
        // Until it has faded, the dialog would take the tap meant for the button behind it.
        closeDialog(d);
        d.tap("Pick another board");

        // At 80 the prompt comes again, and Sure starts an ACTION_VIEW intent whose data names the
        // app's package.
        times.putLong("HOW_MANY", 79).flush();
        finish(d);
        d.tap("Sure");
        Intent store = shadowOf(d.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().contains("com.zallavan.checkers"));
        closeDialog(d);
        d.tap("Pick another board");

        // After Sure, the count no longer advances from 49 and no prompt appears.
        times.putLong("HOW_MANY", 49).flush();
        finish(d);
        assertFalse(d.texts().contains("Sure"));
        assertEquals(49, times.getLong("HOW_MANY"));
    }

    @Test
    public void backKeyOnTheMenu() throws Exception {
        GameDriver d = GameDriver.start();
        d.tap("Options");
        // Back leaves Options, and then the board list, for the menu without closing the app.
        d.key(KeyEvent.KEYCODE_BACK);
        assertTrue(d.texts().contains("Start"));
        d.tap("Start");
        d.key(KeyEvent.KEYCODE_BACK);
        assertTrue(d.texts().contains("Start"));
        assertFalse(d.activity.isFinishing());
        // Back on the menu shows an ad and finishes the activity; the logged show count starts at
        // 0 in each test.
        d.key(KeyEvent.KEYCODE_BACK);
        assertEquals(1, shows());
        assertTrue(d.activity.isFinishing());
    }
}
