package crossplatform;

import com.zallavan.checkers.ChallengeRequest;

/**
 * Shared code reaches Facebook only through this interface; outcomes of listener-taking calls
 * arrive via FbListener callbacks.
 */
public interface FacebookSdk {
	void getChallenges(FbListener listener);
	void loginToFacebook(FbListener listener);
	void sendScore(String score, long amount, String sessionKey);
	void promoteOnFeed(FbListener listener, String caption, String description, String rel);
	void challengeFriends(String challengeTitle, String challengeMessage);
	void challengeUser(String challengeTitle, String challengeMessage, String challengeSender);
	void removeChallenge(ChallengeRequest challenge);
	boolean isLoggedIn();
}
