/*
 * Platform-specific helpers for toast messages, analytics events and app rating.
 */
package crossplatform;

public interface PlatformTools {
	void makeToast(String message);
	void analyticsEvent(String event);
	void rate();
}
