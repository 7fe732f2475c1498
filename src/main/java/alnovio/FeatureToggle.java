/*
 * Static feature flag that starts enabled and exposes only a getter.
 */
package alnovio;

public final class FeatureToggle
{
	private static boolean enabled = true;

	public static boolean isEnabled()
	{
		return enabled;
	}
}
