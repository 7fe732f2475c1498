/*
 * Timer listener that moves its FrameSequence forward one frame on each event and stops that event
 * from propagating further.
 */
package alnovio;

final class SequenceAdvancer implements EventHandler {

	private FrameSequence sequence;

	SequenceAdvancer(FrameSequence sequence) {
		this.sequence = sequence;
	}

	@Override
	public final void handleEvent(Event event) {
		sequence.advance();
		event.propagating = false;		
	}	
	
}
