/*
 * Supplies the framework's factory hooks with this game's concrete classes: the server connection,
 * navigator, action data, player and table views, settings and table data objects, table screens,
 * the background music request and popups. Most methods just construct one object from their
 * arguments. createAction and createTableScreen choose between classes, and createPopUpView also
 * attaches a listener.
 */
package alnovio;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.protocol.dataobjects.ActionData;
import com.telletia.farmslot.protocol.dataobjects.GameSettingsData;
import com.telletia.farmslot.protocol.dataobjects.ServerPopupData;
import com.telletia.farmslot.protocol.dataobjects.TableData;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.activities.game.GameGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ActionGenData;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;
import com.telletia.infra.protocol.dataobjects.PlayerInfoData;
import com.telletia.infra.protocol.dataobjects.TableGenData;
import com.telletia.infra.ui.components.PopUpGenData;

@SuppressWarnings("hiding")
public final class GameObjectFactory extends ActionFactory {

	/** @return the server connection */
	@Override
	public final ServerConnection getConnection() {
		// A new connection object is built on every call, and nothing here caches it.
		return new SlotGameProtocol();
	}

	/** @return a navigator for the server */
	@Override
	public final GameSessionBase getNavigator() {
		return new GameSettingsStore();
	}

	/** {@inheritDoc} */
	@Override
	public final ActionGenData createActionButton(BooleanTask buttonTask, String buttonId) {
		return new ActionData(buttonTask, buttonId);
	}

	/** {@inheritDoc} */
	@Override
	public final ActionGenData createEnumAction(Enum enumValue, int buttonId) {
		return new ActionData(enumValue, buttonId);
	}

	/** {@inheritDoc} */
	@Override
	public final ActionGenData createStringAction(String resourceId, String dynamicTextLabel) {
		return new ActionData(resourceId, dynamicTextLabel);
	}

	/** {@inheritDoc} */
	@Override
	public final ActionGenData createAction(ProtocolMessage actionMessage, String actionText) throws ProtocolException {
		// The superclass gets the first try, and ActionData is built only when it returns null, so
		// any action the superclass recognises keeps the type it gave.
		ActionGenData actionGenData = super.createAction(actionMessage, actionText);
		if (actionGenData == null) {
			return new ActionData(actionMessage, actionText);
		} else {
			return actionGenData;
		}
	}

	/** {@inheritDoc} */
	@Override
	public final ComposeMessageDialog2 createScreenView(AppGenActivity currentActivity) {
		// Same class as createPlayerView, but built here without player data.
		return new PlayerInfoButton(currentActivity);
	}

	/** {@inheritDoc} */
	@Override
	public final ComposeMessageDialog2 createPlayerView(AppGenActivity currentActivity, PlayerInfoData dataObject) {
		return new PlayerInfoButton(currentActivity, dataObject);
	}

	/** {@inheritDoc} */
	@Override
	public final GameSettingsGenData loadGameSettings(ProtocolMessage id) throws ProtocolException {
		// The message type is looked up in the local database under the key "GameSettings";
		// loadTable does the same with "TableInfo".
		return new GameSettingsData(id, "", AppGenManager.getInstance().getLocalDb().getMessageType("GameSettings"));
	}

	/** {@inheritDoc} */
	@Override
	public final GameBase createTableScreen(GameGenActivity parentActivity, TableGenData tableDataObject) {
		// Header status 20 (a video poker message) gives VideoPokerGame. Every other value gives
		// SlotGameTable.
		switch(tableDataObject.getHeader().getStatus()) {
		case 20:
			return new VideoPokerGame(parentActivity, tableDataObject );
		default:
			return new SlotGameTable(parentActivity, tableDataObject);
		}
	}

	/** {@inheritDoc} */
	@Override
	public final PlayerListDialog createTableView(AppGenActivity currentActivity) {
		return new WhiteTextItem(currentActivity);
	}

	/** {@inheritDoc} */
	@Override
	public final TableGenData loadTable(ProtocolMessage id) throws ProtocolException {
		return new TableData(id, "Table.", AppGenManager.getInstance().getLocalDb().getMessageType("TableInfo"));
	}

	/** {@inheritDoc} */
	@Override
	public final SoundRequest getHelper() {
		// Each call builds a new request for the opening music, marked as background music.
		return new SoundRequest(R.raw.opening_music,
				SoundType.BACKGROUND_MUSIC);
	}
	
	/** {@inheritDoc} */
	@Override
	public final BaseDialog createPopUpView(AppGenActivity activity, PopUpGenData dataObject) {
		BonusPopUp popUp = new BonusPopUp(activity, dataObject);
		// The instanceof test guards the cast. A listener is added only for server popup data
		// whose popupContent is non-null, and any other data gets a popup without one.
		if(dataObject instanceof ServerPopupData && 
				((ServerPopupData)dataObject).popupContent != null){
			popUp.addListener(((ServerPopupData)dataObject).popupContent);
		}
		return popUp;
	}
}
