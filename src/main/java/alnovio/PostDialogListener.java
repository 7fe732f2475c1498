/*
 * Sends a feed post once the post dialog completes. onComplete builds the graph path from
 * PostParams and sends the parameters as a POST with state "33". PostRequestListener then shows
 * the outcome on the given activity. Errors, cancel and stop start no request.
 */
package alnovio;

import android.os.Bundle;

import com.telletia.infra.activities.AppGenActivity;

public final class PostDialogListener implements DialogListener
{
	private FacebookManager manager;
	private AppGenActivity activity;
	private PostParams postData;

	public PostDialogListener(FacebookManager paramFacebookManager, AppGenActivity activity, PostParams postData)
	{
		this.manager = paramFacebookManager;
		this.activity = activity;
		this.postData = postData;
	}

	@Override
	public final void onComplete(Bundle bundle)
	{
		Object[] arrayOfObject1 = { "CustomLoginDialogListener: onComplete()", "values=", bundle };
		StringBuilder localStringBuilder1 = new StringBuilder();
		// Example: a targetId of "123" gives the path "123/feed", and a null targetId gives
		// "me/feed".
		String str = this.postData.targetId == null ? "me" : this.postData.targetId;
		localStringBuilder1.append(str);
		localStringBuilder1.append("/feed");
		// toBundle throws IllegalArgumentException when a "source" has no "picture", and in that
		// case no request is sent.
		this.manager.facebookWrapper.requestAsync(localStringBuilder1.toString(), this.postData.toBundle(), "POST", new PostRequestListener(this.manager, this.activity), "33");
	}

	@Override
	public final void onFacebookError(ResponseException facebookError)
	{
		Object[] aobj = { "CustomLoginDialogListener: onFacebookError()", "FacebookError=", facebookError };
	}

	@Override
	public final void onError(ApiException dialogError)
	{
		Object[] aobj = { "CustomLoginDialogListener: onError()", "DialogError=", dialogError };
	}

	@Override
	public final void onCancel(int paramInt)
	{
		(new Object[1])[0] = "CustomLoginDialogListener: onCancel()";
	}

	@Override
	public final void onStop()
	{
		(new Object[1])[0] = "CustomLoginDialogListener: onStop()";
	}
}
