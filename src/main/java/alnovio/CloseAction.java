/*
 * Task that finishes the Slot of Fame loader activity when executed and always returns false.
 */
package alnovio;

import com.telletia.farmslot.screens.SlotOfFameLoaderActivity;

public final class CloseAction extends BooleanTask {

	private SlotOfFameLoaderActivity activity;
	
	public CloseAction(SlotOfFameLoaderActivity parent)
	{
		super();
		this.activity = parent;
	}
	
	@Override
	protected final boolean execute()
	{
		activity.finish();
		return false;
	}
}
