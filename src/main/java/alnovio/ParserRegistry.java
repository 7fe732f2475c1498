/*
 * Maps request keys from HttpBundle.getKey2 to the parser handling them, so equal requests share
 * one parser; every access to the table holds lock.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

import java.util.Hashtable;

final class ParserRegistry {
    final HttpRequestManager manager;
    Object lock;
    Hashtable parsers;

    ParserRegistry(HttpRequestManager httpRequestManager) {
        this.manager = httpRequestManager;
        this.lock = new Object();
        this.parsers = new Hashtable();
    }

    /**
     * Returns the parser previously stored under the same key, or null if there was none.
     */
    public final HttpParser put(HttpBundle bundle, HttpParser parser) {
        HttpParser parser2;
        synchronized (this.lock) {
            parser2 = (HttpParser) this.parsers.put(bundle.getKey2(), parser);
        }
        return parser2;
    }

    public final HttpParser get(HttpBundle bundle) {
        HttpParser parser;
        synchronized (this.lock) {
            parser = (HttpParser) this.parsers.get(bundle.getKey2());
        }
        return parser;
    }

    /**
     * The removal runs at once on the thread named main and is otherwise posted to the
     * AppGenManager handler.
     */
    public final void scheduleRemove(HttpBundle bundle) {
        RegistryRemoval removal = new RegistryRemoval(this, bundle);
        if (Thread.currentThread().getName().equals("main")) {
            removal.run();
        } else {
            AppGenManager.getInstance().handler.post(removal);
        }
    }
}
