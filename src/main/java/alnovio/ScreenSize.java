/*
 * Immutable width-by-height pair whose toString yields text such as "320x48" for DEFAULT, the only
 * instance reachable outside the class.
 */
package alnovio;

public final class ScreenSize {
    public static final ScreenSize DEFAULT = new ScreenSize(320, 48);
    private int height;
    private int width;

    static {
        new ScreenSize(320, 270);
        new ScreenSize(748, 110);
        new ScreenSize(488, 80);
    }

    private ScreenSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.width) + "x" + String.valueOf(this.height);
    }
}
