/*
 * Abstract inbox screen with two view modes on one ListView: mode 0 lists conversations through
 * conversationAdapter, and mode 1 shows the messages of selectedConversation through
 * messageAdapter. setViewMode swaps between them. onInitViews fetches the views from subclass
 * hooks, builds the adapters and listeners, and then enters the mode given in the intent.
 * reloadCurrentView clears the current list and asks the local db for data, and handleData fills
 * the adapters according to the protocol message type. The settings value read by getMinVersion is
 * used as a count of new conversations: a conversation list sets it, and reading or removing new
 * conversations lowers it.
 */
package com.telletia.infra.activities;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.BuddyUpdateData;
import com.telletia.infra.protocol.dataobjects.ConversationData;
import com.telletia.infra.protocol.dataobjects.ConversationMessageData;
import com.telletia.infra.protocol.dataobjects.ConversationsObjectList;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.DataObjectList;
import com.telletia.infra.protocol.dataobjects.DeleteConversationData;
import com.telletia.infra.protocol.dataobjects.DeleteSystemMessageData;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;
import com.telletia.infra.protocol.dataobjects.InitData;
import com.telletia.infra.protocol.dataobjects.PlayerInfoData;
import com.telletia.infra.ui.components.backbutton.BackButton;

import alnovio.AppUtils;
import alnovio.BitmapParser;
import alnovio.ConversationListAdapter;
import alnovio.ConversationViewHolder;
import alnovio.GameSessionBase;
import alnovio.HttpBundle;
import alnovio.HttpRequestManager;
import alnovio.InboxTouchListener;
import alnovio.MessageListAdapter;
import alnovio.MessageViewHolder;
import alnovio.NewConversationListener;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;
import alnovio.SaveMode;
import alnovio.SearchEditorActionListener;
import alnovio.SendButtonListener;

import java.util.Calendar;
import java.util.Enumeration;

/**
 * Main activity for Mobile Inbox.
 */
public abstract class InboxGenActivity extends AppGenActivity {

    /**
     * Current mode: 0 is the conversation list and 1 is the message view. With any other value,
     * every switch on it in this class does nothing.
     */
    private int viewMode;

    private ConversationListAdapter conversationAdapter;

    private MessageListAdapter messageAdapter;

    /**
     * Position in messageAdapter.messages of the row to delete, set from outside through
     * setSelectedMessageIndex. The DELETE_SYSTEM_MESSAGE handling may leave it one lower than it
     * was.
     */
    private int selectedMessageIndex;

    /**
     * The conversation shown in mode 1. setViewMode(0) sets it to null, and openConversation or
     * the intent extras set it.
     */
    public ConversationData selectedConversation;

    /**
     * When not null, the next NEW_CONVERSATION_MESSAGE opens a conversation with this player and
     * then resets this field to null.
     */
    private PlayerInfoData pendingPlayerInfo = null;

    /**
     * Only stored and read through the static accessors below; nothing else in this class uses it.
     */
    private boolean replyInProgress = false;

    /**
     * These public static accessors let code outside the class read or change the private state of
     * a given inbox instance.
     */
    public static ConversationListAdapter getConversationAdapter(InboxGenActivity inboxActivity) {
        return inboxActivity.conversationAdapter;
    }

    public static void setSelectedMessageIndex(InboxGenActivity inboxActivity, int i) {
        inboxActivity.selectedMessageIndex = i;
    }

    public static int getViewMode(InboxGenActivity inboxActivity) {
        return inboxActivity.viewMode;
    }

    public static void setPendingPlayerInfo(InboxGenActivity inboxActivity, PlayerInfoData pendingPlayerInfo) {
        inboxActivity.pendingPlayerInfo = pendingPlayerInfo;
    }

    public static void setReplyInProgress(InboxGenActivity inboxActivity, boolean replyInProgress) {
        inboxActivity.replyInProgress = replyInProgress;
    }

    public static boolean isReplyInProgress(InboxGenActivity inboxActivity) {
        return inboxActivity.replyInProgress;
    }

    public abstract int getLayoutResId();

    public abstract int getContentLayoutId();

    protected abstract void initViews();

    // Get Mobile Inbox views

    protected abstract LinearLayout getEmptyView();

    protected abstract TextView getEmptyMessageView();

    protected abstract TextView getEmptyConversationLinkView();

    protected abstract TextView getTitleView();

    protected abstract Button getComposeButton();

    protected abstract ImageView getAvatarView();

    protected abstract EditText getMessageInput();

    protected abstract LinearLayout getReplyBar();

    protected abstract Button getSendButton();

    /**
     * One NewConversationListener shared by the compose button and the empty-state link. It is
     * created in onInitViews, so the link gets a null listener if showEmptyState runs before that.
     */
    private View.OnClickListener composeClickListener;

    // Mobile Inbox views

    protected LinearLayout emptyView;

    protected LinearLayout replyBar;

    public ImageView avatarImage;

    protected ListView listView;

    protected TextView emptyMessageText;

    protected TextView emptyConversationLink;

    protected Button sendButton;

    protected Button composeButton;

    public EditText messageInput;

    protected TextView titleText;

    protected BackButton backButton;

    protected abstract void setupListeners();

    protected abstract void setupComposeButton();

    // Data related callbacks

    public abstract View createRowView(String viewType);

    public abstract void bindRow(View rowView, ConversationViewHolder holder);

    public abstract void bindMessageRow(View rowView, MessageViewHolder holder, ConversationMessageData item);

    public abstract void bindMessage(MessageViewHolder holder, ConversationMessageData item);

    protected abstract int getUnreadColor();

    protected abstract int getSystemUnreadColor();

    protected abstract int getSystemReadColor();

    protected abstract Bitmap getDefaultAvatar();

    /**
     * Final, so every inbox subclass keeps its state.
     */
    @Override
    public final boolean shouldRetainState() {
        return true;
    }
    
    /**
     * Only replies with header status 0 and one of the listed types are handled here, and each of
     * those returns true. A nonzero status or any other type goes to super.handleData.
     */
    @Override
    public final boolean handleData(DataObject data) {
    	ProtocolMessage2 header = data.getHeader();
    	
    	if (header.getStatus() == 0) {
    		ProtocolMessageType messageType = (ProtocolMessageType)header.type;

    		switch(messageType) {
    			case BUDDY_UPDATE:
    				// A buddy update drops that buddy's conversation row, if there is one.
    				BuddyUpdateData buData = (BuddyUpdateData) data;
    				removeConversation(buData.buddyId);
    				return true;

    			case DELETE_CONVERSATION:
    				DeleteConversationData deleteData = (DeleteConversationData)data;
    				// After the row is removed, the empty-state texts are refreshed. They only
    				// appear when the list is empty, because emptyView is the ListView's empty
    				// view.
    				removeConversation(deleteData.buddyId);
    				showEmptyState();
    				return true;

    			case LIST_CONVERSATIONS:
    				ConversationsObjectList conversationList = (ConversationsObjectList)data;

    				// Stores the server's count of new conversations, which openConversation and
    				// removeConversation lower later.
    				AppGenManager.getInstance().getSettings().setMinVersion(conversationList.newConversations);

    				if (conversationList.newConversations > 0) {
    					// Notification id 1000 is cancelled only when the reply reports new
    					// conversations.
    					NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    					notificationManager.cancel(1000);
    				}

    				ConversationData[] conversations = (ConversationData[])conversationList.getElements();

    				// Clears the current list first, so that a repeated reply replaces the rows
    				// instead of adding duplicates.
    				buildStatusMap();

    				if (conversations == null || conversations.length == 0) {
    					showEmptyState();
    				} else {
    					for (int i = 0; i < conversations.length; i ++) {
    						conversationAdapter.conversations.add(conversations[i]);
    					}

    					conversationAdapter.notifyDataSetChanged();
    				}

    				// The list mode uses a 1-pixel divider, and the message mode sets it to 0
    				// further down.
    				if (viewMode == 0) {
    					listView.setDividerHeight(1);
    				}
    				
    				return true;

    			case LIST_CONVERSATION_MESSAGES:
    				onComplete();

    				ConversationMessageData[] messages = (ConversationMessageData[])((DataObjectList)data).getElements();

    				GameSessionBase settings = AppGenManager.getInstance().getSettings();

    				buildStatusMap();

    				// With no messages the button reads as send; otherwise it reads as reply.
    				if (messages == null || messages.length == 0) {
    					sendButton.setText(settings.getTranslation("BUTTON_SEND"));
    				} else {
    					// A date header row is added before a message whose year, month or day of
    					// month is greater than the previous message's. prevMsgTime starts at 0,
    					// the epoch, so the first message gets a header. For example, messages on
    					// 20 Jan and then 5 Feb produce a header before each, because the month
    					// grew even though the day fell.
    					Calendar prevCal = Calendar.getInstance();

    					Calendar msgCal = Calendar.getInstance();

    					long prevMsgTime = 0;

    					// This clear is needed because buildStatusMap empties messages only when
    					// viewMode is 1.
    					messageAdapter.messages.clear();

    					for (int i = 0; i < messages.length; i ++) {
    						prevCal.setTimeInMillis(prevMsgTime);
    						msgCal.setTimeInMillis(messages[i].messageTime);

    						if (msgCal.get(Calendar.YEAR) > prevCal.get(Calendar.YEAR)
    								|| msgCal.get(Calendar.MONTH) > prevCal.get(Calendar.MONTH)
    								|| msgCal.get(Calendar.DATE) > prevCal.get(Calendar.DATE)) {
    							// Header rows are built from a date alone; the delete handling
    							// below treats a row with a null messageText as such a header.
    							messageAdapter.messages.add(new ConversationMessageData(msgCal.getTime()));
    						}

    						messageAdapter.messages.add(messages[i]);

    						prevMsgTime = messages[i].messageTime;
    					}

    					messageAdapter.notifyDataSetChanged();

    					sendButton.setText(settings.getTranslation("BUTTON_REPLY"));
    				}

    				// buildStatusMap blanked the title in mode 1, so it is set again from the
    				// selected conversation.
    				if (selectedConversation != null) {
    					titleText.setText(selectedConversation.screenName);
    				}

    				if (viewMode == 1) {
    					// Scrolls to the newest row. getCount() - 1 is the last index.
    					listView.setSelection(messageAdapter.getCount() - 1);
    					listView.setDividerHeight(0);
    				}

    				return true;

    			case NEW_CONVERSATION_MESSAGE:
    				ConversationMessageData msgData = (ConversationMessageData)data;

    				switch(viewMode) {
    					case 0:
    						// The conversation list should be reloaded
    						reloadCurrentView();
    						break;

    					// An incoming message for another conversation, or one arriving while no
    					// conversation is selected, is ignored in mode 1.
    					case 1:
    						// If the incoming message is for the currently selected conversation,
    						// append it and scroll the message listview to the end of the messages
    						if (selectedConversation != null && msgData.buddyId.equals(selectedConversation.buddyId)) {
    							// The date check compares against the last row only when the list
    							// is not empty. A message arriving on an empty list therefore gets
    							// no header row.
    							if (!messageAdapter.messages.isEmpty()) {
    								Calendar prevCal = Calendar.getInstance();
    								Calendar msgCal = Calendar.getInstance();

    								prevCal.setTimeInMillis(((ConversationMessageData)messageAdapter.messages.lastElement()).messageTime);
    								msgCal.setTimeInMillis(msgData.messageTime);

    								if (msgCal.get(Calendar.YEAR) > prevCal.get(Calendar.YEAR)
    										|| msgCal.get(Calendar.MONTH) > prevCal.get(Calendar.MONTH)
    										|| msgCal.get(Calendar.DATE) > prevCal.get(Calendar.DATE)) {
    									messageAdapter.messages.add(new ConversationMessageData(msgCal.getTime()));
    								}
    							}

    							messageAdapter.messages.add(msgData);
    							messageAdapter.notifyDataSetChanged();

    							listView.setSelection(messageAdapter.getCount() - 1);

    							// Update the new message counter and the local db

    							GameSessionBase incomingSettings = AppGenManager.getInstance().getSettings();

    							// Reading the message here lowers the new-conversation count by
    							// one and marks the conversation in the local db.
    							incomingSettings.setMinVersion(incomingSettings.getMinVersion() - 1);

    							AppGenManager.getInstance().getLocalDb().markConversationStatus(selectedConversation.buddyId, true);

    							sendButton.setText(incomingSettings.getTranslation("BUTTON_REPLY"));
    						}

    						break;
    				}
    				
    	            // Runs for every NEW_CONVERSATION_MESSAGE in either mode, after the message
    	            // itself is handled.
    	            if (pendingPlayerInfo != null) {
    	            	openConversation(new ConversationData(pendingPlayerInfo.playerId, pendingPlayerInfo.imageUrl, pendingPlayerInfo.name));
    	            	pendingPlayerInfo = null;
    	            }
    	            
    				return true;

    			case DELETE_SYSTEM_MESSAGE:
    				DeleteSystemMessageData deleteMsgData = (DeleteSystemMessageData)data;

    				if (deleteMsgData.deleted) {
    					// An index past the end means the list changed since the row was chosen.
    					// The view is reloaded and the error is logged instead of removing a row.
    					if (messageAdapter.messages.size() <= selectedMessageIndex) {
    						reloadCurrentView();
    						AppGenManager.getInstance().getLocalDb().logError("java.lang.ArrayIndexOutOfBoundsException: Array index out of range: " + selectedMessageIndex);
    					} else {
    						messageAdapter.messages.remove(selectedMessageIndex);

    						// After removing a message, the row just before it is removed too if
    						// it is a date header and no message of that day follows it. For
    						// example, [header, msg] with index 1 removes
    						// msg, then the header at 0, leaving the list empty.
    						if (selectedMessageIndex>0) {
    							// From here on the index points at the row before the removed one,
    							// and it stays that way after this handler returns.
    							selectedMessageIndex--;
    							ConversationMessageData prevDateMsg = (ConversationMessageData)messageAdapter.messages.get(selectedMessageIndex);

    							if (prevDateMsg != null && prevDateMsg.messageText == null
    									&& (selectedMessageIndex + 1 >= messageAdapter.messages.size()
    									|| ((ConversationMessageData)messageAdapter.messages.get(selectedMessageIndex + 1)).messageText == null))
    								messageAdapter.messages.remove(selectedMessageIndex);
    						}

    						if (messageAdapter.messages.isEmpty()) {
    							// With no rows left, onBackPressed in mode 1 returns to the
    							// conversation list and reloads it.
    							onBackPressed();
    						} else {
    							messageAdapter.notifyDataSetChanged();
    						}
    					}
    				}

    				return true;

    			case INIT:
    				InitData initData = (InitData)data;

    				// Any init code other than 1 reloads the current view.
    				if (initData.initCode != 1) {
    					reloadCurrentView();
    				}

    				return true;
    		}
    	}
    	return super.handleData(data);
    }

    // Resets the title and clears the list of the current view
    private void buildStatusMap() {
        // Other viewMode values leave both the title and the lists untouched.
        switch(viewMode) {
            case 0:
                titleText.setText(AppGenManager.getInstance().getSettings().getTranslation("MESSAGES"));
                conversationAdapter.conversations.clear();
                conversationAdapter.notifyDataSetChanged();
                break;

            case 1:
                titleText.setText("");
                messageAdapter.messages.clear();
                messageAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Searches linearly and removes only the first row whose buddyId matches, then stops. The
     * argument must not be null, because equals is called on it.
     */
    private void removeConversation(String buddyId) {
        for (int i = 0; i < conversationAdapter.conversations.size(); i ++) {
            ConversationData conv = (ConversationData)conversationAdapter.conversations.elementAt(i);

            if (buddyId.equals(conv.buddyId)) {
                conversationAdapter.conversations.removeElementAt(i);
                conversationAdapter.notifyDataSetChanged();

                // Removing an unread conversation lowers the new-conversation count by one.
                if (conv.isNew) {
                    GameSessionBase settings = AppGenManager.getInstance().getSettings();
                    settings.setMinVersion(settings.getMinVersion() - 1);
                }

                break;
            }
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();

        // Order matters here: the rows are dropped first, then the cached bitmaps are recycled,
        // and then buildStatusMap clears the view of the current mode.
        conversationAdapter.conversations.clear();

        Enumeration cacheElements = ConversationListAdapter.getImageCache(conversationAdapter).elements();

        while(cacheElements.hasMoreElements()) {
            Bitmap b = (Bitmap)cacheElements.nextElement();

            // The shared cached bitmap is also the avatar placeholder stored in the cache, so it
            // is skipped instead of recycled.
            if (b != AppGenManager.getInstance().getCachedBitmap()) {
            	b.recycle();
            }
        }

        buildStatusMap();
    }

    @Override
    public void onBackPressed() {
		// Every back press is logged as a stat with the screen's class name.
		AppGenManager.getInstance().logStat(null, "Back", "Screen=" + activity.getClass().getSimpleName());

        switch(viewMode) {
            // In the message view, back returns to the conversation list and reloads it instead of
            // leaving the activity.
            case 1:
                buildStatusMap();
                setViewMode(0);
                reloadCurrentView();
                break;

            default:
                super.onBackPressed();
        }
    }

    /**
     * Mode 1 reads selectedConversation for the avatar and the reply bar, so callers set it first,
     * as openConversation does. Mode 0 sets it to null.
     */
    public void setViewMode(int mode) {
        viewMode = mode;

        switch(mode) {
            case 0:
                avatarImage.setVisibility(View.GONE);
                this.selectedConversation = null;
                listView.setAdapter(conversationAdapter);

                replyBar.setVisibility(View.GONE);

                getComposeButton().setVisibility(View.VISIBLE);

                break;

            case 1:
                Bitmap avatar = null;

                // Without a conversation, the shared cached bitmap is used as the avatar.
                if (selectedConversation == null) {
                    avatar = AppGenManager.getInstance().getCachedBitmap();
                } else {
                       avatar = loadAvatarBitmap(selectedConversation.imageUrl);
                }

                avatarImage.setImageBitmap(avatar);
               
                avatarImage.setVisibility(View.VISIBLE);

                getComposeButton().setVisibility(View.INVISIBLE);

                // The reply bar is shown only for a real buddy. For the "TelletiaSystem"
                // conversation, or when no conversation is selected, it keeps its previous
                // visibility.
                if (selectedConversation != null && !selectedConversation.buddyId.equals("TelletiaSystem")) {
                    replyBar.setVisibility(View.VISIBLE);
                }

                listView.setAdapter(messageAdapter);

                break;
        }
    }

    /**
     * Builds and shows a simple item-list dialog; the listener receives the index of the item the
     * user picked.
     */
    public static void showOptionsDialog(InboxGenActivity inboxActivity, String title, String[] items, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(inboxActivity);

        builder.setTitle(title);
        builder.setItems(items, listener);

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    public static Bitmap getAvatar(InboxGenActivity inboxActivity, String avatarUrl) {
        return inboxActivity.loadAvatarBitmap(avatarUrl);
    }

    /**
     * On a cache miss, enqueues a download of the URL with conversationAdapter passed in the
     * bundle. Only local URLs are saved to the db. The shared cached bitmap is stored under the
     * URL at once, so a second call for the same URL finds that placeholder and does not enqueue
     * another request.
     */
    private Bitmap loadAvatarBitmap(String avatarUrl) {
        Bitmap avatar = (Bitmap)ConversationListAdapter.getImageCache(conversationAdapter).get(avatarUrl);

        if (avatar == null) {
            // Not in cache: request the download and use the default bitmap meanwhile
            HttpBundle bundle =  new HttpBundle(
                    avatarUrl,
                    conversationAdapter,
                    (HttpRequestManager.isLocalUrl(avatarUrl) ? SaveMode.SAVE_TO_DB : SaveMode.DONT_SAVE),
                    BitmapParser.class);

            bundle.put("PlayerImage", avatarUrl);
            AppGenManager.getInstance().getThreadManager().enqueue(bundle);

            avatar = AppGenManager.getInstance().getCachedBitmap();
            ConversationListAdapter.getImageCache(conversationAdapter).put(avatarUrl, avatar);
        }

        return avatar;
    }

    private void showEmptyState() {
        GameSessionBase settings = AppGenManager.getInstance().getSettings();

        // unescapeNewlines is applied to the translated texts before they are shown.
        String s1 = AppUtils.unescapeNewlines(settings.getTranslation("EMPTY_CONV_LIST"));
        emptyMessageText.setText(s1);

        String s2 = AppUtils.unescapeNewlines("\n"+settings.getTranslation("CLICK_EMPTY_CONV_LIST"));

        SpannableString spannableString = new SpannableString(s2);

        // write the link in underline by adding UnderlineSpan for the length of the string
        UnderlineSpan us =new UnderlineSpan();
        // The span covers the whole string, including the leading newline added above.
        spannableString.setSpan(us, 0 , spannableString.length(), 0);

        emptyConversationLink.setText(spannableString);

        // The link opens a new conversation through the same listener as the compose button.
        emptyConversationLink.setOnClickListener(composeClickListener);
    }

    /**
     * The activity argument is unused; the result depends only on the global game settings.
     */
    public static boolean isChatEnabledFor(InboxGenActivity activity) {
        return isChatEnabled();
    }

    private static boolean isChatEnabled() {
        GameSettingsGenData settings = AppGenManager.getInstance().getSettings().getGameSettings();

        // Chat counts as disabled whenever the game settings are absent.
        return (AppGenManager.getInstance().getSettings().getGameSettings() != null ? settings.composeMessagesActive: false) ;
    }

    public static void openConversation(InboxGenActivity inboxActivity, ConversationData conversation) {
        inboxActivity.openConversation(conversation);
    }

    private void openConversation(ConversationData conversation) {
		AppGenManager.getInstance().logStat(this, "INBOX_EVENT", "EventType=OPEN_CONVERSATION");

        // Opening an unread conversation lowers the new-conversation count, but never below zero:
        // 3 becomes 2, and 0 stays 0.
        if (conversation.isNew) {
            GameSessionBase settings = AppGenManager.getInstance().getSettings();
            int minVer = settings.getMinVersion();
            settings.setMinVersion((minVer > 0)? minVer-1: minVer );

        }

        // Must be set before setViewMode(1), which loads the avatar and shows the reply bar from
        // it.
        this.selectedConversation = conversation;

        setViewMode(1);

        reloadCurrentView();

    }

    private void reloadCurrentView() {
        // Clears the visible list first, so the data requested from the local db fills it from
        // empty.
        buildStatusMap();

        switch(viewMode) {
            case 0:
                AppGenManager.getInstance().getLocalDb().requestList(
                        "Conversations", -1, -1, -1, true, true);
                break;

            case 1:
                // In mode 1 with no selected conversation, nothing is requested and the list stays
                // empty.
                if (selectedConversation != null) AppGenManager.getInstance().getLocalDb().getConversationMessages(selectedConversation.buddyId);
                break;
        }
    }

    public static void sendReply(InboxGenActivity inboxActivity) {
        String message = inboxActivity.messageInput.getEditableText().toString();

        // Empty or whitespace-only input is not sent, and nothing is sent without a selected
        // conversation. The input is cleared and the keyboard hidden in every case.
        if (message != null && message.trim().length() > 0)	{
            if (inboxActivity.selectedConversation != null) {
                AppGenManager.getInstance().getLocalDb().sendConversationMessage(inboxActivity.selectedConversation.buddyId, message);

				AppGenManager.getInstance().logStat(inboxActivity, "INBOX_EVENT", "EventType=SEND_REPLY_MSG");
            }
        }

        inboxActivity.messageInput.setText(null);

        // Hide the soft keyboard
        InputMethodManager imm = (InputMethodManager)inboxActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        EditText editText = inboxActivity.messageInput;

        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);         
    }

    /**
     * Unread rows get a bold name and an unread background: the system colour for
     * "TelletiaSystem", otherwise the normal unread colour. Read rows get a regular name and
     * either the system read colour or white.
     */
    public final void bindConversationRow(ConversationData conversation, ConversationViewHolder rowViewHolder) {
               if (conversation.isNew) {
                if (conversation.buddyId.equals("TelletiaSystem")) {
                    rowViewHolder.rowLayout.setBackgroundColor(getSystemUnreadColor());
                } else {
                    rowViewHolder.rowLayout.setBackgroundColor(getUnreadColor());
                }

                rowViewHolder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                if(conversation.buddyId.equals("TelletiaSystem")) {
                    rowViewHolder.rowLayout.setBackgroundColor(getSystemReadColor());
                } else {
                    rowViewHolder.rowLayout.setBackgroundColor(Color.WHITE);
                }

                rowViewHolder.nameText.setTypeface(Typeface.DEFAULT);
            }
    }

    @Override
    public void onInitViews() {
        super.onInitViews();


        // The views are taken from the subclass getters before initViews runs, so initViews can
        // use these fields.
        emptyView = getEmptyView();

        replyBar = getReplyBar();

        messageInput = getMessageInput();

        sendButton = getSendButton();

        avatarImage = getAvatarView();

        listView = (ListView)findViewById(android.R.id.list);

        emptyMessageText = getEmptyMessageView();

        emptyConversationLink = getEmptyConversationLinkView();

        titleText = getTitleView();

        backButton = getBackButton();

        composeButton = getComposeButton();

        initViews();

         GameSessionBase settings = AppGenManager.getInstance().getSettings();

        GameSettingsGenData gameSettings = settings.getGameSettings();
        // 140 characters is the input limit when no game settings are loaded; otherwise the limit
        // comes from imMaxMessageLength.
        int tmpMaxLength = 140;

        if (gameSettings != null) {
            tmpMaxLength = gameSettings.imMaxMessageLength;
        }

        final int maxLength = tmpMaxLength;

        listView.setEmptyView(emptyView);

        messageInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        messageInput.setHint(AppGenManager.getInstance().getSettings().getTranslation("CHAT_CLICK_HERE"));
        messageInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // For enable\disable the EditText field
        if (!isChatEnabled() ) {
            // TYPE_NULL turns off text input when composing messages is not active.
            messageInput.setInputType(InputType.TYPE_NULL );
        } else {
            messageInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        messageInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        messageInput.setOnTouchListener(new InboxTouchListener(this));

        sendButton.setOnClickListener(new SendButtonListener(this));



        // The starting mode comes from the "mode" intent extra and defaults to the conversation
        // list (0).
        int mode = getIntent().getIntExtra("mode", 0);

        // Get ConversationData from the intent
        String buddyId = getIntent().getStringExtra("buddyId");
        String buddyName = getIntent().getStringExtra("buddyName");
        String buddyUrl = getIntent().getStringExtra("buddyUrl");

        // A conversation is preselected only when all three buddy extras are present.
        if (buddyId != null && buddyName != null && buddyUrl != null) {
            selectedConversation = new ConversationData(buddyId, buddyUrl, buddyName);
        }

        composeClickListener = new NewConversationListener(this);

        // The adapters are created after the input setup and before setViewMode, which attaches
        // one of them to the list.
        conversationAdapter = new ConversationListAdapter(this);
        messageAdapter = new MessageListAdapter(this);

        composeButton.setText(settings.getTranslation("COMPOSE_MESSAGE"));

        setupComposeButton();

        composeButton.setOnClickListener(composeClickListener);

        setupListeners();

        // Runs last, because it needs the adapters, avatarImage, replyBar and any preselected
        // conversation set above.
        setViewMode(mode);
    }

    @Override
    public final void handleResume() {
        // Every resume reloads the data for the current mode from the local db.
        super.handleResume();

        reloadCurrentView();
    }

}
