/*
 * Binds a bundle to its parser on the AppGenManager handler thread, where the Dispatcher posts
 * this task, and then queues the parser for running.
 */
package alnovio;

final class DispatchResultTask implements Runnable {
    private Dispatcher dispatcher;
    private final HttpParser parser;
    private final HttpBundle bundle;
    DispatchResultTask(Dispatcher dispatcher, HttpParser parser, HttpBundle bundle) {
        this.dispatcher = dispatcher;
        this.parser = parser;
        this.bundle = bundle;
    }

    /**
     * There are three cases. An idle parser is bound and posted to the manager. A running parser
     * whose current bundle is not canceled only gains this bundle as a listener. A running parser
     * working on a canceled bundle is replaced: its registry entry is scheduled for removal, and a
     * parser obtained from the bundle is registered, bound and posted.
     */
    public final void run() {
        if (!parser.running) {
            parser.bindBundle(bundle);
            dispatcher.manager.post(parser);
        } else if (parser.bundle == null || !parser.bundle.canceled) {
            parser.bindBundle(bundle);
        } else {
            dispatcher.manager.registry.scheduleRemove(bundle);
            HttpParser obtainParser = bundle.obtainParser(true);
            dispatcher.manager.registry.put(bundle, obtainParser);
            obtainParser.bindBundle(bundle);
            dispatcher.manager.post(obtainParser);
        }
    }
}
