/*
 * Checks the challenge rules in a running game. It covers how request data is split into board,
 * ball count and time, and when a result beats a challenge on the game-over screen. It also checks
 * that the menu runs only one challenge fetch at a time. Games are driven through GameDriver, and
 * requests are made with the FacebookJobsTest helpers.
 */
package com.zallavan.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallavan.checkers.game.boards.BoardLizard;
import com.zallavan.checkers.screens.GameOverScreen;
import com.zallavan.checkers.screens.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import crossplatform.FbListener;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ChallengeRulesTest {

    /** getChallenges reads "board-balls-time" and the sender, boards known or not. */
    @Test
    public void challengeDataParsing() throws Exception {
        GameDriver d = FacebookJobsTest.loggedIn("Square-3-01:30", "Nowhere-12-10:05");
        final List<ChallengeRequest> got = new ArrayList<ChallengeRequest>();
        d.game().getFacebook().getChallenges(new FbListener() {
            public void onChallengesReceived(List<ChallengeRequest> challenges) {
                got.addAll(challenges);
            }

            public void onFailure() {
            }

            public void onSuccess() {
            }
        });
        // One frame lets the fetched challenges reach the listener before they are read.
        d.frames(1);
        ChallengeRequest c = got.get(0);
        assertEquals("Square", c.getBoardName());
        assertEquals(3, c.getBallsLeft());
        assertEquals("01:30", c.getTime());
        assertEquals("Player", c.getOpponent());
        assertEquals("100000000000001", c.getOppnentId());
        // The challenge keeps the id of the request it came from.
        assertEquals(FacebookJobsTest.requests(d).get(0).getRequestId(), c.getRequestId());
        assertEquals("Nowhere", got.get(1).getBoardName());
        assertEquals(12, got.get(1).getBallsLeft());
        assertEquals("10:05", got.get(1).getTime());
    }

    /** Fewer balls beat the challenge; on equal balls only less time does. */
    @Test
    public void challengeBeat() throws Exception {
        GameDriver d = GameDriver.start();
        // 5 balls against 6 wins even though 100 seconds is longer than 00:10.
        assertBeat(d, true, 5, 100, 6, "00:10");
        // 5 balls against 4 loses, however short the time.
        assertBeat(d, false, 5, 10, 4, "59:00");
        // With equal balls, 89 seconds beats 01:30, which is 90 seconds.
        assertBeat(d, true, 5, 89, 5, "01:30");
        // 90 seconds against 90 is a tie and does not beat the challenge.
        assertBeat(d, false, 5, 90, 5, "01:30");
    }

    static void assertBeat(GameDriver d, boolean beat, long balls, long seconds, long theirs, String time) {
        ChallengeRequest c = new ChallengeRequest(theirs, "Beat me", "Player", "1", time, "Lizard", "2");
        d.game().setScreen(new GameOverScreen(d.game(), new BoardLizard(), balls, seconds, false, c));
        d.frames(1);
        assertTrue(d.texts().contains(beat ? "You beat Player!" : "You did not beat Player"));
        // Only a beaten challenge offers to challenge back.
        assertEquals(beat, d.texts().contains("Challenge back"));
    }

    /** While a fetch runs a second one is dropped; once it is answered the next one runs. */
    @Test
    public void oneFetchAtATime() throws Exception {
        GameDriver d = FacebookJobsTest.loggedIn();
        FacebookJobsTest.invite(d, "Square-3-01:30");
        // updateChallenges is private, so the test calls it through reflection on the menu screen.
        Method update = MenuScreen.class.getDeclaredMethod("updateChallenges", boolean.class);
        update.setAccessible(true);
        Object menu = d.game().getScreen();
        update.invoke(menu, false);
        // This call is made while the first fetch is still running, so it is dropped.
        update.invoke(menu, true);
        d.frames(2);
        assertTrue(d.texts().contains("Facebook"));
        // The first fetch has been answered, so this call runs and the count appears.
        update.invoke(menu, true);
        d.frames(2);
        assertTrue(d.texts().contains("Facebook (1)"));
    }
}
