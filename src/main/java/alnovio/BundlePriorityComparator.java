/*
 * Orders HttpBundle objects by their priority field in ascending order.
 */
package alnovio;

import java.util.Comparator;

final class BundlePriorityComparator implements Comparator {
    private BundlePriorityComparator(HttpRequestManager httpRequestManager) {
    }

    BundlePriorityComparator(HttpRequestManager httpRequestManager, byte b) {
        this(httpRequestManager);
    }

    /**
     * Returns -1, 0 or 1. For example, priorities 0 and 1 give -1, priorities 1 and 1 give 0, and
     * priorities 1 and 0 give 1.
     */
    public final int compare(Object obj, Object obj2) {
        int i = 1;
        HttpBundle bundle = (HttpBundle) obj;
        HttpBundle bundle2 = (HttpBundle) obj2;
        if (bundle.priority < bundle2.priority) {
            return -1;
        }
        if (bundle.priority <= bundle2.priority) {
            i = 0;
        }
        return i;
    }
}
