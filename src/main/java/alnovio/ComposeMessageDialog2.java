/*
 * Base for a dialog that composes a message to one player, with subclasses supplying the views,
 * background and send calls. loadData fetches the views, sets translated labels and wires small
 * listener objects that call back into validateRecipient and setRecipient. validateRecipient sends
 * a lookup by name, and the reply arrives in handleEvent. The reply either marks the name as not
 * found, sets the single match, or opens playerSearchDialog, whose dismissal sets the recipient.
 * loadData passes the dialog to activity.postEvent, and onStop makes the matching consumeEvent
 * call.
 */
package alnovio;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.DataObjectList;
import com.telletia.infra.protocol.dataobjects.PlayerInfoData;
import com.telletia.infra.protocol.dataobjects.PlayerInfoListCategoryData;
import com.telletia.infra.utils.EditTextExtra;

public abstract class ComposeMessageDialog2  extends BaseDialog implements EventHandler {

	protected abstract LinearLayout getBodyLayout();
	protected abstract Button getSendButton();
	protected abstract Button getSearchButton();
	protected abstract Button getCancelButton();
	protected abstract EditTextExtra getRecipientField();
	protected abstract EditText getMessageField();
	protected abstract Bitmap createBackground();
	protected abstract void sendMessageText(String messageType, String messageContent);
	protected abstract void sendComposeMessage(int messageType, int deviceType, int deviceVersion, int playerState, String clientVersion);
	public boolean active = false;
	private Bitmap background;
	protected Button sendButton;
	protected LinearLayout bodyLayout;
	protected Button searchButton;
	protected Button cancelButton;
	protected EditText messageField;
	protected EditTextExtra recipientField;
	protected AppGenActivity activity;
	protected int fieldHeight;
	protected int fieldWidth;
	public PlayerInfoData recipient;
	PlayerListDialog playerSearchDialog;
	
	
	public ComposeMessageDialog2(AppGenActivity activity) {
		super(activity, R.style.CustomDialog);
		this.activity = activity;
	}

	public ComposeMessageDialog2(AppGenActivity activity, PlayerInfoData recipient) {
		super(activity, R.style.CustomDialog);
		// A null recipient dismisses the dialog at once, though the fields are still assigned.
		if (recipient == null) dismiss();
		this.activity = activity;
		this.recipient = recipient;
	}

	@Override
	public final DataObject getData() {
		return null;
	}

	@Override
	public final void handleEvent(Event event) {
		switch(event.getMacroType2()) {
		case 2:
		{
			DataObject object = (DataObject) event;
			ProtocolMessage2 header = object.getHeader();
			// Only replies with status 0 are handled, and only the first category in the list is
			// examined.
			if (header.getStatus() == 0) {
				ProtocolMessageType type = (ProtocolMessageType) header.type;
				switch (type) {
				case LIST_PLAYER_INFO:
					DataObjectList data = (DataObjectList)object;
					PlayerInfoListCategoryData[] list = (PlayerInfoListCategoryData[]) data.elements;
					if (list.length == 0) {
						recipientField.setError(recipientField.getText().
								toString() + " " + AppGenManager.getInstance().getSettings().getTranslation("NOT_FOUND"));
					}
					else if (list[0].players.length == 1) {
						setRecipient(list[0].players[0]);
						
					} else {
						playerSearchDialog.setPlayers(list[0].players);
						playerSearchDialog.show();
					}
					break;
				}
			}
		}
		}
	}

	@Override
	public void loadData() {
		background = createBackground();
		getWindow().setBackgroundDrawable(new BitmapDrawable(background));
		
		recipientField = getRecipientField();
		messageField = getMessageField();
		sendButton = getSendButton();
		searchButton = getSearchButton();
		cancelButton = getCancelButton();
		bodyLayout = getBodyLayout();
		GameSessionBase settings = AppGenManager.getInstance().getSettings();
		
		recipientField.setHint(settings.getTranslation("COMPOSE_MESSAGE_TO"));
		searchButton.setText(settings.getTranslation("COMPOSE_MESSAGE_SEARCH"));
		sendButton.setText(settings.getTranslation("BUTTON_SEND"));
		cancelButton.setText(settings.getTranslation("BUTTON_CANCEL"));
		messageField.setHint(settings.getTranslation("COMPOSE_MESSAGE_TYPE_MESSAGE"));
		
		
		// A given recipient is fixed: search is hidden, the field is disabled and focus goes to
		// the message.
		if (recipient != null) {
			searchButton.setVisibility(View.GONE);
			recipientField.setText(recipient.name);
			recipientField.setEnabled(false);
			messageField.requestFocus();
		}
		// playerSearchDialog is only assigned here, so handleEvent and ComposeDismissListener need
		// loadData to have run first.
		playerSearchDialog = ServiceLocator.getActionFactory().createTableView(this.activity);
		playerSearchDialog.selectMode = true;
		playerSearchDialog.setOnDismissListener(new ComposeDismissListener(this));
		messageField.setOnFocusChangeListener(new ComposeFocusListener(this));
		recipientField.setBackPressListener(new ComposeValidateTask(this));
		recipientField.setOnEditorActionListener(new ComposeEditorListener(this));
		sendButton.setOnClickListener(new SendMessageListener(this));
		cancelButton.setOnClickListener(new DismissClickListener(this));
		searchButton.setOnClickListener(new SubmitClickListener2(this));
		
		activity.postEvent(DataKind.DATA, this);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		activity.consumeEvent(DataKind.DATA, this);
	}

	final void validateRecipient() {
		// A trimmed name of 0 or 1 characters is rejected. For example, " a " trims to "a", which
		// puts focus back with an error. Longer names are sent as the last argument of
		// sendComposeMessage.
		String name = recipientField.getText().toString().trim();
		if (name.length() <= 1) {
			recipientField.requestFocus();
			recipientField.setError(AppGenManager.getInstance().getSettings().getTranslation("NAME_LENGTH_MIN"));
		} else {
			sendComposeMessage(0, 25, 1, 1, name);
		}
	}

	final void setRecipient(PlayerInfoData recipient) {
		this.recipient = recipient;
		// Null only clears the stored recipient, so the field keeps its text and any error.
		if (recipient != null) {
			recipientField.setError(null);
			recipientField.setText(recipient.name);
		}
	}
}
