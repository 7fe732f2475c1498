/*
 * Runnable that GameBase.requestRedraw posts with a delay to invalidate the game view.
 */
package alnovio;

final class FrameInvalidator implements Runnable {
	
	private GameBase game;
	
	FrameInvalidator(GameBase gb) {
		game = gb;
	}
	
	@Override
	public final void run() {
		game.gameView.invalidate();
	}
}
