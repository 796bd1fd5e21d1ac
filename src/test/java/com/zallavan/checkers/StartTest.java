/*
 * Checks the first launch through GameDriver: the game opens on the menu with exactly Start,
 * Options and Facebook, the ad banner takes no height, and a screen view for Main is the first
 * Tracker log.
 */
package com.zallavan.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallavan.checkers.screens.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest {

    /** The start: the launcher opens the game on the menu. Prints what the menu shows. */
    @Test
    public void opensOnTheMenu() throws Exception {
        GameDriver driver = GameDriver.start();
        System.out.println("Menu: " + driver.texts());
        assertTrue(driver.game().getScreen() instanceof MenuScreen);
        assertEquals(Arrays.asList("Start", "Options", "Facebook"), driver.texts());
        // The empty banner leaves the whole screen to the game.
        assertEquals(1920, driver.graphics.getHeight());
        assertEquals("{screenName=Main, type=screenview}", ShadowLog.getLogsForTag("Tracker").get(0).msg);
    }
}
