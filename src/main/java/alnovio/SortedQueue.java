package alnovio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class SortedQueue {
    public Comparator comparator;
    public ArrayList items;

    public SortedQueue(Comparator comparator) {
        this.comparator = comparator;
        this.items = new ArrayList();
    }
    
    /**
     * Inserts at the position binarySearch reports, so items stay ordered by comparator. An item
     * equal to one already there goes in front of the match found. This only works while items is
     * kept sorted.
     */
    public final void add(Object o) {@SuppressWarnings("unchecked")
		int index = Collections.binarySearch(items, o, comparator);
        if (index >= 0) {
            items.add(index, o);
        } else {
            // if the index is less than 0, the real index is calculated like so:
            index = -index - 1;
            items.add(index, o);
        }
    }
    
    // exists only for removal at index 0
    public final Object removeFirst( final int of_only_0) {
        // The argument is ignored; this always removes the smallest item and throws on an empty
        // list.
        return items.remove(0);
    }
}
