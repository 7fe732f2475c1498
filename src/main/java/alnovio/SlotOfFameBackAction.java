/*
 * Task that runs the Slot of Fame loader's back handling when executed and always returns false.
 */
package alnovio;

import com.telletia.farmslot.screens.SlotOfFameLoaderActivity;

public final class SlotOfFameBackAction extends BooleanTask {

	private SlotOfFameLoaderActivity activity;
	
	public SlotOfFameBackAction(SlotOfFameLoaderActivity parent)
	{
		super();
		this.activity = parent;
	}
	
	@Override
	protected final boolean execute()
	{
		activity.onBackPressed();
		return false;
	}
}
