/*
 * Prepares a batch of HttpBundle requests and hands each one to the thread manager. It asks the
 * RequestQueue for a cache lookup on the url and priority. Each bundle then gets the queue's
 * worker as its owner and the lookup's base path as its path prefix.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

final class BundleBatchTask implements Runnable {
    private RequestQueue manager;
    private String url;
    private int priority;
    private HttpBundle[] bundles;
    public BundleBatchTask(RequestQueue manager, String url, int requestType, HttpBundle[] toSubmit) {
        this.manager = manager;
        this.url = url;
        priority = requestType;
        bundles = toSubmit;
    }

    public final void run() {
        // The lookup runs once and its result is shared by every bundle in the batch.
        CacheLookupResult cache = manager.prepareBlock(url, priority);
        int i, n = bundles.length;
        HttpBundle bundle;
        for (i = 0; i < n; i++) {
            synchronized (manager.lock2)  {
                if (i >= n)  {
                    return;
                }
                bundle = bundles[i];
            }
            bundle.owner = manager.worker;
            bundle.pathPrefix = cache.basePath;
            // When the lookup reports the url as cached, a bundle that would save to the store is
            // switched to UPDATE_DB, which makes the parser download instead of reading the file.
            if (cache.cached && bundle.saveMode == SaveMode.SAVE_TO_DB) {
                bundle.saveMode = SaveMode.UPDATE_DB;
            }
            AppGenManager.getInstance().getThreadManager().enqueue(bundle);
        }}
}
