package com.zallavan.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallavan.checkers.screens.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest {

    /** The start: the launcher opens the game on the menu. Prints what the menu shows. */
    @Test
    public void opensOnTheMenu() throws Exception {
        GameDriver driver = GameDriver.start();
        assertTrue(driver.game().getScreen() instanceof MenuScreen);
        List<String> shown = new ArrayList<String>();
        for (String text : driver.texts()) {
            shown.add(text);
        }
        System.out.println("Menu: " + shown);
        assertEquals(3, shown.size());
        assertEquals("Start", shown.get(0));
        assertEquals("Options", shown.get(1));
        assertEquals("Facebook", shown.get(2));
    }
}
