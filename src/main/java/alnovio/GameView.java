/*
 * Custom view that renders GameBase and forwards touches to it. onDraw does nothing until start
 * has set initialized. It then measures the delay from requestRedraw to draw to tune
 * frameInterval, picks hardware or bitmap drawing, and keeps requesting frames while tuning is
 * active.
 */
package alnovio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public final class GameView extends View {
	
	private GameBase gameBase;
	
	public GameView(GameBase gb, Context context) {
		super(context);
		
		gameBase = gb;		
	}	
	
	@Override
    protected final void onDraw(Canvas canvas) {
    	
    	GameBase gb = gameBase;
    	if (!gb.initialized) return;
    	
    	gb.frameTime = SystemClock.elapsedRealtime();
    	
		// tune the frame interval from the measured draw delays
		if (gb.adaptiveFrameRate) {
			long frameDelta = gb.frameTime - gb.lastInvalidateTime;
			if (frameDelta <= 41L){ // outliers 
				gb.frameTimeSum += frameDelta;
				++gb.frameCount;
			}

			if (gb.frameTime - gb.lastFpsCheck > 100L) {
				++gb.sampleCount;
				// A window adjusts the interval only after more than 10 windows and with some
				// recorded delay; a positive sum implies a nonzero count, so the division is
				// defined.
				if (gb.frameTimeSum > 0 && gb.sampleCount > 10) {
					// Example: with interval 16 and average 20, the interval becomes 18; with
					// average 16 it becomes 16 - (long)1.28 = 15.
					long average = gb.frameTimeSum / gb.frameCount;
					if (gb.frameInterval < average)
						gb.frameInterval = (average + gb.frameInterval) / 2;
					else
						gb.frameInterval = average - (long)(average * (0.05 * average / 10.0));

				}
				
				gb.lastFpsCheck = gb.frameTime;
				gb.frameCount = 0L;
				gb.frameTimeSum = 0L;
				if (gb.sampleCount >= 50) gb.adaptiveFrameRate = false;
			}
		} 

		try {
	        if (gb.hardwareAccelCheck != null) {
	        	try {
	        		gb.hardwareAccelerated = (Boolean)gb.hardwareAccelCheck.invoke(canvas);
	        	}
	        	catch (Exception e) {
	        		gb.hardwareAccelerated = false;
	        	}
	        	// The check runs only once, because clearing the method keeps the result for later
	        	// frames.
	        	gb.hardwareAccelCheck = null;
	        }	 
	        
	        if (gb.hardwareAccelerated) 
	        	gb.drawFrame(canvas);
        
	        else {
				// software rendering goes through a shared offscreen bitmap
				if (gb.bitmapCanvas == null) {
					// Bitmap drawing turns tuning off; the static bitmap is shared by all
					// instances and sized from the screen values at first use.
					gb.adaptiveFrameRate = false;
					if (GameBase.frameBitmap == null) 
					GameBase.frameBitmap = Bitmap.createBitmap((int)GameBase.getScreenHeight(), (int)GameBase.getScreenWidth(), 
							Bitmap.Config.RGB_565);
					
					gb.bitmapCanvas = new Canvas(GameBase.frameBitmap);
					gb.frameRect.set(0, 0, GameBase.getScreenHeight(), GameBase.getScreenWidth());
				}
				
				gb.drawFrame(gb.bitmapCanvas);
				canvas.drawBitmap(GameBase.frameBitmap, 0, 0, null); 
	        }		        		
	    }
		catch (Exception e) {
			Logger2.logError(this, e);
		}
		
		// While tuning, each draw requests another one, so that delays keep being measured.
		if (gb.adaptiveFrameRate) {
			if (gb.startTime == 0) gb.startTime = SystemClock.elapsedRealtime();
			gb.requestRedraw();
		}
    }
		
	@Override
	public final boolean onTouchEvent(MotionEvent e) {
		return gameBase != null ? gameBase.dispatchTouch(e) : false;
	}

}
