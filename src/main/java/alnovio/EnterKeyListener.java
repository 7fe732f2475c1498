/*
 * Submits the player search from the enter key of the search field. The key-down of enter is
 * consumed and does nothing else. Other enter events run the submit when the length check passes,
 * and the submit's result becomes the return value.
 */
package alnovio;

import android.view.KeyEvent;
import android.view.View;

import com.telletia.farmslot.screens.PlayerInfoListActivity;

public final class EnterKeyListener implements View.OnKeyListener
{
    private PlayerInfoListActivity activity;

    public EnterKeyListener(PlayerInfoListActivity activity)
    {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // 66 is the enter key: its key-down is swallowed, any other enter event submits
        if ((event.getKeyCode() == 66) && (event.getAction() == 0)) {
            handled = true;
        } else {
            // When checkSearchLength fails, or for any key other than enter, false is returned and
            // the view treats the event as not consumed.
            if ((event.getKeyCode() == 66) && PlayerInfoListActivity.checkSearchLength(this.activity)) {
                handled = PlayerInfoListActivity.handleSearchSubmit(this.activity);
            }
        }
        return handled;
    }
}
