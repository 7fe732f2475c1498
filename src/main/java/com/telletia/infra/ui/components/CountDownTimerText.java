/*
 * A TextView holding a countdown timer, day to second counters with flags for which units to show,
 * and an EventDispatcher that targets this view for listeners. The counters, flags, NumberFormat
 * and StringBuilder are reached through static accessors that take the view as an argument.
 * Callers create the timer with startTimer, then run it with start and cancel it with stop.
 */
package com.telletia.infra.ui.components;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import alnovio.CountDownTimerTicker;
import alnovio.EventDispatcher;
import alnovio.EventHandler;
import alnovio.EventTarget;

import java.text.NumberFormat;

public class CountDownTimerText extends TextView implements EventTarget {
		
		private EventDispatcher delegate = new EventDispatcher(this);
		
		private CountDownTimer timer;
		private String labelText;

	    /**
	     * Every constructor sets at least two integer digits, so 5 formats as "05".
	     */
	    private final NumberFormat numberFormat = NumberFormat.getInstance();
	    /**
	     * All three units are shown by default.
	     */
	    private boolean showDays = true, showHours = true, showMinutes = true;
	    private int days, hours, minutes, seconds;

	    private StringBuilder textBuilder = new StringBuilder();

	    public static EventDispatcher getDelegate(CountDownTimerText text) {
	        return text.delegate;
	    }

	    public CountDownTimerText(Context context) {
	        super(context);
	        numberFormat.setMinimumIntegerDigits(2);
	    }

	    public CountDownTimerText(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        numberFormat.setMinimumIntegerDigits(2);
	    }

	    public CountDownTimerText(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        numberFormat.setMinimumIntegerDigits(2);
	    }

	    public static NumberFormat getNumberFormat(CountDownTimerText text) {
	        return text.numberFormat;
	    }

	    public static void setShowDays(CountDownTimerText text, boolean show) {
	        text.showDays = show;
	    }

	    public static boolean getShowDays(CountDownTimerText text) {
	        return text.showDays;
	    }


	    public static void setShowHours(CountDownTimerText text, boolean show) {
	        text.showHours = show;
	    }

	    public static boolean getShowHours(CountDownTimerText text) {
	        return text.showHours;
	    }

	    public static void setShowMinutes(CountDownTimerText text, boolean show) {
	        text.showMinutes = show;
	    }

	    public static boolean getShowMinutes(CountDownTimerText text) {
	        return text.showMinutes;
	    }

	    public static StringBuilder getTextBuilder(CountDownTimerText text) {
	        return text.textBuilder;
	    }

	    public static void setDays(CountDownTimerText text, int days) {
	        text.days = days;
	    }

	    public static int getDays(CountDownTimerText text) {
	        return text.days;
	    }

	    public static void setHours(CountDownTimerText text, int hours) {
	        text.hours = hours;
	    }

	    public static int getHours(CountDownTimerText text) {
	        return text.hours;
	    }

	    public static void setMinutes(CountDownTimerText text, int minutes) {
	        text.minutes = minutes;
	    }

	    public static int getMinutes(CountDownTimerText text) {
	        return text.minutes;
	    }

	    public static void setSeconds(CountDownTimerText text, int seconds) {
	        text.seconds = seconds;
	    }

	    public static int getSeconds(CountDownTimerText text) {
	        return text.seconds;
	    }

	    
	    /**
	     * Cancels any current timer before replacing it, so an old one cannot keep ticking. The
	     * new CountDownTimerTicker gets this view, millisInFuture and 100L. It is only stored
	     * here; start() is what calls its start method.
	     */
	    public final void startTimer(final long millisInFuture,
	                                final long countDownInterval) {
	        stop();
	        timer = new CountDownTimerTicker(this, millisInFuture, 100L);
	    }
	    
	    /**
	     * Both start and stop do nothing until startTimer has created a timer.
	     */
	    public final void start() {
	        if (timer != null) {
	            timer.start();
	        }
	    }

	    public final void stop() {
	        if (timer != null) {
	            timer.cancel();
	        }
	    }
		
	    
	    
		public final void addListener(Enum event, EventHandler handler) {
			delegate.addListener(event, handler);
		}


		/**
		 * Returns the label from setLabelText, or null before that call.
		 */
		@Override
		public final String getKey() {
			return labelText;
		}

		@Override
		public final void clearHandlers() {
			delegate.clearHandlers();
		}

		public final boolean removeListener(Enum event, EventHandler handler) {
			return delegate.removeListener(event, handler);
		}

		public final void setLabelText(String label){
			this.labelText = label;
		}
}
