/*
 * Holds the views of one promotion row. PromotionListAdapter looks them up once when it inflates
 * the row and keeps the holder as the view's tag, so rebinding a recycled row needs no lookups.
 */
package alnovio;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telletia.farmslot.components.RankBarView;

final class PromotionRowHolder
{
  Button actionButton;
  Button secondButton;
  TextView dateValueView;
  TextView dateLabelView;
  TextView descriptionText;
  TextView systemMessageView;
  LinearLayout descriptionLayout;
  ImageView statusIcon;
  ImageView achievementIcon;
  ImageView playerImageView;
  TextView playerNameView;
  RankBarView rankBarView;
  TextView serverNameView;
  Button pagingButton;
  ProgressBar loadingBar;

  PromotionRowHolder(PromotionListAdapter paramPromotionListAdapter)
  {
  }
}
