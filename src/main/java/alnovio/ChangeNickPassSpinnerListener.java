/*
 * Handles a choice in the email drop-down on the nick/password screen. Picking the final entry
 * hides the drop-down and shows the first edit text with focus, so that entry acts as an "other"
 * choice. Any other position leaves the screen unchanged.
 */
package alnovio;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telletia.farmslot.screens.ChangeForgetNickPassActivity;

/**
 * The spinner listener - is triggered when there is a click on the drop-down menu.
 */
public final class ChangeNickPassSpinnerListener implements AdapterView.OnItemSelectedListener {

	/** The activity. */
	private ChangeForgetNickPassActivity activity;

	/**
	 * Constructor.
	 */
	public ChangeNickPassSpinnerListener(ChangeForgetNickPassActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@SuppressWarnings("rawtypes")
	@Override
	public final void onItemSelected(AdapterView parent, View selectedItemView, int position, long id) {
		TextView tv =(TextView) selectedItemView;
		Object[] args = {"position = " + position + "  selectedItemView=" + tv.getText()} ;

		// The last entry is at count minus one, so with four entries only position 3 takes this
		// branch.
		if (position == ChangeForgetNickPassActivity.getEmailDropDown(this.activity).getCount() - 1) {
			Object[] args1 = {"position = " + position + "  OTHER"} ;
			ChangeForgetNickPassActivity.getEmailDropDown(this.activity).setVisibility(View.GONE);
			ChangeForgetNickPassActivity.getFirstEditText(this.activity).setVisibility(View.VISIBLE);
			ChangeForgetNickPassActivity.getFirstEditText(this.activity).requestFocus();
		}
    }

	/** {@inheritDoc} */
	@SuppressWarnings("rawtypes")
	@Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
