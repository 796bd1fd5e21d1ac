/*
 * Declares the Facebook features the game can use through one interface: login, posting scores,
 * promoting on the feed, and sending, fetching or removing challenge requests.
 */
package crossplatform;

import com.zallavan.checkers.ChallengeRequest;

public interface FacebookSdk {
	/**
	 * Results come back through the listener rather than a return value.
	 */
	void getChallenges(FbListener listener);
	void loginToFacebook(FbListener listener);
	void sendScore(String level, long score, String timeElapsed);
	void promoteOnFeed(FbListener listener, String message, String caption, String description);
	void challengeFriends(String message, String data);
	void challengeUser(String userId, String message, String data);
	void removeChallenge(ChallengeRequest challenge);
	boolean isLoggedIn();
}
