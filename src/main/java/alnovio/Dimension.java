/*
 * Enum naming the two layout axes, HEIGHT and WIDTH.
 */
package alnovio;

public enum Dimension
{
    HEIGHT, 
    WIDTH;
}
