/*
 * Drives whole Facebook flows through the game's screens. The flows are menu login, listing,
 * accepting and deleting challenges, challenging back, opening from a challenge link, unlocking
 * boards, and platform calls made off the UI thread. loggedIn, invite and requests work on the
 * login library's shared instance. That lets a test create incoming challenges and then read which
 * ones are still pending. Screen fields are read by name through GameDriver.field, so renaming
 * worldController, mTime or skinPegdroid breaks these tests.
 */
package com.zallavan.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.AppRequest;
import com.sromku.simple.fb.listeners.OnAppRequestsListener;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.zallavan.checkers.game.WorldController;
import com.zallavan.checkers.game.boards.BoardClassic;
import com.zallavan.checkers.game.boards.BoardKind;
import com.zallavan.checkers.screens.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FacebookJobsTest {
    static final Uri LINK = Uri.parse("https://fb.example/peggers/challenge");

    /** Facebook from the menu: a failed login toasts; a login opens the fetched view; back, the count. */
    @Test
    public void facebookFromTheMenu() throws Exception {
        GameDriver d = GameDriver.start();
        ConnectivityManager cm = (ConnectivityManager) d.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the failing attempt.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the login fails, the failure is toasted, and the menu stays up.
        shadowOf(cm).setActiveNetworkInfo(null);
        d.tap("Facebook");
        d.frames(2);
        assertEquals("Facebook login failed", ShadowToast.getTextOfLatestToast());
        assertTrue(d.texts().contains("Start"));

        shadowOf(cm).setActiveNetworkInfo(network);
        d.tap("Facebook");
        d.frames(2);
        assertTrue(d.texts().contains("Challenges"));
        assertTrue(d.texts().contains("No challenges yet"));

        invite(d, "Square-3-01:30");
        // Back returns to the menu, whose Facebook button now shows the one challenge.
        d.key(KeyEvent.KEYCODE_BACK);
        assertTrue(d.texts().contains("Facebook (1)"));
    }

    /** Challenges view: a row (image, opponent, result, delete) per challenge on a known board. */
    @Test
    public void challengesView() throws Exception {
        // The Nowhere challenge has no known board, so only the Square one gets a row, while the
        // button counts both.
        GameDriver d = loggedIn("Square-3-01:30", "Nowhere-2-00:10");
        d.tap("Facebook (2)");
        List<Button> deletes = deleteButtons(d);
        assertEquals(1, deletes.size());
        Button row = (Button) deletes.get(0).getParent();
        Skin skin = GameDriver.field(d.game().getScreen(), "skinPegdroid");
        // The row's first child is the board image, taken from the screen's skin by name.
        assertEquals(skin.getDrawable("square"), ((Image) row.getChildren().first()).getDrawable());
        assertTrue(d.texts().contains("Player"));
        assertTrue(d.texts().contains("3 balls left in 01:30"));
    }

    /** Accept a challenge: the request goes, the board is played, both results, challenge back. */
    @Test
    public void acceptAChallenge() throws Exception {
        GameDriver d = loggedIn("Lizard-6-00:10");
        d.tap("Facebook (1)");
        // Tapping the opponent's name accepts: the request is removed and the challenge's board
        // opens.
        d.tap(d.label("Player"));
        assertTrue(requests(d).isEmpty());
        assertEquals("Lizard", board(d));
        d.jump(2, 3, 4, 3);
        d.jump(3, 1, 3, 3);
        d.jump(3, 3, 5, 3);
        d.jump(3, 5, 3, 3);
        float[] p = d.cell(3, 3);
        // A press and release in place on the cell the last jump landed on, after which the
        // game-over texts are read.
        d.drag(p[0], p[1], p[0], p[1]);
        String time = time(d);
        assertTrue(d.texts().contains("5 balls in " + time));
        assertTrue(d.texts().contains("You beat Player!"));
        // The player's 5 balls beat the 6 in the challenge, and the opponent's result is shown
        // too.
        assertTrue(d.texts().contains("6 balls in 00:10"));

        d.tap("Challenge back");
        d.frames(1);
        assertEquals("Lizard-5-" + time, requests(d).get(0).getData());
    }

    /** Delete a challenge: the request is gone and the refetched list is shown. */
    @Test
    public void deleteAChallenge() throws Exception {
        GameDriver d = loggedIn("Square-3-01:30");
        d.tap("Facebook (1)");
        // A press that slides off the button deletes nothing.
        Vector2 p = deleteButtons(d).get(0).localToStageCoordinates(new Vector2(10, 10));
        d.stage().stageToScreenCoordinates(p);
        d.drag(p.x, p.y, p.x, p.y + 400);
        d.frames(1);
        assertEquals(1, requests(d).size());
        d.tap(deleteButtons(d).get(0));
        d.frames(1);
        assertTrue(requests(d).isEmpty());
        assertTrue(d.texts().contains("No challenges yet"));
    }

    /** Challenge friends: logs in, sends "board-balls-mm:ss", which comes back as a challenge. */
    @Test
    public void challengeFriends() throws Exception {
        GameDriver d = GameDriver.start();
        // A saved classic game whose dump, in map row order, has pegs only in column 3 at rows 2
        // and 3. A score of 30 leaves 32 minus 30, which is 2 balls.
        new BoardClassic().saveDump("00XXX0000XXX00XXX1XXXXXX1XXXXXXXXXX00XXX0000XXX00", 30, 90);
        d.tap("Start");
        d.tap(d.label(BoardClassic.NAME));
        // Yes resumes the saved game, which the jump below depends on.
        d.tap("Yes");
        // The peg at column 3, row 2 jumps over row 3 to row 4, leaving one ball, so the score is
        // 31.
        d.jump(3, 2, 3, 4);
        // The view is 360 by 640 dp at three pixels per dp, which is 1080 by 1920, so this is a
        // tap at its centre.
        d.drag(540, 960, 540, 960);
        String time = time(d);
        d.tap("Challenge friends");
        d.frames(2);
        AppRequest sent = requests(d).get(0);
        // The request data is the board name, the balls and mm:ss, joined by hyphens.
        assertEquals("English standard-1-" + time, sent.getData());
        assertEquals("I left 1 balls on English standard in " + time + ". Can you beat me?", sent.getMessage());

        d.tap("Back to menu");
        d.tap("Facebook (1)");
        // The sent request comes back to the same logged-in user as a challenge.
        assertTrue(d.texts().contains("1 balls left in " + time));
    }

    /** Challenge link: started with one, and resumed with one, the game shows the challenges. */
    @Test
    public void challengeLink() throws Exception {
        // The link intent opens the game straight on the challenges view.
        GameDriver d = GameDriver.start(new Intent(Intent.ACTION_VIEW, LINK));
        assertTrue(d.texts().contains("Challenges"));
        // Not logged in: the fetch fails.
        assertEquals("Could not get your challenges", ShadowToast.getTextOfLatestToast());

        // The failed fetch does not keep the Facebook button from logging in and fetching.
        d.key(KeyEvent.KEYCODE_BACK);
        d.tap("Facebook");
        d.frames(2);
        assertTrue(d.texts().contains("No challenges yet"));
        invite(d, "Square-3-01:30");
        d.key(KeyEvent.KEYCODE_BACK);
        assertTrue(d.texts().contains("Start"));
        // The link it was started with is handled once: a later resume stays on the menu.
        d.pause();
        // Resuming without a new intent does not reopen the challenges.
        d.controller.resume();
        d.frames(3);
        assertTrue(d.texts().contains("Start"));
        d.pause();
        // A new link intent while paused opens the challenges again, now listing the invite made
        // above.
        d.controller.newIntent(new Intent(Intent.ACTION_VIEW, LINK)).resume();
        d.frames(3);
        assertTrue(d.texts().contains("3 balls left in 01:30"));
    }

    /** Unlock dialog: Back closes it, Video and a Facebook post unlock; the board then opens. */
    @Test
    public void unlockDialog() throws Exception {
        GameDriver d = GameDriver.start();
        String message = d.game().getBundle().get("UnlockMessage");
        d.tap("Start");
        // Square is locked, so choosing it shows the unlock dialog instead of the board.
        d.tap(d.label("Square"));
        assertTrue(d.texts().contains(message));
        d.tap("Back");
        // Real time and a few frames pass so the dialog's closing has finished before the check.
        Thread.sleep(500);
        d.frames(3);
        assertFalse(d.texts().contains(message));
        assertFalse(BoardKind.isUnlocked("Square"));

        d.tap(d.label("Square"));
        d.tap("Video");
        // Video logs the ad being shown and unlocks the board at once.
        assertEquals("show", ShadowLog.getLogsForTag("AdColonyVideoAd").get(0).msg);
        assertTrue(BoardKind.isUnlocked("Square"));

        d.tap(d.label("AirPlane"));
        d.tap("Facebook");
        d.frames(2);
        assertTrue(BoardKind.isUnlocked("AirPlane"));
        d.tap(d.label("AirPlane"));
        assertEquals("AirPlane", board(d));
    }

    /** Platform tools called off the UI thread: toast, analytics label, store page. */
    @Test
    public void platformTools() throws Exception {
        GameDriver d = GameDriver.start();
        // The calls run on a thread other than the UI thread and are joined before checking.
        Thread render = new Thread(() -> {
            d.game().getTools().makeToast("Hello");
            d.game().getTools().analyticsEvent("AcceptedChallenge Square");
            d.game().getTools().rate();
        });
        render.start();
        render.join();
        // One frame lets the posted UI work run, which shows the toast and starts the store
        // activity.
        d.frames(1);
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains(
                "category=Game, action=AcceptedChallenge Square, label=AcceptedChallenge Square")));
        Intent store = shadowOf(d.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zallavan.checkers", store.getDataString());
    }

    /** Logs in through the menu, lets friends send challenges, and goes back to the menu. */
    static GameDriver loggedIn(String... data) throws Exception {
        GameDriver d = GameDriver.start();
        d.tap("Facebook");
        d.frames(2);
        for (String s : data) {
            invite(d, s);
        }
        d.key(KeyEvent.KEYCODE_BACK);
        return d;
    }

    static void invite(GameDriver d, String data) {
        SimpleFacebook.getInstance(d.activity).invite("Beat me", new OnInviteListener() {
            public void onComplete(List<String> invited, String requestId) {
            }

            public void onCancel() {
            }

            public void onException(Throwable throwable) {
            }

            public void onFail(String reason) {
                // A failed send stops the test with its reason.
                throw new AssertionError(reason);
            }
        }, data);
    }

    /**
     * The tests read the list right after this call, so they rely on onComplete having run by
     * then.
     */
    static List<AppRequest> requests(GameDriver d) {
        final List<AppRequest> res = new ArrayList<AppRequest>();
        SimpleFacebook.getInstance(d.activity).getAppRequests(new OnAppRequestsListener() {
            @Override
            public void onComplete(List<AppRequest> response) {
                res.addAll(response);
            }
        });
        return res;
    }


    /** The delete buttons of the challenge rows: buttons set in a row button. */
    static List<Button> deleteButtons(GameDriver d) {
        List<Button> res = new ArrayList<Button>();
        for (Actor a : d.actors(d.stage().getRoot(), new ArrayList<Actor>())) {
            // Only delete buttons are expected to sit inside another button, which is their row.
            if (a instanceof Button && a.getParent() instanceof Button) {
                res.add((Button) a);
            }
        }
        return res;
    }

    static String board(GameDriver d) throws Exception {
        WorldController c = GameDriver.field((GameScreen) d.game().getScreen(), "worldController");
        return c.mBoard.getName();
    }

    /** The game-over screen's time as mm:ss. */
    static String time(GameDriver d) throws Exception {
        long t = GameDriver.field(d.game().getScreen(), "mTime");
        // Formats the seconds as mm:ss, so 90 gives 01:30.
        return String.format("%02d:%02d", t / 60, t % 60);
    }
}
