/*
 * Posted by PostWebViewClient once the redirect URL appears; it closes the activity that owns the
 * client's web view.
 */
package alnovio;

final class FinishActivityRunnable implements Runnable
{
	private PostWebViewClient client;
	
	FinishActivityRunnable(PostWebViewClient paramPostWebViewClient)
	{
		this.client = paramPostWebViewClient;
	}

	@Override
	public final void run()
	{
		this.client.view.activity.finish();
	}
}
