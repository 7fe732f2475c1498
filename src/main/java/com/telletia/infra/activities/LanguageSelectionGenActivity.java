/*
 * Base for a language picker screen that lists the languages the local database reports and
 * switches the app to one of them. Each resume requests the "SupportedCultures" list, and a
 * successful LIST_LANGUAGES reply replaces the languages list, which subclasses show through
 * refreshList. Flag images come from flagCache via getFlagImage, which queues a download and
 * serves the default flag until an HTTP success event stores the real bitmap. selectLanguage asks
 * for confirmation. Language events for the locale at selectedIndex drive the progress text or a
 * retry popup, and CHANGE_LANGUAGE finishes by reloading virtual goods and opening the start
 * screen. onInitViews must run first, since it creates the cache and the list.
 */
package com.telletia.infra.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.LanguageData;
import com.telletia.infra.protocol.dataobjects.LanguageListData;
import com.telletia.infra.ui.components.PopUpGenData;

import alnovio.ApplyLanguageAction;
import alnovio.BitmapParser;
import alnovio.Event;
import alnovio.HideProgressAction;
import alnovio.HttpBundle;
import alnovio.HttpEvent;
import alnovio.LanguageEvent;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;
import alnovio.ResponseHolder;
import alnovio.ResultState;
import alnovio.SaveMode;
import alnovio.ServiceLocator;
import alnovio.SwitchLanguageAction;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class LanguageSelectionGenActivity extends AppGenActivity {

	private Bitmap defaultFlag;
	/**
	 * Maps image URL to bitmap; a URL holds the default flag while its download is pending, so
	 * getFlagImage queues each URL only once.
	 */
	private HashMap flagCache;
	private ArrayList languages;
	/**
	 * -1 means no language is being applied; every read of languages through this index is guarded
	 * by that check.
	 */
	private int selectedIndex = -1;

	private TextView titleText;

	protected TextView emptyView;
	protected ListView listView;

	public static ArrayList getLanguages(LanguageSelectionGenActivity lsga) {
		return lsga.languages;
	}

	public static void setSelectedIndex(LanguageSelectionGenActivity lsga, int i) {
		lsga.selectedIndex = i;
	}

	@Override
	public final boolean handleData(DataObject dataObject) {
		boolean handled = true;
		ProtocolMessage2 header = dataObject.getHeader();
		if (header.getStatus() == 0) {
			ProtocolMessageType protocolMessageType = (ProtocolMessageType) header.type;
			switch (protocolMessageType) {
			case LIST_LANGUAGES:
				// The list is replaced rather than merged, so a repeated reply does not duplicate
				// rows.
				this.languages.clear();
				refreshList();
				LanguageData[] languages = (LanguageData[]) ((LanguageListData) dataObject).getElements();
				for (int x = 0; x < languages.length; x++) {
					this.languages.add(languages[x]);
				}
				refreshList();
				break;
			case CHANGE_LANGUAGE:
				// onComplete clears the selection and hides progress before the virtual goods
				// reload and the start screen.
				onComplete();
				AppGenManager.getInstance().getLocalDb().requestList("VirtualGoods", -1, -1, -1, false, true);
				final ResponseHolder responseHolder = new ResponseHolder(this, this);
				AppGenManager.getInstance().startScreen(responseHolder, false, true, null);
				break;
			default:
				handled = super.handleData(dataObject);
				break;
			}
		} else {
			// Replies with a non-zero status all go to the superclass.
			handled = super.handleData(dataObject);
		}
		return handled;
	}

	@Override
	public final void handleMessage(Event event) {
		HttpBundle bundle;
		// The superclass sees every event before the macro types below are checked.
		super.handleMessage(event);
		switch (event.getMacroType2()) {
		case 16:
			final HttpEvent he = (HttpEvent) event;
			final ResultState eventState = he.getState();
			switch (eventState) {
			case SUCCEEDED:
				bundle = (HttpBundle) he.currentBundle;
				// The "FlagImage" entry set in getFlagImage carries the URL back, so the real
				// bitmap replaces the placeholder under the same key.
				this.flagCache.put((String) bundle.get("FlagImage"), (Bitmap) bundle.out.data);
				this.refreshList();
				break;
			}
			break;
		case 6:
			final LanguageEvent languageEvent = (LanguageEvent) event;
			// Only events for the locale being applied are handled; with no selection or another
			// locale, the progress text is hidden instead.
			if ((this.selectedIndex != -1)
					&& ((LanguageData) this.languages.get(this.selectedIndex)).localeId == languageEvent.data.localeId) {
				switch (languageEvent.getEvent()) {
				case LANGUAGE_LOADED:
					if (this.getProgressText().getVisibility() == View.VISIBLE) {
						getProgressText().setText("100%");
					}
					AppGenManager.getInstance().logStat(this, "NEW_LANGUAGE_EVENT", "eventType=" + "LANGUAGE_READY");
					break;
				case PROGRESS_REPORT:
					if (this.getProgressText().getVisibility() == View.INVISIBLE) {
						this.getProgressText().setVisibility(View.VISIBLE);
					}
					// Float division keeps the fraction, e.g. count 3 and type 12 give 0.25, shown
					// as 25%. A type of 0 gives Infinity, or NaN if count is also 0, which the int
					// cast turns into Integer.MAX_VALUE or 0.
					int pr = (int) (((float) languageEvent.count / (float) languageEvent.type) * 100F);
					this.getProgressText().setText(new StringBuilder().append(pr).append("%").toString());
					this.getProgressText().invalidate();
					break;
				case LANGUAGE_FAILED:
					AppGenManager.getInstance().logStat(this, "NEW_LANGUAGE_EVENT", "eventType=" + "LANGUAGE_FAILED");
					final LanguageData ld = (LanguageData) this.languages.get(this.selectedIndex);
					String message = ld.errorMessage;
					// The failure popup's retry button applies the same language again, while its
					// exit button and the popup's own buttonType both hide progress.
					final ApplyLanguageAction applyLanguageAction = new ApplyLanguageAction(this, ld);
					final HideProgressAction hideProgressAction = new HideProgressAction(this);
					PopUpGenData popUpImpl = new PopUpGenData();
					popUpImpl.buttonType = hideProgressAction;
					popUpImpl.text = message;
					ButtonGenData applyChangesButton = ServiceLocator.INSTANCE.getActionFactory().createButton(applyLanguageAction, ld.retryButtonText, null);
					ButtonGenData ok = ServiceLocator.INSTANCE.getActionFactory().createButton(hideProgressAction, ld.exitButtonText, null);
					popUpImpl.setButtonPair(applyChangesButton, ok);
					showPopUp(popUpImpl);
					break;
				default:
					break;
				}
			} else {
				if (this.getProgressText().getVisibility() == View.VISIBLE) {
					this.getProgressText().setVisibility(View.INVISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onComplete() {
		// Resetting to -1 stops later language events from matching a language.
		if ((this.selectedIndex != -1)) {
			AppGenManager.getInstance().getSessionManager();
			this.selectedIndex = -1;
		}
		if (this.getProgressText().getVisibility() == View.VISIBLE) {
			this.getProgressText().setVisibility(View.INVISIBLE);
		}
		super.onComplete();
	}

	/**
	 * Returns the cached flag; while the image is being downloaded the default flag is returned.
	 */
	public final Bitmap getFlagImage(final String imageUrl) {
		Bitmap bm = (Bitmap) this.flagCache.get(imageUrl);
		if (bm == null) {
			// The image is parsed as a bitmap and saved to the database; the reply returns through
			// handleMessage as macro type 16.
			HttpBundle bundle = new HttpBundle(imageUrl, super.navigator, SaveMode.SAVE_TO_DB, BitmapParser.class);
			bundle.put("FlagImage", imageUrl);
			AppGenManager.getInstance().getThreadManager().enqueue(bundle);
			bm = this.defaultFlag;
			// Storing the placeholder keeps repeated calls during the download from queueing it
			// again.
			this.flagCache.put(imageUrl, bm);
		}
		return bm;
	}

	public final ArrayList getLanguageList() {
		return this.languages;
	}

	@Override
	public void onInitViews() {
		super.onInitViews();
		this.defaultFlag = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_flag_icon);
		this.flagCache = new HashMap();
		this.languages = new ArrayList();
		this.titleText = getTitleText2();
		this.titleText.setText(AppGenManager.getInstance().getSettings().getTranslation("LANGUAGE_SELECT"));
		// The subclass supplies the view shown when the list is empty.
		this.emptyView = buildStatusMap();
		this.emptyView.setText(AppGenManager.getInstance().getSettings().getTranslation("LANGUAGE_NONE_AVAILABLE"));
		this.getBackButton();
	}

	public final void selectLanguage(int i) {
		// A popup appears only when the chosen locale differs from the session's language;
		// choosing the current one does nothing.
		if (AppGenManager.getInstance().getSessionManager().getLanguageId() != ((LanguageData) this.languages.get(i)).localeId) {
			final PopUpGenData popUpImpl = new PopUpGenData();
			final SwitchLanguageAction switchLanguageAction = new SwitchLanguageAction(this, i);
			popUpImpl.setTitleSubtitleText(null, null, ((LanguageData) this.languages.get(i)).changeLanguageMessage);
			ButtonGenData btn1 = ServiceLocator.INSTANCE.getActionFactory().createButton(switchLanguageAction, "", null);
			ButtonGenData btn2 = ServiceLocator.INSTANCE.getActionFactory().createButton(null, "", null);
			popUpImpl.setButtonPair(btn1, btn2);
			popUpImpl.type = 5;
			this.showPopUp(popUpImpl);
		}
	}

	@Override
	public final void handleResume() {
		super.handleResume();
		// Each resume requests the list afresh, so languages is rebuilt whenever the screen
		// returns.
		AppGenManager.getInstance().getLocalDb().requestList("SupportedCultures", -1, -1, -1, true, true);
	}

	protected abstract void refreshList();

	protected abstract TextView buildStatusMap();

	protected abstract TextView getTitleText2();

	public abstract TextView getProgressText();

}
