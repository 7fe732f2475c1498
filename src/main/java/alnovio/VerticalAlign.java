/*
 * Vertical alignment choices for a layout constraint; reset selects TOP.
 */
package alnovio;

public enum VerticalAlign {
    TOP, CENTER, BOTTOM;
}
