// Stand-in for the Flurry AppCircle image cache settings: how many entries the cache keeps.
package alnovio;

final class CacheConfig {
	final int maxSize;

	CacheConfig(int maxSize) {
		this.maxSize = maxSize;
	}
}
