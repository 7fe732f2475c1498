/*
 * Where files are kept: app-local storage or the external SD card.
 */
package alnovio;

public enum StorageType
{
	LOCAL, SD_CARD
}
