/*
 * On dismiss, clears the controller's current dialog only if it is this one, removes this popup
 * from the queue, and shows the next queued popup only while the controller is alive.
 */
package alnovio;

import android.content.DialogInterface;

import com.telletia.infra.ui.components.PopUpGenData;

final class PopUpDismissListener implements DialogInterface.OnDismissListener
{
	private ActivityPopUpController owner;
	private PopUpGenData popup;

	public PopUpDismissListener(ActivityPopUpController controller, PopUpGenData popup)
	{
		this.owner = controller;
		this.popup = popup;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		if (owner.dialog == dialog)
		{
			owner.dialog = null;
		}
		if (!owner.popUpQueue.isEmpty())
		{
			owner.popUpQueue.removeElement(popup);
			if (owner.alive)
			{
				owner.showNextPopUp();
			}
		}
	}
}
