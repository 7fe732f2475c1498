/*
 * Source kinds for SafeMediaPlayer: a file or a raw resource.
 */
package alnovio;

public enum DataSourceType {
    FILE, RAW
}
