/*
 * Mutable holder for a single package-visible boolean flag that starts false.
 */
package alnovio;

public final class FlagHolder {
    boolean active = false;
}
