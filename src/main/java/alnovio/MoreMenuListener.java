/*
 * Opens one row's action menu. It records the player as the dialog's selection, then shows the
 * menu list that getView stored in the clicked view's tag.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.protocol.dataobjects.PlayerInfoData;

import java.util.ArrayList;

final class MoreMenuListener implements View.OnClickListener {
    private PlayerListAdapter adapter;
    private final PlayerInfoData player;
    
    MoreMenuListener(PlayerListAdapter adapter, PlayerInfoData player) {
        this.adapter = adapter;
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        // The selection is stored even when the view has no tag and no menu opens.
        adapter.dialog.selectedPlayer = this.player;
        if (v.getTag() != null) {
            adapter.dialog.showMenu(this.player.name, (ArrayList) v.getTag(), ((PlayerListDialog) adapter.dialog).menuListener);
        }
    }
}
