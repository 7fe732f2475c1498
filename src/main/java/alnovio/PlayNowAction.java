/*
 * Pop-up task for an active player who has already joined: it only sets the loader's needsRefresh
 * flag and returns false.
 */
package alnovio;

final class PlayNowAction extends BooleanTask {

	private SlotOfFameJoinClickListener parent;
	
	PlayNowAction(SlotOfFameJoinClickListener parent)
	{
		super();
		this.parent = parent;
	}
	
	@Override
	protected final boolean execute()
	{
		parent.activity.needsRefresh = true;		
		return false;
	}	
}
