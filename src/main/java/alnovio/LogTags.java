package alnovio;

/**
 * Holds no state; its one instance is kept by HelperHolder.
 */
final class LogTags
{
  LogTags()
  {
  }
}
