/*
 * Holds the icon, badge and label views of one row in the language list; callers fill the public
 * fields after construction.
 */
package alnovio;

import android.widget.ImageView;
import android.widget.TextView;

import com.telletia.infra.activities.LanguageSelectionLandscapeActivity;

    public final class LanguageViewHolder {
    public ImageView icon;
    public ImageView badge;
    public TextView label;

    LanguageViewHolder(LanguageSelectionLandscapeActivity ownerActivity) {
    }
}
