/*
 * Caches the views of one leaderboard row. PlayerInfoAdapter.getView sets it up and stores it as
 * the row's tag for reuse. experienceText pairs a text view with an icon.
 */
package alnovio;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletia.infra.ui.components.EnhancedTextView;

public final class LeaderboardRowHolder
{
    public ImageView achievementIcon;
    public ImageView avatarImage;
    public TextView nameText;
    public EnhancedTextView experienceText;
    public TextView positionText;
    public TextView rankText;
    public ImageView ribbonImage;
    Button pagingButton;

    LeaderboardRowHolder(PlayerInfoAdapter adapter)
    {
    }
}
