/*
 * Joining a table runs through three entry points that share pendingTable and slotDownloader.
 * onDataObject takes a successful TABLE_DATA message. If no resource bundles are stored and the
 * table's id matches a slot in the slot list, it keeps the table, asks for the slot's lines when
 * they are missing, and starts the theme download. The lines reply, a LIST_LINES message with
 * status 1, starts that download, and handleEvent sends the table back into onDataObject once the
 * download completes. errorTypeIndexes turns message types into the switch's case numbers.
 */
package alnovio;

import android.content.Intent;
import android.widget.Button;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.SlotData;
import com.telletia.farmslot.protocol.dataobjects.TableData;
import com.telletia.farmslot.screens.GameActivity;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DataObject;

/**
 * Handles server messages for the screen that owns the BackBtnTop button. A successful TABLE_DATA
 * message opens the game screen, once its slot's lines and theme are in; every other message goes
 * to the superclass.
 */
@SuppressWarnings("hiding")
public final class TableDataHandler extends ActivityPopUpController implements EventHandler {

	/** A table joined with no theme downloaded for it (a friend's table), and its slot's download. */
	private TableData pendingTable;
	/**
	 * Holds the single slot added in onDataObject, which downloadSlot reads back at index 0; it is
	 * replaced on every join that needs a download.
	 */
	private SlotTaskList slotDownloader;

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param activity
	 *            the <code>AppGenActivity</code> which this class will manage
	 */
	public TableDataHandler(AppGenActivity activity) {
		super(activity);
	}

	/** {@inheritDoc} */
	@Override
	public final Button getCloseButton() {
		return (Button) activity.findViewById(R.id.BackBtnTop);
	}

	/** {@inheritDoc} */
	@Override
	public final boolean onDataObject(DataObject dataObject) {
		ProtocolMessage2 header = dataObject.getHeader();

		// Status 0 messages go through the type switch. A status 1 message is examined only as the
		// lines reply below, and every other status goes to the superclass.
		if (header.getStatus() == 0) {
			ProtocolMessageType type = (ProtocolMessageType) header.type;
			// The switch reads a case number from the lookup table rather than the ordinal itself,
			// so TABLE_DATA is case 58 wherever it sits in the enum. Types absent from the table
			// read 0 and fall to default.
			switch (errorTypeIndexes()[type.ordinal()]) {
			case 58:
				TableData table = (TableData) dataObject;
				// The slot screen draws the theme that a download stored just before it (the lobby's
				// or the Slot of Fame's). A table joined without one gets its slot's lines and theme
				// here first, and its data comes back to this case when they are in.
				Object bundles = AppManager.takeStored("Slot Resources Bundles");
				// When bundles are found, they are stored again under the same key with storeTemp
				// and the table opens straight away.
				if (bundles != null) {
					AppManager.storeTemp("Slot Resources Bundles", bundles);
				} else {
					// A linear search for the slot whose id equals the table's id. With no match,
					// the loop ends and the table opens without a download.
					SlotData[] slots = (SlotData[]) AppManager.getInstance2().getStringTable().getSlotList().elements;
					for (int i = 0; i < slots.length; i++) {
						if (slots[i].id.equals(table.tableId)) {
							// Set before any request goes out, because both the lines reply and
							// the download events depend on it.
							pendingTable = table;
							slotDownloader = new SlotTaskList(this);
							slotDownloader.addSlot(slots[i]);
							// Missing lines are requested first, and the reply, a status 1
							// LIST_LINES message, starts the download; lines already known start
							// it now.
							if (AppManager.getInstance2().getStringTable().getSlotLines(table.slotType) == null) {
								AppManager.getInstance2().getDialogManager().requestSlotTypes(true, table.slotType);
							} else {
								downloadSlot();
							}
							// The message is handled, but the screen is not opened yet; that waits
							// for the table to come back after a completed download.
							return true;
						}
					}
				}
				// From here on the table is joined: connect to it, keep its data under
				// "TableData", copy its experience figures into the account settings, then launch
				// GameActivity.
				AppManager.getInstance2().getDialogManager()
						.sendTableConnect(table.tableId);
				AppManager.storeTemp("TableData", dataObject);
				AppGenManager.getInstance().getSettings()
						.updateAccountInfo(table.experience.experience, table.experience.upperExperienceLevel, table.experience.lowerExperienceLevel, table.experience.rank);
				Intent intent = new Intent(activity,
								GameActivity.class);
				ResponseHolder responseHolder = new ResponseHolder(activity,
						activity);
				responseHolder.retry = true;
				AppManager.getInstance2().launchScreen(intent,
								responseHolder);
				return true;
			// Every other status 0 type leaves the switch and reaches the superclass below.
			default:
				break;
			}

		} else if (header.getStatus() == 1 && header.type == GameMessageType.LIST_LINES && pendingTable != null) {
			// The lines of the joined table's slot are in: its theme comes next.
			downloadSlot();
			// The status 1 lines reply is consumed only while a table is pending; without one, it
			// goes to the superclass like any other message.
			return true;
		}

		return super.onDataObject(dataObject);
	}

	/**
	 * Starts the download of the one slot held by slotDownloader, through the task kept under that
	 * slot's id. Callers must set slotDownloader first.
	 */
	private void downloadSlot() {
		SlotData slot = (SlotData) slotDownloader.get(0);
		SlotTaskList.initTask(slotDownloader.getTask(slot.id), slot);
	}

	/** Download events of the joined table's theme, on the download thread. */
	public final void handleEvent(Event event) {
		// Copied to a local because both outcomes clear the field and still need the table
		// afterwards.
		TableData table = pendingTable;
		switch (((DownloadEvent) event).getState()) {
		case COMPLETE:
			pendingTable = null;
			// The slot's id equals table.tableId by the match in onDataObject, so this resets the
			// same task that downloadSlot started.
			slotDownloader.getTask(table.tableId).reset();
			// The theme is stored: the table's data goes back through onDataObject on the
			// screen's thread, and opens the slot screen.
			AppManager.getInstance2().getDialogManager().dispatchObjects(true, table);
			break;
		// On failure the table is dropped and never dispatched again, so the game screen does not
		// open; the player sees the translated download error instead.
		case FAILURE:
			pendingTable = null;
			slotDownloader.getTask(table.tableId).reset();
			GameSessionBase settings = AppGenManager.getInstance().getSettings();
			showPopUp(settings.getTranslation("DOWNLOAD_ERROR_TITLE"), null, settings.getTranslation("DOWNLOAD_ERROR_MSG"));
			break;
		// Any other download state changes nothing and leaves the table pending.
		default:
			break;
		}
	}
	
	/**
	 * Lookup table from message type ordinal to switch case number, built once by errorTypeIndexes
	 * and null until then.
	 */
	private static int[] typeCodes;

	/** @return an integer array for the constants */
	private static int[] errorTypeIndexes() {
		int[] error = TableDataHandler.typeCodes;
		// Built on first use. Each entry sits in its own try block, so a constant missing from the
		// enum at run time throws NoSuchFieldError only for that entry and leaves its slot at 0;
		// types not listed also stay 0.
		if (error == null) {
			error = new int[ProtocolMessageType.values().length];
			try { error[ProtocolMessageType.ACCOUNT_BALANCE_UPDATE.ordinal()] = 1; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.ACCOUNT_INFO.ordinal()] = 2; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.ACTIVE_LANGUAGE.ordinal()] = 3; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.AMAZON_VERIFIED_TRANSACTION.ordinal()] = 26; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.ASSET_REGISTRATION.ordinal()] = 63; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.AVATAR.ordinal()] = 4; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.BILL_TO_MOBILE.ordinal()] = 5; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.BUDDY_UPDATE.ordinal()] = 6; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.BUTTON.ordinal()] = 7; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.CHANGE_LANGUAGE.ordinal()] = 9; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.CLAIM_PROMOTION.ordinal()] = 18; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.CONNECTION_CHANGED.ordinal()] = 10; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.CONNECTION_FIXED.ordinal()] = 11; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.COUNTRY.ordinal()] = 12; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.CREATE_PROMOTION.ordinal()] = 17; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.DELETE_CONVERSATION.ordinal()] = 13; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.DELETE_SYSTEM_MESSAGE.ordinal()] = 14; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.DRAGON_WIDGET_BONUS.ordinal()] = 15; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.EMAIL_SENT.ordinal()] = 16; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.END_PROCESS.ordinal()] = 20; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.FB_API_CONNECT.ordinal()] = 21; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.FRIENDS_INVITATION.ordinal()] = 22; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.GAME_SETTINGS.ordinal()] = 23; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.GCM_REGISTER.ordinal()] = 8; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.GOOGLE_VERIFIED_TRANSACTION.ordinal()] = 24; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.INAPP_INTERNAL_PAYMENT_MSG.ordinal()] = 25; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.INIT.ordinal()] = 27; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.INTERNAL_INFO_DATA.ordinal()] = 28; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.INTERNAL_MOVE_MAIN_MENU.ordinal()] = 29; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LANGUAGE_TRANSLATION.ordinal()] = 30; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LEAVE_TABLE.ordinal()] = 59; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LIST.ordinal()] = 32; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LIST_AVATARS.ordinal()] = 33; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LIST_CONVERSATIONS.ordinal()] = 35; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LIST_CONVERSATION_MESSAGES.ordinal()] = 34; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LIST_COUNTRIES.ordinal()] = 36; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LIST_DAILY_BONUSES.ordinal()] = 47; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LIST_DOWNLOAD_GAMES.ordinal()] = 38; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LIST_DYNAMIC_LINKS.ordinal()] = 37; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LIST_LANGUAGES.ordinal()] = 39; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LIST_PAYMENT_METHODS.ordinal()] = 40; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LIST_PLAYER_INFO.ordinal()] = 41; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LIST_PROCESS_OPTIONS.ordinal()] = 42; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LIST_PROMOTIONS.ordinal()] = 46; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LIST_SEARCH_ONLINE_PLAYERS.ordinal()] = 45; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LIST_SERVERS.ordinal()] = 43; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LIST_VIRTUAL_GOODS.ordinal()] = 44; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.LOGIN_INFO.ordinal()] = 48; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.MAIL_MESSAGE.ordinal()] = 49; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.NEW_CONVERSATION_MESSAGE.ordinal()] = 50; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.PASSWORD_RECOVERY.ordinal()] = 53; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.PONG.ordinal()] = 51; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.PROMOTION_NOTIFICATION.ordinal()] = 19; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.RESET_SOUND.ordinal()] = 31; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.SERVER_ERROR.ordinal()] = 52; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.SERVER_ID.ordinal()] = 54; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.SERVER_NOTIFY.ordinal()] = 55; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.SERVER_POPUP.ordinal()] = 56; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.SERVER_SAVED_DATA.ordinal()] = 57; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.SET_EXPRESS_CHECKOUT.ordinal()] = 60; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.SUPPORTED_LANGUAGES.ordinal()] = 61; } catch ( NoSuchFieldError noSuchFieldError ) {}
			// The only entry onDataObject acts on: case 58 is the one that joins a table.
			try { error[ProtocolMessageType.TABLE_DATA.ordinal()] = 58; } catch ( NoSuchFieldError noSuchFieldError ) {}
			try { error[ProtocolMessageType.UPDATE_GAME_VIEW.ordinal()] = 62; } catch ( NoSuchFieldError noSuchFieldError ) {}
			// Cached so that later calls return the same array without rebuilding it.
			TableDataHandler.typeCodes = error;
		}
		return error;
	}
}
