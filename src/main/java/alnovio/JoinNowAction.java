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
			this.extraArgs = null;
		}
		
		@Override
		protected final boolean execute()
		{
			String message;
			GameSettingsStore stringHelper = AppManager.getInstance2().getStringTable();
			
			// Disconnected and not joined shows the connect text and the registration text on two
			// lines. Disconnected alone shows the connect text, and connected shows the
			// registration text.
			if ( !stringHelper.isConnected() && !parent.activity.slotData.joinedStatus) {
				message = new StringBuilder(String.valueOf(stringHelper
				    .getString("HOW_TO_JOIN_FCONNECT_MSG"))).append("\n").append(stringHelper.getString("HOW_TO_JOIN_REGISTRATION_MSG")).toString();				
			} else if (!stringHelper.isConnected()) {
				message = stringHelper.getString("HOW_TO_JOIN_FCONNECT_MSG");
			} else
			{
				message = stringHelper.getString("HOW_TO_JOIN_REGISTRATION_MSG");
			}
			
			parent.activity.showToastWithFlag(stringHelper.getString(message), true);
			// A connected user who has not joined registers directly. waitingForServer makes the
			// refresh and player-info listeners ignore taps.
			if (stringHelper.isConnected()) {
				
				if (!parent.activity.slotData.joinedStatus)  {
					parent.activity.waitingForServer = true;
	                AppManager.getInstance2().reportEvent(null,
				        "TurnSlotOfFameRegistration",
					    "registrationState=true",
					    "Screen=" + SlotOfFameLoaderActivity.getAppActivity(parent.activity).getClass().getSimpleName());
					AppManager.getInstance2().getDialogManager().registerSlotOfFame(parent.activity.slotData.assetId, true);					
				}
			} else {
				
				// A disconnected user goes through the Facebook connect flow, and the request task
				// asks for Slot of Fame data afterwards.
				AppManager.getInstance2()
						.getDialogManager()
						.connectFacebook(SlotOfFameLoaderActivity.getAppActivity(parent.activity),
								new SlotOfFameRequestTask(parent.activity,
										SlotOfFameLoaderActivity.getAppActivity(parent.activity)),
								true, extraArgs);

				parent.activity.awaitingRegistration = true;								
			}
			
			return false;
		}

}
