/*
 * Editor action listener that sends the activity's chat message on the Done action or on an Enter
 * key.
 */
package alnovio;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.telletia.infra.activities.game.GameGenActivity;

public final class SearchEnterListener implements TextView.OnEditorActionListener {

    public SearchEnterListener(GameGenActivity ga) {
    	activity = ga;
    }
	
	@Override
	public final boolean onEditorAction(TextView tv, int actionId, KeyEvent event) { 
    	// The event can be null for IME actions, hence the check; returning false leaves the
    	// default handling to the view.
    	if (actionId == EditorInfo.IME_ACTION_DONE || 
    			event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) 
            GameGenActivity.sendChatMessage(activity);
        return false;
    }
	
	private GameGenActivity activity;

}
