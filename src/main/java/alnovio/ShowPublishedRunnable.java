/*
 * Run on the UI thread after a successful post; shows the translated "FACEBOOK_POST_PUBLISHED"
 * toast on the PostRequestListener's activity.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

final class ShowPublishedRunnable implements Runnable
{
	private PostRequestListener listener;
	
	ShowPublishedRunnable(PostRequestListener postRequestListener)
	{
		this.listener = postRequestListener;
	}

	@Override
	public final void run()
	{
		this.listener.activity.showToast(AppGenManager.getInstance().getSettings().getTranslation("FACEBOOK_POST_PUBLISHED"));
	}
}
