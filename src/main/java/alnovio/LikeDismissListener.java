package alnovio;

import android.content.DialogInterface;

/**
 * Reloads the fragment's option list once the like page is dismissed.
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
		likeListener.adapter.activity.reloadList();

	}
}
