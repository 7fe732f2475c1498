/*
 * Resets the local database connection, disconnects from Wi-Fi and creates a Wi-Fi lock. It then
 * shows a translated progress message with a timeout through the owner controller, and reports
 * false.
 */
package alnovio;

import android.net.wifi.WifiManager;

import com.telletia.infra.application.AppGenManager;

final class SwitchToMobileAction extends BooleanTask {
    private ActivityPopUpController owner;

    SwitchToMobileAction(ActivityPopUpController owner) {
        this.owner = owner;
    }

    @Override
    protected final boolean execute() {
        AppGenManager.getInstance().getLocalDb().resetConnection();
        // The Wi-Fi manager is fetched by the service name and cast directly to WifiManager.
        WifiManager wifiManager = (WifiManager)AppGenManager.getInstance().getSystemService("wifi");
        wifiManager.disconnect();
        wifiManager.createWifiLock(2, "AppPerformanceLock");
        ActivityPopUpController.showProgressWithTimeout(this.owner, AppGenManager.getInstance().getSettings().getTranslation("SWITCHING_TO_MOBILE"));
        return false;
    }
}
