/*
 * Receives the result of a feed post and shows a translated toast on the activity: the published
 * text on success, and the not-published text for each error type, API errors included.
 * runOnUiThread runs the toast at once on the UI thread and queues it from any other thread.
 */
package alnovio;

import com.telletia.infra.activities.AppGenActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

final class PostRequestListener implements RequestCallback
{
	AppGenActivity activity;

	public PostRequestListener(FacebookManager paramFacebookManager, AppGenActivity appGenActivity)
	{
		this.activity = appGenActivity;
	}

	@Override
	public final void onSuccess(String response, Object state)
	{
		Object[] aobj1 = { "PostRequestListener: onComplete()", "response=", response, "state=", state };
		showPostResult(true);
	}

	@Override
	public final void onError(IOException error, Object state)
	{
		Object[] aobj3 = { "PostRequestListener: onComplete()", "onIOException=", error, "state=", state };
		showPostResult(false);
	}

	@Override
	public final void onError(FileNotFoundException error, Object state)
	{
		Object[] aobj2 = { "PostRequestListener: onComplete()", "onFileNotFoundException=", error, "state=", state };
		showPostResult(false);
	}

	@Override
	public final void onError(MalformedURLException error, Object state)
	{
		Object[] aobj4 = { "PostRequestListener: onMalformedURLException()", "MalformedURLException=", error, "state=", state };
		showPostResult(false);
	}

	@Override
	public final void onApiError(ResponseException error, Object state)
	{
		Object[] aobj5 = { "PostRequestListener: onFacebookError()", "FacebookError=", error, "state=", state };
		showPostResult(false);
	}

	/**
	 * isPublished is true only when called from onSuccess.
	 */
	private void showPostResult(boolean isPublished)
	{
		if (isPublished)
			this.activity.runOnUiThread(new ShowPublishedRunnable(this));
		else
			this.activity.runOnUiThread(new ShowNotPublishedRunnable(this));
	}
}
