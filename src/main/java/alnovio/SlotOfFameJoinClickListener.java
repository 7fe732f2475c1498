/*
 * Shows the Slot of Fame join pop-up as type 7. An active account that has already joined gets the
 * title, the message and a Play Now button bound to PlayNowAction. Every other case also gets a
 * terms line with a help link and a button bound to JoinNowAction, which chooses its own follow-up
 * from the same two flags.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.SlotOfFameLoaderActivity;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.ui.components.PopUpGenData;

public final class SlotOfFameJoinClickListener implements android.view.View.OnClickListener {

	/**
	 * Package-private so that PlayNowAction and JoinNowAction can reach the loader's slotData and
	 * flags through their parent.
	 */
	SlotOfFameLoaderActivity activity;
	
	public SlotOfFameJoinClickListener(SlotOfFameLoaderActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {

		GameSettingsStore stringsHelper = AppManager.getInstance2().getStringTable();
		BooleanTask delegate;
		PopUpGenData popUp = new PopUpGenData();
		String title = stringsHelper.getTranslation("BECOME_A_STAR");
		String msg = stringsHelper.getTranslation("HOW_TO_JOIN_MSG");
		String extra = stringsHelper.getTranslation("HOW_TO_JOIN_TERMS_PART1") + 
			AppUtils.buildLink(stringsHelper.getTranslation("HOW_TO_JOIN_TERMS_PART2"), 
			AppManager.getInstance2().getStringTable().openDatabase().fameHelpLink, "InAppHelpLink");
		String btnLabel;
		if ((stringsHelper.isAccountActive() && activity.slotData.joinedStatus))
		{
			delegate = new PlayNowAction(this);
			
			popUp.setTitleSubtitleText(title, null, msg);
			btnLabel = stringsHelper.getTranslation("PLAY_NOW");	

		} else {

			delegate = new JoinNowAction(this, null);
			
			// In this branch, only an inactive account whose slot is marked joined gets an empty
			// label.
			if (!stringsHelper.isAccountActive() && !activity.slotData.joinedStatus || stringsHelper.isAccountActive())
			{
				btnLabel = stringsHelper.getTranslation("JOIN_NOW");
			} else 
			{
				btnLabel = "";
			}
			popUp.setTitleTextSubText(title, null, msg, extra);
		}
		
		// The pop-up has a single button; the second is null.
		popUp.setButtonPair(new ButtonGenData(delegate, btnLabel, null), null);
    	
    	popUp.type = 7;
    	
    	activity.showPopUp(popUp);	
		
	}
}
