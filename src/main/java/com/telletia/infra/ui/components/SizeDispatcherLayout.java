/*
 * A relative layout that reports each size change to handlers registered on its own
 * EventDispatcher, as a SIZE_CHANGE ResizeEvent carrying the new width and height.
 */
package com.telletia.infra.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import alnovio.EventDispatcher;
import alnovio.EventTarget;
import alnovio.ResizeEvent;
import alnovio.ResizeType;

public class SizeDispatcherLayout extends RelativeLayout implements EventTarget {
	private EventDispatcher sizeDispatcher = new EventDispatcher(this);
	
	public SizeDispatcherLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SizeDispatcherLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SizeDispatcherLayout(Context context) {
		super(context);
	}
	
	@Override
	public final String getKey() {
		return "SizeDispatcherLAyout";
	}

	@Override
	public final void clearHandlers() {
		sizeDispatcher.clearHandlers();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Handlers are notified before the superclass hook runs. Only the new size is sent, not
		// the old one.
		sizeDispatcher.dispatch(new ResizeEvent(ResizeType.SIZE_CHANGE, w, h));
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
