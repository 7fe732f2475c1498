/*
 * An empty type with no members, passed to ListItem's constructor.
 */
package alnovio;

public final class ItemGroup {}
