/*
 * Manages the popups, the progress dialog and protocol error handling of one AppGenActivity across
 * its lifecycle. Popups enter popUpQueue, and showNextPopUp shows the head only when no dialog is
 * showing and the controller is alive. showDialog then keeps the created dialog in `dialog`.
 * onResume, onStart and onStop set alive and visible, which decide whether dialogs are shown now
 * or held until onStart; savePopUps and restorePopUps carry unshown popups through the "Popups"
 * instance value. onDataObject dispatches server messages by type, and onProtocolProblem builds an
 * error popup with buttons chosen by code, or only stores the problem while errorsDeferred is set.
 */
package alnovio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.broadcasts.ExternalGenLaunchReceiver;
import com.telletia.infra.protocol.dataobjects.ActionGenData;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.MoveToMainMenu;
import com.telletia.infra.protocol.dataobjects.ServerErrorGenData;
import com.telletia.infra.protocol.dataobjects.ServerSavedData;
import com.telletia.infra.ui.components.PopUpGenData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Subclasses only have to supply getCloseButton; everything else is final or shared behaviour.
 */
public abstract class ActivityPopUpController implements ConfigurationListener {
	protected AppGenActivity activity;
	/**
	 * Set only by release, it stops onStop and disposeActivity from calling releaseResources after
	 * teardown.
	 */
	private boolean disposed;
	
	private ProgressDialog progressDialog;
	/**
	 * The popup dialog currently created; while it is showing, showNextPopUp shows nothing new,
	 * and clearPopUps resets it to null.
	 */
	public BaseDialog dialog;
	/**
	 * Raw Vector of PopUpGenData whose first element is the next popup to show; entries already
	 * marked shown are dropped from the front by showNextPopUp.
	 */
	public Vector popUpQueue;
	
	public boolean attached;
	/**
	 * True between onStart and onStop; with windowFocused it decides whether handleExit is called.
	 */
	private boolean visible;
	/**
	 * Set true in onResume and false in onStop; dialogs and the progress dialog are only shown
	 * while it is true.
	 */
	protected boolean alive = false;
	/**
	 * Records a showProgress call made while not alive; onStart turns it into
	 * activity.onError(null) and clears it.
	 */
	private boolean pendingDialog = false;
	
	/**
	 * Last protocol problem stored while errors were deferred; CONNECTION_FIXED resets the code to
	 * Integer.MIN_VALUE and the message to null.
	 */
	int errorCode;
	String errorMessage;
	
	/**
	 * Posted 10 seconds after showProgressWithTimeout and removed again when CONNECTION_FIXED
	 * arrives.
	 */
	PendingActionRunner timeoutTask = new PendingActionRunner(this, (byte) 0);
	
	// while set, protocol problems are stored instead of being shown
	boolean errorsDeferred = false;
	
	protected boolean windowFocused = false;
	
	public ActivityPopUpController(AppGenActivity activity) {
		this.activity = activity;
		// Stream 3 is AudioManager.STREAM_MUSIC, so the volume keys adjust that stream while this
		// activity is in front.
		this.activity.setVolumeControlStream(3);
		popUpQueue = new Vector();
	}
	
	/**
	 * A null popup is ignored; otherwise it is queued and may wait there until no dialog is
	 * showing and the controller is alive.
	 */
	public final void queuePopUp(PopUpGenData data) {
		if (data != null) {
			popUpQueue.add(data);
			showNextPopUp();
		}
	}
	
	public final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.hide();
		}
		// Clearing this stops a progress request made while not alive from raising onError at the
		// next onStart.
		pendingDialog = false;
	}
	
	// shows the progress dialog and defers error popups until the timeout task runs
	static void showProgressWithTimeout(ActivityPopUpController controller, String message) {
		controller.showProgress(message);
		controller.errorsDeferred = true;
		// For the next 10000 ms, or until CONNECTION_FIXED removes the task, onProtocolProblem
		// only stores problems, and showMessage and hideLoadingIndicator do nothing.
		AppGenManager.getInstance().handler.postDelayed(controller.timeoutTask, 10000L);
	}
	
	public final void onStop() {
		visible = false;
		alive = false;
		if (activity.backPressEnabled) { AppGenManager.getInstance().stopSound(); }
		// Undoes the registration made in onResume; the cast requires the activity to implement
		// ProcessListener.
		AppGenManager.getInstance().getLocalDb().removeProtocolListener((ProcessListener) this.activity);
		activity.resetCounters();
		
		// When not finishing, the activity is only going to the background, so the dialog is
		// hidden rather than dismissed and onStart can show it again.
		if (!activity.isFinishing()) {
			activity.onComplete();
			if (dialog != null) {
				dialog.hide();
			}
		} else if (!disposed) {
			// On finish, the content children are made invisible on a black background before
			// resources are released; a failure is logged and posted, never rethrown.
			ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
			root.setBackgroundColor(Color.BLACK);
			int count = root.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = root.getChildAt(i);
				child.setVisibility(View.INVISIBLE);
			}
			try {
				activity.releaseResources();
			} catch (Exception e) {
				Logger2.logError(this, e);
				String stat = "Failed disposing " + activity;
				AppGenManager.getInstance().getLocalDb().postLogError(e, stat);
			}
		}
	}
	
	public final void onStart() {
		visible = true;
		// An existing dialog is reshown first; the queue is only consulted when there is none.
		if (dialog != null) {
			dialog.show();
		} else if (!popUpQueue.isEmpty()) {
			showNextPopUp();
		}
		if (pendingDialog) {
			activity.onError((String) null);
		}
		pendingDialog = false;
		activity.backPressEnabled = true;
		if (!activity.shouldRetainState()) {
			AppGenManager.getInstance().stopSound();
		}
		// A DialogCheckRunnable runs one second after every start.
		AppGenManager.getInstance().handler.postDelayed(new DialogCheckRunnable(this), 1000L);
	}
	
	/**
	 * Only popups not yet shown are saved, with pending reset to false because showNextPopUp skips
	 * pending ones after a restore; an empty queue writes nothing.
	 */
	public final void savePopUps() {
		if (!popUpQueue.isEmpty()) {
			ArrayList arrayList = new ArrayList();
			Iterator iterator = popUpQueue.iterator();
			while (iterator.hasNext()) {
				PopUpGenData popUp = (PopUpGenData) iterator.next();
				if (!popUp.shown) {
					popUp.pending = false;
					arrayList.add(popUp);
				}
			}
			GameSessionBase.putInstanceValue(activity, "Popups", arrayList);
		}
	}
	
	/**
	 * Example: queue [A shown, B unshown] drops A; if no dialog is showing, alive is true and B is
	 * not pending, B goes to showPopUpDialog. An empty queue instead calls clearPopUps(false).
	 */
	protected final void showNextPopUp() {
		while (!popUpQueue.isEmpty() && ((PopUpGenData)popUpQueue.firstElement()).shown) {
			popUpQueue.remove(0);
		}	
		if (dialog == null || !dialog.isShowing()) {
			Object[] logArgs = { "HANDLER_MSG_SHOW_POPUP", popUpQueue.isEmpty() ? "null" : popUpQueue.firstElement() };
			if (!popUpQueue.isEmpty() && alive) {
				PopUpGenData data = (PopUpGenData) popUpQueue.firstElement();
				// showDialog sets pending, so a popup already handed to a dialog is not shown
				// twice.
				if (!data.pending) {
					activity.showPopUpDialog(data);
				}
			} else {
				if (popUpQueue.isEmpty()) {
					clearPopUps(false);
				} else {
					Object[] waitingLogArgs = { "popups to display, waiting in queue." };
				}
			}
		}
	}
	
	/**
	 * Returns the "Finish" extra whether or not it finished; the activity finishes only when both
	 * the flag and the extra are true.
	 */
	public final boolean finishIfRequested(Intent intent, boolean finish) {
		boolean finishRequested = intent.getBooleanExtra("Finish", false);
		if (finish && finishRequested) {
			activity.finish();
		}
		return finishRequested;
	}
	
	/**
	 * finalize forces dismissal even while not alive; either way the dialog reference and the
	 * saved "Popups" value are dropped.
	 */
	private void clearPopUps(boolean finalize) {
		popUpQueue.clear();
		if (dialog != null && (finalize || alive)) {
			dialog.dismiss();
		}
		dialog = null;
		GameSessionBase.removeInstanceValue(activity, "Popups");
	}
	
	/**
	 * The saved list is removed as it is read, so a second call finds nothing; the queue is
	 * replaced only when a list existed, and nothing is shown here.
	 */
	public void restorePopUps() {
		ArrayList arrayList = (ArrayList) GameSessionBase.removeInstanceValue(activity, "Popups");
		if (arrayList != null) {
			popUpQueue.clear();
			Iterator iterator = arrayList.iterator();
			while (iterator.hasNext()) {
				PopUpGenData popUp = (PopUpGenData) iterator.next();
				if (!popUp.shown) {
					popUpQueue.add(popUp);
				}
			}
		}
	}
	
	/**
	 * Returns true only for handled types; any message whose header status is not 0 is ignored and
	 * returns false.
	 */
	public boolean onDataObject(DataObject data) {
		boolean handled = false;
		GameSessionBase session = AppGenManager.getInstance().getSettings();
		ProtocolMessage2 header = data.getHeader();
		if (header.getStatus() == 0) {
			ProtocolMessageType dataType = (ProtocolMessageType) header.type;
			switch (dataType) {
				case INTERNAL_MOVE_MAIN_MENU: {
					// When this activity is not allowed, the message is passed on to startScreen;
					// otherwise onProcessError runs only when the menu id is not -1 and the title
					// is non-null.
					if (!AppGenManager.getInstance().isActivityAllowed((Activity) activity)) {
						ResponseHolder newData = new ResponseHolder(activity, activity);
						newData.data = data;
						AppGenManager.getInstance().startScreen(newData, false);
					} else {
						MoveToMainMenu mainMenu = (MoveToMainMenu) data;
						if (mainMenu.menuId != -1 && mainMenu.menuTitle != null) {
							activity.onProcessError(mainMenu.menuTitle, mainMenu.menuId);
						}
					}
					handled = true;
					break;
				}
				case CONNECTION_CHANGED: {
					AppGenManager.getInstance().getLocalDb().reconnect(true);
					handled = true;
					break;
				}
				// Ends deferral, forgets the stored problem and cancels the timeout. A current
				// popup with priority 0, 1, 6 or 7 is dismissed, and the message counts as handled
				// only when the dialog carries popup data.
				case CONNECTION_FIXED: {
					errorsDeferred = false;
					errorMessage = null;
					errorCode = Integer.MIN_VALUE;
					AppGenManager.getInstance().handler.removeCallbacks(timeoutTask);
					if (dialog != null) {
						dialog.getData();
						PopUpGenData popup = (PopUpGenData) dialog.getData();
						if (popup != null) {
							switch (popup.priority) {
								case 0:
								case 1:
								case 6:
								case 7:
									dialog.dismiss();
									break;
								default:
									break;
							}
							handled = true;
						}
					}
					break;
				}
				case FB_API_CONNECT:
					AppGenManager.getInstance().getLocalDb().requestFacebookPermissions(this.activity, new TickTask(this, this.activity, true), false);
					handled = true;
					break;
				case PONG: {
					handled = true;
					break;
				}
				case SERVER_ERROR: {
					// The queue and current dialog are cleared so the error popup replaces them.
					clearPopUps(false);
					ServerErrorGenData error = (ServerErrorGenData) data;
					AppGenActivity appGenActivity = activity;
					Object[] msg = new Object[] { dataType + "!!!!" };
					ServiceLocator.getActionFactory();
					// ReLogin keeps this Exit button. UnSupported uses a CloseScreen OK button
					// when the activity is not allowed, else no primary button. Other types use
					// the server buttons.
					ButtonGenData positive = ActionFactory.createEnumButton(ActionType.Exit, 1, session.getTranslation("BUTTON_EXIT"));
					ButtonGenData negative = null;
					switch (error.errorType) {
						case ReLogin:
							break;
						case UnSupported: {
							if (!AppGenManager.getInstance().isActivityAllowed((Activity) activity)) {
								ServiceLocator.getActionFactory();
								positive = ActionFactory.createEnumButton(ActionType.CloseScreen, 1, session.getTranslation("BUTTON_OK"));
								break;
							}
							positive = null;
							break;
						}
						default: {
							ButtonGenData[] buttons = error.buttons;
							if (buttons != null) {
								positive = null;
								int count = buttons.length;
								// Example: three server buttons give buttons[0] as positive and
								// buttons[1] as negative, and buttons[2] is ignored; a null array
								// leaves no buttons.
								for (int i = 0; i < count; i++) {
									switch (i) {
										case 0:
											positive = buttons[i];
											break;
										case 1:
											negative = buttons[i];
											break;
										default:
											break;
									}
								}
							} else {
								positive = null;
							}
							break;
						}
					}
					PopUpGenData popUp = new PopUpGenData();
					popUp.setTitleSubtitleText(error.title, error.subtitle, error.message);
					popUp.setButtons(positive, negative);
					activity.showPopUp(popUp);
					handled = true;
					break;
				}
				case UPDATE_GAME_VIEW:
					handled = true;
					break;
				case SERVER_POPUP: {
					activity.showPopUp((PopUpGenData) data);
					handled = true;
					break;
				}
				case SERVER_SAVED_DATA: {
					ProtocolMessage msg = ((ServerSavedData) data).savedData;
					try {
						// A TableId makes the table load and the activity turn visible; any
						// exception is logged and the message still counts as handled.
						String tableId = msg.getRawString("TableId", false);
						if (tableId != null) {
							AppGenManager.getInstance().getLocalDb().getTable(tableId, true);
							activity.onVisibilityChange(true);
						}
					} catch (Exception e) {
						Logger2.logError(this, e);
					}
					handled = true;
					break;
				}
				default:
					break;
			}
		}
		return handled;
	}
	
	/**
	 * Marks the controller disposed, drops the progress dialog and forces popup dismissal through
	 * clearPopUps(true) before clearing the instance cache.
	 */
	public final void release() {
		activity.messenger.cancel();
		disposed = true;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		activity.clearLoader();
		clearPopUps(true);
		GameSessionBase.clearInstanceCache(activity);
	}
	
	public final RequestQueue createAdapter(HttpBundle[] readCount) {
		RequestQueue request = new RequestQueue();
		String title = activity.getTitleText();
		// Enqueues the activity's title text with -1 and the given bundles on a new queue.
		request.enqueue(title, -1, readCount);
		return request;
	}
	
	public final void openScreenFromParams() {
		// The "screen params" extra becomes the first parameter of a Screen action that is
		// executed at once.
		ActionGenData initialAction = ServiceLocator.getActionFactory().createEnumAction(ActionType.Screen, 1);
		String sParams = AppGenManager.intentExtras.getString("screen params");
		initialAction.firstParam = sParams;
		initialAction.createHandler(activity).execute();
	}
	
	public final void finishActivity() {
		activity.finish();
	}
	
	public final void disposeActivity() {
		// Runs only while attached and not yet released; it does not set disposed itself, so it
		// can run again.
		if (!disposed && attached) {
			try {
				activity.releaseResources();
			} catch (Exception e) {
				Logger2.logError(this, e);
				String stat = "Failed disposing " + activity;
				AppGenManager.getInstance().getLocalDb().postLogError(e, stat);
			}
		}
	}
	
	public final void onProtocolProblem(String message, int code) {
		ButtonGenData primaryButton = null;
		// While deferred, only the latest message and code are kept; each call overwrites the
		// previous one.
		if (errorsDeferred) {
			errorMessage = message;
			errorCode = code;
		} else {
			if (dialog != null) {
				PopUpGenData current = (PopUpGenData) dialog.getData();
				// A dialog already showing the same code is left alone, so repeated reports do not
				// stack popups.
				if (current != null && current.priority == code) {
					return;
				}
			}
			activity.onComplete();
			activity.onVisibilityChange(false);
			clearPopUps(false);
			GameSessionBase session = AppGenManager.getInstance().getSettings();
			LoginState status = session.getOrLoadLoginData().getState();
			Object[] logArgs = { "protocolProblem code = " + code + "    loginDetailsStatus = " + status };
			ServiceLocator.getActionFactory();
			// Exit is the default secondary button. Codes 7 to 11 replace it, and code 12 only
			// sets a title, which leaves Exit alone with no primary.
			ButtonGenData secondaryButton = ActionFactory.createEnumButton(ActionType.Exit, 1, session.getTranslation("BUTTON_EXIT"));
			PopUpGenData popUp = new PopUpGenData();
			switch (code) {
				case 1:
					// Codes 1 and 6, and unknown codes, offer their retry button only when login
					// state is not NONE.
					if (session.getOrLoadLoginData().getState() != LoginState.NONE) {
						ServiceLocator.getActionFactory();
						primaryButton = ActionFactory.createButton(new ResetPerformanceAction(this), session.getTranslation("BUTTON_RE_SEND"), Integer.toString(1));
					}
					break;
				case 2: {
					ServiceLocator.getActionFactory();
					primaryButton = ActionFactory.createEnumButton(ActionType.Screen, 1, session.getTranslation("BUTTON_LOGIN"));
					primaryButton.action.firstParam = Integer.toString(1);
					break;
				}
				case 3: {
					ServiceLocator.getActionFactory();
					primaryButton = ActionFactory.createEnumButton(ActionType.Screen, 1, session.getTranslation("BUTTON_LOGIN"));
					primaryButton.action.firstParam = Integer.toString(1);
					break;
				}
				case 6:
					if (session.getOrLoadLoginData().getState() != LoginState.NONE) {
						ServiceLocator.getActionFactory();
						primaryButton = ActionFactory.createButton(new ShowDialogAction(this), session.getTranslation("BUTTON_RE_CONNECT"), null);
					}
					break;
				case 7: {
					ServiceLocator.getActionFactory();
					// Example: code 7 gives a re-connect secondary button and a Settings primary
					// button, in place of Exit.
					secondaryButton = ActionFactory.createButton(new SetPerformanceAction(this), session.getTranslation("BUTTON_RE_CONNECT"), null);
					ServiceLocator.getActionFactory();
					primaryButton = ActionFactory.createEnumButton(ActionType.Settings, 1, session.getTranslation("BUTTON_SETTINGS"));
					break;
				}
				case 8: {
					ServiceLocator.getActionFactory();
					primaryButton = ActionFactory.createButton(null, session.getTranslation("BUTTON_CANCEL"), null);
					ServiceLocator.getActionFactory();
					secondaryButton = ActionFactory.createEnumButton(ActionType.Settings, 1, session.getTranslation("BUTTON_SETTINGS"));
					break;
				}
				case 9: {
					ServiceLocator.getActionFactory();
					secondaryButton = ActionFactory.createButton(null, session.getTranslation("BUTTON_CANCEL"), null);
					ServiceLocator.getActionFactory();
					primaryButton = ActionFactory.createButton(new SwitchToMobileAction(this), session.getTranslation("BUTTON_USE_MOBILE"), null);
					break;
				}
				case 10: {
					ServiceLocator.getActionFactory();
					secondaryButton = ActionFactory.createButton(null, session.getTranslation("BUTTON_CANCEL"), null);
					ServiceLocator.getActionFactory();
					primaryButton = ActionFactory.createButton(new TurnOnWifiAction(this), session.getTranslation("BUTTON_TURN_ON_WIFI"), null);
					break;
				}
				case 11: {
					if (session.getOrLoadLoginData().getState() != LoginState.NONE) {
						ServiceLocator.getActionFactory();
						primaryButton = ActionFactory.createButton(new OpenInboxAction(this), session.getTranslation("FACEBOOK_TEXT"), null);
					} else {
						primaryButton = null;
					}
					ServiceLocator.getActionFactory();
					secondaryButton = ActionFactory.createButton(new ResetSelectionAction(this), session.getTranslation("EMAIL"), null);
					break;
				}
				case 12:
					popUp.title = session.getTranslation("STORAGE_STATE_PROBLEM_TITLE");
					break;
				default:
					if (session.getOrLoadLoginData().getState() != LoginState.NONE) {
						ServiceLocator.getActionFactory();
						primaryButton = ActionFactory.createButton(new PerformanceModeAction(this), session.getTranslation("BUTTON_RE_CONNECT"), null);
					}
					break;
			}
			// Storing the code as priority lets the duplicate check above and the CONNECTION_FIXED
			// dismissal recognise this popup.
			popUp.priority = code;
			popUp.text = message;
			popUp.buttonType = new ScreenReloadAction(this);
			popUp.setButtons(primaryButton, secondaryButton);
			activity.showPopUp(popUp);
		}
	}
	
	public final void showProgress(String message) {
		// While not alive, nothing is shown; pendingDialog is set so onStart can react.
		if (alive) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this.activity);
				// Style 0 is ProgressDialog.STYLE_SPINNER; the dialog is created once and reused,
				// with a new dismiss listener set on every call.
				progressDialog.setProgressStyle(0);
				progressDialog.setCanceledOnTouchOutside(false);
			}
			if (message != null) {
				progressDialog.setMessage(message);
			} else {
				GameSessionBase session = AppGenManager.getInstance().getSettings();
				progressDialog.setMessage(session.getTranslation("LOADING_DIALOG_TEXT"));
			}
			progressDialog.setOnDismissListener(new DialogDismissListener(this));
			progressDialog.show();
		} else {
			AppGenActivity act = this.activity;
			pendingDialog = true;
		}
	}
	
	public final void showActivityBlockError(String url) {
		Object[] logArgs = { "Error - showActivityBlockErrorPopup httpbundle.out.data is null, url=", url };
		// The url is only placed in the log arguments; the user sees the activity's general error.
		activity.showGeneralError();
	}
	
	/**
	 * May return null, in which case bindCloseButton does nothing.
	 */
	public abstract Button getCloseButton();
	
	public final void bindCloseButton() {
		Button button = getCloseButton();
		if (button != null) {
			button.setOnClickListener(new BackButtonListener(this));
		}
	}
	
	public final void showPopUp(String title, String subTitle, String text) {
		PopUpGenData data = new PopUpGenData();
		data.setTitleSubtitleText(title, subTitle, text);
		activity.showPopUp(data);
	}
	
	public final void showDialog(PopUpGenData data) {
		// pending is set before the dialog exists, so showNextPopUp will not pass this popup on
		// again.
		data.pending = true;
		dialog = activity.createPopUp(data);
		if (dialog != null) {
			dialog.setOnDismissListener(new PopUpDismissListener(this, data));
			dialog.setCanceledOnTouchOutside(false);
			// While not alive, the dialog is created but shown later by onStart.
			if (alive) {
				dialog.show();
			}
		}
	}
	
	public final void showMessage(boolean removePopUp, String popupText) {
		// Nothing is shown while errors are deferred or when removePopUp is false.
		if (!errorsDeferred) {
			if (removePopUp) {
				activity.onError(popupText);
			}
		}
	}
	
	public final boolean routeIntentFor(Bundle savedState) {
		// routeIntent returning false means this activity keeps the intent, so it initialises and,
		// after a recreation, restores saved popups.
		boolean draw = !this.activity.routeIntent(this.activity.getIntent(), false);
		if (draw) {
			AppGenManager instance = AppGenManager.getInstance();
			AppGenActivity act = this.activity;
			instance.preInit2();
			if (savedState != null) {
				restorePopUps();
			}
		}
		return draw;
	}
	
	public final void hideLoadingIndicator() {
		if (!errorsDeferred) {
			activity.onComplete();
		}
	}
	
	public final void onConfigurationChanged(Configuration config) {
		AppGenManager.getInstance().isReady();
		// Content is visible in any orientation other than portrait and hidden in portrait.
		if (config.orientation != Configuration.ORIENTATION_PORTRAIT) {
			AppGenManager.getInstance().isReady();
			activity.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
		} else {
			View base = activity.findViewById(android.R.id.content);
			base.setVisibility(View.INVISIBLE);
		}
		
	}
	
	
	public final void onNewIntent(Intent intent) {
		boolean draw = !this.activity.routeIntent(intent, true);
		// handleCreate(null) runs again only when the intent was not routed away and carries
		// ForceOnCreate.
		if (draw && intent.getBooleanExtra("ForceOnCreate", false)) {
			this.activity.handleCreate((Bundle)null);
		}
	}
	
	public final void onResume() {
		if (!activity.routeIntent(activity.getIntent(), true)) {
			// With valid game data only resetState runs, and alive is not changed here.
			if (activity.hasValidGameData()) {
				activity.resetState();
			} else {
				AppGenManager manager = AppGenManager.getInstance();
				manager.getLocalDb().setProtocolListener((ProcessListener) activity);
				// consumeWidgetStarted is evaluated last, so the widget flag is consumed only when
				// the user is logged in with an account id.
				if (manager.getLocalDb().isLoggedIn() && manager.getSettings().getOrLoadLoginData().accountId != null
						&& ExternalGenLaunchReceiver.consumeWidgetStarted()) {
					manager.getLocalDb().claimWidgetBonus();
				}
				alive = true;
				// This check and the one in onWindowFocusChanged mean whichever event arrives
				// last, once alive, focused and not visible all hold, calls handleExit.
				if (windowFocused && !visible) {
					activity.handleExit();
				}
			}
		}
	}
	
	public final void onWindowFocusChanged(boolean hasFocus) {
		Object[] logArgs = { "onWindowFocusChanged", "hasFocus=", hasFocus, "isWindowFocused=", windowFocused, "isAlive=", alive, "this=", this };
	    // Only a real change of focus is acted on; repeated reports of the same state are ignored.
	    boolean delta = hasFocus != windowFocused;
	    if (delta) {
	        windowFocused = hasFocus;
	        if (alive && windowFocused && !visible) {
	        	activity.handleExit();
	        }
	    }
	}
}
