// Stand-in for the AdMob SDK's Ad: one fetched ad and the container (AdOverlay) it is drawn in.
package alnovio;

public final class AdResult {
	private final AdOverlay content;

	public AdResult(AdOverlay content) {
		this.content = content;
		content.ad = this;
	}

	public AdOverlay getContent() {
		return this.content;
	}
}
