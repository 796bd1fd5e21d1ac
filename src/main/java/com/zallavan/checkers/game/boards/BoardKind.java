/*
 * Gives each board layout a name-keyed store in the libGDX preferences. The store holds a saved
 * game (dump, score and seconds), a best result and an unlocked flag. Subclasses supply the map
 * and name, and every key is the name plus a suffix, so two boards with the same name would share
 * all stored values. load copies a saved game into fields for the getters, while saveDump, delete,
 * saveRecord and unlock flush at once. The static methods take a name, so they work without an
 * instance.
 */
package com.zallavan.checkers.game.boards;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.zallavan.checkers.Constants;
import com.zallavan.checkers.PegDroid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A board layout plus what is stored for it under its name: the saved game, the record and
 * whether it is unlocked.
 */
public abstract class BoardKind {
    private static final String DUMP = ".dump";
    private static final String SCORE = ".score";
    private static final String TIME = ".time";
    private static final String MAX_SCORE = ".maxScore";
    private static final String MIN_TIME = ".minTime";
    private static final String UNLOCKED = ".unlocked";

    public String mBoardToUnlock;

    private String mSavedDump;
    private long mSavedScore;
    private long mSavedTime;

    public abstract String getName();
    public abstract String getImageResource();
    abstract char[][] getMap();
    public abstract int getMode();
    public abstract String getAchievement();

    private static Preferences getPrefs() {
        return Gdx.app.getPreferences(Constants.PREFERENCES_NAME);
    }

    /**
     * Width is the first row's length, so the map is taken to be rectangular.
     */
    public int getWidth() {
        return getMap()[0].length;
    }

    public int getHeight() {
        return getMap().length;
    }

    /**
     * Rows are joined top row first with no separator, so the classic map gives 49 characters.
     */
    public String getDump() {
        StringBuilder res = new StringBuilder();
        for (char[] row : getMap()) {
            res.append(row);
        }
        return res.toString();
    }

    public String getBoardToUnlock() {
        return mBoardToUnlock;
    }

    public long getRemainingBallsFromScore(long score) {
        // Removing '0' and 'X' leaves one '1' per starting ball, so the result is starting balls
        // minus score. Classic starts with 32 balls, so a score of 30 gives 2.
        return getDump().replace("0", "").replace("X", "").length() - score;
    }

    public void saveDump(String dump, long score, long seconds) {
        Preferences prefs = getPrefs();
        prefs.putString(getName() + DUMP, dump);
        prefs.putLong(getName() + SCORE, score);
        prefs.putLong(getName() + TIME, seconds);
        prefs.flush();
    }

    /**
     * Reads the saved game, if any, into getSavedDump, getSavedScore and getSavedTime.
     */
    public boolean load() {
        // With nothing saved, the fields keep whatever an earlier load left in them.
        if (!isSaved(getName())) {
            return false;
        }
        Preferences prefs = getPrefs();
        mSavedDump = prefs.getString(getName() + DUMP);
        mSavedScore = prefs.getLong(getName() + SCORE);
        mSavedTime = prefs.getLong(getName() + TIME);
        return true;
    }

    public String getSavedDump() {
        return mSavedDump;
    }

    public long getSavedScore() {
        return mSavedScore;
    }

    public long getSavedTime() {
        return mSavedTime;
    }

    /**
     * Only the saved game is removed; the record and the unlock flag stay.
     */
    public void delete() {
        Preferences prefs = getPrefs();
        prefs.remove(getName() + DUMP);
        prefs.remove(getName() + SCORE);
        prefs.remove(getName() + TIME);
        prefs.flush();
    }

    public static boolean isSaved(String name) {
        return getPrefs().contains(name + DUMP);
    }

    /**
     * Both values are written as given, replacing any earlier record.
     */
    public void saveRecord(long score, long seconds) {
        Preferences prefs = getPrefs();
        prefs.putLong(getName() + MAX_SCORE, score);
        prefs.putLong(getName() + MIN_TIME, seconds);
        prefs.flush();
    }

    public static long getMaxScore(String name) {
        // Returns 0 when no record has been stored.
        return getPrefs().getLong(name + MAX_SCORE, 0);
    }

    public static long getMinTime(String name) {
        return getPrefs().getLong(name + MIN_TIME, 0);
    }

    /**
     * The classic board is open from the start; the others once unlock has been stored.
     */
    public static boolean isUnlocked(String name) {
        return BoardClassic.NAME.equals(name) || getPrefs().getBoolean(name + UNLOCKED, false);
    }

    public static void unlock(String name) {
        Preferences prefs = getPrefs();
        prefs.putBoolean(name + UNLOCKED, true);
        prefs.flush();
    }

    public boolean needsTutorial() {
        // True until saveRecord has stored a score for this board.
        return !getPrefs().contains(getName() + MAX_SCORE);
    }

    public String getTutorialMessage(PegDroid game) {
        return game.getBundle().get("Tutorial");
    }

    public static ArrayList<BoardKind> getAllBoards() {
        // Each call builds new instances, so fields filled by load are not shared between calls.
        ArrayList<BoardKind> res = new ArrayList<BoardKind>();
        res.add(new BoardClassic());
        res.add(new BoardSquare());
        res.add(new BoardAirplane());
        res.add(new BoardLizard());
        res.add(new BoardSled());
        return res;
    }

    public static Map<String, BoardKind> getBoardMap(List<BoardKind> boards) {
        Map<String, BoardKind> res = new HashMap<String, BoardKind>();
        for (BoardKind b : boards) {
            // A later board with an equal name replaces an earlier one.
            res.put(b.getName(), b);
        }
        return res;
    }
}
