/*
 * Handles the session bonuses back button: it resets the activity's timers with the flag true,
 * then runs the activity's normal back handling.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.screens.SessionBonusesActivity;

public final class SessionBonusesBackListener implements View.OnClickListener{

	
	private SessionBonusesActivity activity;
	
	public SessionBonusesBackListener(SessionBonusesActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {

    	
    	SessionBonusesActivity.resetActivityTimers(activity, true);
    	
		activity.onBackPressed();		
	}

}
