/*
 * Deferred step that shows the opening screen's loaded background drawable in its main image view.
 */
package alnovio;

final class MainBackgroundRunnable implements Runnable {
    private OpeningScreen screen;

    MainBackgroundRunnable(OpeningScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        this.screen.viewHolder.mainImage.setImageDrawable(this.screen.viewHolder.backgroundDrawable);
    }
}
