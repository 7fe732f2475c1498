package alnovio;

import android.content.DialogInterface;

/**
 * Re-registers the fragment's listeners once the like page is dismissed.
 */
final class LikeDismissListener implements DialogInterface.OnDismissListener
{
	private LikeClickListener likeListener;

	LikeDismissListener(LikeClickListener list)
	{
		likeListener = list;
	}

	public final void onDismiss(DialogInterface dialog)
	{
		likeListener.adapter.activity.registerListeners();

	}
}
