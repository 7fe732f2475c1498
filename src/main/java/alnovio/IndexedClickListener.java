/*
 * Click listener bound to one list position; a click asks the adapter's activity to select the
 * language at that index.
 */
package alnovio;

import android.view.View;

final class IndexedClickListener implements View.OnClickListener {
    private final int index;
    private LanguageListAdapter owner;

    IndexedClickListener(LanguageListAdapter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        owner.activity.selectLanguage(this.index);
    }
}
