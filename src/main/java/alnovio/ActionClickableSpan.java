package alnovio;

import android.text.style.ClickableSpan;
import android.view.View;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.protocol.dataobjects.ActionGenData;

/**
 * A ClickableSpan that runs an action when the hyperlink it covers is clicked.
 */
final class ActionClickableSpan extends ClickableSpan {
	private ActionGenData action;
	private AppGenActivity activity;

	/**
	 * Construct the span object.
	 * @param activity The activity that was drawing the text containing this action.
	 * @param link The action url
	 * @param defaultType Type of the action, as given in the hyperlink (may be null)
	 */
	public ActionClickableSpan(AppGenActivity activity, String link, String defaultType) {
		// Generate a new ActionGenData from this link using the actionFactory according to the defaultType (defaultType may be null, though)
		ActionFactory actionFactory = ServiceLocator.INSTANCE.getActionFactory();
		// The action is created once, here. defaultType may be null and is passed to the factory
		// as it is.
		action = actionFactory.createStringAction(defaultType, link);
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.text.style.ClickableSpan#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View widget) {
		// Each click creates a fresh handler bound to the activity stored at construction.
		BooleanTask handler = action.createHandler(activity);
		handler.execute();
	}
}
