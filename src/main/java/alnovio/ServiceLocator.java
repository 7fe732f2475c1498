/*
 * Static access to the factories held by the AppGenManager singleton. Each getter reads the
 * singleton's field at call time, so a factory replaced there is seen by later calls.
 * getActionFactory reads dialogFactory and getPlatformService reads viewFactory.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

public final class ServiceLocator {
	private ServiceLocator() {

	}

	public static final ServiceLocator INSTANCE = new ServiceLocator();

	public static ActionFactory getActionFactory() {
		return AppGenManager.getInstance().dialogFactory;
	}

	public static IntentFactory getIntentFactory() {
		return AppGenManager.getInstance().intentFactory;
	}

	public static ComponentFactory getPlatformService() {
		return AppGenManager.getInstance().viewFactory;
	}
}
