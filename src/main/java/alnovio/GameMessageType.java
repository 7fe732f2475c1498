package alnovio;

/**
 * These are the types of the status 1 handlers, keyed by name in SlotGameProtocol.handlersByName.
 */
public enum GameMessageType {
	//Slot Related Requests
	 LIST_SLOTS,
	 LIST_LINES,
	    GAME_UPDATE, 
	    PLAYER, PLAYER_INFO, 
	    
	    // Other Slot related
	    UPDATE_PLAYER_BETS, END_GAME, UPDATE_PLAYER_EXPERIENCE, GAME_POPUP, WIDGET_DATA

}
