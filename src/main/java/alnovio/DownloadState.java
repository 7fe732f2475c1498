/*
 * States carried by a DownloadEvent, which LanguageManager switches on.
 */
package alnovio;

public enum DownloadState {

  COMPLETE,

  FAILURE,

  PROGRESS

}
