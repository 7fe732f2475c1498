/*
 * Runs the loading screen shown at app start: it fills a progress bar from protocol replies and
 * load events, then opens the next screen once progress completes. checkSavedState builds the
 * ProgressTracker and its named slots, setupContent builds the screen, and handleCreate needs both
 * to exist before it attaches the bar. handleData reacts to INIT and ACCOUNT_INFO replies, and
 * handleMessage reacts to load steps, language events, wrapped view events and tracker progress.
 * Several of these paths lead into finishLoad, which the proceeded flag lets run only once. Errors
 * reported before the language is loaded can be held in pendingMessage and pendingCode and
 * replayed when the language arrives.
 */
package com.telletia.infra.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.telletia.farmcasino.R;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;
import com.telletia.infra.protocol.dataobjects.InitData;
import com.telletia.infra.protocol.dataobjects.LanguageData;
import com.telletia.infra.ui.components.PopUpGenData;
import com.telletia.infra.utils.SpyView;

import alnovio.DataObjectRunnable;
import alnovio.Event;
import alnovio.EventType;
import alnovio.EventWrapper;
import alnovio.FirstDrawListener;
import alnovio.GameSessionBase;
import alnovio.LanguageEvent;
import alnovio.LanguageEventType;
import alnovio.LanguageSelectTask;
import alnovio.LoadStep;
import alnovio.LoginState;
import alnovio.OpeningLoginTask;
import alnovio.OpeningScreen;
import alnovio.OpeningViewsBase;
import alnovio.PeriodicTask;
import alnovio.ProcessListener;
import alnovio.ProgressEvent;
import alnovio.ProgressEvent2;
import alnovio.ProgressTracker;
import alnovio.ProgressType;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;
import alnovio.ResourceLoader;
import alnovio.ResponseHolder;
import alnovio.ServiceLocator;
import alnovio.SlotInfo;
import alnovio.SoundAction;
import alnovio.SoundManager;
import alnovio.SoundRequest;

import java.util.ArrayList;

public class OpeningGenActivity extends AppGenActivity {
	public ProgressTracker progressTracker;
	public OpeningScreen screen;
	private OpeningViewsBase views;
	/**
	 * Set by the first finishLoad call, so later calls from the other paths do nothing.
	 */
	private boolean proceeded = false;
	/**
	 * Set when ACCOUNT_INFO arrives. On completed progress it makes the screen start the following
	 * screen directly instead of a login or tertiary screen.
	 */
	private boolean accountInfoReceived = false;
	/**
	 * While false, onProcessError holds codes 2, 3, 4 and 12 instead of passing them on. It is set
	 * by the LANGUAGE_LOADED branch and also by checkSavedState.
	 */
	private boolean languageLoaded = false;
	/**
	 * Data objects posted through handler, one runnable each, once LANGUAGE_LOADED arrives with no
	 * held error.
	 */
	private ArrayList pendingData = new ArrayList<>();
	private String pendingMessage;
	/**
	 * -1 means no held error. The replay needs both a non-null pendingMessage and a code other
	 * than -1.
	 */
	private int pendingCode = -1;
	/**
	 * Built in the constructor and started only when account info arrives before the profile
	 * image. It is stopped when PROFILE_IMAGE_READY arrives or resources are released.
	 */
	private PeriodicTask timer;
	private Handler handler;
	/**
	 * May be null; every use checks for that first.
	 */
	private SoundRequest soundRequest;
	// Lazily built ordinal-to-case tables used by the switch statements below
	private static int[] eventTypeOrdinals;
	/**
	 * Despite their names, milestoneOrdinals is indexed by ProgressType, languageStateOrdinals by
	 * LanguageEventType, downloadStateOrdinals by LoadStep and gameViewStateOrdinals by EventType.
	 * eventTypeOrdinals is indexed by ProtocolMessageType.
	 */
	private static int[] milestoneOrdinals;
	private static int[] languageStateOrdinals;
	private static int[] downloadStateOrdinals;
	private static int[] gameViewStateOrdinals;

	/**
	 * Maps each ProtocolMessageType ordinal to the case number handleData switches on, for example
	 * ACCOUNT_INFO to 2, INIT to 27 and INTERNAL_MOVE_MAIN_MENU to 29. Any constant not listed
	 * keeps 0, which no case uses, so it takes the default branch. The array is built once and
	 * cached. If two threads race, each builds the same contents and either array may be kept.
	 */
	private static int[] getEventTypeOrdinals() {
		int[] ordinals = eventTypeOrdinals;
		if(eventTypeOrdinals == null) {
			ordinals = new int[ProtocolMessageType.values().length];

			try {
				// Each assignment sits in its own try, so a constant missing from the enum at run
				// time leaves only its own entry at 0 instead of aborting the whole table.
				ordinals[ProtocolMessageType.ACCOUNT_BALANCE_UPDATE.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.ACCOUNT_INFO.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.ACTIVE_LANGUAGE.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.AMAZON_VERIFIED_TRANSACTION.ordinal()] = 26;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.ASSET_REGISTRATION.ordinal()] = 63;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.AVATAR.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.BILL_TO_MOBILE.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.BUDDY_UPDATE.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.BUTTON.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.CHANGE_LANGUAGE.ordinal()] = 9;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.CLAIM_PROMOTION.ordinal()] = 18;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.CONNECTION_CHANGED.ordinal()] = 10;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.CONNECTION_FIXED.ordinal()] = 11;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.COUNTRY.ordinal()] = 12;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.CREATE_PROMOTION.ordinal()] = 17;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.DELETE_CONVERSATION.ordinal()] = 13;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.DELETE_SYSTEM_MESSAGE.ordinal()] = 14;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.DRAGON_WIDGET_BONUS.ordinal()] = 15;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.EMAIL_SENT.ordinal()] = 16;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.END_PROCESS.ordinal()] = 20;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.FB_API_CONNECT.ordinal()] = 21;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.FRIENDS_INVITATION.ordinal()] = 22;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.GAME_SETTINGS.ordinal()] = 23;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.GCM_REGISTER.ordinal()] = 8;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.GOOGLE_VERIFIED_TRANSACTION.ordinal()] = 24;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.INAPP_INTERNAL_PAYMENT_MSG.ordinal()] = 25;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.INIT.ordinal()] = 27;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.INTERNAL_INFO_DATA.ordinal()] = 28;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.INTERNAL_MOVE_MAIN_MENU.ordinal()] = 29;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LANGUAGE_TRANSLATION.ordinal()] = 30;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LEAVE_TABLE.ordinal()] = 59;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LIST.ordinal()] = 32;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LIST_AVATARS.ordinal()] = 33;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LIST_CONVERSATIONS.ordinal()] = 35;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LIST_CONVERSATION_MESSAGES.ordinal()] = 34;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LIST_COUNTRIES.ordinal()] = 36;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LIST_DAILY_BONUSES.ordinal()] = 47;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LIST_DOWNLOAD_GAMES.ordinal()] = 38;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LIST_DYNAMIC_LINKS.ordinal()] = 37;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LIST_LANGUAGES.ordinal()] = 39;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LIST_PAYMENT_METHODS.ordinal()] = 40;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LIST_PLAYER_INFO.ordinal()] = 41;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LIST_PROCESS_OPTIONS.ordinal()] = 42;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LIST_PROMOTIONS.ordinal()] = 46;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LIST_SEARCH_ONLINE_PLAYERS.ordinal()] = 45;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LIST_SERVERS.ordinal()] = 43;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LIST_VIRTUAL_GOODS.ordinal()] = 44;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.LOGIN_INFO.ordinal()] = 48;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.MAIL_MESSAGE.ordinal()] = 49;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.NEW_CONVERSATION_MESSAGE.ordinal()] = 50;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.PASSWORD_RECOVERY.ordinal()] = 53;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.PONG.ordinal()] = 51;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.PROMOTION_NOTIFICATION.ordinal()] = 19;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.RESET_SOUND.ordinal()] = 31;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.SERVER_ERROR.ordinal()] = 52;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.SERVER_ID.ordinal()] = 54;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.SERVER_NOTIFY.ordinal()] = 55;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.SERVER_POPUP.ordinal()] = 56;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.SERVER_SAVED_DATA.ordinal()] = 57;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.SET_EXPRESS_CHECKOUT.ordinal()] = 60;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.SUPPORTED_LANGUAGES.ordinal()] = 61;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.TABLE_DATA.ordinal()] = 58;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProtocolMessageType.UPDATE_GAME_VIEW.ordinal()] = 62;
			} catch (NoSuchFieldError e) {
				;
			}

			// Cached so later calls return this array without rebuilding it.
			eventTypeOrdinals = ordinals;
		}

		return ordinals;
	}

	/**
	 * Maps EventType ordinals for the EventWrapper switch in handleMessage. Only FINISHED, case 3,
	 * is acted on there; the other numbered entries reach the empty default.
	 */
	private static int[] getGameViewStateOrdinals() {
		int[] ordinals = gameViewStateOrdinals;
		if(gameViewStateOrdinals == null) {
			ordinals = new int[EventType.values().length];

			try {
				ordinals[EventType.CLICK.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[EventType.DISPOSE.ordinal()] = 8;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[EventType.ENTER_FRAME.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[EventType.FINISHED.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[EventType.GETTING_DATA.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[EventType.INITLIZED.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[EventType.SCHEDULE.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[EventType.UNPAUSE.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
				;
			}

			gameViewStateOrdinals = ordinals;
		}

		return ordinals;
	}

	/**
	 * Maps ProgressType for the tracker-progress switch: COMPLETED is 1 and leads to the next
	 * screen, and MILESTONE is 2 and may swap in the logo.
	 */
	private static int[] getMilestoneOrdinals() {
		int[] ordinals = milestoneOrdinals;
		if(milestoneOrdinals == null) {
			ordinals = new int[ProgressType.values().length];

			try {
				ordinals[ProgressType.COMPLETED.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[ProgressType.MILESTONE.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
				;
			}

			milestoneOrdinals = ordinals;
		}

		return ordinals;
	}

	/**
	 * Maps LanguageEventType for the language switch. PROGRESS_REPORT (1) and LANGUAGE_LOADED (3)
	 * share a branch, and LANGUAGE_FAILED (2) opens the retry popup. The library entries 4 to 6
	 * match no case and do nothing.
	 */
	private static int[] getLanguageStateOrdinals() {
		int[] ordinals = languageStateOrdinals;
		if(languageStateOrdinals == null) {
			ordinals = new int[LanguageEventType.values().length];

			try {
				ordinals[LanguageEventType.LANGUAGE_FAILED.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[LanguageEventType.LANGUAGE_LOADED.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[LanguageEventType.LIBRARY_LANGUAGE_FAILED.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[LanguageEventType.LIBRARY_LANGUAGE_LOADED.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[LanguageEventType.LIBRARY_PROGRESS_REPORT.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[LanguageEventType.PROGRESS_REPORT.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
				;
			}

			languageStateOrdinals = ordinals;
		}

		return ordinals;
	}

	/**
	 * Maps LoadStep for the step switch: PROFILE_IMAGE_READY is 1 and ends loading, and
	 * MUST_DOWNLOADS_READY is 2 and feeds the image-download slot. GAME_SETTING_READY and
	 * DYNAMIC_LINKS_READY get numbers, but no case handles them.
	 */
	private static int[] getDownloadStateOrdinals() {
		int[] ordinals = downloadStateOrdinals;
		if(downloadStateOrdinals == null) {
			ordinals = new int[LoadStep.values().length];

			try {
				ordinals[LoadStep.DYNAMIC_LINKS_READY.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[LoadStep.GAME_SETTING_READY.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[LoadStep.MUST_DOWNLOADS_READY.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				ordinals[LoadStep.PROFILE_IMAGE_READY.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
				;
			}

			downloadStateOrdinals = ordinals;
		}

		return ordinals;
	}

	/**
	 * Sets up the tracker, marks the language loaded, calls onReady and listens for
	 * MUST_DOWNLOADS_READY, but only when the base check passes. A failed base check returns false
	 * with none of that done.
	 */
	@Override
	public boolean checkSavedState(Bundle bundle) {
        boolean result = super.checkSavedState(bundle);
		if(result) {
            progressTracker = new ProgressTracker();
            // navigator is registered for both tracker event types. The ProgressEvent branch of
            // handleMessage switches on exactly these two.
            progressTracker.registerListener(ProgressType.COMPLETED, navigator);
            progressTracker.registerListener(ProgressType.MILESTONE, navigator);
            // This 50 is the same value the MILESTONE branch of handleMessage compares
            // progressEvent.progress with before showing the logo drawable.
            progressTracker.addMilestone(50);
        	initProgressItems();

            AppGenManager.getInstance().hasFeature();
            // From here on, onProcessError passes errors straight to the base class instead of
            // holding them.
            this.languageLoaded = true;
            this.onReady();
            AppGenManager.getInstance().hasFeature();

            // The matching LoadStep branch in handleMessage fills ProgressMustDownloadImages from
            // the step's progress and total. releaseResources removes this listener.
            AppGenManager.getInstance().getSettings().addListener(LoadStep.MUST_DOWNLOADS_READY, navigator);

            // Until init has run, the screen size is known only from the splash's first draw, so
            // the create waits for it.
            if ((AppGenManager.getInitState(AppGenManager.getInstance()) & 2) == 0) {
                setContentView(R.layout.opening_base_layout);
                ((SpyView) findViewById(R.id.SpyView)).addListener(EventType.FINISHED, new FirstDrawListener(this));
                // Returns false even though the base check passed, so the normal create path does
                // not go on yet. The FINISHED listener on SpyView is registered to follow the
                // first draw.
                result = false;
            }
		}

        return result;
	}

	/**
	 * Declares the four slots the tracker fills, by name. handleCreate, handleData and
	 * handleMessage later update them by the same strings, so renaming one here means renaming the
	 * matching update calls too.
	 */
	protected void initProgressItems() {
        	progressTracker.addProgress2(new SlotInfo("ProgressDefault", 2));
        	progressTracker.addProgress2(new SlotInfo("ProgressApiInit", 4));
        	progressTracker.addProgress2(new SlotInfo("ProgressAccountInfo", 4));
        	progressTracker.addProgress2(new SlotInfo("ProgressMustDownloadImages", 5));
	}

	@Override
	public final void handleCreate(Bundle savedState) {
        super.handleCreate(savedState);
        // screen must already be set by setupContent and progressTracker by checkSavedState;
        // otherwise these calls throw a NullPointerException.
        this.views = screen.createViews();
        screen.layoutProgressBar();
        // Keeps the display on while the bar is showing during loading.
        views.progressBar.setKeepScreenOn(true);
        this.progressTracker.attachProgressBar(views.progressBar);
        // The default slot is marked done as soon as the views exist, so the bar moves before any
        // server reply.
        this.progressTracker.updateProgress2("ProgressDefault", 1, 1);
        // The action factory may return no sound. Play and start run only for a non-null request,
        // and releaseResources disposes of the same request.
        this.soundRequest = ServiceLocator.INSTANCE.getActionFactory().getHelper();
        if(this.soundRequest != null) {
            SoundManager.instance.play(this.soundRequest);
            SoundManager.instance.startSound(this.soundRequest);
        }

    }

	@Override
	public void onPause() {
        super.onPause();
    }

	/**
	 * Always false for the opening screen, whatever data has loaded.
	 */
	@Override
	public final boolean hasValidGameData() {
        return false;
    }

	/**
	 * Reached from ACCOUNT_INFO when a profile image already exists, from PROFILE_IMAGE_READY, and
	 * from a wrapped FINISHED event. proceeded makes only the first arrival call onComplete and
	 * fill the account-info slot.
	 */
	private void finishLoad() {
        if(!this.proceeded) {
            this.proceeded = true;
            this.onComplete();
            this.progressTracker.updateProgress2("ProgressAccountInfo", 1, 1);
        }

    }

	/**
	 * A reply with a non-zero status skips the switch and goes to the base class unchanged.
	 * ACCOUNT_INFO and INTERNAL_MOVE_MAIN_MENU return true without reaching the base class, while
	 * INIT is handled here and then also passed to the base class.
	 */
	@Override
	public final boolean handleData(DataObject dataObject) {
        GameSessionBase settings = AppGenManager.getInstance().getSettings();
        ProtocolMessage2 header = dataObject.getHeader();
        if(header.getStatus() == 0) {
            switch(getEventTypeOrdinals()[((ProtocolMessageType)header.type).ordinal()]) {
                case 2:
                    // This activity stops being one of the local store's protocol listeners once
                    // account info is in.
                    AppGenManager.getInstance().getLocalDb().removeProtocolListener((ProcessListener) this);
                    this.accountInfoReceived = true;
                    settings = AppGenManager.getInstance().getSettings();
                    // With an image already present, loading ends now. Otherwise it waits for
                    // PROFILE_IMAGE_READY and starts the timer, which that step stops again.
                    if(settings.getProfileImage(null) != null) {
                        this.finishLoad();
                    } else {
                        settings.addListener(LoadStep.PROFILE_IMAGE_READY, this.navigator);
                        this.timer.start();
                    }

                    return true;
                case 27:
                    // A resource session starts only when a server URL is known, and the account
                    // id is set for it right after.
                    if(GameSessionBase.serverUrl != null) {
                        ResourceLoader.startSession(this, GameSessionBase.serverUrl);
                        ResourceLoader.setUserId(settings.getAccountId());
                    }

                    // With login state NONE, the account-info slot is filled here rather than
                    // waiting for ACCOUNT_INFO.
                    if(settings.getLoginData().getState() == LoginState.NONE) {
                        this.progressTracker.updateProgress2("ProgressAccountInfo", 1, 1);
                    }

                    // An init code of 4 leaves the API-init slot unfilled; any other code marks it
                    // complete.
                    if(((InitData)dataObject).initCode != 4) {
                        this.progressTracker.updateProgress2("ProgressApiInit", 1, 1);
                    }

                    // Undoes the pause that onProcessError or the language-failure branch put on
                    // the tracker.
                    if(this.progressTracker != null && this.progressTracker.isPaused()) {
                        this.progressTracker.resume();
                    }
                    break;
                // Returned as handled without calling the base class.
                case 29:
                    return true;
                default:
                    break;
            }
        }

        return super.handleData(dataObject);
    }

	@Override
	public final void handleMessage(Event event) {
        LanguageData data;
        // Dispatches on getMacroType2: 3 is a load-step event, 6 a language event, 14 a wrapped
        // event and 18 tracker progress. Any other value goes to the base class.
        switch(event.getMacroType2()) {
            case 3:
                ProgressEvent2 stepEvent = (ProgressEvent2)event;
                switch(getDownloadStateOrdinals()[stepEvent.getStep().ordinal()]) {
                    case 1:
                        // The profile image arrived, so the timer started in the ACCOUNT_INFO
                        // branch is stopped before loading ends.
                        this.timer.stop();
                        this.finishLoad();
                        break;
                    case 2:
                        // For example, a step reporting 3 of 5 images passes 3 and 5 to the
                        // must-download slot.
                        this.progressTracker.updateProgress2("ProgressMustDownloadImages", stepEvent.progress, stepEvent.total);
                }
                break;
            case 6:
                LanguageEvent languageEvent = (LanguageEvent)event;
                switch(getLanguageStateOrdinals()[languageEvent.getEvent().ordinal()]) {
                    case 1:
                    case 3:
                        // Both progress reports and the final load update the language slot, with
                        // count as progress and type as total.
                        this.progressTracker.updateProgress2("ProgressLanguage", languageEvent.count, languageEvent.type);
                        if(languageEvent.getEvent() == LanguageEventType.LANGUAGE_LOADED) {
                            this.languageLoaded = true;
                            // A held error takes precedence over held data. It is replayed through
                            // onProcessError, which now passes it to the base class because
                            // languageLoaded is true. Queued data objects are posted only when no
                            // error is held.
                            if(this.pendingMessage != null && this.pendingCode != -1) {
                                this.onProcessError(this.pendingMessage, this.pendingCode);
                            } else if(!this.pendingData.isEmpty()) {
                                for(int i = 0; i < this.pendingData.size(); ++i) {
                                    // Each object is posted separately to the shared handler, so
                                    // it runs later from the handler's queue rather than inside
                                    // this event.
                                    this.handler.post(new DataObjectRunnable(this, (DataObject)this.pendingData.get(i)));
                                }
                            }
                        }
                        break;
                    case 2:
                        // The failing LanguageData travels in the event's bundle under
                        // extralanguageData, and its errorMessage becomes the popup text.
                        data = (LanguageData)languageEvent.currentBundle.get("extralanguageData");
                        // Loading ends visually and the tracker pauses. In the code shown, only
                        // the INIT branch of handleData resumes it.
                        this.onComplete();
                        this.onVisibilityChange(false);
                        this.progressTracker.pause();
                        GameSessionBase settings = AppGenManager.getInstance().getSettings();
                        String message = data.errorMessage;
                        // Retry runs LanguageSelectTask with the same data, and exit runs
                        // OpeningLoginTask, which is also set as the popup's buttonType. Button
                        // labels come from the culture's retry and exit texts.
                        LanguageSelectTask okRunnable = new LanguageSelectTask(this, data);
                        OpeningLoginTask cancelRunnable = new OpeningLoginTask(this);
                        PopUpGenData popData = new PopUpGenData();
                        popData.buttonType = cancelRunnable;
                        popData.text = message;
                        ButtonGenData okButton = ServiceLocator.INSTANCE.getActionFactory().createButton(okRunnable, settings.getGameSettings().culture.retryButtonText, null);
                        ButtonGenData cancelButton = ServiceLocator.INSTANCE.getActionFactory().createButton(cancelRunnable, settings.getGameSettings().culture.exitButtonText, null);
                        popData.setButtonPair(okButton, cancelButton);
                        this.showPopUp(popData);
                }
                break;
            case 14:
                EventWrapper wrapper = (EventWrapper)event;
                switch(getGameViewStateOrdinals()[wrapper.getEventType2().ordinal()]) {
                    // FINISHED ends loading through finishLoad; other wrapped event types are
                    // ignored.
                    case 3:
                        this.finishLoad();
                        break;
                    default:
                }
                break;
            case 18:
                ProgressEvent progressEvent = (ProgressEvent)event;
                switch(getMilestoneOrdinals()[progressEvent.getProgressType().ordinal()]) {
                    // With account info received, the manager starts the following screen
                    // directly. Without it, disabled login methods send the user to the tertiary
                    // screen in mode 0, and otherwise to the secondary screen. Both of those
                    // launches use a holder marked pending.
                    case 1:
                        GameSettingsGenData gameSettings = AppGenManager.getInstance().getSettings().getGameSettings();
                        if(this.accountInfoReceived) {
                            ResponseHolder following = new ResponseHolder(this, this);
                            AppGenManager.getInstance().startScreen(following, false);
                        } else if(gameSettings.isLoginMethodsDisabled()) {
                            Intent intent1 = ServiceLocator.INSTANCE.getIntentFactory().createTertiaryIntent(this.activity);
                            intent1.putExtra("ScreenMode", 0);
                            ResponseHolder holder = new ResponseHolder(this.activity, this.activity);
                            holder.pending = true;
                            AppGenManager.getInstance().launchScreen(intent1, holder);
                        } else {
                            Intent intent2 = ServiceLocator.INSTANCE.getIntentFactory().createSecondaryIntent(this);
                            ResponseHolder loginHolder = new ResponseHolder(this, this);
                            loginHolder.pending = true;
                            AppGenManager.getInstance().launchScreen(intent2, loginHolder);
                        }
                        break;
                    case 2:
                        // Fires for the milestone registered at 50 in checkSavedState; other
                        // milestone values leave the image unchanged.
                        if(progressEvent.progress == 50) {
                            this.views.mainImage.setImageDrawable(this.views.logoDrawable);
                        }
                }
                break;
            default:
                super.handleMessage(event);
        }
    }

	/**
	 * Holds some errors until the language is loaded. For example, code 3 arriving before
	 * LANGUAGE_LOADED is stored, and only the tracker is paused, while code 7 at the same moment
	 * goes to the base class at once. A later held error overwrites an earlier one, and the
	 * tracker is paused on every path.
	 */
	@Override
	public final void onProcessError(String message, int errorCode) {
        if(this.languageLoaded) {
            this.progressTracker.pause();
            super.onProcessError(message, errorCode);
        } else {
            // These errors wait until the language has loaded
            switch(errorCode) {
                case 2:
                case 3:
                case 4:
                case 12:
                    this.pendingMessage = message;
                    this.pendingCode = errorCode;
                    break;
                default:
                    super.onProcessError(message, errorCode);
            }

            this.progressTracker.pause();
        }

    }

	/**
	 * Errors passed as plain strings are ignored on this screen.
	 */
	@Override
	public final void onError(String error) {
	}

	/**
	 * Creates the screen controller that handleCreate and releaseResources depend on, and shows
	 * its layout.
	 */
	@Override
	protected final void setupContent() {
        this.screen = ServiceLocator.INSTANCE.getPlatformService().createActivityController(this);
        this.screen.showLayout();
    }

	/**
	 * Undoes the setup from checkSavedState, handleData and handleCreate. It cancels the screen,
	 * drops the load-step listeners, stops the timer, resets the tracker and disposes of the sound
	 * request when one exists.
	 */
	@Override
	public void releaseResources() {
        super.releaseResources();
        this.screen.cancel();
        AppGenManager.getInstance().hasFeature();
        GameSessionBase settings = AppGenManager.getInstance().getSettings();
        settings.removeListener(LoadStep.PROFILE_IMAGE_READY, this.navigator);
        settings.removeListener(LoadStep.MUST_DOWNLOADS_READY, this.navigator);
        settings.removeListener(LoadStep.PROFILE_IMAGE_READY, this.navigator);

        this.timer.stop();
        this.progressTracker.reset();
        if(this.soundRequest != null) {
            SoundManager.instance.applyAction(this.soundRequest, SoundAction.DISPOSE);
        }

    }

	/**
	 * Back asks the app manager to exit instead of returning to an earlier screen.
	 */
	@Override
	public void onBackPressed() {
        AppGenManager.getInstance().exitApp(this.activity, false);
    }

	/**
	 * handler and timer are set at construction, so they exist before any lifecycle callback uses
	 * them. The timer is not started here: it is scheduled with 3000 and 1 and reports FINISHED to
	 * navigator.
	 */
	public OpeningGenActivity() {
        this.handler = AppGenManager.getInstance().handler;
        this.timer = new PeriodicTask(false);
        this.timer.setSchedule(3000L, 1);
        this.timer.addListener(EventType.FINISHED, this.navigator);
    }

	/**
	 * Called from checkSavedState after the language is marked loaded. It does nothing in this
	 * class and can be overridden.
	 */
	public void onReady() {
    }
}
