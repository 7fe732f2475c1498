/*
 * Storage media conditions: usable, mounted read-only, or some other problem.
 */
package alnovio;

public enum MediaState
{
	MEDIA_MOUNTED_READ_ONLY, MEDIA_OK, MEDIA_PROBLEM
}
