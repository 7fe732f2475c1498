/*
 * In select mode, records the tapped row's player as the dialog's selection and closes the dialog,
 * leaving that player in selectedPlayer.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.protocol.dataobjects.PlayerInfoData;

final class SelectPlayerListener implements View.OnClickListener {
    private final PlayerInfoData player;
    private PlayerListAdapter adapter;
    
    SelectPlayerListener(PlayerListAdapter adapter, PlayerInfoData player) {
        this.adapter = adapter;
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        adapter.dialog.selectedPlayer = this.player;
        adapter.dialog.dismiss();
    }
}
