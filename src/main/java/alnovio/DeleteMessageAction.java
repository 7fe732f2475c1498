/*
 * Confirm-button task that deletes the local conversation for the buddy id held by the owning menu
 * listener; it always returns false.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

final class DeleteMessageAction extends BooleanTask
{
	private BuddyMenuListener owner;

	DeleteMessageAction(BuddyMenuListener buddyMenuListener)
	{
		this.owner = buddyMenuListener;
	}

	@Override
	protected final boolean execute()
	{
		AppGenManager.getInstance().getLocalDb().deleteConversation(this.owner.conversation.buddyId);
		return false;
	}
}
