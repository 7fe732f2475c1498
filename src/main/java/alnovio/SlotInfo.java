package alnovio;

/**
 * One weighted progress slot: a key, its weight, and its current and total progress.
 */
public final class SlotInfo {
	
	String key;
	
	int weight, current, total;
	
	public SlotInfo(String key, int weight) {
		this.key = key;
		// Progress starts at zero.
		this.current = this.total = 0;
		this.weight = weight;
	}
	
}
