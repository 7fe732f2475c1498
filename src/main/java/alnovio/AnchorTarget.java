/*
 * Values a layout constraint can anchor to, horizontally or vertically.
 */
package alnovio;

public enum AnchorTarget {
    PARENT,
    SELF,    
    STAGE,
    SCREEN;
}
