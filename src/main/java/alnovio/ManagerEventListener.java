/*
 * Forwards HTTP events, which have macro type 16, to its RequestQueue's onTaskEvent, and ignores
 * them once the queue is marked complete.
 */
package alnovio;

final class ManagerEventListener implements EventHandler{
    private RequestQueue manager;

    private ManagerEventListener(RequestQueue manager) {
        this.manager = manager;
    }

    ManagerEventListener(RequestQueue manager, byte b) {
        this(manager);
    }

    public final void handleEvent(Event e) {
        switch (e.getMacroType2()) {
            case 16:
                if (this.manager.complete) {
                    return;
                }
                this.manager.onTaskEvent((HttpEvent)e);
        }
    }}
