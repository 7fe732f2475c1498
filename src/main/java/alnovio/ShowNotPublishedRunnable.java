/*
 * Run on the UI thread after a failed post; shows the translated "FACEBOOK_POST_NOT_PUBLISHED"
 * toast on the PostRequestListener's activity.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

final class ShowNotPublishedRunnable implements Runnable
{
	private PostRequestListener listener;
	
	ShowNotPublishedRunnable(PostRequestListener postRequestListener)
	{
		this.listener = postRequestListener;
	}

	@Override
	public final void run()
	{
		this.listener.activity.showToast(AppGenManager.getInstance().getSettings().getTranslation("FACEBOOK_POST_NOT_PUBLISHED"));
	}
}
