/**
 * Stand-in for the Simple Facebook service, kept entirely in memory: login needs only a connected
 * network, invites are stored as app requests of the logged-in player, and every listener is
 * called back at once on the calling thread.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sromku.simple.fb.entities.AppRequest;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnAppRequestsListener;
import com.sromku.simple.fb.listeners.OnDeleteListener;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleFacebook {
    private static final String NOT_LOGGED_IN = "not logged in";

    private static SimpleFacebookConfiguration configuration;
    private static SimpleFacebook instance;

    private final Profile player = new Profile("100000000000001", "Player");
    private final List<AppRequest> requests = new ArrayList<AppRequest>();
    private Activity activity;
    private boolean loggedIn;
    private int nextRequestId = 1;
    private int nextPostId = 1;

    private SimpleFacebook() {
    }

    public static void setConfiguration(SimpleFacebookConfiguration config) {
        configuration = config;
    }

    public static synchronized SimpleFacebook getInstance(Activity activity) {
        if (instance == null) {
            instance = new SimpleFacebook();
        }
        instance.activity = activity;
        return instance;
    }

    /** No login dialog is ever started, so there is no result to handle. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * No dialog opens and the configured permissions are never requested, so
     * onNotAcceptingPermissions and onThinking are never called here, unlike the library.
     */
    public void login(OnLoginListener listener) {
        if (!hasNetwork()) {
            listener.onFail("no network");
            return;
        }
        loggedIn = true;
        listener.onLogin();
    }

    public boolean isLogin() {
        return loggedIn;
    }

    /** Invites all friends; the friend list is unknown here, so no invited ids are reported. */
    public void invite(String message, OnInviteListener listener, String data) {
        if (!loggedIn) {
            listener.onFail(NOT_LOGGED_IN);
            return;
        }
        String requestId = addRequest(message, data);
        listener.onComplete(new ArrayList<String>(), requestId);
    }

    public void invite(String userId, String message, OnInviteListener listener, String data) {
        if (!loggedIn) {
            listener.onFail(NOT_LOGGED_IN);
            return;
        }
        String requestId = addRequest(message, data);
        List<String> invited = new ArrayList<String>();
        invited.add(userId);
        listener.onComplete(invited, requestId);
    }

    public void getAppRequests(OnAppRequestsListener listener) {
        if (!loggedIn) {
            listener.onFail(NOT_LOGGED_IN);
            return;
        }
        listener.onComplete(new ArrayList<AppRequest>(requests));
    }

    public void deleteRequest(String requestId, OnDeleteListener listener) {
        if (!loggedIn) {
            listener.onFail(NOT_LOGGED_IN);
            return;
        }
        // Every stored request with a matching id is removed, and onComplete runs even when none
        // matched; the library deletes requests through the Graph API instead.
        for (Iterator<AppRequest> it = requests.iterator(); it.hasNext(); ) {
            if (it.next().getRequestId().equals(requestId)) {
                it.remove();
            }
        }
        listener.onComplete(null);
    }

    public void publish(Feed feed, boolean withDialog, OnPublishListener listener) {
        if (!loggedIn) {
            listener.onFail(NOT_LOGGED_IN);
            return;
        }
        // withDialog is ignored and nothing reaches Facebook; the post id is only a local counter.
        listener.onComplete(player.getId() + "_" + (nextPostId++));
    }

    private String addRequest(String message, String data) {
        String requestId = String.valueOf(nextRequestId++);
        requests.add(new AppRequest(requestId, message, data, player));
        return requestId;
    }

    private boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
