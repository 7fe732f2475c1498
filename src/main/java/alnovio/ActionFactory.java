/*
 * Abstract factory for the app's protocol-driven actions, buttons, pop-ups, table screens and
 * dialogs. Subclasses supply the navigator, the server connection, the settings and table parsers,
 * and the view builders. The concrete members either parse a ProtocolMessage under a key prefix or
 * wrap their arguments into the shared data objects.
 */
package alnovio;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.activities.game.GameGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ActionGenData;
import com.telletia.infra.protocol.dataobjects.ActionShareGenData;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;
import com.telletia.infra.protocol.dataobjects.PlayerInfoData;
import com.telletia.infra.protocol.dataobjects.TableGenData;
import com.telletia.infra.ui.components.PopUpGenData;

public abstract class ActionFactory {

	public abstract GameSessionBase getNavigator();


	/**
	 * Returns null unless a subclass overrides it, so callers must handle a missing helper.
	 */
	public SoundRequest getHelper() {
		return null;
	}

	public abstract ActionGenData createActionButton(BooleanTask restart, String tableLobby);

	public abstract GameBase createTableScreen(
			GameGenActivity inpComponent, TableGenData data);

	public abstract ServerConnection getConnection();

	public abstract GameSettingsGenData loadGameSettings(ProtocolMessage v) throws ProtocolException;

	public abstract TableGenData loadTable(ProtocolMessage vo) throws ProtocolException;

	/**
	 * The type is read from the key made by appending "Action" to the given prefix; for example,
	 * prefix "Table" reads "TableAction". Only the single post type, matched ignoring case, builds
	 * an ActionShareGenData from the same message and prefix. Every other type returns null.
	 */
	public ActionGenData createAction(ProtocolMessage vo, String errorMessage) throws ProtocolException {
		ActionGenData result = null;
		String type = vo.getRawString(errorMessage + "Action", true);

		if (type.equalsIgnoreCase("FacebookPost")) {
			result = new ActionShareGenData(vo, errorMessage);
		}

		return result;
	}

	public static ButtonGenData createButton(BooleanTask action, String buttonText, String buttonAndroidIcon) {
		return new ButtonGenData(action, buttonText, buttonAndroidIcon);
	}

	public static ButtonGenData createEnumButton(@SuppressWarnings("rawtypes") Enum action, int icon, String buttonText) {
		return new ButtonGenData(action, icon, buttonText);
	}

	/**
	 * Reads the button's fields from the message under the given prefix; parse failures surface as
	 * ProtocolException.
	 */
	public static ButtonGenData createButtonFor(ProtocolMessage dataClient, String buttonPrefix) throws ProtocolException {
		return new ButtonGenData(dataClient, buttonPrefix);
	}

	public abstract PlayerListDialog createTableView(AppGenActivity game);

	/**
	 * The pop-up's message type is looked up by the name "ServerPopup" in the application's local
	 * database on every call.
	 */
	public static PopUpGenData createPopUp(ProtocolMessage vo, String myPrefix) throws ProtocolException {
		return new PopUpGenData(vo, myPrefix, AppGenManager.getInstance().getLocalDb().getMessageType("ServerPopup"));
	}

	public abstract BaseDialog createPopUpView(AppGenActivity popUp, PopUpGenData data);

	public abstract ComposeMessageDialog2 createPlayerView(AppGenActivity list, PlayerInfoData data);

	public abstract ComposeMessageDialog2 createScreenView(AppGenActivity list);

	public abstract ActionGenData createStringAction(String title, String navigator);

	public abstract ActionGenData createEnumAction(@SuppressWarnings("rawtypes") Enum title, int action);
}
