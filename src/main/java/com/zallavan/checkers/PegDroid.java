/*
 * The libGDX game object stores the platform services the Android launcher hands in and exposes
 * them to screens through getters. create loads the shared assets and the i18n bundle, then opens
 * the first menu screen, on the challenges view when the constructor flag asks for it.
 * goToChallenges switches screens later and, since it calls setScreen, must run on the render
 * thread. mustShowInterstitial keeps a persistent call counter that decides when an interstitial
 * is due.
 */
package com.zallavan.checkers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;
import com.zallavan.checkers.game.boards.BoardClassic;
import com.zallavan.checkers.screens.MenuScreen;

import crossplatform.FacebookSdk;
import crossplatform.InterstitialAds;
import crossplatform.PlatformTools;

public class PegDroid extends Game {
    private FacebookSdk mFacebook;
    private InterstitialAds mAds;
    private boolean mLoadChallenges;
    I18NBundle mBundle;
    PlatformTools mTools;

    public PegDroid(FacebookSdk fb, InterstitialAds ads, PlatformTools tools, boolean loadChallenges){
        this.mFacebook = fb;
        this.mLoadChallenges = loadChallenges;
        this.mAds = ads;
        this.mTools = tools;
    }

    @Override
    public void create() {
        Gdx.app.setLogLevel(Application.LOG_DEBUG);
        // Load assets
        Assets.instance.init(new AssetManager());
        FileHandle baseFileHandle = Gdx.files.internal("i18n/Bundle");
        mBundle = I18NBundle.createBundle(baseFileHandle);

        // Initialize boards
        BoardClassic b = new BoardClassic();
        b.mBoardToUnlock = "French style";

        // Start game at menu screen
        if (mLoadChallenges) {
            setScreen(new MenuScreen(this, MenuScreen.Status.CHALLENGES));
        }else {
            setScreen(new MenuScreen(this, MenuScreen.Status.MENU));
        }
    }

    public I18NBundle getBundle() {
        return mBundle;
    }

    public FacebookSdk getFacebook() {
        return mFacebook;
    }

    public InterstitialAds getAds() {
        return mAds;
    }

    public PlatformTools getTools() {
        return mTools;
    }

    public void goToChallenges() {
        setScreen(new MenuScreen(this, MenuScreen.Status.CHALLENGES));
    }

    /**
     * Each call reads the stored count (1 if none), stores count + 1 and flushes at once, so the
     * count survives restarts. Trace: reads of 1 to 15 return false, 16 true, 17 false, 18 true,
     * and so on, up to 498 true and 499 false. A read of 500 becomes 0 and returns false, and the
     * stored 1 starts the cycle over.
     */
    public static boolean mustShowInterstitial() {
        boolean inter = false;
        Preferences prefs = Gdx.app.getPreferences("InterstitialPref");
        int current = prefs.getInteger("INTCOUNT", 1);
        if (current == 500) {
            current = 0; // Back to start
        }
        int newValue = current + 1;
        prefs.putInteger("INTCOUNT", newValue);
        prefs.flush();
        if (current >= 15) {
            inter = current % 2 == 0; // Interstitial every other call
        }
        return inter;
    }
}
