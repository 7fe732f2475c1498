/*
 * Horizontal alignment choices for a layout constraint; reset selects LEFT.
 */
package alnovio;

public enum HorizontalAlign {
    LEFT, CENTER, RIGHT;
}
