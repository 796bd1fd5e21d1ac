/*
 * Receives the results of FacebookSdk calls: fetched challenge requests, success, or failure.
 */
package crossplatform;

import com.zallavan.checkers.ChallengeRequest;

import java.util.List;

public interface FbListener {
	public void onChallengesReceived(List<ChallengeRequest> challenges);
	public void onFailure();
	public void onSuccess();
}
