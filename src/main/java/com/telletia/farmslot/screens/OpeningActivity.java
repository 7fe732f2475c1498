/*
 * Drives the opening screen's progress display from app events. It registers for the finish event
 * and the game-setting-ready step when saved state is checked, and drops both in releaseResources.
 * The default slot block starts loading only after both have arrived, in either order, and its
 * download progress then feeds the theme item.
 */
package com.telletia.farmslot.screens;

import android.os.Bundle;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.SlotData;
import com.telletia.infra.activities.OpeningGenActivity;
import com.telletia.infra.application.AppGenManager;

import alnovio.Event;
import alnovio.EventHandler;
import alnovio.FinishEvent;
import alnovio.FinishType;
import alnovio.DownloadEvent;
import alnovio.LoadStep;
import alnovio.ProgressEvent2;
import alnovio.SlotDownloadTask;
import alnovio.SlotInfo;
import alnovio.SlotTaskList;

public class OpeningActivity extends OpeningGenActivity implements EventHandler {

	/**
	 * Set once by the settings step; together with finished it gates buildStatusMap, so the
	 * download starts on whichever event arrives second.
	 */
	private boolean gameSettingReady = false;
	private boolean finished = false;
	
	@Override
	public final boolean checkSavedState(Bundle savedState) {
		boolean savedStateSet = super.checkSavedState(savedState);
		AppGenManager.getInstance().registerEvent(FinishType.FINISHED, this);
		AppGenManager.getInstance().getSettings().addListener(LoadStep.GAME_SETTING_READY, this);
		return savedStateSet;
	}
	
	@Override
	protected final void initProgressItems() {
		super.initProgressItems();
		// Each item is given a weight of 10; the patch item is completed by the finish event, the
		// theme item by download progress or completion.
		progressTracker.addProgress2(new SlotInfo("ProgressPatch",10));
		progressTracker.addProgress2(new SlotInfo("ProgressDefaultTheme",10));
	}
	
	@Override
	public final void handleEvent(Event event) {
		switch (event.getMacroType2()) {
		case 17:
			DownloadEvent de = (DownloadEvent)event;
			String blockID = "";
			if (de.currentTarget.getKey().equals("DefaultSlotBlock")) {
				blockID = "ProgressDefaultTheme";
			}
			switch (de.getState()) {
			case PROGRESS:
				progressTracker.updateProgress2(blockID, de.progress, de.total);
				break;
			case FAILURE:
				// A failed download still completes the theme item rather than leaving it partly
				// filled.
				progressTracker.completeProgress(blockID);
				break;
			}
			break;

			
		case 3:
			ProgressEvent2 pe = (ProgressEvent2)event;
			switch (pe.getStep()) {
			case GAME_SETTING_READY:
				gameSettingReady = true;
				buildStatusMap();
				break;
			}
			break;
			
		case 19:
			FinishEvent fe2 = (FinishEvent)event;
			switch (fe2.getFinishType()) {
			case FINISHED:
				finished = true;
				// Reporting 1 of 1 marks the patch item fully done.
				progressTracker.updateProgress2("ProgressPatch", 1, 1);
				buildStatusMap();
				
				break;
			}
			break;
		}
	}

	// Once settings are ready and patching has finished, starts loading the default slot block.
	private void buildStatusMap() {
		if (gameSettingReady == true &&
			finished == true) {
			SlotData slotData = AppManager.getInstance2().getStringTable().openDatabase().defaultTheme;
			if (slotData != null) {
				SlotTaskList taskList = new SlotTaskList(this);	
				taskList.addSlot(slotData);
				SlotDownloadTask s = taskList.getTask(slotData.id);
				// handleEvent sends download events whose target key equals this name to the theme
				// item.
				s.setName("DefaultSlotBlock");
				SlotTaskList.initTask(s,slotData);
			}else{
				// With no default theme there is nothing to download, so the item is completed
				// directly.
				progressTracker.completeProgress("ProgressDefaultTheme");
			}
		}
	}
	
	@Override
	public final void releaseResources() {
		super.releaseResources();
		AppGenManager.getInstance().unregisterEvent(FinishType.FINISHED, this);
		AppGenManager.getInstance().getSettings().removeListener(LoadStep.GAME_SETTING_READY, this);
	}

}
