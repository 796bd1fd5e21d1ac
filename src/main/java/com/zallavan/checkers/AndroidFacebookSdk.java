/*
 * Bridges the game's cross-platform Facebook interface to the SimpleFacebook library on Android.
 * Each public request posts its work through a Handler to the thread that built this object and
 * runs the library call there. When a listener is given, the outcome goes back to the libGDX
 * render thread through postRunnable, so the listener runs on the game's own thread. The
 * SimpleFacebook instance is not set by the constructor: setSimpleFacebook must run before any
 * posted request executes or isLoggedIn is called, or the field is still null. Challenge data
 * travels as a dash-separated string, which getChallenges splits back into ChallengeRequest
 * objects.
 */
package com.zallavan.checkers;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.AppRequest;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Score;
import com.sromku.simple.fb.listeners.OnAppRequestsListener;
import com.sromku.simple.fb.listeners.OnDeleteListener;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import crossplatform.FacebookSdk;
import crossplatform.FbListener;

import java.util.ArrayList;
import java.util.List;

public class AndroidFacebookSdk implements FacebookSdk {
    /**
     * Null until setSimpleFacebook runs; the launcher replaces it on each resume with the instance
     * it gets from SimpleFacebook.getInstance.
     */
    private SimpleFacebook mSimpleFacebook;
    private Context mContext;
    private AndroidApplication mLibgdxApp;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates this object, so every
     * mHandler.post here runs on that thread. The launcher builds this class in onCreate, which
     * puts the work on the Android main thread.
     */
    private Handler mHandler = new Handler();

    public AndroidFacebookSdk(Context c, AndroidApplication application){
        this.mContext = c;
        this.mLibgdxApp = application;
    }

    @Override
    public void loginToFacebook(final FbListener l) {
        // Login opens Android UI, so it is started on the Handler's thread rather than on
        // whichever thread called in.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mSimpleFacebook.login(new OnLoginListener() {
                        @Override
                        public void onLogin() {
                            // postRunnable defers l.onSuccess to the libGDX loop, so the listener
                            // can change game state without racing the render thread.
                            mLibgdxApp.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    l.onSuccess();
                                }
                            });

                        }

                        @Override
                        public void onNotAcceptingPermissions(Permission.Type type) {
                            // A refused permission counts as a failed login for the game, the same
                            // outcome as an exception or onFail below.
                            mLibgdxApp.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    l.onFailure();
                                }
                            });
                        }

                        // Progress notification only; the game is told nothing while the library
                        // works.
                        @Override
                        public void onThinking() {

                        }

                        @Override
                        public void onException(Throwable throwable) {
                            mLibgdxApp.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    l.onFailure();
                                }
                            });
                        }

                        @Override
                        public void onFail(String reason) {
                            mLibgdxApp.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    l.onFailure();
                                }
                            });
                        }
                    });
                } catch(Exception e){
                    // If login itself throws, the error is only logged, and l receives neither
                    // onSuccess nor onFailure.
                    Log.e("fberror", "failed to login", e);
                }
            }
        });
    }

    @Override
    public void sendScore(String level, long score, String timeElapsed) {
        new Score.Builder().setScore(25).build();
    }

    @Override
    public void challengeFriends(final String message, final String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Results of a group invite are not reported back to the game. Completion is only
                // logged, cancel and exception are ignored, and a failure shows a short toast
                // using the stored context.
                OnInviteListener onInviteListener = new OnInviteListener() {
                    @Override
                    public void onComplete(List<String> invitedFriends, String requestId) {
                        Gdx.app.log("FB", "completed");
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }

                    @Override
                    public void onFail(String reason) {
                        Toast.makeText(mContext, "Failed to challenge friends", Toast.LENGTH_SHORT).show();
                    }
                };
                // data travels with the request and comes back in getChallenges as the AppRequest
                // data, where it is split by dashes into board name, balls left and time.
                mSimpleFacebook.invite(message, onInviteListener, data);
            }
        });
    }

    @Override
    public void getChallenges(final FbListener l) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final OnAppRequestsListener listener = new OnAppRequestsListener() {
                    @Override
                    public void onComplete(List<AppRequest> response) {
                        // Sized to the response, so the list never grows while the requests are
                        // converted.
                        final List<ChallengeRequest> res = new ArrayList<ChallengeRequest>(response.size());

                        // Each request's data must hold at least three dash-separated parts with a
                        // numeric second part. For example, "Classic-5-02:10" gives board name
                        // "Classic", 5 balls left and time "02:10". Parts after the third are
                        // ignored. A shorter string or a non-numeric count throws inside this
                        // callback, and then no list reaches the listener.
                        for(AppRequest request : response){
                            String [] values = request.getData().split("-");
                            String requestId = request.getRequestId();
                            // The constructor takes balls left, message, sender name, request id,
                            // time, board name and sender id, in that order, which differs from
                            // the order inside the data string.
                            ChallengeRequest r = new ChallengeRequest(Long.valueOf(values[1]), request.getMessage(), request.getFrom().getName(), request.getRequestId(), values[2], values[0], request.getFrom().getId());
                            res.add(r);
                        }
                        // The whole list is handed over at once, after every request is converted.
                        // An empty response still yields onChallengesReceived with an empty list.
                        mLibgdxApp.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                l.onChallengesReceived(res);
                            }
                        });
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        mLibgdxApp.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                l.onFailure();
                            }
                        });
                    }

                    @Override
                    public void onFail(String reason) {
                        mLibgdxApp.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                l.onFailure();
                            }
                        });
                    }

                    @Override
                    public void onThinking() {
                        super.onThinking();
                    }
                };
                mSimpleFacebook.getAppRequests(listener);
            }
        });
    }

    /**
     * Runs directly on the caller's thread, without the Handler, and throws a NullPointerException
     * if setSimpleFacebook has not run yet.
     */
    @Override
    public boolean isLoggedIn() {
        return mSimpleFacebook.isLogin();
    }

    @Override
    public void removeChallenge(final ChallengeRequest c) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Deletion uses the request id kept in ChallengeRequest from the original
                // AppRequest. Every callback only defers to the library's default, so the game
                // learns nothing of success or failure.
                mSimpleFacebook.deleteRequest(c.getRequestId(), new OnDeleteListener() {
                    @Override
                    public void onComplete(Void response) {
                        super.onComplete(response);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        super.onException(throwable);
                    }

                    @Override
                    public void onFail(String reason) {
                        super.onFail(reason);
                    }

                    @Override
                    public void onThinking() {
                        super.onThinking();
                    }
                });
            }
        });
    }

    /**
     * Must run before any posted request executes; the launcher calls it in onResume with the
     * instance for the current activity.
     */
    public void setSimpleFacebook(SimpleFacebook s){
        this.mSimpleFacebook = s;
    }

    @Override
    public void challengeUser(final String userId, final String message, final String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Works like challengeFriends but is aimed at one user id, and this listener
                // ignores every outcome.
                OnInviteListener l = new OnInviteListener(){

                    @Override
                    public void onComplete(List<String> invitedFriends, String requestId) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }

                    @Override
                    public void onFail(String reason) {

                    }
                };
                mSimpleFacebook.invite(userId, message, l, data);
            }
        });
    }

    @Override
    public void promoteOnFeed(final FbListener l, final String message, final String caption,
                              final String description) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The post combines the caller's message, caption and description with a fixed
                // title, picture and store link.
                Feed feed = new Feed.Builder()
                        .setMessage(message)
                        .setName("Peg Solitaire Pro")
                        .setCaption(caption)
                        .setDescription(description)
                        .setPicture("http://www.pegsolitaire.example/images/steel_wood_icon_1024.png")
                        .setLink("https://play.google.com/store/apps/details?id=com.zallavan.checkers")
                        .build();

                // Outcomes go back to l on the render thread, as in loginToFacebook: success on
                // completion, failure on exception or onFail.
                OnPublishListener listener = new OnPublishListener() {
                    @Override
                    public void onComplete(String response) {
                        mLibgdxApp.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                l.onSuccess();
                            }
                        });
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        mLibgdxApp.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                l.onFailure();
                            }
                        });
                    }

                    @Override
                    public void onFail(String reason) {
                        mLibgdxApp.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                l.onFailure();
                            }
                        });
                    }
                };
                mSimpleFacebook.publish(feed, true, listener);
            }
        });
    }
}
