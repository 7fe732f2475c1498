/*
 * Routes slot-server traffic for the game: a static table maps message names to EnumMessageHandler
 * objects, whose status is 1, and getMessageType searches that table first, then
 * VideoPokerProtocol, then the base class. parseResponse and parseList branch on the handler's
 * status: 0 goes to the base class, 1 is decoded here by GameMessageType, and 20 is handed to
 * VideoPokerProtocol. Request methods build a ProtocolMessage keyed by "~Type" and pass it to
 * sendRequest with the reply type they expect. registerSignalListeners fills the server name, the
 * value held in appVersion and the port from resources only when they are unset, and
 * startBackgroundTask clears the name and port again.
 */
package alnovio;

import android.content.res.Resources;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.EndGameData;
import com.telletia.farmslot.protocol.dataobjects.PlayerInfoData;
import com.telletia.farmslot.protocol.dataobjects.ServerPopupData;
import com.telletia.farmslot.protocol.dataobjects.SlotData;
import com.telletia.farmslot.protocol.dataobjects.SlotLinesData;
import com.telletia.farmslot.protocol.dataobjects.SlotListData;
import com.telletia.farmslot.protocol.dataobjects.UpdatePlayerBetsData;
import com.telletia.farmslot.protocol.dataobjects.UpdatePlayerExperienceData;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DataObjectList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Server protocol handling.
 */
public final class SlotGameProtocol extends ServerConnection {
    /**
     * Message handlers by message name.
     */
    private static final HashMap handlersByName = new HashMap();

    static {
    	// The keys must match the names the server sends, including the "~ActionType" values read
    	// in parseElements; since every handler here reports status 1, these names are decoded in
    	// this class rather than in the base class.
    	handlersByName.put("Slots", new EnumMessageHandler(GameMessageType.LIST_SLOTS));
    	handlersByName.put("SlotTypesLines", new EnumMessageHandler(GameMessageType.LIST_LINES));
        handlersByName.put("GameUpdate", new EnumMessageHandler(GameMessageType.GAME_UPDATE));
        handlersByName.put("UpdatePlayerBets",
                new EnumMessageHandler(GameMessageType.UPDATE_PLAYER_BETS));
        handlersByName.put("EndGame", new EnumMessageHandler(GameMessageType.END_GAME));
        handlersByName.put("UpdatePlayerExperience", new EnumMessageHandler(
                GameMessageType.UPDATE_PLAYER_EXPERIENCE));
        handlersByName.put("Player", new EnumMessageHandler(GameMessageType.PLAYER));
        handlersByName.put("PlayerInfo", new EnumMessageHandler(GameMessageType.PLAYER_INFO));
        handlersByName.put("GamePopup", new EnumMessageHandler(GameMessageType.GAME_POPUP));
        handlersByName.put("WidgetData", new EnumMessageHandler(GameMessageType.WIDGET_DATA));
    }

    /**
     * Main protocol parser constructor.
     */
    public SlotGameProtocol() {
        super(R.attr.CLIENT_NAME);
    }

    /**
     * Set up the server addresses and port and connect.
     */
    @Override
    public void registerSignalListeners() {
        Resources r = AppManager.getInstance2().getResources();

        // True only when lastServerName is null and unsetId is negative, and it is worked out
        // before the defaults below fill them in; so it is true on the first registration or after
        // startBackgroundTask, and false once the fields are set.
        boolean isFBAuth =
                !(lastServerName != null || unsetId >= 0);

        // Each resource value only fills a field that is still unset, so a server name or port
        // stored earlier survives a later registration.
        String server = r.getString(R.attr.SERVER_ADDRESS);
        if (lastServerName == null) {
            lastServerName = server;
        }
        server = r.getString(R.attr.DEFAULT_SERVER_ADDRESS);
        if (appVersion == null) {
            appVersion = server;
        }
        // A negative unsetId means no port is chosen yet; startBackgroundTask sets it to -1.
        int id = r.getInteger(R.attr.SERVER_PORT);
        if (unsetId < 0) {
            unsetId = id;
        }

        String fbApplicationId;
        fbApplicationId = r.getString(R.attr.FB_APP_ID);

        connectTo(lastServerName, appVersion,
                unsetId, fbApplicationId, isFBAuth);

        // VideoPokerProtocol is given this connection's eventDispatcher, so poker traffic goes
        // through the same dispatcher.
        VideoPokerProtocol protocol = VideoPokerProtocol.getInstance();
        protocol.setConnection(this.eventDispatcher);
    }

    @Override
    public void executeInit2Default(int id) {
        super.executeInit2Default(id);
    }

    /**
     * The synchronized override makes concurrent executeInit2 calls on this object run one after
     * the other.
     */
    @Override
    public synchronized void executeInit2(int id,
            boolean isLastServerHttp) {
        super.executeInit2(id, isLastServerHttp);
    }

    @Override
    public void startBackgroundTask() {
        // The fields are cleared after the base call, so the next registerSignalListeners reloads
        // them from resources with isFBAuth true.
        super.startBackgroundTask();
        lastServerName = null;
        unsetId = -1;
    }

    /**
     * Table request functionality.
     * @param tableId - table id
     * @param startGame - should the game be started or not
     */
    @Override
    public void getTable(String tableId, boolean startGame) {
        // start waiting
        startListening(startGame);

        ProtocolMessage msg = new ProtocolMessage();
        msg.put("~Type", "GetTable");
        msg.put("TableId", tableId);
        // With startGame false no reply type is passed and the request does not wait for table
        // data.
        sendRequest(msg, (startGame ? ProtocolMessageType.TABLE_DATA : null), startGame);
    }
    /**
     * Find a seat in the given category.
     * @param category - seat category
     */
    public void findSeat(String category) {
    	 // Unlike getTable, a seat search always waits, expecting TABLE_DATA.
    	 startListening(true);

         ProtocolMessage msg = new ProtocolMessage();
         msg.put("~Type", "FindASeat");
         msg.put("Category", category);
         
         
         sendRequest(msg, ProtocolMessageType.TABLE_DATA, true);
    }

    /**
     * Leave the current table.
     */
    public void leaveCurrentTable() {

        ProtocolMessage msg = new ProtocolMessage();
        msg.put("~Type", "LeaveTable");
        // Sent with no reply type and no waiting.
        sendRequest(msg, null, false);
    }

    /**
     * Player info request.
     * @param playerId - player id
     */
    public void requestPlayerInfo(String playerId) {

        ProtocolMessage msg = new ProtocolMessage();
        msg.put("~Type", "GetPlayerInfo");
        msg.put("PlayerId", playerId);
        // The PLAYER_INFO reply is decoded in the status-1 branch of parseResponse into a
        // PlayerInfoData.
        sendRequest(msg, GameMessageType.PLAYER_INFO, false);
    }

    /**
     * Start slot, request spin info.
     * @param coins - number of coins
     * @param lines - number of lines
     */
    public void spin(int coins, int lines) {
        // start waiting
        this.listenerStartRequest(true, null, false);

        ProtocolMessage msg = new ProtocolMessage();
        msg.put("~Type", "Spin");
        // Counts go out as decimal strings; for example, spin(5, 20) sends "5" and "20".
        msg.put("NumberOfCoins", Long.toString(coins));
        msg.put("NumberOfLines", Long.toString(lines));
        sendRequest(msg, GameMessageType.GAME_UPDATE, true);
    }
    
    public void requestSlots(boolean debounce){
    	// The list name "Slots" maps to LIST_SLOTS, so the reply is decoded in parseList and may
    	// refill the cached slot list.
    	this.requestList("Slots", -1, -1, -1, true, true);
    }
    
    public void joinSlot(boolean debounce, String slotId, boolean waitForStart) {
    	
    	ProtocolMessage msg = new ProtocolMessage();
        msg.put("SlotId", slotId);
        msg.put("ReturnJoinedStatus", "true");
        // Also uses the "Slots" list name, so the reply is decoded by the LIST_SLOTS branch of
        // parseList like requestSlots.
        this.getPlayerInfoListRequest(msg, "Slots", -1, -1, -1, true, true, true, true);
    }
    
    public void requestSlotTypes(boolean debounce, int type){
    	ProtocolMessage msg = new ProtocolMessage();
    	// The slot type goes out as a decimal string, and the "SlotTypesLines" reply is decoded in
    	// the LIST_LINES branch of parseList.
    	msg.put("SlotType", String.valueOf(type));
    	super.getPlayerInfoListRequest(msg, "SlotTypesLines", -1, -1, -1, true, true, true, true);
    }

    /**
     * Handle response by protocol message.
     */
    @Override
    public Enum parseResponse(ProtocolMessage protocolMsg,
            ProtocolMessage2 handler, ArrayList container)
            throws ProtocolException {
        Enum type;
        if (handler.getStatus() == 0) {
            ProtocolMessageType msgType =
                    (ProtocolMessageType) handler.type;
            // The base class stores the login's session id, which the slot request waits for.
            type = super.parseResponse(protocolMsg, handler, container);
            switch (msgType) {
            case LOGIN_INFO:
            	// After a login reply the slot list is requested only when none is cached;
            	// parseList caches it only when the first slot has mode 0, so otherwise every
            	// login asks again.
            	if(AppManager.getInstance2().getStringTable().getSlotList() == null){
            		this.requestSlots(true);
            	}
            	break;
            default:
                break;
            }
        } else if (handler.getStatus() == 1) {
            type = (Enum) handler.type;
            switch ((GameMessageType) type) {
            case PLAYER_INFO:
                container.add(new PlayerInfoData(protocolMsg, "",
                        getMessageType("PlayerInfo")));
                break;
            case GAME_UPDATE:
                // The action count is read from "Actions.~Count", and action i is read from fields
                // prefixed "Actions<i>.", e.g. "Actions0.~ActionType".
                int actions = protocolMsg.getInt("Actions" + ".~Count", true);
                for (int i = 0; i < actions; ++i) {
                    parseElements(protocolMsg, "Actions" + i + ".",
                            container);
                }

                // Runs only after all actions in the update are parsed.
                this.reconnectSavedServer();
                break;
            // Accepted so it does not throw, but adds nothing to the container.
            case WIDGET_DATA:
                break;
            default:
                // Other status-1 types, such as the list types, are decoded in parseList, so
                // reaching here with them throws.
                throw new ProtocolException("type = " + type,
                        " no such message type");
            }
        } else if (handler.getStatus() == 20) {
            VideoPokerProtocol protocol = VideoPokerProtocol.getInstance();
            type = protocol.parseMessage(protocolMsg, handler, container);
        } else {
            // Any status other than 0, 1 or 20 is rejected.
            throw new ProtocolException("type = " + handler.type,
                    " no such message type");
        }
        return type;
    }

    /**
     * Lists parsing is implemented here.
     */
    @Override
    public void parseList(ProtocolMessage protocolMsg,
            ProtocolMessage2 handler, ArrayList container)
            throws ProtocolException {
        if (handler.getStatus() == 0) {
            super.parseList(protocolMsg, handler, container);
        } else {
            Enum action = (GameMessageType) handler.type;
            // A null type adds nothing and throws nothing.
            if (action != null) {
                switch ((GameMessageType) action) {
                case LIST_SLOTS:
                	SlotListData ld = new SlotListData(protocolMsg, handler);
                    // The array size comes from the message count; with a count of 3, elements are
                    // read from the "Elements0.", "Elements1." and "Elements2." prefixes.
                    ld.elements = new SlotData[ld.count];
                    for (int i = 0; i < ld.elements.length; ++i) {
                        ld.elements[i] =
                                new SlotData(protocolMsg, "Elements" + i + ".", null);
                    }
                    
                    //cache slot data
                    SlotData[] tests = (SlotData[]) ld.getElements();
                    // An empty list, or one whose first slot has a mode other than 0, is still
                    // returned but leaves the cache as it was.
                    if(tests.length > 0 && tests[0].mode == 0 ){
                    	AppManager.getInstance2().getStringTable().setSlotList(ld);
                    	
                    }
                 
                    
                    container.add(ld);
                    break;
                    
                case LIST_LINES:
                    DataObjectList dataObj = new DataObjectList(protocolMsg, handler);
                    dataObj.elements = new SlotLinesData[dataObj.count];
                    for (int i = 0; i < dataObj.elements.length; ++i) {
                        dataObj.elements[i] =
                                new SlotLinesData(protocolMsg, "Elements" + i + ".", null);
                    }
                    
                    //cache slot Lines data
                    SlotLinesData[] lines = (SlotLinesData []) dataObj.getElements();
                    
                    // Each lines entry is added to the string table one by one instead of
                    // replacing it, so repeated requests keep adding entries.
                    for(int i=0; i < lines.length; i++){
                      	 AppManager.getInstance2().getStringTable().addSlotLines(lines[i]);
                    }
                    container.add(dataObj);
                    
                    
                    break;
                default:
                    throw new ProtocolException("parseList",
                            "no such action = " + action);
                }
            }
        }
    }

    /**
     * Get the message type by string. Some are static values.
     */
    @Override
    public ProtocolMessage2 getMessageType(String key) {
        // A name in handlersByName hides the same name in VideoPokerProtocol or the base class,
        // because lookup stops at the first match.
        ProtocolMessage2 msg =
                (ProtocolMessage2) handlersByName.get(key);
        if (msg == null) {
            VideoPokerProtocol pokerProtocol = VideoPokerProtocol.getInstance();
            msg = VideoPokerProtocol.getMessageType(key);
            if (msg == null) {
                msg = super.getMessageType(key);
            }
        }
        return msg;
    }

    /**
     * Do any kind of response parsing staff. The response types depend on the
     * Game, or can be default and common for all of them.
     */
    @Override
    protected void parseElements(ProtocolMessage protocolMsg,
            String firstTagName, ArrayList container)
                    throws ProtocolException {
        // The name under "<prefix>~ActionType" must map to an EnumMessageHandler, since the result
        // is cast to that class.
        ProtocolMessage2 handler =
                (EnumMessageHandler) this.getMessageType(protocolMsg.getRawString(
                        firstTagName + "~ActionType", true));
        // When lookup gives null, the action is skipped without an error.
        if (handler != null) {
            GameMessageType type =
                    (GameMessageType) handler.type;
            switch (type) {
            case END_GAME:
                container.add(new EndGameData(protocolMsg, firstTagName,
                        getMessageType("EndGame")));
                break;
            case UPDATE_PLAYER_BETS:
                container.add(new UpdatePlayerBetsData(protocolMsg, firstTagName,
                        getMessageType("UpdatePlayerBets")));
                break;
            case UPDATE_PLAYER_EXPERIENCE:
                UpdatePlayerExperienceData updatePlayer =
                        new UpdatePlayerExperienceData(protocolMsg, firstTagName,
                                getMessageType("UpdatePlayerExperience"));

                // Account settings are updated from the parsed experience, level bounds and rank
                // before the data is added to the container.
                AppGenManager.getInstance().getSettings().updateAccountInfo(updatePlayer.experience,
                                updatePlayer.upperExperienceLevel,
                                updatePlayer.lowerExperienceLevel,
                                updatePlayer.rank);
                container.add(updatePlayer);
                break;
            case GAME_POPUP:
                Object[] logArgs = { protocolMsg.toString() };
                container.add(new ServerPopupData(protocolMsg, firstTagName,
                        getMessageType("GamePopup")));

                break;
            default:
                // Known types that are not action types, such as GAME_UPDATE or PLAYER, throw
                // here.
                throw new ProtocolException("GameUpdate", "no such action = "
                        + type);
            }
        }
    }

    /**
     * Not implemented for this kind of project.
     */
    @Override
    public void sendClientData(ProtocolMessage msg) {
    }
}
