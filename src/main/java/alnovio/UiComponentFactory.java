/*
 * Supplies the framework's UI hooks with this game's types. Each call wraps its argument in a new
 * BackButtonSizer or OpeningGenProgressFactory, and getType returns the id of the styled_toast
 * drawable.
 */
package alnovio;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.OpeningGenActivity;
import com.telletia.infra.ui.components.backbutton.BackButton;

@SuppressWarnings("hiding")
public final class UiComponentFactory extends ComponentFactory {

	/** {@inheritDoc} */
	@Override
	public final BackButtonLayout createBackButtonController(BackButton currentView) {
		return new BackButtonSizer(currentView);
	}

	/** {@inheritDoc} */
	@Override
	public final OpeningScreen createActivityController(OpeningGenActivity setup) {
		return new OpeningGenProgressFactory(setup);
	}
	
	/** {@inheritDoc} */
	@Override
	public final int getType() {
		return R.drawable.styled_toast;
	}
}
