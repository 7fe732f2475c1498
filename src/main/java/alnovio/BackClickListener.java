/*
 * Click handler that turns any click into a back press on the owning fragment's activity.
 */
package alnovio;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	private BaseFragment fragment;
	
	BackClickListener(BaseFragment f) {
		fragment = f;
	}
	
	@Override
	public final void onClick(View view) {
		fragment.getAppActivity().onBackPressed();
	}
	
}
