/*
 * Comparator that orders Components by their depth field, ascending, for the sorted draw queue of
 * ChildContainer.
 */
package alnovio;

import java.util.Comparator;

final class ZOrderComparator implements Comparator
{
    ZOrderComparator(final ChildContainer childContainer) {
    }
    
    @Override
    public final int compare(final Object o, final Object o2) {
        // Both arguments are cast to Component, so comparing any other type throws
        // ClassCastException. Equal depths compare as 0, so two children with the same depth are
        // treated as the same position by a binary search.
        final Component component = (Component)o;
        final Component component2 = (Component)o2;
        int n;
        if (component.depth > component2.depth) {
            n = 1;
        }
        else if (component2.depth > component.depth) {
            n = -1;
        }
        else {
            n = 0;
        }
        return n;
    }
}
