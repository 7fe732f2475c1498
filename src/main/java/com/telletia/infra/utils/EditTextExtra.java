/*
 * EditText that runs an optional callback when the Back key is released, before the input method
 * handles the key, and that can hide the soft keyboard for its own window.
 */
package com.telletia.infra.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextExtra extends EditText {
	
	private Context context;
	private Runnable backPressListener;

	public EditTextExtra(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public final void hideKeyboard()
	{
	    // Uses the context stored at construction; flags 0 means the keyboard is hidden even if it
	    // was shown explicitly.
	    InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
	}

	/** Monitor for key preIme events. */
	@Override
	public boolean onKeyPreIme(int paramInt, KeyEvent paramKeyEvent) {
	    // If back key is pressed
	    if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP
	            && paramInt == KeyEvent.KEYCODE_BACK) {
			// The callback fires only on ACTION_UP, so one Back press runs it once, and the event
			// still goes on to the superclass afterwards, so the normal input method handling is
			// not suppressed.
			if (backPressListener != null) {
				backPressListener.run();
			}
	    }
	    return super.onKeyPreIme(paramInt, paramKeyEvent);
	}
	
	/**
	 * Passing null turns the callback off.
	 */
	public final void setBackPressListener(Runnable backPressListener) {
		this.backPressListener = backPressListener;
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	
}
