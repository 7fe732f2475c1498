/*
 * Pairs a menu label with the action id that BuddyActionListener switches on.
 */
package alnovio;

public final class DialogItem {
    int actionId;
    String label;
    
    public DialogItem(String label, int actionId) {
        this.label = label;
        this.actionId = actionId;
    }
}
