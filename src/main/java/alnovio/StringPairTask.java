package alnovio;

/**
 * A runnable that hands a string key-value pair to BillingSecurity.
 */
final class StringPairTask implements Runnable {

    private final String key;
    private final String value;

    StringPairTask(String key, String value) {
	this.key = key;
	this.value = value;
    }

    @Override
    public final void run() {
	// The write happens on whichever thread executes this task, not on the thread that created it.
	BillingSecurity.storeValue(key, value);
    }
}
