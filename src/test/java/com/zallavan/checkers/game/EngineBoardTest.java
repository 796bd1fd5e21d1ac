/*
 * Tests EngineBoard's rules directly. Boards are built from dumps, driven with moveBall, backMove
 * and postMoveOperations, and checked by serialize, score, status and the records stored through
 * BoardKind. A GameDriver started before each test supplies the running game that the constructor
 * needs. Some tests reach the board through GameJobsTest.openClassic to mix taps with direct
 * calls. The shared kind writes the saved game that boards built with loadSaved true read back.
 */
package com.zallavan.checkers.game;

import static com.zallavan.checkers.GameJobsTest.JUMPED;
import static com.zallavan.checkers.GameJobsTest.START;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zallavan.checkers.GameDriver;
import com.zallavan.checkers.GameJobsTest;
import com.zallavan.checkers.PegDroid;
import com.zallavan.checkers.game.boards.BoardClassic;
import com.zallavan.checkers.game.boards.BoardKind;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EngineBoardTest {
    private GameDriver d;
    private final BoardClassic kind = new BoardClassic();

    @Before
    public void start() throws Exception {
        d = GameDriver.start();
    }

    private EngineBoard board(boolean loadSaved) {
        // With loadSaved true, the board starts from the dump, score and seconds stored in kind,
        // as the round-trip test shows.
        return new EngineBoard(60, 80, kind, loadSaved, 0, d.game());
    }

    /** The classic holes, empty but for pegs at the given (column, row) pairs. */
    private static String pegs(int... at) {
        // Every peg first becomes an empty hole, then each pair sets index row * 7 + column:
        // pegs(5, 3, 6, 3) sets indices 26 and 27.
        char[] res = START.replace('1', 'X').toCharArray();
        for (int i = 0; i < at.length; i += 2) {
            res[at[i + 1] * 7 + at[i]] = '1';
        }
        return new String(res);
    }

    @Test
    public void illegalJumpsLeaveTheBoardUnchanged() throws Exception {
        // The start with (3,4) empty as well as the centre (3,3).
        String dump = START.substring(0, 31) + "X" + START.substring(32);
        EngineBoard b = board(false);
        b.buildFromString(dump, 7, 7);
        // Each entry goes from (column, row) to (column, row) and is tried on the start with both
        // (3,3) and (3,4) empty.
        int[][] jumps = {
            {3, 2, 3, 3}, // one cell
            {3, 0, 3, 3}, // three cells
            {5, 2, 3, 4}, // diagonal
            {3, 5, 3, 3}, // nothing to jump over
            {3, 0, 3, 2}, // landing taken
            {3, 1, 5, 1}, // landing not a hole
        };
        for (int[] j : jumps) {
            try {
                // Every one must throw CantMoveException and leave the dump, and the score of 0,
                // as they were.
                b.moveBall(j[0], j[1], j[2], j[3]);
                fail("Jumped " + j[0] + "," + j[1] + " to " + j[2] + "," + j[3]);
            } catch (EngineBoard.CantMoveException e) {
                assertEquals(dump, b.serialize());
            }
        }
        assertEquals(0, b.getScore());
    }

    @Test
    public void boardsWiderThanTallBuildResizeAndSave() {
        EngineBoard b = board(false);
        // Width 3 and height 2 read the dump as rows 1X0 and X11, and a resize must not reorder
        // them.
        b.buildFromString("1X0X11", 3, 2);
        b.resize(60, 80);
        assertEquals("1X0X11", b.serialize());
    }

    @Test
    public void stallOnlyWhenNoJumpIsLeft() throws Exception {
        // One jump each: left from the right edge, right from the left edge, down from the top,
        // up from the bottom; then the landings are taken or no holes.
        String[] layouts = {pegs(5, 3, 6, 3), pegs(0, 3, 1, 3), pegs(3, 0, 3, 1), pegs(3, 5, 3, 6),
            pegs(2, 0, 3, 0, 4, 0)};
        for (String layout : layouts) {
            // A save is stored first so that each case shows whether postMoveOperations keeps it:
            // a stall removes it, and an idle board keeps it.
            kind.saveDump(layout, 5, 10);
            EngineBoard b = board(false);
            b.buildFromString(layout, 7, 7);
            b.postMoveOperations();
            // In the fifth layout, the pegs at (2,0), (3,0) and (4,0) can only jump along row 0,
            // where each landing is taken or no hole, so only that layout stalls.
            boolean last = layout == layouts[4];
            assertEquals(last ? EngineBoard.Status.STALL : EngineBoard.Status.IDLE, b.getStatus());
            assertEquals(!last, BoardKind.isSaved(BoardClassic.NAME));
        }
    }

    @Test
    public void backMoveTakesBackOnlyTheLastJump() throws Exception {
        EngineBoard b = GameJobsTest.openClassic(d, null);
        // Undo at the start does nothing.
        b.backMove();
        assertEquals(START, b.serialize());
        d.jump(3, 1, 3, 3);
        d.jump(1, 2, 3, 2);
        // Undoing (1,2) to (3,2) restores JUMPED and score 1, and a second undo changes nothing.
        b.backMove();
        assertEquals(JUMPED, b.serialize());
        assertEquals(1, b.getScore());
        b.backMove();
        assertEquals(JUMPED, b.serialize());
        // (3,4) over (3,3) into (3,2) is a new jump, so one undo is available again and then used
        // up.
        d.jump(3, 4, 3, 2);
        assertTrue(b.canGetBack());
        b.backMove();
        assertEquals(JUMPED, b.serialize());
        assertFalse(b.canGetBack());
    }

    @Test
    public void saveAndLoadRoundTrip() throws Exception {
        EngineBoard b = GameJobsTest.openClassic(d, null);
        d.jump(3, 1, 3, 3);
        // save stores the board, and a new board built with loadSaved true gets the same dump,
        // score and seconds.
        b.save();
        assertTrue(kind.load());
        assertEquals(JUMPED, kind.getSavedDump());
        EngineBoard loaded = board(true);
        assertEquals(JUMPED, loaded.serialize());
        assertEquals(1, loaded.getScore());
        assertEquals(b.getSeconds(), loaded.getSeconds());
        b.backMove();
        // At START the save is dropped rather than stored, so loading gives the fresh start.
        b.save();
        assertFalse(BoardKind.isSaved(BoardClassic.NAME));
        assertEquals(START, board(true).serialize());
    }

    @Test
    public void betterResultBecomesTheRecord() throws Exception {
        // score, seconds, whether it is a record; the first beats no record at all.
        long[][] games = {{10, 50, 1}, {9, 10, 0}, {10, 60, 0}, {10, 50, 0}, {10, 40, 1}, {11, 90, 1}};
        // Holds the expected best score and its seconds; both stay zero until the first record.
        long[] record = new long[2];
        for (long[] g : games) {
            // Each result is stored as a save; the board built from it then ends the game and
            // opens the result screen.
            kind.saveDump(START, g[0], g[1]);
            board(true).goToNextScreen();
            String title = g[2] == 1 ? "New high score!" : "No more moves";
            assertTrue(g[0] + " in " + g[1] + ": " + d.texts(), d.texts().contains(title));
            // The higher score wins, and an equal score needs fewer seconds, so {10, 50} counts as
            // a record only the first time and {10, 40} then beats it.
            if (g[2] == 1) {
                record = new long[] {g[0], g[1]};
            }
            assertEquals(record[0], BoardKind.getMaxScore(BoardClassic.NAME));
            assertEquals(record[1], BoardKind.getMinTime(BoardClassic.NAME));
        }
    }

    @Test
    public void interstitialFromThe16thCallEveryOther() {
        for (int call = 1; call <= 40; call++) {
            // mustShowInterstitial counts its calls: it is true at 16, 18 and every even call up
            // to 40, and false before 16 and on odd calls.
            assertEquals("call " + call, call >= 16 && call % 2 == 0, PegDroid.mustShowInterstitial());
        }
    }
}
