/*
 * Runs when the player confirms Join Now in the Slot of Fame pop-up. It first shows a toast built
 * from translated instructions, chosen by whether the account is active and whether the slot is
 * joined. An active account that has not joined is registered for the slot's asset. An inactive
 * account gets a Facebook permission request, with a SlotOfFameRequestTask as the follow-up, and
 * the activity is flagged as awaiting registration. The task always returns false.
 */
package alnovio;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.SlotOfFameLoaderActivity;

final class JoinNowAction extends BooleanTask {
		

		private SlotOfFameJoinClickListener parent;
		private final String[] extraArgs;
		
		JoinNowAction(SlotOfFameJoinClickListener parent, String[] extraArgs)
		{
			super();
			this.parent = parent;
			this.extraArgs = extraArgs;
		}
		
		@Override
		protected final boolean execute()
		{
			String message;
			GameSettingsStore stringHelper = AppManager.getInstance2().getStringTable();
			
			// Inactive and not joined: both messages, with the connect text first, separated by a
			// newline.
			if ( !stringHelper.isAccountActive() && !parent.activity.slotData.joinedStatus) {
				message = new StringBuilder(String.valueOf(stringHelper
				    .getTranslation("HOW_TO_JOIN_FCONNECT_MSG"))).append("\n").append(stringHelper.getTranslation("HOW_TO_JOIN_REGISTRATION_MSG")).toString();				
			} else if (!stringHelper.isAccountActive()) {
				message = stringHelper.getTranslation("HOW_TO_JOIN_FCONNECT_MSG");
			} else
			{
				message = stringHelper.getTranslation("HOW_TO_JOIN_REGISTRATION_MSG");
			}
			
			parent.activity.showToastWithFlag(message, true);
			if (stringHelper.isAccountActive()) {
				
				if (!parent.activity.slotData.joinedStatus)  {
					// While this flag is set, the Slot of Fame refresh and player-info buttons
					// ignore clicks.
					parent.activity.waitingForServer = true;
	                AppManager.getInstance2().logStat(null,
				        "TurnSlotOfFameRegistration",
					    "registrationState=true",
					    "Screen=" + SlotOfFameLoaderActivity.getAppActivity(parent.activity).getClass().getSimpleName());
					AppManager.getInstance2().getDialogManager().setAssetType(parent.activity.slotData.assetId, true);					
				}
			} else {
				
				AppManager.getInstance2()
						.getDialogManager()
						.requestFacebookPermissions(SlotOfFameLoaderActivity.getAppActivity(parent.activity),
								new SlotOfFameRequestTask(parent.activity,
										SlotOfFameLoaderActivity.getAppActivity(parent.activity)),
								true, extraArgs);

				parent.activity.awaitingRegistration = true;								
			}
			
			return false;
		}

}
