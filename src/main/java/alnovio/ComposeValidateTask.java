/*
 * Back-press callback for the recipient field. Running it validates the recipient name, which may
 * send a player lookup.
 */
package alnovio;

final class ComposeValidateTask implements Runnable {

	private ComposeMessageDialog2 composeMessageDialog2;

	ComposeValidateTask(ComposeMessageDialog2 composeMessageDialog2) {
		this.composeMessageDialog2 = composeMessageDialog2;
	}

	@Override
	public final void run() {
		composeMessageDialog2.validateRecipient();

	}
}
