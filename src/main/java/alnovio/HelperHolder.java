/*
 * Holds a single LogTags instance, created when this class is first loaded.
 */
package alnovio;

final class HelperHolder
{
  static final LogTags instance = new LogTags();
}
