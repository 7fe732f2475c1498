/*
 * Caches one option row's icon, label, action button and check image as the row's view tag.
 */
package alnovio;

import android.widget.ImageView;
import android.widget.TextView;

import com.telletia.infra.ui.components.EnhancedTextView;

public final class OptionViewHolder {
   public ImageView       icon;
   public TextView        name;
   public EnhancedTextView button;
   public ImageView       checkImage;
}
