package alnovio;

/**
 * Pairs a label with a slot number.
 */
public final class SlotInfo {
	
	String label;
	
	int slot, hitX, hitY;
	
	public SlotInfo(String label, int slot) {
		this.label = label;
		// Hit coordinates start at zero.
		this.hitX = this.hitY = 0;
		this.slot = slot;
	}
	
}
