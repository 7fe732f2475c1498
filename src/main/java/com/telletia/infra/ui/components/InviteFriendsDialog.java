/*
 * An activity shown as a sized dialog that loads contacts in the background, lists them all
 * pre-checked, and lets the user filter the list and send invitations by email. handleCreate
 * builds and scales the layout, then starts a ContactLoadTask whose callbacks fill the
 * ContactListAdapter and, once loading ends, either enable the select-all box or show an
 * empty-list message. The listener objects get at private state through the static accessors at
 * the end. When a FRIENDS_INVITATION data object with status 0 arrives, handleData puts
 * selectedEmails into a send intent, opens a chooser and closes the dialog, so selectedEmails must
 * be set through setSelectedEmails before that message comes.
 */
package com.telletia.infra.ui.components;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.FriendsInvitationData;

import alnovio.AssetBitmapLoader;
import alnovio.ContactListAdapter;
import alnovio.ContactLoadCallback;
import alnovio.ContactLoadTask;
import alnovio.EmailData;
import alnovio.InviteOnClickListener;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;
import alnovio.SearchTextWatcher;
import alnovio.SelectAllCheckListener;
import alnovio.StateBitmapDrawable;
import alnovio.StateType;

import java.util.ArrayList;

public class InviteFriendsDialog extends AppGenActivity implements ContactLoadCallback {

	/**
	 * Created in handleCreate before the load task starts, so the load callbacks and the accessors
	 * rely on it being non-null.
	 */
	private ContactListAdapter friendsAdapter;
	private EditText searchInput;
	private View checkLayout;

	/**
	 * This attribute contains the e-mail addresses of the users that
	 * invitations should be sent to
	 */
	private ArrayList selectedEmails;

	@Override
	protected final void setupContent() {
		setContentView(R.layout.invite_friends_dialog);

	}

	@Override
	public final void handleCreate(Bundle savedInstanceState) {
		// Called before super.handleCreate so the no-title feature is requested before any content
		// is added, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.handleCreate(savedInstanceState);

		AssetBitmapLoader helper = AppGenManager.getInstance().getScreenHelper();

		// The dialog takes 95% of the helper's scale values: with a scaleY of 800 the height is
		// 760.
		int height = Math.round(helper.scaleY * 0.95f);
		int width = Math.round(helper.scaleX * 0.95f);

		TextView mainTitleTextView = (TextView) findViewById(R.id.txtTitle);
		checkLayout = findViewById(R.id.checkLayout);

		// The {BONUS} placeholder in the translated text is replaced with the invite bonus from
		// the game settings.
		mainTitleTextView.setText(AppGenManager.getInstance().getSettings().getTranslation("SHARE_APP_TEXT")
				.replace("{BONUS}", AppGenManager.getInstance().getSettings().getGameSettings().inviteFriendsBonus));

		mainTitleTextView.setMaxWidth((int) (width * 0.6));

		// Title text is 5% of the dialog height in pixels, so a height of 760 gives 38 px.
		mainTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.05f));

		mainTitleTextView.setMaxLines(2);

		emptyView = (TextView) findViewById(R.id.emptyList);
		emptyView.setText(AppGenManager.getInstance().getSettings().getTranslation("NO_CONTACTS"));
		emptyView.setVisibility(View.GONE);

		friendsList = (ListView) findViewById(android.R.id.list);
		friendsList.setItemsCanFocus(true);

		selectAllLabel = (TextView) findViewById(R.id.txtSelectAll);
		selectAllLabel.setText(AppGenManager.getInstance().getSettings().getTranslation("SELECT_ALL"));
		selectAllLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.034f);

		selectAllCheckBox = (CheckBox) findViewById(R.id.chkSelect);
		// The box starts checked because onContactLoaded marks every contact checked. It stays
		// disabled until onLoadFinished finds at least one contact.
		selectAllCheckBox.setChecked(true);
		selectAllCheckBox.setEnabled(false);
		selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);

		int btnHeight = (int) (height * 0.115f);
		int btnWidth = (int) (width * 0.140f);
		// The height is scaled and truncated twice: a height of 760 gives 91, then 91 * 0.3 =
		// 27.3, which becomes 27 px.
		int defaultTextSize = (int) ((int) (height * 0.12f) * 0.3);

		// The padding and gap are 0.8% of the width, so a width of 1216 gives 9 px.
		int listSpacing = (int) (width * 0.008f);

		RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
		LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLayout.setPadding(listSpacing, listSpacing, listSpacing, listSpacing);
		bottomLayout.setLayoutParams(param);
		bottomLayout.setGravity(Gravity.CENTER);
		searchInput = (EditText) findViewById(R.id.editText);
		// The search field fills the row to the left of the send button and keeps listSpacing as a
		// gap before it.
		param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, btnHeight);
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		param.addRule(RelativeLayout.LEFT_OF, R.id.btnSend);
		param.rightMargin = listSpacing;
		searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
		searchInput.setLayoutParams(param);
		searchInput.addTextChangedListener(searchTextWatcher);
		searchInput.setHint(AppGenManager.getInstance().getSettings().getTranslation("SEARCH_OR_ENTER_EMAIL"));

		Button inviteBtn = (Button) findViewById(R.id.btnSend);
		param = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		inviteBtn.setLayoutParams(param);

		inviteBtn.setText(AppGenManager.getInstance().getSettings().getTranslation("INVITE"));
		inviteBtn.setTextColor(Color.WHITE);

		inviteBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
		inviteBtn.setOnClickListener(sendClickListener);
		inviteBtn.setBackgroundDrawable(new StateBitmapDrawable(StateType.PRESSED, 48, 47, true));

		// The window is resized to the computed size, since the layout values above were derived
		// from it.
		getWindow().setLayout(width, height);

		// Both onLoadFinished and onNoData call onComplete when loading ends.
		showLoadingDialog();

		// The adapter starts with no data and is attached before the task runs, so contacts can be
		// added as they load.
		friendsAdapter = new ContactListAdapter(this, this, R.layout.invite_friend_list_item, null);

		friendsList.setAdapter(friendsAdapter);

		// An unfinished earlier loader is cancelled so that two tasks never feed the same adapter.
		if (loadFriendsTask != null)
			if (!loadFriendsTask.isCancelled())
				loadFriendsTask.cancel(true);

		loadFriendsTask = new ContactLoadTask(this, this);

		loadFriendsTask.execute();

	}

	private ContactLoadTask loadFriendsTask;

	@Override
	public final void handleResume() {
		super.handleResume();

	
	}



	@Override
	protected void onRestart() {
		super.onRestart();
		
	}



	private TextView emptyView;
	private ListView friendsList;
	private TextView selectAllLabel;
	private CheckBox selectAllCheckBox;

	@Override
	public final boolean handleData(DataObject data) {
		ProtocolMessage2 header = data.getHeader();

		// Only status 0 is handled here. Other statuses, and types other than FRIENDS_INVITATION,
		// go to the superclass.
		if (header.getStatus() == 0) {

			ProtocolMessageType type = (ProtocolMessageType) header.type;

			switch (type) {
			

			case FRIENDS_INVITATION:
				invitation = (FriendsInvitationData) data;

				// The array is sized to the list, so toArray fills it and returns it without
				// allocating a new one.
				String[] emailsArray = new String[selectedEmails.size()];

				emailsArray = (String[]) selectedEmails.toArray(emailsArray);

				Intent i = new Intent(android.content.Intent.ACTION_SEND);

				// set up email
				i.putExtra(android.content.Intent.EXTRA_BCC, emailsArray);
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, invitation.subject);
				i.putExtra(android.content.Intent.EXTRA_TEXT, invitation.body);
				i.setType("plain/text");

				// The chooser is titled with the invitation's title. Every address goes in BCC, so
				// recipients do not see each other.
				startActivity(Intent.createChooser(i, invitation.title));

				// The dialog closes once the chooser has been started.
				finish();

				return true;

			}

		}

		return super.handleData(data);

	}

	private FriendsInvitationData invitation;

	private View.OnClickListener sendClickListener = new InviteOnClickListener(this);

	private CompoundButton.OnCheckedChangeListener selectAllListener = new SelectAllCheckListener(this);

	private TextWatcher searchTextWatcher = new SearchTextWatcher(this);

	/**
	 * Returns the contacts currently selected in the list.
	 */
	public final ArrayList buildStatusMap() {

		return friendsAdapter.getSelectedContacts();

	}

	

	@Override
	public final void onContactLoaded(EmailData info) {

		// Each contact is checked as it arrives, to match the checked select-all box.
		info.checked = true;

		friendsAdapter.addContact(info);

	}

	@Override
	public final void onLoadFinished() {

		onComplete();

		// Sorting and enabling select-all happen only when at least one contact was added.
		if (friendsAdapter.getCount() > 0) {

			friendsAdapter.sortContacts();

			selectAllCheckBox.setEnabled(true);

		}

	}

	@Override
	public final void onNoData() {

		onComplete();

		// With no contacts, the list is hidden and the NO_CONTACTS text is shown in its place.
		friendsList.setVisibility(View.GONE);

		emptyView.setVisibility(View.VISIBLE);

	}

	public static String getRangeLabel(InviteFriendsDialog inviteFriendsDialog, int count) {

		// Buckets a count into a label: 5 gives "0-9", 49 gives "10-49", 50 gives "50-99" and 100
		// gives "100+". Negative counts also give "0-9".
		return count <= 9 ? "0-9" : count > 9 && count <= 49 ? "10-49" : count > 49 && count <= 99 ? "50-99" : "100+";

	}

	/**
	 * @return the searchInput
	 */
	public static EditText getSearchInput(InviteFriendsDialog inviteFriendsDialog) {
		// The static accessors take the dialog as a parameter, which lets outside listener classes
		// reach its private fields.
		return inviteFriendsDialog.searchInput;
	}

	/**
	 * @return the friendsAdapter
	 */
	public static ContactListAdapter getFriendsAdapter(InviteFriendsDialog inviteFriendsDialog) {
		return inviteFriendsDialog.friendsAdapter;
	}

	/**
	 * @return the checkLayout
	 */
	public static View getCheckLayout(InviteFriendsDialog inviteFriendsDialog) {
		return inviteFriendsDialog.checkLayout;
	}

	/**
	 * @return the selectedEmails
	 */
	public static ArrayList getSelectedEmails(InviteFriendsDialog inviteFriendsDialog) {
		return inviteFriendsDialog.selectedEmails;
	}

	/**
	 * @param selectedEmails
	 *            the selectedEmails to set
	 */
	public static void setSelectedEmails(InviteFriendsDialog inviteFriendsDialog, ArrayList selectedEmails) {
		// Replaces the list that handleData later turns into the BCC addresses.
		inviteFriendsDialog.selectedEmails = selectedEmails;
	}

}
