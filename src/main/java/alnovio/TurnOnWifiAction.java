/*
 * Resets the local database connection and creates a Wi-Fi lock. It then turns Wi-Fi on and asks
 * it to reassociate, shows a translated progress message with a timeout through the owner
 * controller, and reports false.
 */
package alnovio;

import android.net.wifi.WifiManager;

import com.telletia.infra.application.AppGenManager;

final class TurnOnWifiAction extends BooleanTask {
    private ActivityPopUpController owner;

    TurnOnWifiAction(ActivityPopUpController owner) {
        this.owner = owner;
    }

    @Override
    protected final boolean execute() {
        AppGenManager.getInstance().getLocalDb().resetConnection();
        WifiManager wifiManager = (WifiManager)AppGenManager.getInstance().getSystemService("wifi");
        wifiManager.createWifiLock(1, "AppPerformanceLock");
        wifiManager.setWifiEnabled(true);
        wifiManager.reassociate();
        // The message text is looked up by translation key in the current settings.
        ActivityPopUpController.showProgressWithTimeout(this.owner, AppGenManager.getInstance().getSettings().getTranslation("TURNING_ON_WIFI"));
        return false;
    }
}
