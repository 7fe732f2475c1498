/*
 * LanguageEvent kinds: progress, failure and success, for both the main language and library
 * packs.
 */
package alnovio;

public enum LanguageEventType {
    PROGRESS_REPORT(),
    LANGUAGE_FAILED(),
    LANGUAGE_LOADED(),

    LIBRARY_LANGUAGE_LOADED(),

    LIBRARY_LANGUAGE_FAILED(),

    LIBRARY_PROGRESS_REPORT()

}
