/*
 * Defines a small 4x4 board: an 'X' in each corner, '0' along the edges and a 2x2 block of '1' in
 * the centre.
 */
package com.zallavan.checkers.game.boards;

public class BoardClassicSample extends BoardKind{

    public final static String NAME = "English standard";
    //           0   1   2   3
    private final char[][] map = {
    /* 0 */      {'X','0','0','X'},
    /* 1 */      {'0','1','1','0'},
    /* 2 */      {'0','1','1','0'},
    /* 3 */      {'X','0','0','X'},
    };

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getImageResource() {
        return "";
    }

    @Override
    char[][] getMap() {
        // Returns the array itself, not a copy, so a caller's edits change this board.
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
