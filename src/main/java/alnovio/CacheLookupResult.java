/*
 * Outcome of a cache lookup: whether the url is cached, and the base path to put in front of
 * bundle file paths.
 */
package alnovio;

final class CacheLookupResult {
    public boolean cached;
    public String basePath;
    CacheLookupResult(RequestQueue manager) {

    }
}
