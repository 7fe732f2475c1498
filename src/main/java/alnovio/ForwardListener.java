/*
 * LoggingListener base for an action that FacebookManager carries through a login. A successful
 * validation calls onSuccess, which hands off to onForward. notifyConnectionError shows the
 * translated "FB_CONNECTION_ERROR" text through the callback.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

public abstract class ForwardListener extends LoggingListener {

	ConversationCallback callback;
	/**
	 * When true, the login listeners send failures to the registry's auth listeners instead of to
	 * notifyConnectionError.
	 */
	boolean cancelled;

	public ForwardListener(ConversationCallback paramConversationCallback,
			boolean paramBoolean) {
		this.callback = paramConversationCallback;
		this.cancelled = paramBoolean;
	}

	@Override
	public void onSuccess(String response, Object state) {
		StringBuilder localStringBuilder = new StringBuilder("response=");
		localStringBuilder.append(response);
		onForward();
	}

	public final void notifyConnectionError() {
		callback.onMessage(
				null,
				null,
				AppGenManager
						.getInstance()
						.getSettings()
						.getTranslation("FB_CONNECTION_ERROR"));
	}

	protected abstract void onForward();
}
