/*
 * Gives the game Android-only services: toasts, opening the store page and sending analytics
 * events. Each call posts to a Handler created with the object. The work therefore runs on the
 * thread that built it, which is the main thread when built by the launcher, whatever thread the
 * game calls from.
 */
package com.zallavan.checkers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import crossplatform.PlatformTools;

public class AndroidPlatformTools implements PlatformTools {
    private Context mContext;
    private Handler mHandler;
    private Tracker mTracker;

    public AndroidPlatformTools(Context c, Tracker tracker) {
        this.mContext = c;
        this.mHandler = new Handler();
        this.mTracker = tracker;
    }

    @Override
    public void makeToast(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void rate() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Started from the context given to the constructor. The launcher passes its
                // activity, so no new-task flag is needed.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zallavan.checkers")));
            }
        });
    }

    @Override
    public void analyticsEvent(final String label) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Event hits need a category and an action: the game's events go under one
                // category, with the event name as action and label.
                mTracker.send(new HitBuilders.EventBuilder("Game", label)
                        .setLabel(label)
                        .build());
            }
        });
    }
}
