/*
 * Callback with one method per received message, plus separate error and completion notifications.
 */
package alnovio;

public interface ConversationCallback
{
	public abstract void onMessage(String senderId, String senderName, String messageText);

	public abstract void onError(String message);

	public abstract void onComplete();
}
