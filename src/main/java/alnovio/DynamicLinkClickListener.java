/*
 * Runs a dynamic link's action when its main-menu view is clicked and records a DYNAMIC_LINK_CLICK
 * stat. The action builds a BooleanTask from the host activity. When the task is null, nothing
 * runs and nothing is logged. Link actions log the link id plus the action's first parameter as
 * the URL, and every other action type logs only the id.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.screens.MainMenuActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DynamicLinkGenData;

public final class DynamicLinkClickListener implements android.view.View.OnClickListener {
	private MainMenuActivity activity;
	private DynamicLinkGenData linkData;

	public DynamicLinkClickListener(MainMenuActivity activity, DynamicLinkGenData linkData) {
		super();
		this.activity = activity;
		this.linkData = linkData;
	}

	@Override
	public final void onClick(View view) {
		BooleanTask executor = linkData.action.createHandler(MainMenuActivity.getHostActivity(activity));
		if (executor != null) {
			executor.executeWith(linkData.getPopup(0));
			if (linkData.action.actionType == ActionType.Link) {
				AppGenManager.getInstance().logStat(activity, "DYNAMIC_LINK_CLICK", (new StringBuilder()).append("DynamicLinkId=").append(linkData.id).toString(),
					(new StringBuilder()).append("DynamicLinkUrl=").append(linkData.action.firstParam).toString());
			} else {
				Enum newAttr = linkData.action.actionType;
				ActionType popupType = ActionType.Popup;
				AppGenManager.getInstance().logStat(activity, "DYNAMIC_LINK_CLICK", (new StringBuilder()).append("DynamicLinkId=").append(linkData.id).toString());
			}
		}
	}
}
