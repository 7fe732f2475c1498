/*
 * Hands off to the coin selection screen: buildStatusMap asks VideoPokerProtocol to open it and
 * then finishes this activity. It runs once from handleCreate and again from handleEvent when a
 * language library load or failure event names the video poker package. Before that second call,
 * the three language listeners are removed.
 */
package com.telletia.videopoker.activities;

import android.os.Bundle;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;

import alnovio.Event;
import alnovio.EventHandler;
import alnovio.LanguageEvent;
import alnovio.LanguageEventType;
import alnovio.VideoPokerProtocol;

public class VideoPreLoaderActivity extends AppGenActivity implements EventHandler {

	public VideoPreLoaderActivity() {
		AppGenManager.getInstance().hasFeature();
	}
	
	@Override
	protected final void setupContent() {
	}
	
	@Override
	public final void handleCreate(Bundle savedInstanceState) {
		super.handleCreate(savedInstanceState);
		
		AppGenManager manager = AppGenManager.getInstance();
		
		if (manager.getSettings().getGameSettings().multiLanguageEnabled) {
			manager.hasFeature();
		}

		buildStatusMap();
	}
	
	@Override
	public final void handleEvent(Event event) {
		switch (event.getMacroType2()) {
			case 6:
				LanguageEvent languageEvent = (LanguageEvent)event;
				switch (languageEvent.getEvent())
				{
				case LIBRARY_LANGUAGE_FAILED:
				case LIBRARY_LANGUAGE_LOADED:
					// only react to the language library of this game
					if (languageEvent.text != null
							&&
							languageEvent.text.equals("com.telletia.videopoker")) 
					{
						// Removing all three language listeners first keeps later language events
						// from reaching this handler again.
						AppGenManager manager = AppGenManager.getInstance();
						manager.getSessionManager().removeListener(LanguageEventType.LIBRARY_LANGUAGE_LOADED, this);
						manager.getSessionManager().removeListener(LanguageEventType.LIBRARY_LANGUAGE_FAILED, this);
						manager.getSessionManager().removeListener(LanguageEventType.LIBRARY_PROGRESS_REPORT, this);
					
						// Runs onComplete and then buildStatusMap for both loaded and failed
						// library events alike.
						onComplete();
						buildStatusMap();
						
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
		}
	}
	
	/** Opens the coin selection screen and closes this one. */
	private void buildStatusMap() {
		VideoPokerProtocol.getInstance().openCategorySelect(this);
	
		// finish is called after the open request, so this screen closes once the next one has
		// been asked for.
		finish();
	}
}
