/*
 * Maps a numeric navigation mode to a target screen and launches it through the app manager.
 * execute fills an Intent with the mode's extras and flags, picks the activity class, and decides
 * whether the screen starts as a pending sub-activity. It then launches only when the current
 * activity is not already of that class. Mode 14 starts the earn-gold screen directly instead,
 * unknown modes launch nothing, and execute returns false on every path.
 */
package alnovio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.ActionData;
import com.telletia.farmslot.screens.FacebookConnectActivity;
import com.telletia.farmslot.screens.GameActivity;
import com.telletia.farmslot.screens.InboxActivity;
import com.telletia.farmslot.screens.LoginRegisterActivity;
import com.telletia.farmslot.screens.PaymentMethodsActivity;
import com.telletia.farmslot.screens.PlayerInfoListActivity;
import com.telletia.farmslot.screens.PromotionListActivity;
import com.telletia.farmslot.screens.SlotOfFameLoaderActivity;
import com.telletia.farmslot.screens.SlotSelectionActivity;
import com.telletia.infra.activities.AppGenActivity;

/**
 * Generic screen navigation action.
 */
public final class ScreenNavigationAction extends BooleanTask {

	/** The navigation mode that selects the target screen. */
	private final int mode;
	private final AppGenActivity activity;
	private final String[] args;

	public ScreenNavigationAction(ActionData data, int mode, AppGenActivity activity, String[] args) {
		this.mode = mode;
		this.activity = activity;
		this.args = args;
	}

	/** {@inheritDoc} */
	@SuppressWarnings("boxing")
	@Override
	protected final boolean execute() {
		Intent intent = new Intent();

        boolean startSubActivity = true;
        Class className = null;
        boolean showConnect = false;
        switch (this.mode) {
            case 1:
                intent.putExtra("ScreenMode", 0);
                // Mode 1 asks for a sub-activity only when the current activity is not allowed
                // according to isActivityAllowed.
                startSubActivity = !AppManager.getInstance2().isActivityAllowed((Activity) activity);
                className = LoginRegisterActivity.class;
                break;
            case 2:
                intent.putExtra("ScreenMode", 1);
                className = LoginRegisterActivity.class;
                break;
            case 3:
            case 9:
                // Modes 3 and 9 share the payment screen. The optional first argument becomes the
                // purchase category, and Currency is always 5.
                if (this.args != null && this.args.length > 0) {
                    intent.putExtra("PurchaseCategory", this.args[0]);
                }
            	startSubActivity = false;
            	className = PaymentMethodsActivity.class;
            	intent.putExtra("Currency", 5);
                break;
            case 4:
            	startSubActivity = false;
            	className = GameActivity.class;
            	break;
            case 8:
                className = LoginRegisterActivity.class;
                break;
            case 12:
                startSubActivity = false;
                className = LoginRegisterActivity.class;
                // When args is given, args[0] must be an integer string; for example, "2" sets
                // ScreenMode 2, and a second argument such as "true" sets ScreenExit. A
                // non-numeric first argument throws NumberFormatException, and an empty array
                // throws on args[0].
                if (this.args != null) {
                	intent.putExtra("ScreenMode", Integer.parseInt(this.args[0]));
                	if (this.args.length == 2) {
                		intent.putExtra("ScreenExit", Boolean.valueOf(this.args[1]));
                	}
                }
                break;
            case 13:
                className = PromotionListActivity.class;
                break;
            case 14:
                Bundle bundle = new Bundle();
                bundle.putBoolean("EarnGold", true);
                // The earn-gold screen gets a bundle flag, and execute returns before any intent
                // is built or launched.
                AppManager.getInstance2().startScreen(new ResponseHolder(activity, activity), true, bundle);
                return false;
            case 15:
            	// CLEAR_TOP brings an existing instance of the target forward and closes the
            	// activities above it.
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	if (this.args != null && this.args.length > 0) {
            		intent.putExtra("FacebookConnectActionID", this.args[0]);
                }
                className = FacebookConnectActivity.class;
                break;
            case 16:
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	if (this.args != null && this.args.length > 0) {
            		// Category is parsed with Integer.valueOf, so the first argument must be
            		// numeric.
            		intent.putExtra("Category", Integer.valueOf(this.args[0]));
                }
                className = PlayerInfoListActivity.class;
                break;

            case 100:
            	className = SlotSelectionActivity.class;
            	startSubActivity = true;
            	// Only modes 100 and 101 show the connecting indicator before launching.
            	showConnect = true;
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (this.args != null && this.args.length > 0) {
                	intent.putExtra("PreviewId", this.args[0]);
                }
            	break;

            case 101:
            	className = SlotOfFameLoaderActivity.class;
            	startSubActivity = false;
            	showConnect = true;
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	if (this.args != null && this.args.length > 0) {
                	intent.putExtra("ExtraInfoFilterId", this.args[0]);
                }
            	break;

            case 11:
            	className = InboxActivity.class;
            	startSubActivity = false;
            	break;

            default:
                startSubActivity = false;
                break;
        }

        // A sub-activity launch survives only when isActivityAllowed is false for the current
        // activity. For example, mode 8 from an allowed activity launches as a normal screen.
        if (startSubActivity && AppManager.getInstance2().isActivityAllowed((Activity) activity)) {
            startSubActivity = false;
        }
        // Navigating to the screen already shown is skipped, so no second instance of that
        // activity is launched from here.
        if ((className != null) && !className.isInstance(activity)) {
            if (showConnect) {
                AppManager.getInstance2().showConnecting();
            }
            intent.setClass(activity, className);
            ResponseHolder response = new ResponseHolder(activity);
            // The pending flag on the response holder carries the sub-activity decision into
            // launchScreen.
            response.pending = startSubActivity;
            AppManager.getInstance2().launchScreen(intent, response);
        }
		return false;
	}

}
