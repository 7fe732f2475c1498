/*
 * Caches the views of one buddy list row. PlayerInfoAdapter fills it when it inflates the row and
 * stores it as the row view's tag, so a recycled row skips the view lookups.
 */
package alnovio;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletia.farmslot.components.RankBarView;

public final class BuddyRowHolder
{
    public ImageView achievementIcon;
    public ImageView avatarImage;
    public TextView dateLabel;
    public TextView dateValue;
    public LinearLayout descriptionLayout;
    public TextView descriptionText;
    public ImageView onlineIcon;
    Button pagingButton;
    public Button primaryButton;
    public TextView nameText;
    public RankBarView rankBar;
    public Button secondaryButton;
    public TextView serverNameText;

    /**
     * The adapter argument is not stored.
     */
    BuddyRowHolder(PlayerInfoAdapter adapter)
    {
    }
}
