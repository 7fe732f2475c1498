package alnovio;

/**
 * Network conditions carried as the micro type of WifiEvent.
 */
public enum NetworkEventType {
    BAD_MOBILE_SIGNAL, 
    BAD_WIFI_SIGNAL, 
    NEED_RECONNECT
}
