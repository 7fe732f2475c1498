/*
 * Drives a game-table screen: it takes incoming protocol data objects, passes them to the game
 * view and the sound handling, and runs the looping sound requests and the leave-table flow.
 * checkSavedState must find stored table data and create the game view first; several methods
 * check it for null, while handleData, setupContent and handleExit use it directly. Two flags
 * carry state between calls: loadingPending makes the next INIT reply show help again, and
 * needsRefresh makes the next TABLE_DATA rebuild sounds dropped after certain process errors.
 * Subclasses supply the primary and secondary sound arrays lazily, and resetCounters disposes
 * both.
 */
package com.telletia.infra.activities.game;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.TableGenData;
import com.telletia.infra.ui.components.PopUpGenData;
import com.telletia.infra.utils.EditTextExtra;

import alnovio.BooleanTask;
import alnovio.DismissRunnable;
import alnovio.GameBase;
import alnovio.GameExitTask;
import alnovio.GameSessionBase;
import alnovio.HelpWebViewClient3;
import alnovio.ProcessListener;
import alnovio.ProtocolMessageType;
import alnovio.SearchEnterListener;
import alnovio.ServiceLocator;
import alnovio.SoundAction;
import alnovio.SoundManager;
import alnovio.SoundRequest;
import alnovio.WebDialog;

public abstract class GameGenActivity extends AppGenActivity
{

	/**
	 * Set when help was asked for while logged out; the next successful INIT message clears it and
	 * calls showLoadingOrHelp again.
	 */
	private boolean	loadingPending	= false;
	/**
	 * Set by onProcessError for codes 0, 1, 5 and 12; the next successful TABLE_DATA rebuilds the
	 * sounds and clears it, and onPause also clears it.
	 */
	private boolean	needsRefresh	= false;
	/**
	 * Written to the instance state bundle under "tableId" and read back in handleCreate and
	 * handleRestore.
	 */
	public String	tableId;
	private EditTextExtra	chatInput;


	@Override
	public final void onError(final String msg)
	{
		// Errors that arrive before checkSavedState has created the game view are dropped without
		// reaching the superclass.
		if (gameView == null)
		{
			return;
		}
		super.onError(msg);
	}


	@Override
	public final boolean handleData(final DataObject response)
	{
		// gameView is used here before any null check, so the view must already exist when data
		// arrives.
		gameView.timer.start();
		acceptDataObject(response);
		// Only a zero status triggers the type-specific steps; other statuses still pass through
		// the handler chain below.
		if (response.getHeader().getStatus() == 0)
		{
			switch ((ProtocolMessageType)response.getHeader().type)
			{
				case INIT:
					onComplete();
					if (loadingPending)
					{
						loadingPending = false;
						showLoadingOrHelp();
					}
					break;
				case TABLE_DATA:
					if (needsRefresh)
					{
						buildStatusMap();
						needsRefresh = false;
					}
					break;

				case LEAVE_TABLE:
					// Unregistering before finish keeps later protocol messages from reaching the
					// closing screen.
					AppGenManager.getInstance().getLocalDb().removeProtocolListener((ProcessListener)activity);
					finish();
					break;

			}
		}
		// Delivery stops at the first handler that returns true, in this order: game view,
		// reset-sound check, superclass.
		if (gameView != null && gameView.onDataReceived(response))
		{
			return true;
		}

		if (handleResetSound(response))
		{
			return true;
		}

		return super.handleData(response);
	}


	@Override
	public void releaseResources()
	{
		super.releaseResources();
		if (gameView != null)
		{
			gameView.gameView.setVisibility(View.INVISIBLE);
			gameView.cancel();

		}
	}


	public final void leaveTable(final boolean conf)
	{
		showLeaveConfirm(false, null, null, null);
	}


	public void showLeaveConfirm(final boolean force, final BooleanTask in, final BooleanTask out, String msg)
	{
		// With no caller task, the yes choice runs a GameExitTask for this activity.
		BooleanTask inner = in == null ? new GameExitTask( this) : in;
		if (force)
		{
			// force runs the exit task at once and shows no dialog.
			inner.executeNow();
			return;
		}

		GameSessionBase settings = AppGenManager.getInstance().getSettings();
		if (msg == null)
		{
			msg = settings.getTranslation("LEAVE_TABLE_TEXT");
		}
		PopUpGenData pup = new PopUpGenData();
		pup.text = msg;

		// Yes runs the exit task; no runs out, which leaveTable passes as null.
		ButtonGenData b1 = ServiceLocator.INSTANCE.getActionFactory().createButton(inner, settings.getTranslation("BUTTON_YES"), null);
		ButtonGenData b2 = ServiceLocator.INSTANCE.getActionFactory().createButton(out, settings.getTranslation("BUTTON_NO"), null);
		pup.setButtonPair(b1, b2);
		showPopUp(pup);
	}


	/**
	 * Asks the subclass only for arrays that are missing, so repeated calls reuse the same
	 * requests, then starts every primary item looping; secondary items are created but not
	 * started.
	 */
	public final void buildStatusMap()
	{
		if (primaryItems == null)
		{
			primaryItems = getPrimaryItems();
		}
		if (secondaryItems == null)
		{
			secondaryItems = getSecondaryItems();
		}
		resetPrimaryItems();

	}


	public final void dispatchPrimaryEvent(final SoundAction what)
	{
		if (primaryItems == null)
		{
			return;
		}
		// Only requests that are playing now get the action; stopped ones are skipped.
		for (SoundRequest item : primaryItems)
		{
          if (SoundManager.instance.isSoundPlaying(item))
		 	{
		 		SoundManager.instance.applyAction(item, what);
		 	}
		}
		// Dropping the array after DISPOSE makes the next buildStatusMap fetch fresh requests from
		// the subclass.
		if (what==SoundAction.DISPOSE)
		{
			primaryItems = null;
		}


	}


	public abstract SoundRequest[] getPrimaryItems();
	public abstract SoundRequest[] getSecondaryItems();

	@Override
	public final void resetCounters()
	{
		// Disposes primary items first, then secondary ones; unlike primary, every secondary item
		// gets the action, playing or not, and both arrays end up null.
		dispatchPrimaryEvent( SoundAction.DISPOSE);
		SoundAction item = SoundAction.DISPOSE;
		if (secondaryItems != null)
		{
			for (SoundRequest soundEvent : secondaryItems)
			{
				SoundManager.instance.applyAction(soundEvent, item);
			}
			if (item==SoundAction.DISPOSE)
			{
				secondaryItems = null;
			}
		}
		super.resetCounters();
	}


	public final void resetPrimaryItems()
	{
		if (primaryItems != null)
		{
			for (SoundRequest item : primaryItems)
			{
				// Each primary request is started and then set to loop.
				SoundManager.instance.startSound(item);
				SoundManager.instance.setLoop(item, true);
			}
		}
	}


	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onProcessError(final String msg, final int code)
	{
		super.onProcessError(msg, code);

		// these errors drop the sounds; they are rebuilt on the next table data
		switch (code)
		{
			case 0:
			case 1:
			case 5:
			case 12:
				resetCounters();
				needsRefresh = true;
				break;
		}
	}


	  private SoundRequest[] primaryItems;
	  private SoundRequest[] secondaryItems;

	public final void hideChatInput(final boolean ishidden)
	{
		if (chatInput != null)
		{
			final int visibility = View.INVISIBLE;
			chatInput.setVisibility(visibility);
		}
	}

	private void restoreTableId(Bundle savedInstanceState)
	{
		// The bundle is null on a first creation, so tableId keeps its value.
		if (savedInstanceState != null)
		{
			// Restore value of members from saved state
			tableId = savedInstanceState.getString("tableId");
		}
	}

	/**
	 * Trims the input and logs a stat only when text is left, then hides and clears the field and
	 * closes the soft keyboard; chatInput must be non-null. For example, "  hi " becomes "hi" and
	 * logs length=2.
	 */
	public static void sendChatMessage(GameGenActivity listener)
	{
		GameGenActivity game = listener;
		String txt = game.chatInput.getText().toString().trim();
		if (txt.length() > 0)
		{
			AppGenManager.getInstance().logStat(game.activity, "SEND_CHAT_MSG",
					"length=" + txt.length());
		}
		game.hideChatInput(false);
		game.chatInput.setText("");
		EditText edt = game.chatInput;
		InputMethodManager imm = (InputMethodManager)game.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
	}

	protected GameBase gameView;

	/**
	 * @return the gameView
	 */
	protected final GameBase getGameView()
	{
		return gameView;
	}

	@Override
	public final void onInitViews()
	{
		// Registers this activity for protocol callbacks; handleData removes it on LEAVE_TABLE.
		AppGenManager.getInstance().getLocalDb().setProtocolListener((ProcessListener)this);
		// the chat field is left unbound
		chatInput = null;
		if (chatInput != null)
		{
			chatInput.setBackPressListener(new DismissRunnable(this));
			// IME option 6 is the Android Done action.
			chatInput.setImeOptions(6);
			chatInput.setOnEditorActionListener(new SearchEnterListener(this));
		}

	}

	@Override
	protected final void setupContent()
	{
		gameView.activity.setContentView(gameView.gameView);
	}

	@Override
	public final boolean checkSavedState(final Bundle s)
	{
		// Without stored table data the intent gets a Finish extra and false is returned, leaving
		// gameView null.
		TableGenData table = (TableGenData)AppGenManager.takeStored("TableData");
		if (table == null)
		{
			getIntent().putExtra("Finish", true);
			return false;
		}

		// The table id and game view are set only when the superclass accepts the saved state.
		if (super.checkSavedState(s))
		{
			tableId = table.tableId;
			gameView = ServiceLocator.INSTANCE.getActionFactory().createTableScreen(this, table);
			return true;
		}
		return false;

	}

	@Override
	public void handleCreate(final Bundle b)
	{
		super.handleCreate(b);
		// The hardware volume keys control the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AppGenManager.getInstance().getSettings().isMusicEnabled();
		AppGenManager.getInstance().getSettings().isSoundEnabled();
		AppGenManager.getInstance().getSettings().isVibrationEnabled();
		restoreTableId(b);

	}


	/**
	 * When logged out, it shows the loading text through onError and sets loadingPending so the
	 * INIT reply calls this again; when logged in, it opens the help URL from the game settings in
	 * a web dialog.
	 */
	public void showLoadingOrHelp()
	{
		GameSessionBase settings = AppGenManager.getInstance().getSettings();
		if (!AppGenManager.getInstance().getLocalDb().isLoggedIn())
		{
			loadingPending = true;
			onError(settings.getTranslation("LOADING_DIALOG_TEXT"));
			return;
		}
		String url = AppGenManager.getInstance().getSettings().getGameSettings().helpUrl;
		WebDialog helpDialog = new WebDialog(this, url, settings.getTranslation("HELP"), null);
		helpDialog.setClient(new HelpWebViewClient3(helpDialog));
		helpDialog.show();
	}


	@Override
	public void onPause()
	{

		super.onPause();
		// A refresh still pending at pause is dropped.
		needsRefresh = false;
		if (gameView != null)
		{
			gameView.pause();
		}
	}

	@Override
	public void handleRestore(final Bundle savedInstanceState)
	{
		super.handleRestore(savedInstanceState);
		restoreTableId(savedInstanceState);

	}

	@Override
	public final void handleResume()
	{

		super.handleResume();
		if (gameView != null)
		{
			// Clears the objects the game view has queued.
			gameView.pendingObjects.clear();
		}


	}

	@Override
	public final void handleExit()
	{
		// Sounds are rebuilt before the superclass exit handling, and the game view is started
		// last.
		buildStatusMap();
		super.handleExit();
		gameView.start();
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState)
	{
		// Save the current info
		super.onSaveInstanceState(savedInstanceState);
		if (tableId != null)
		{
			savedInstanceState.putString("tableId", tableId);
		}
	}

	/**
	 * On a successful RESET_SOUND message, disposes and rebuilds all sound requests; it returns
	 * false, so handleData goes on to the superclass.
	 */
	public boolean handleResetSound(final DataObject response)
	{
		if (response.getHeader().getStatus() == 0)
		{
			Object type = response.getHeader().type;
			if (type == ProtocolMessageType.RESET_SOUND)
			{
				resetCounters();

				buildStatusMap();
			}
		}
		return false;
	}
	/**
	 * Hook that handleData calls with every incoming object before its type checks; handleData
	 * ignores the return value.
	 */
	protected boolean acceptDataObject(DataObject d)
	{
		return false;
	}

}
