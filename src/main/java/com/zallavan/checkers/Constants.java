/*
 * Fixed values shared across the game: world and GUI viewport sizes, preference keys, asset paths
 * and ball geometry. The private constructor keeps the class from being instantiated.
 */
package com.zallavan.checkers;

public class Constants {
    /**
     * The world is 60 by 80 units, a 3:4 portrait ratio, while the GUI viewport below is 1080 by
     * 1920, which is 9:16.
     */
    public static final float CAMERA_WIDTH = 60;
    public static final float CAMERA_HEIGHT = 80;
    public static final String PREFERENCES_NAME = "com.zallavan.peggers.prefs";
    public static final String  PREFERENCES_AUDIO         = "com.zallavan.peggers.audio";
    public static final String  PREFERENCES_VIBRATION     = "com.zallavan.peggers.vibration";
    public static final String  TEXTURE_ATLAS_OBJECTS = "images/pegdroid.pack";
    public static final String TEXTURE_ATLAS_UI      = "images/pegdroid-ui.pack";
    public static final String SKIN_PEGDROID_UI      =
            "images/pegdroid-ui.json";
    public static final String SKIN_TUTORIAL      =
            "images/tutorial.json";
    public static final String TUTORIAL_ATLAS      =
            "images/tutorial.pack";
    public static final int BALL_SIZE = 64;
    /**
     * Centre-to-centre spacing: 64 + 6 = 70, which leaves a 6-unit gap between neighbouring balls.
     */
    public static final int BALL_DISTANCE = BALL_SIZE + 6;
    public static final float VIEWPORT_GUI_WIDTH  = 1080.0f;
    public static final float VIEWPORT_GUI_HEIGHT = 1920.0f;

    private Constants() {
    }
}
