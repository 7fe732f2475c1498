/*
 * Removes a bundle's parser entry under the registry lock, then wakes the dispatcher so its loop
 * checks for work again.
 */
package alnovio;

final class RegistryRemoval implements Runnable {
    private ParserRegistry registry;
    private HttpBundle bundle;

    public RegistryRemoval(ParserRegistry registry, HttpBundle bundle) {
        this.registry = registry;
        this.bundle = bundle;
    }

    public final void run() {
        synchronized (this.registry.lock) {
            this.registry.parsers.remove(this.bundle.getKey2());
        }
        this.registry.manager.dispatcher.wakeUp();
    }
}
