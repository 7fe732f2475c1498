/*
 * Holds one list row's views and the player bound to it; getView stores it as the row view's tag
 * so the row can be reused.
 */
package alnovio;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletia.infra.protocol.dataobjects.PlayerInfoData;

public final class ViewHolder3 {
	protected ViewHolder3() {
	}

	public PlayerInfoData player;

	public ImageView icon;

	public Button moreButton;

	public ImageView photo;

	public TextView status;

	public TextView name;
}
