/*
 * ClipComponent whose height and content-update overrides do nothing; GameBase.start uses it as
 * the stage.
 */
package alnovio;

final class EmptyStage extends ClipComponent {

	EmptyStage(GameBase gameBase, GameBase gb) {
		super(gb);
	}

	@Override
	public final void getUnscaledHeight() {
	}
	
	@Override
	public final void updateContent(ScreenSize2 size) {
	}

}
