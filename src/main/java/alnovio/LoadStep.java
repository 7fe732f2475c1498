/*
 * Loading stages that ProgressEvent2 carries, each naming something that has become ready.
 */
package alnovio;

public enum LoadStep
{
	PROFILE_IMAGE_READY, MUST_DOWNLOADS_READY, GAME_SETTING_READY, DYNAMIC_LINKS_READY
}
