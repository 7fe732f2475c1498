package alnovio;

/**
* Ways of entering a game.
*/
public enum EntryType {
    /**
     * Ordinals follow declaration order, so reordering changes each constant's ordinal.
     */
    EnterVideoPoker,
    EnterSlotSelection
}
