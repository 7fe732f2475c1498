/*
 * Submits the player search from the keyboard's done action. The event counts as handled only when
 * the action is done, checkSearchLength returns true and handleSearchSubmit itself returns true.
 * Otherwise false lets the editor apply its default behaviour.
 */
package alnovio;

import android.view.KeyEvent;
import android.widget.TextView;

import com.telletia.farmslot.screens.PlayerInfoListActivity;

public final class SubmitEditorActionListener implements TextView.OnEditorActionListener
{
    private PlayerInfoListActivity activity;

    public SubmitEditorActionListener(PlayerInfoListActivity activity)
    {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        boolean handled = false;
        // 6 is the IME "done" action
        if ((actionId == 6) && PlayerInfoListActivity.checkSearchLength(this.activity)) {
            handled = PlayerInfoListActivity.handleSearchSubmit(this.activity);
        }
        return handled;
    }
}
