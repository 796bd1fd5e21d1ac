/*
 * Android entry activity: it sets up analytics, Facebook, a Mint session and ads. It then builds a
 * full-screen layout with a banner along the bottom and the libGDX game view filling the space
 * above it. The order in onCreate matters: the tracker, Facebook bridge, banner and interstitial
 * all exist before createGameView hands them to the game. The SimpleFacebook instance is fetched
 * on each resume and pushed into the bridge. An intent carrying data steers the game to its
 * challenges screen, either at start-up or on a later resume.
 */
package com.zallavan.checkers;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jirbo.adcolony.AdColony;
import com.splunk.mint.Mint;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

import crossplatform.InterstitialAds;
import crossplatform.PlatformTools;

public class AndroidLauncher extends AndroidApplication {
    private View gameView;
    SimpleFacebook mSimpleFacebook;
    AndroidFacebookSdk mFacebookInterface;
    private PegDroid mPegDroid;
    private AdView adView;
    /**
     * True only between onCreate and the first onResume. It tells onResume that the game already
     * started on the challenges screen, so a link seen at launch is not acted on twice.
     */
    private boolean created;
    private InterstitialAd interstitialAd;
    private AndroidApplicationConfiguration config;
	private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
	private static final String AD_UNIT_ID_INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private Tracker mTracker;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android delivers onActivityResult just before onResume, so after the activity is
        // recreated this can run before onResume has fetched the instance. Fetching it here lets
        // the login result still reach the library.
        if (mSimpleFacebook == null) {
            mSimpleFacebook = SimpleFacebook.getInstance(this);
        }
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
    }

    private void initializeFacebookSdk() {
        // Set permissions
        Permission[] permissions = new
                Permission[] {
                Permission.EMAIL,
                Permission.PUBLISH_ACTION
        };
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId("YOUR_FACEBOOK_APP_ID")
                .setNamespace("peggerspro")
                .setPermissions(permissions)
                .build();
        // Set in onCreate, before onResume first asks SimpleFacebook for its instance.
        SimpleFacebook.setConfiguration(configuration);
        // Built on the main thread so its Handler posts there; it holds no SimpleFacebook until
        // onResume supplies one.
        mFacebookInterface = new AndroidFacebookSdk(getApplicationContext(), this);
    }

    private void initializeAnalitycs() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        mTracker = analytics.newTracker(R.xml.global_tracker);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        // Must run before createGameView, which passes mTracker to the platform tools; the
        // Facebook setup below likewise provides the bridge that the game receives.
        initializeAnalitycs();
        initializeFacebookSdk();

        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        // requestWindowFeature has to be called before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Do the stuff that initialize() would do for you
        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);

        // createGameView's ABOVE rule reads the banner's id, so the banner is built first.
        // setupInterstitial likewise creates the ad that createGameView wraps.
        AdView admobView = createAdView();
        setupInterstitial();

        // Create an Android View
        config = new AndroidApplicationConfiguration();
        Uri target = getIntent().getData();
        // Any data URI on the launching intent starts the game straight on the challenges screen.
        boolean challenge = target != null;
        gameView = createGameView(config, challenge);

        // The relative layout rules, not the order of adding, keep the banner and the game view
        // from overlapping.
        layout.addView(admobView);
        layout.addView(gameView);

        setContentView(layout);

        startAdvertising(admobView);

        // Analitycs setup
        mTracker.setScreenName("Main");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        // Video ads
        AdColony.configure(this, "version:4.06,store:google", "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
    }

    private AdView createAdView() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        adView.setId(12345); // this is an arbitrary id, allows for relative positioning in createGameView()
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        adView.setLayoutParams(params);
        adView.setBackgroundColor(Color.BLACK);
        return adView;
    }

    private View createGameView(AndroidApplicationConfiguration cfg, boolean goToChallenges) {
        // Loading starts at once, so an interstitial may already be ready by the first
        // showInterstitial call.
        InterstitialAds interstitial = new AndroidInterstitial(interstitialAd);
        ((AndroidInterstitial)interstitial).loadInterstitial();
        PlatformTools tools = new AndroidPlatformTools(this, mTracker);
        mPegDroid = new PegDroid(mFacebookInterface, interstitial, tools, goToChallenges);
        gameView = initializeForView(mPegDroid, config);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Anchors the game view's bottom edge to the top of the banner, so the game gets the
        // screen height minus the banner height.
        params.addRule(RelativeLayout.ABOVE, adView.getId());
        gameView.setLayoutParams(params);
        return gameView;
    }

    private void startAdvertising(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A link that reaches the running activity is seen by the next onResume.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched on every resume with the current activity and handed to the Facebook bridge, so
        // the bridge's requests use this instance.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        mFacebookInterface.setSimpleFacebook(mSimpleFacebook);
        if (adView != null) {
            adView.resume();
        }
        Uri target = getIntent().getData();
        // On the first resume after onCreate, the game already opened on challenges. So only data
        // seen on later resumes, such as an intent set by onNewIntent, switches screens. The
        // switch is posted to the render thread because it calls setScreen.
        if (target != null && !created) {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    mPegDroid.goToChallenges();
                }
            });
        }
        // A link is handled once; later resumes of the same intent stay where the player is.
        getIntent().setData(null);
        // Cleared so that every later resume counts as a return, not a launch.
        created = false;
        AdColony.resume(this);
    }

    @Override
    public void onPause() {
        // Banner and video ads are paused before the activity itself, mirroring the resume order.
        if (adView != null) {
            adView.pause();
        }
        AdColony.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void setupInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AD_UNIT_ID_INTERSTITIAL);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }
}
