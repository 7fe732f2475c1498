/*
 * Runnable that dismisses the options menu it was given, so the dismissal can be posted to run
 * later.
 */
package alnovio;

import com.telletia.infra.ui.components.OptionsMenu;

public final class DismissMenuTask implements Runnable {

	private OptionsMenu menu;

	public DismissMenuTask(OptionsMenu menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		menu.dismiss();
	}
}
