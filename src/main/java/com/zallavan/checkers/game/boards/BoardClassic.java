/*
 * Defines the English standard layout as a character map. In it, '1' is a hole with a ball, 'X' an
 * empty hole and '0' no hole, the same characters the board cells report. Its 33 holes start with
 * 32 balls and the centre empty, so getRemainingBallsFromScore gives 32 minus the score.
 */
package com.zallavan.checkers.game.boards;

/**
 * The map is read map[row][column], matching the labels, and is 7 by 7. getMap returns this array
 * itself, not a copy.
 */
public class BoardClassic extends BoardKind {
    public final static String NAME = "English standard";

    //           0   1   2   3   4   5   6
    private final char[][] map = {
    /* 0 */      {'0','0','1','1','1','0','0'},
    /* 1 */      {'0','0','1','1','1','0','0'},
    /* 2 */      {'1','1','1','1','1','1','1'},
    /* 3 */      {'1','1','1','X','1','1','1'},
    /* 4 */      {'1','1','1','1','1','1','1'},
    /* 5 */      {'0','0','1','1','1','0','0'},
    /* 6 */      {'0','0','1','1','1','0','0'}
    };

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getImageResource() {
        return "classic";
    }

    @Override
    char[][] getMap() {
        return map;
    }

    @Override
    public int getMode() {
        return 5;
    }

    @Override
    public String getAchievement() {
        return "com.pegdroid.englishstandard";
    }
}
