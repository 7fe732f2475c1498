/*
 * Confirm-button task that sends a buddy request with code 2 for the buddy id held by the owning
 * menu listener; it always returns false.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

final class DeleteBuddyAction extends BooleanTask
{
	private BuddyMenuListener owner;

	DeleteBuddyAction(BuddyMenuListener buddyMenuListener)
	{
		this.owner = buddyMenuListener;
	}

	@Override
	protected final boolean execute()
	{
		AppGenManager.getInstance().getLocalDb().buddyRequest(this.owner.conversation.buddyId, 2, true);
		return false;
	}
}
