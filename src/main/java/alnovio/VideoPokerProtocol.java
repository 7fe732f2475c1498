/*
 * Builds outgoing video poker requests and turns incoming server messages into data objects. A
 * single shared instance holds the RequestSender given through setConnection, which must be set
 * before any request method runs, and remembers the table id from the last table-data message. A
 * static table maps message and action names to EnumMessageType wrappers. parseMessage switches on
 * the wrapped GameMessageType2 and, for table data or game updates, walks the numbered "ActionsN."
 * entries through parseAction, appending each parsed object to the caller's queue in message
 * order; coin-value lists go through parseList.
 */
package alnovio;

import android.content.Intent;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.videopoker.activities.SelectCategoryActivity;
import com.telletia.videopoker.activities.VideoPreLoaderActivity;
import com.telletia.videopoker.protocol.dataobjects.BetOptionsData;
import com.telletia.videopoker.protocol.dataobjects.CoinValueData;
import com.telletia.videopoker.protocol.dataobjects.CoinValuesList;
import com.telletia.videopoker.protocol.dataobjects.DealerCardData;
import com.telletia.videopoker.protocol.dataobjects.DoubleCardsData;
import com.telletia.videopoker.protocol.dataobjects.EndGameData;
import com.telletia.videopoker.protocol.dataobjects.EndRoundData;
import com.telletia.videopoker.protocol.dataobjects.GamePopupData;
import com.telletia.videopoker.protocol.dataobjects.HandData;
import com.telletia.videopoker.protocol.dataobjects.LastGameActionData;
import com.telletia.videopoker.protocol.dataobjects.SelectedCardData;
import com.telletia.videopoker.protocol.dataobjects.TableData;
import com.telletia.videopoker.protocol.dataobjects.UpdatePlayerBetData;

import java.util.ArrayList;
import java.util.HashMap;

public final class VideoPokerProtocol {
	
	/**
	 * Keyed by the names used in "~ActionType" values and by getMessageType; an unknown name gives
	 * null from get.
	 */
	private static final HashMap messageTypesByName = new HashMap();
	
	private static VideoPokerProtocol instance;
	
	/**
	 * Every request method dereferences this, so it must be set through setConnection first.
	 */
	private RequestSender connection;
	
	/**
	 * Table id from the most recent TABLE_DATA message; while it is null, GAME_UPDATE messages are
	 * parsed without any table check.
	 */
	private String currentTableId = null;
	
	private int[] codes = {
			137,
			145,
			126,
			127,
			128,
			129,
			130,
			131,
			132,
			133
	};

	public void setConnection(RequestSender connection) {
		this.connection = connection;
	}

	static {

		// Keys do not always match the enum constant names (for example "UpdatePlayerBets" for
		// UPDATE_PLAYER_BET), so lookups must use these exact strings.
		messageTypesByName.put("VP_CoinValues", new EnumMessageType(GameMessageType2.LIST_COIN_VALUES));
		messageTypesByName.put("VP_GameUpdate", new EnumMessageType(GameMessageType2.GAME_UPDATE));
		
		messageTypesByName.put("BetOptions", new EnumMessageType(GameMessageType2.BET_OPTIONS));
		messageTypesByName.put("EndRound", new EnumMessageType(GameMessageType2.END_ROUND));
	
		messageTypesByName.put("EndGame", new EnumMessageType(GameMessageType2.END_GAME));
		messageTypesByName.put("UpdatePlayerBets", new EnumMessageType(GameMessageType2.UPDATE_PLAYER_BET));
		messageTypesByName.put("UpdatePlayerCards", new EnumMessageType(GameMessageType2.UPDATE_PLAYER_CARDS));
		messageTypesByName.put("DealerCard", new EnumMessageType(GameMessageType2.DEALER_CARD));
		messageTypesByName.put("SelectedCard", new EnumMessageType(GameMessageType2.SELECTED_CARD));
		messageTypesByName.put("DoubleCards", new EnumMessageType(GameMessageType2.DOUBLE_CARDS));
		messageTypesByName.put("GamePopup", new EnumMessageType(GameMessageType2.GAME_POPUP));
		messageTypesByName.put("LastAction", new EnumMessageType(GameMessageType2.LAST_ACTION));
		messageTypesByName.put("VP_TableInfo", new EnumMessageType(GameMessageType2.TABLE_DATA));
	}
	
	private VideoPokerProtocol() {
	}
	
	/**
	 * Creates the instance on first call; its connection stays null until setConnection is called.
	 */
	public static VideoPokerProtocol getInstance() {
		if(instance == null) {
			instance = new VideoPokerProtocol();
		}
		return instance;
	}
	
	/**
	 * Shows the loading dialog, then launches the category screen with a holder that gets the
	 * activity in both constructor slots. Any exception from building or launching the intent is
	 * swallowed, so the caller gets no signal of failure.
	 */
	public static void openCategorySelect(AppGenActivity appGenActivity) {
		
		appGenActivity.showLoadingDialog();
		ResponseHolder holder = new ResponseHolder(appGenActivity, appGenActivity);		
		try {
			Intent selectCategory = new Intent(holder.activity, SelectCategoryActivity.class);
			AppGenManager.getInstance().launchScreen(selectCategory, holder);
		} catch (Exception e) {
			// launch failures are ignored
		}
	}
	
	public static void openVideoPreLoader(AppGenActivity appGenActivity) {
		ResponseHolder holder = new ResponseHolder(appGenActivity, appGenActivity);
		// Unlike openCategorySelect, no loading dialog is shown and the holder's pending flag is
		// cleared before launch.
		holder.pending = false;
		
		try {
			Intent preloader = new Intent(holder.activity, VideoPreLoaderActivity.class);		
			AppGenManager.getInstance().launchScreen(preloader, holder);
		} catch (Exception e) {
			// launch failures are ignored
		}
				
	}
	
	public void requestCoinValues() {
		// refreshConnection(true) is called only by the two setup requests, coin values and seat
		// search, not by the in-game actions.
		connection.refreshConnection(true);
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "GetList");
		msg.put("~Name", "CoinValues");		
		connection.dispatch(msg, GameMessageType2.LIST_COIN_VALUES, true);
	}
	
	public void findSeat(String tableId) {
		connection.refreshConnection(true);
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "FindASeat");
		msg.put("TableId", tableId);
		connection.dispatch(msg, GameMessageType2.TABLE_DATA, true);
	}
	
	/**
	 * Both numbers are sent as decimal strings; deal(5, 1) puts CreditValue "5" and CreditAmount
	 * "1".
	 */
	public void deal(int creditValue, int creditAmount) {
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "Deal");
		msg.put("CreditValue", String.valueOf(creditValue));
		msg.put("CreditAmount", String.valueOf(creditAmount));
		// The last dispatch argument is false for deal and draw and true for the other four
		// requests.
		connection.dispatch(msg, GameMessageType2.GAME_UPDATE, false);
	}
	
	public void draw(String cards) {
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "Draw");
		// A null cards string leaves the Discard field out entirely instead of sending an empty
		// value.
		if(cards != null)
			msg.put("Discard", cards);
		connection.dispatch(msg, GameMessageType2.GAME_UPDATE, false);
	}
	
	public void collect() {
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "Collect");
		connection.dispatch(msg, GameMessageType2.GAME_UPDATE, true);
	}
	
	public void doubleUp() {
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "Double");
		connection.dispatch(msg, GameMessageType2.GAME_UPDATE, true);
	}
	
	public static ProtocolMessage2 getMessageType(String name) {
		// The unchecked cast holds because the static block stores only EnumMessageType values.
		ProtocolMessage2 t = (ProtocolMessage2) messageTypesByName.get(name);
		return t;
	}
	
	public Enum parseMessage(ProtocolMessage msg, ProtocolMessage2 messageType, ArrayList messageQueue) throws ProtocolException {
		
		// EnumMessageType returns 20 from getStatus, so this guard lets such wrappers through and
		// throws for others that report a different status; the cast below then assumes the
		// wrapped enum is a GameMessageType2.
		if (messageType.getStatus() != 20) {
			throw new ProtocolException("type = " + messageType.type,
				" no such message type");
		}
		
		String infoType = null;
		GameMessageType2 type = (GameMessageType2) messageType.type;
		
		switch (type) {
			case TABLE_DATA: {
				// TableData is built twice from the same "Table." prefix: the queued copy is
				// tagged with ProtocolMessageType.TABLE_DATA, while the copy stored under
				// "TableData" via storeTemp is tagged with the GameMessageType2 wrapper.
				TableData t = new TableData(msg, "Table.", new ProtocolMessage2(ProtocolMessageType.TABLE_DATA));
				messageQueue.add(t);
				// Set before the actions are parsed, so later GAME_UPDATE messages are filtered
				// against this table.
				currentTableId = t.tableId;				
				AppGenManager.storeTemp("TableData", new TableData(msg, "Table.", new EnumMessageType(GameMessageType2.TABLE_DATA)));
				// The count is read from "Actions.~Count" with 0 as the fallback, while entries
				// use "Actions0.", "Actions1." and so on; a count of 2 parses exactly those two
				// prefixes.
				int count = msg.getInt("Actions" + ".~Count", false, 0);
				
				for(int j=0; j<count; j++) {
					String actionPath = "Actions" + j + ".";
					parseAction(msg, actionPath, messageQueue);
				}
				break;
			}			
			case GAME_UPDATE: {
				if(currentTableId != null) {
					// A missing TableId is accepted; only a present id that differs from
					// currentTableId skips the update, and then nothing is queued although the
					// type is still returned.
					String tableId = msg.getRawString("TableId", false);
					if(tableId != null && !tableId.equals(currentTableId)) {
						// updates for another table are ignored
						break;
					}
				}
				parseLastAction(msg, messageQueue);
				
				break;
			}
			
			case LIST_COIN_VALUES: {
				// Coin values are not parsed inside the switch; setting infoType defers them to
				// parseList after it.
				infoType = "VP_CoinValues";
				break;
			}
			
			// Types from the map that are valid only as actions, such as BET_OPTIONS, throw here
			// if they arrive as a top-level message.
			default: {
				throw new ProtocolException("type = " + type,
					" no such message type");
			}
		}
		
		if (infoType != null) {
			parseList(msg, getMessageType(infoType), messageQueue);
		}
		
		return type;
	}
	
	/**
	 * Queues a LastGameActionData read from the message root (empty prefix) ahead of all
	 * per-action objects, so it always precedes them in the queue.
	 */
	private void parseLastAction(ProtocolMessage msg, ArrayList messageQueue) throws ProtocolException{
		LastGameActionData lga = new LastGameActionData(msg, "", getMessageType("LastAction"));
		messageQueue.add(lga);
		
		int count = msg.getInt("Actions" + ".~Count", false, 0);
		for (int j = 0; j < count; j++) {
			String actionPath = "Actions" + j + ".";
			parseAction(msg, actionPath, messageQueue);
		}
	}
	
	private void parseAction(ProtocolMessage msg, String actionPath, ArrayList messageQueue) throws ProtocolException {
		String actionType = msg.getRawString(actionPath + "~ActionType", true);
		// Action names not in the map give null and are skipped without error.
		ProtocolMessage2 actionMessageType = (EnumMessageType) messageTypesByName.get(actionType);
		if (actionMessageType != null) {
			Enum action = (Enum) actionMessageType.type;
			// Known names that are not actions here, such as "VP_TableInfo" or "LastAction", reach
			// the default case and throw.
			switch ((GameMessageType2)action) {
				
				case UPDATE_PLAYER_CARDS: {
					HandData gu = new HandData(msg, actionPath, getMessageType("UpdatePlayerCards"));
					messageQueue.add(gu);
					break;
				}
				case END_GAME:{
					EndGameData gu = new EndGameData(msg, actionPath, getMessageType("EndGame"));
					messageQueue.add(gu);
					break;
				}
				case END_ROUND:{
					EndRoundData gu = new EndRoundData(msg, actionPath, getMessageType("EndRound"));
					messageQueue.add(gu);
					break;
				}
				case BET_OPTIONS:{
					BetOptionsData gu = new BetOptionsData(msg, actionPath, getMessageType("BetOptions"));
					messageQueue.add(gu);
					break;
				}
				case UPDATE_PLAYER_BET: {
					UpdatePlayerBetData gu = new UpdatePlayerBetData(msg, actionPath, getMessageType("UpdatePlayerBets"));
					messageQueue.add(gu);
					break;
				}
				case GAME_POPUP: {
					GamePopupData gu = new GamePopupData(msg, actionPath, getMessageType("GamePopup"));
					messageQueue.add(gu);
					break;
				}
				// One DOUBLE_CARDS action yields three queue entries read from the same path, in
				// the order dealer card, selected card, double cards.
				case DOUBLE_CARDS:{
					DealerCardData dc = new DealerCardData(msg, actionPath, getMessageType("DealerCard"));
					messageQueue.add(dc);					
					SelectedCardData sc = new SelectedCardData(msg, actionPath, getMessageType("SelectedCard"));
					messageQueue.add(sc);
					DoubleCardsData dbc = new DoubleCardsData(msg, actionPath, getMessageType("DoubleCards"));
					messageQueue.add(dbc);
					break;
				}
				
				default:{
					throw new ProtocolException("GameUpdate",
							"no such action = " + action);
				}
			}
		}
	}
	
	/**
	 * Returns true only after a coin-value list has been queued; a null wrapped type returns false
	 * with nothing queued, and any other type throws.
	 */
	private static boolean parseList(ProtocolMessage msg, ProtocolMessage2 listMessageType, ArrayList list) throws ProtocolException {
		boolean handled = false;
		int i = 0;
		Enum type = (Enum) listMessageType.type;
		
		if (type != null) {
			switch ((GameMessageType2)type) {
				
				case LIST_COIN_VALUES: {
					CoinValuesList coinValueList = new CoinValuesList(msg, listMessageType);
					// The array is sized from the count the list read itself; a count of 3 reads
					// elements from "Elements0.", "Elements1." and "Elements2.". A negative count
					// makes the array allocation throw NegativeArraySizeException.
					coinValueList.elements = new CoinValueData[coinValueList.count];
					for (i = 0; i < coinValueList.elements.length; i++) {
						String path = "Elements" + i + ".";
						// Each element gets a null type wrapper, unlike the list object that holds
						// them.
						coinValueList.elements[i] = new CoinValueData(msg, path, null);
					}
					
					list.add(coinValueList);
					
					handled = true;
					break;
				}
				
				default: {
					throw new ProtocolException("parseList",
						"no such action = " + type);
				}
			}
		}
		return handled;
	}
}
