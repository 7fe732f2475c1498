/*
 * ImageView that, on its first onDraw only, marks the app manager ready, stores the canvas's
 * shorter side as the actual screen height and its longer side as the width, and dispatches a
 * FINISHED event to handlers added through addListener. The firstDraw flag keeps later redraws
 * from repeating this, so handlers must be registered before the first draw to receive the event.
 */
package com.telletia.infra.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telletia.infra.application.AppGenManager;

import alnovio.EventDispatcher;
import alnovio.EventHandler;
import alnovio.EventTarget;
import alnovio.EventType;
import alnovio.EventWrapper;

/**
 * 
 * 	A view that dispatches a FINISHED event on its first draw,
 * 		basically used for deciding when initialization done
 * 
 */
public class SpyView extends ImageView implements EventTarget {
	
	private EventDispatcher helper = new EventDispatcher(this);
	private boolean firstDraw = true;

    public SpyView(Context context) {
        super(context);
    }

    public SpyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	if (firstDraw) {
    		firstDraw = false;
    		AppGenManager.getInstance().isReady();
    		// Min and max make the stored values independent of orientation: a 1080x1920 canvas
    		// stores height 1080 and width 1920 whether it is drawn in portrait or landscape.
    		int screenHeight	= Math.min(canvas.getWidth(), canvas.getHeight());
    		int screenWidth	= Math.max(canvas.getWidth(), canvas.getHeight());
    		AppGenManager.storeTemp("ScreenHeightActual", screenHeight);
    		AppGenManager.storeTemp("ScreenWidthActual", screenWidth);
    		EventWrapper evw = new EventWrapper(EventType.FINISHED);
    		this.helper.dispatch(evw);
    	}
    }

	@Override
	public final String getKey() {
		// Every instance reports this same fixed key.
		return "openingImageViewId";
	}

	public final void addListener(Enum type, EventHandler handler) {
		this.helper.addListener(type, handler);
	}

	@Override
	public final void clearHandlers() {
		this.helper.clearHandlers();
	}

}
