/*
 * Compares FileDownloaders by their request's priority, so an ascending sort puts the lower value
 * first; equal priorities compare as 0 and keep no defined order between them.
 */
package alnovio;

import java.util.Comparator;

final class PriorityComparator implements Comparator {
    @Override
    public final int compare(final Object o, final Object o2) {
        final FileDownloader downloader = (FileDownloader) o;
        final FileDownloader downloader2 = (FileDownloader) o2;
        if (downloader.request.priority < downloader2.request.priority) {
            return -1;
        }
        if (downloader.request.priority > downloader2.request.priority) {
            return 1;
        }
        return 0;
    }

    PriorityComparator(final ParserExecutor executor) {}
}
