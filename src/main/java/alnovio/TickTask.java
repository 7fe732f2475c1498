/*
 * Forward listener built with the callback and true; the controller and flag are not used, and
 * forwarding does nothing.
 */
package alnovio;

final class TickTask extends ForwardListener {
    TickTask(ActivityPopUpController controller, ConversationCallback callback, boolean flag) {
        super(callback, true);
    }

    @Override
    protected final void onForward() {
    }
}
