/*
 * Empty marker class; WifiStateMonitor creates one and discards it when it registers the legacy
 * signal listener.
 */
package alnovio;

final class LegacyListenerTag {

	LegacyListenerTag() {
	}
}
