/*
 * Binds each row as the parent does, then sets the row's name text to white, replacing any colour
 * the parent applied.
 */
package alnovio;

import android.graphics.Color;
import android.view.View;

import com.telletia.infra.activities.AppGenActivity;

public final class WhiteTextItem extends SearchFriendsDialog {

    public WhiteTextItem(AppGenActivity activity) {
        super(activity);
    }

    @Override
    public final void bindRow(ViewHolder3 holder, View container) {
        super.bindRow(holder, container);

        holder.name.setTextColor(Color.WHITE);
    }
}
