/*
 * Concrete view holder for the opening screen; it adds nothing to the fields it inherits.
 */
package alnovio;

public final class OpeningViews extends OpeningViewsBase {
    protected OpeningViews(OpeningScreen ownerScreen) {
    }
}
