/*
 * Caches the views of one inflated slot tile. getView stores it as the view's tag and reads it
 * back when reusing the view, instead of looking the views up again.
 */
package alnovio;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

final class SlotViewHolder
{
  RelativeLayout layout;
  ImageView background;
  ImageView modeIcon;
  ProgressBar progressBar;

  private SlotViewHolder(SlotAdapter adapter)
  {
  }

  SlotViewHolder(SlotAdapter adapter, byte unused)
  {
    this(adapter);
  }
}
