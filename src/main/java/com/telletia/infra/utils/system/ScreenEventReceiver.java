/*
 * Turns screen-on, screen-off and user-present broadcasts into ScreenStateEvents sent through its
 * own EventDispatcher. The constructor gathers those three actions in screenFilter and names the
 * dispatcher, and getKey and clearHandlers delegate to that dispatcher. A screen-on broadcast is
 * split by keyguard state into SCREEN_ON or SCREEN_ON_LOCKED, and a later user-present broadcast
 * maps to KEY_GUARD_UNLOCK.
 */
package com.telletia.infra.utils.system;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import alnovio.Event;
import alnovio.EventDispatcher;
import alnovio.EventTarget;
import alnovio.ScreenState;
import alnovio.ScreenStateEvent;

public class ScreenEventReceiver extends BroadcastReceiver implements EventTarget {
	
	private IntentFilter screenFilter = new IntentFilter();
	private EventDispatcher helper = null;
	
	public ScreenEventReceiver() {
		this.screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		this.screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		this.screenFilter.addAction(Intent.ACTION_USER_PRESENT);
		this.helper = new EventDispatcher(this);
		this.helper.setName("ScreenEventReceiver");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any action other than these three dispatches nothing.
		if (action.equals(Intent.ACTION_SCREEN_ON)) {
			KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			// While the lock screen is showing this is true, so the screen turning on at a lock
			// screen yields SCREEN_ON_LOCKED, and KEY_GUARD_UNLOCK follows only once USER_PRESENT
			// arrives.
			if(!myKM.inKeyguardRestrictedInputMode()) {
				//it is not locked
				this.dispatch(new ScreenStateEvent(ScreenState.SCREEN_ON));
			} else {
				//it is locked
				this.dispatch(new ScreenStateEvent(ScreenState.SCREEN_ON_LOCKED));
			}
		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			this.dispatch(new ScreenStateEvent(ScreenState.SCREEN_OFF));
		} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
			//it is unlocked
			this.dispatch(new ScreenStateEvent(ScreenState.KEY_GUARD_UNLOCK));
		}
	}

	private void dispatch(Event event) {
		this.helper.dispatch(event);
	}

	@Override
	public final String getKey() {
		return this.helper.getKey();
	}

	@Override
	public final void clearHandlers() {
		this.helper.clearHandlers();
	}

}
