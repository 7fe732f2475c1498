/*
 * Button that hands itself to the platform service's back-button controller when register() is
 * called; the two public floats are not read in this class.
 */
package com.telletia.infra.ui.components.backbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import alnovio.ServiceLocator;

public class BackButton extends Button{
	public float pressScale;
	public float pressAlpha;
	
	public BackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Returns this, so the call can be chained right after construction or lookup.
	 */
	public final BackButton register() {
	    ServiceLocator.INSTANCE.getPlatformService().createBackButtonController(BackButton.this);
	    return this;	    
	}
}
