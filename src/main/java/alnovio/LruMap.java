package alnovio;

import java.util.LinkedHashMap;
import java.util.Map;

// Access-ordered map that drops its eldest entry once the configured maximum size is exceeded.
final class LruMap extends LinkedHashMap {
	private CacheConfig config;

	LruMap(CacheConfig config, int capacity, float loadFactor) {
		// true orders entries by access, so each get makes that entry newest, not eldest.
		super(capacity, 0.75F, true);
		this.config = config;
	}

	protected final boolean removeEldestEntry(Map.Entry eldest) {
		return this.size() > this.config.maxSize;
	}
}
