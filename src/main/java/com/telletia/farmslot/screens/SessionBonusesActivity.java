/*
 * Shows the daily bonus amounts one at a time in a window sized to a downloaded background image,
 * counting each number up from zero while a looping coin sound plays. getInitialViews requests the
 * image. Once it is cached, handleCreate sizes the window, button and timers, and setupBonusViews
 * lays out the labels and starts the initial delay timer. From there handleEvent runs a chain:
 * initial delay, count-up of one value, a short pause, then the next value, ending with the total.
 * Leaving through back or an error sets result code 42 carrying the total.
 */
package com.telletia.farmslot.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DailyBonusesData;
import com.telletia.infra.ui.components.EnhancedTextView;

import alnovio.AppUtils;
import alnovio.BitmapParser;
import alnovio.DownloadState;
import alnovio.Event;
import alnovio.EventHandler;
import alnovio.EventType;
import alnovio.EventWrapper;
import alnovio.HttpBundle;
import alnovio.PeriodicTask;
import alnovio.SaveMode;
import alnovio.SessionBonusesBackListener;
import alnovio.SoundAction;
import alnovio.SoundManager;
import alnovio.SoundRequest;
import alnovio.SoundType;
import alnovio.StateBitmapDrawable;
import alnovio.StateType;

public class SessionBonusesActivity extends ApplicationActivity implements EventHandler {
    private ImageView bonusBgView;
    private BitmapDrawable backgroundDrawable;
	/**
	 * Window and background size in pixels, computed in handleCreate; every label and button
	 * position and text size is a fraction of these two values.
	 */
	private int bonusWidth, bonusHeight;
	private EnhancedTextView actionButton;
	private int buttonWidth, buttonHeight;
	private TextView bonus1Text, bonus2Text, bonus3Text, bonus4Text, totalBonusesText;
	private PeriodicTask initialDelayTimer;
	private PeriodicTask delayBetweenBonusesTimer;
	private PeriodicTask bonusAnimTimer;
	/**
	 * Each daily amount in order, followed by the total as the last element; currentBonusIndex
	 * indexes into it and also selects the label to update.
	 */
	private long[] bonusValues;
	private int currentBonusIndex;
	/**
	 * Value currently shown for the bonus at currentBonusIndex; animTarget is the value it counts
	 * towards.
	 */
	private long animProgress;
	private long animTarget;
	/**
	 * Number of ticks given to the animation timer; stepAmount is added to animProgress on each
	 * tick.
	 */
	private int stepCount;
	private int stepAmount;
	private SoundRequest coinsSound = null;
	private SoundRequest endSound = null;
	/**
	 * Set true in handleExit and false in onPause; startBonusAnimation only starts the looping
	 * coin sound while this is true.
	 */
	private boolean resumed = false;

    /**
     * Timer names that handleEvent compares against the event target's key to tell the three
     * timers apart.
     */
    private static final String INITIAL_DELAY_IDENTITY = "INITIAL_DELAY_IDENTITY";
    private static final String DELAY_BETWEEN_BONUSES_IDENTITY = "DELAY_BETWEEN_BONUSES_IDENTITY";
    private static final String BONUS_ANIM_TIMER_ID = "BONUS_ANIM_TIMER_ID";
    
    @Override
    protected final void setupContent() {
        setContentView(R.layout.bonuses_layout);
    }
    
    @Override
    public final boolean hasValidGameData() {
        return false;
    }
    
    @Override
    public void onPause() {
    	// Both sounds are disposed and nulled, so the null checks in handleResume and
    	// buildStatusMap create fresh requests on the next resume or animation.
    	this.resumed = false;
    	SoundManager.instance.applyAction(this.coinsSound, SoundAction.DISPOSE);
    	this.coinsSound = null;
    	SoundManager.instance.applyAction(this.endSound, SoundAction.DISPOSE);
    	this.endSound = null;
    	super.onPause();
    }
    
    @Override
    public final void handleResume() {
    	super.handleResume();
    	this.buildStatusMap();
    	
    	// The end sound is created and played only when none exists, so repeated resumes do not
    	// stack requests.
    	if (this.endSound == null) {
	    	this.endSound = new SoundRequest(R.raw.daily_bonus_end, SoundType.SOUND_EFFECT);
	    	SoundManager.instance.play(this.endSound);
    	}
    }
    
    @Override
    public final void handleExit() {
		super.handleExit();
		// Marks the screen as resumed so later count-ups start the coin loop, and replays the end
		// sound once without looping.
		this.resumed = true;
		if (this.endSound != null) {
			SoundManager.instance.setLoop(this.endSound, false);
			SoundManager.instance.startSound(this.endSound);
		}
	}
    
    private void buildStatusMap() {
    	// Keeps at most one coin sound request alive. startBonusAnimation calls this for every
    	// bonus, and the FINISHED handler disposes and nulls the request beforehand, so each bonus
    	// gets a new one.
    	if (this.coinsSound != null) {
    		return;
    	}
    	
    	this.coinsSound = new SoundRequest(R.raw.daily_bonus_coins, SoundType.SOUND_EFFECT);
    	SoundManager.instance.play(this.coinsSound);
    }
    
    @Override
    public final void handleCreate(Bundle savedInstanceState) {
        // The bonus image comes over HTTP: the screen is built once the loader has it, through
        // handleMessage.
        if (this.loader != null && this.loader.isBusy()) {
        	this.loader.addListener(DownloadState.COMPLETE, this.navigator);
        	return;
        }
        super.handleCreate(savedInstanceState);
        AppManager manager = AppManager.getInstance2();
        
        // Without bonus data there is nothing to show, so the error is logged and the screen
        // closes through onBackPressed, which still sets the result.
        if (manager.getStringTable().getDailyBonuses() == null) {
        	AppGenManager.getInstance().getLocalDb().logError(
        		"BonusData cannot be null at this point!");
        	this.onBackPressed();
        	return;
        }
        
        this.bonusBgView = (ImageView) this.findViewById(R.id.BonusBg);
        // The image was requested by getInitialViews and parsed with BitmapParser, so the cached
        // bundle holds a Bitmap.
        HttpBundle bundle = this.findCachedItem(
        	manager.getStringTable().getDailyBonuses().imageUrl);
        this.backgroundDrawable = new BitmapDrawable(
       		(Bitmap) bundle.out.data);
        
        // Height is 87% of scaleY, for example 800 gives 696. Width is then derived from the
        // bitmap by scaleDimension. If that width reaches scaleX, the width is fixed at 87% of
        // scaleX instead and the height is derived from it.
        this.bonusHeight = (int) (AppManager.getInstance2().getScreenHelper().scaleY * 0.87f);
        this.bonusWidth = AppUtils.scaleDimension(true, 
        	this.backgroundDrawable.getBitmap(), this.bonusHeight);
        if (this.bonusWidth >= AppManager.getInstance2().getScreenHelper().scaleX) {
        	this.bonusWidth = (int) (AppManager.getInstance2().getScreenHelper().scaleX * 0.87f);
        	this.bonusHeight = AppUtils.scaleDimension(false, 
        		this.backgroundDrawable.getBitmap(), this.bonusWidth);
        }
    
        // The window itself is shrunk to the background size, so the screen appears as a box of
        // that size.
        WindowManager.LayoutParams windowParams = this.getWindow().getAttributes();
        windowParams.height = this.bonusHeight;
        windowParams.width = this.bonusWidth;
        this.getWindow().setAttributes(windowParams);
        
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams)
        	this.bonusBgView.getLayoutParams();
        bgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bgParams.width = this.bonusWidth;
        bgParams.height = this.bonusHeight;
        this.bonusBgView.setBackgroundDrawable(this.backgroundDrawable);
        
        this.actionButton = (EnhancedTextView) this.findViewById(R.id.ActionBtn);
        // The button is sized from the background: with a height of 696 it is 66 px tall, its text
        // size is 33, and its bottom margin is 61 px.
        this.buttonHeight = (int) (0.0955f * this.bonusHeight);
        this.buttonWidth = (int) (0.1639f * this.bonusWidth);
        RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams)
        	this.actionButton.getLayoutParams();
        actionParams.width = this.buttonWidth;
        actionParams.height = this.buttonHeight;
        actionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        actionParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.BonusBg);
        actionParams.bottomMargin = (int) (0.0882f * this.bonusHeight);
        this.actionButton.textView.setText(AppManager.getInstance2().getStringTable().getTranslation("BUTTON_OK"));
        this.actionButton.setTextSize((int) (0.5f * this.buttonHeight));
        this.actionButton.textView.setTextColor(Color.WHITE);
        this.actionButton.textView.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        this.actionButton.setTextStroke(3.0f, Color.BLACK);
        this.actionButton.setGravity(Gravity.CENTER);
        this.actionButton.setBackgroundDrawable(new StateBitmapDrawable(StateType.PRESSED, 
        	83, 84, false));
        this.actionButton.setOnClickListener(new SessionBonusesBackListener(this));
        
        // The two delay timers each fire FINISHED once, after 750 and 500. The count-up timer also
        // reports SCHEDULE ticks, which advance the displayed number.
        this.initialDelayTimer = new PeriodicTask(false);
        this.initialDelayTimer.setName(INITIAL_DELAY_IDENTITY);
        this.initialDelayTimer.setSchedule(750, 1);
        this.initialDelayTimer.addListener(
        	EventType.FINISHED, this);
        this.delayBetweenBonusesTimer = new PeriodicTask(false);
        this.delayBetweenBonusesTimer.setName(DELAY_BETWEEN_BONUSES_IDENTITY);
        this.delayBetweenBonusesTimer.setSchedule(500, 1);
        this.delayBetweenBonusesTimer.addListener(
        	EventType.FINISHED, this);
        this.bonusAnimTimer = new PeriodicTask(true);
        this.bonusAnimTimer.setName(BONUS_ANIM_TIMER_ID);
        this.bonusAnimTimer.addListener(EventType.SCHEDULE, this);
        this.bonusAnimTimer.addListener(EventType.FINISHED, this);
        
        // Must run after the timers exist, because it ends by starting initialDelayTimer.
        this.setupBonusViews();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
    	ImageView view = (ImageView) this.findViewById(R.id.BonusBg);
    	// Touches outside the background's bounds are consumed here and never reach the
    	// superclass.
    	if (evt.getX() < view.getLeft() ||
    		evt.getY() < view.getTop() ||
    		evt.getX() > (view.getLeft() + view.getWidth()) ||
    		evt.getY() > (view.getTop() + view.getHeight())) {
    		return true;
    	}
    	
    	return super.onTouchEvent(evt);
    }
    
    private void setupBonusViews() {
        DailyBonusesData data = AppManager.getInstance2().getStringTable().getDailyBonuses();
        // The total is appended after the amounts. For example, amounts {100, 200} with a total of
        // 300 give {100, 200, 300}, with length 3.
        this.bonusValues = new long[data.amounts.length + 1];
        
        for (int i = 0; i < data.amounts.length; ++i) {
            this.bonusValues[i] = data.amounts[i];
        }
        
        this.bonusValues[this.bonusValues.length - 1] = data.total;
        
        this.bonus1Text = (TextView) this.findViewById(R.id.Bonus1);
        this.bonus2Text = (TextView) this.findViewById(R.id.Bonus2);
        this.bonus3Text = (TextView) this.findViewById(R.id.Bonus3);
        this.bonus4Text = (TextView) this.findViewById(R.id.Bonus4);
        this.totalBonusesText = (TextView) this.findViewById(R.id.TotalBonuses);
        
        RelativeLayout.LayoutParams params;
        this.bonus1Text.setVisibility(View.VISIBLE);
        this.bonus2Text.setVisibility(View.VISIBLE);
        this.bonus3Text.setVisibility(View.VISIBLE);
        this.bonus4Text.setVisibility(View.VISIBLE);
        this.totalBonusesText.setVisibility(View.VISIBLE);
        this.bonus1Text.setText("0");
        this.bonus2Text.setText("0");
        this.bonus3Text.setText("0");
        this.bonus4Text.setText("0");
        this.totalBonusesText.setText("0");
        
        // Layout is chosen by value count, from one amount plus total (2) to four amounts plus
        // total (5). Any other length leaves every label visible, unstyled and showing "0".
        switch (bonusValues.length) {
        case 2:
        	// bonus1Text
            this.styleBonusView(this.bonus1Text);
            params = (RelativeLayout.LayoutParams)this.bonus1Text.getLayoutParams();
            params.width = (int) (0.1932f * this.bonusWidth);
            params.setMargins((int) (0.3977f *  this.bonusWidth), (int) (0.4411f *  this.bonusHeight),
            	0, 0);
            
            // totalBonusesText
            this.styleBonusView(this.totalBonusesText);
            params = (RelativeLayout.LayoutParams)this.totalBonusesText.getLayoutParams();
            // In every case the total uses the same left-aligned position, wraps its content and
            // grows to the right.
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.setMargins((int) (0.5859f *  this.bonusWidth), (int) (0.695f *  this.bonusHeight), 0, 0);
            this.totalBonusesText.setGravity(Gravity.LEFT);
            
            // Labels that are not needed are made INVISIBLE; updateBonusText never writes to them
            // because the total takes their index.
            this.bonus2Text.setVisibility(View.INVISIBLE);
            this.bonus3Text.setVisibility(View.INVISIBLE);
            this.bonus4Text.setVisibility(View.INVISIBLE);
            break;
        case 3:
        	// bonus1Text
            this.styleBonusView(this.bonus1Text);
            params = (RelativeLayout.LayoutParams)this.bonus1Text.getLayoutParams();
            params.width = (int) (0.1932f * this.bonusWidth);
            params.setMargins((int) (0.2528f * this.bonusWidth), (int) (0.4411f *  this.bonusHeight), 0, 0);
            
            // bonus2Text
            this.styleBonusView(this.bonus2Text);
            params = (RelativeLayout.LayoutParams)this.bonus2Text.getLayoutParams();
            params.width = (int) (0.1932f * this.bonusWidth);
            params.setMargins((int) (0.5522f *  this.bonusWidth), (int) (0.4411f *  this.bonusHeight), 0, 0);
            
            // totalBonusesText
            this.styleBonusView(this.totalBonusesText);
            params = (RelativeLayout.LayoutParams)this.totalBonusesText.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.setMargins((int) (0.5859f *  this.bonusWidth), (int) (0.695f *  this.bonusHeight), 0, 0);
            this.totalBonusesText.setGravity(Gravity.LEFT);
            
            this.bonus3Text.setVisibility(View.INVISIBLE);
            this.bonus4Text.setVisibility(View.INVISIBLE);
            break;
        case 4:
        	// bonus1Text
            this.styleBonusView(this.bonus1Text);
            params = (RelativeLayout.LayoutParams)this.bonus1Text.getLayoutParams();
            params.width = (int) (0.1932f * this.bonusWidth);
            params.setMargins((int) (0.1018f *  this.bonusWidth), (int) (0.4411f *  this.bonusHeight),
            	 0, 0);
            
            // bonus2Text
            this.styleBonusView(this.bonus2Text);
            params = (RelativeLayout.LayoutParams)this.bonus2Text.getLayoutParams();
            params.width = (int) (0.1932f * this.bonusWidth);
            params.setMargins((int) (0.3977f *  this.bonusWidth), (int) (0.4411f *  this.bonusHeight),
            	0, 0);
            
            // bonus3Text
            this.styleBonusView(this.bonus3Text);
            params = (RelativeLayout.LayoutParams)this.bonus3Text.getLayoutParams();
            params.width = (int) (0.1932f * this.bonusWidth);
            params.setMargins((int) (0.6816f *  this.bonusWidth), (int) (0.4411f *  this.bonusHeight),
            	0, 0);
            
            // totalBonusesText
            this.styleBonusView(this.totalBonusesText);
            params = (RelativeLayout.LayoutParams)this.totalBonusesText.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.setMargins((int) (0.5859f *  this.bonusWidth), (int) (0.695f *  this.bonusHeight), 0, 0);
            this.totalBonusesText.setGravity(Gravity.LEFT);
            
            this.bonus4Text.setVisibility(View.INVISIBLE);
            break;
        case 5:
        	// bonus1Text
            this.styleBonusView(this.bonus1Text);
            params = (RelativeLayout.LayoutParams)this.bonus1Text.getLayoutParams();
            params.width = (int) (0.1578f * this.bonusWidth);
            params.setMargins((int) (0.0595f *  this.bonusWidth), (int) (0.4196f *  this.bonusHeight), 0, 0);
            
            // bonus2Text
            this.styleBonusView(this.bonus2Text);
            params = (RelativeLayout.LayoutParams)this.bonus2Text.getLayoutParams();
            params.width = (int) (0.1578f * this.bonusWidth);
            params.setMargins((int) (0.3011f *  this.bonusWidth), (int) (0.4196f *  this.bonusHeight), 
            	0, 0);
            
            // bonus3Text
            this.styleBonusView(this.bonus3Text);
            params = (RelativeLayout.LayoutParams)this.bonus3Text.getLayoutParams();
            params.width = (int) (0.1578f * this.bonusWidth);
            params.setMargins((int) (0.5392f *  this.bonusWidth), (int) (0.4196f *  this.bonusHeight), 
            	0, 0);
            
            // bonus4Text
            this.styleBonusView(this.bonus4Text);
            params = (RelativeLayout.LayoutParams)this.bonus4Text.getLayoutParams();
            params.width = (int) (0.1578f * this.bonusWidth);
            params.setMargins((int) (0.7791f *  this.bonusWidth), (int) (0.4196f *  this.bonusHeight), 
            	0, 0);

            // totalBonusesText
            this.styleBonusView(this.totalBonusesText);
            params = (RelativeLayout.LayoutParams)this.totalBonusesText.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.setMargins((int) (0.5859f *  this.bonusWidth), (int) (0.695f *  this.bonusHeight), 0, 0);
            this.totalBonusesText.setGravity(Gravity.LEFT);
            
            break;
        }
        
        // Starts the chain handled in handleEvent: after this delay the first bonus begins
        // counting.
        this.initialDelayTimer.start();
    }
    
    @Override
    public final HttpBundle[] getInitialViews(final Bundle savedInstanceState) {
    	// Returns null when there is no bonus data; handleCreate then logs the error and backs
    	// out.
    	DailyBonusesData data = AppManager.getInstance2().getStringTable().getDailyBonuses();
    	if (data != null) {
    		return new HttpBundle[] {
    			new HttpBundle(data.imageUrl, this,
    				SaveMode.SAVE_TO_DB, BitmapParser.class)
    		};
    	}
    	
    	return null;
    }
   
    private void styleBonusView(TextView view) {
        // Labels are aligned to the background's top-left corner, so the margins set in
        // setupBonusViews act as offsets from that corner. Text size is 7% of the height, for
        // example 48.72 px for 696.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.BonusBg);
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.BonusBg);
        view.setTextColor(Color.YELLOW);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.bonusHeight * 0.07f);
        view.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        view.setGravity(Gravity.CENTER);
    }
    
    public static void resetActivityTimers(final SessionBonusesActivity activity, boolean clearHandlers) {
    	// Always clears the timers' handlers as well, whatever clearHandlers holds.
    	activity.resetTimers(true);
    }
    
    private void resetTimers(boolean clearHandlers) {
    	this.initialDelayTimer.stop();
    	this.delayBetweenBonusesTimer.stop();
    	this.bonusAnimTimer.stop();
    	if (clearHandlers) {
    		this.initialDelayTimer.clearHandlers();
    		this.delayBetweenBonusesTimer.clearHandlers();
    		this.bonusAnimTimer.clearHandlers();
    	}
    }
    
    @Override public final void releaseResources() {
    	// Timers are stopped and detached before the bitmap is recycled, so no tick writes to
    	// views after release.
    	this.resetTimers(true);
    	
    	if (this.backgroundDrawable != null) {
    		if (this.backgroundDrawable.getBitmap() != null) {
    			this.backgroundDrawable.getBitmap().recycle();
    			this.backgroundDrawable = null;
    		}
    	}
    	
    	if (this.actionButton != null) {
    		this.actionButton.release();
    		this.actionButton = null;
    	}
    	
    	super.releaseResources();
    }
    
    private static int[] eventOrdinalMap = null;
    /**
     * Lazily builds a table from each EventType ordinal to a small code used by handleEvent's
     * inner switch: FINISHED maps to 3 and SCHEDULE to 6. Types that are not listed map to 0 and
     * are ignored.
     */
    private static int[] getEventOrdinalMap() {
    	if (eventOrdinalMap == null) {
            int[] tmp = new int[EventType.values().length];

            try {
            	tmp[EventType.CLICK.ordinal()] = 1;
            } catch (final NoSuchFieldError e) {
            }
            try {
            	tmp[EventType.DISPOSE.ordinal()] = 8;
            } catch (final NoSuchFieldError e) {
            }
            try {
            	tmp[EventType.ENTER_FRAME.ordinal()] = 2;
            } catch (final NoSuchFieldError e) {
            }
            try {
            	tmp[EventType.FINISHED.ordinal()] = 3;
            } catch (final NoSuchFieldError e) {
            }
            try {
            	tmp[EventType.GETTING_DATA.ordinal()] = 4;
            } catch (final NoSuchFieldError e) {
            }
            try {
            	tmp[EventType.INITLIZED.ordinal()] = 5;
            } catch (final NoSuchFieldError e) {
            }
            try {
            	tmp[EventType.SCHEDULE.ordinal()] = 6;
            } catch (final NoSuchFieldError e) {
            }
            try {
            	tmp[EventType.UNPAUSE.ordinal()] = 7;
            } catch (final NoSuchFieldError e) {
            }
            
            eventOrdinalMap = tmp;
    	}

        return eventOrdinalMap;
    }
    
	@Override public final void handleEvent(final Event evt) {
		switch (evt.getMacroType2()) {
		case 14: // timer events wrapped in an EventWrapper
			switch (getEventOrdinalMap()[((EventWrapper)evt).
				getEventType2().ordinal()]) {
			case 3:
				// The first bonus starts only after the initial delay, at index 0.
				if (((EventWrapper)evt).currentTarget.getKey().equals(
					INITIAL_DELAY_IDENTITY)) {
					this.currentBonusIndex = 0;
					this.startBonusAnimation(this.currentBonusIndex); // start animating first bonus
				}
				else if (((EventWrapper)evt).currentTarget.getKey().equals(
					DELAY_BETWEEN_BONUSES_IDENTITY)) {
					// The index advances after each pause. Once it passes the last element (the
					// total), the chain stops.
					if (++this.currentBonusIndex < this.bonusValues.length) {
						this.startBonusAnimation(this.currentBonusIndex); // animate next bonus
					}
				}
				else if (((EventWrapper)evt).currentTarget.getKey().equals(
					BONUS_ANIM_TIMER_ID)) {
					// The exact target is written on FINISHED because integer steps can fall
					// short. For example, 30 steps of 3 reach only 90 of 100. The coin sound stops
					// here, and the pause before the next bonus begins.
					this.updateBonusText(this.currentBonusIndex, this.animTarget);
					SoundManager.instance.applyAction(this.coinsSound, SoundAction.DISPOSE);
					this.coinsSound = null;
					this.delayBetweenBonusesTimer.start();
				}
				break;
			case 6:
				if (((EventWrapper)evt).currentTarget.getKey().
					equals(BONUS_ANIM_TIMER_ID)) {
					// Each tick adds stepAmount and clamps to the target, so the label never shows
					// more than the bonus value.
					if (this.animTarget > this.animProgress) {
						this.animProgress += this.stepAmount;
						if (this.animProgress >= this.animTarget) {
							this.animProgress = this.animTarget;
						}
						
						this.updateBonusText(this.currentBonusIndex, this.animProgress);
					}
				}
				break;
			}
		
			break;
		}
	}
	
	private void updateBonusText(int bonusIndex, long amount) {
		// The last index always goes to the total label. With three values, for example, index 2
		// updates totalBonusesText rather than bonus3Text.
		boolean isTotal = (bonusIndex == this.bonusValues.length - 1);
		switch (bonusIndex) {
		case 0:
			this.bonus1Text.setText(String.valueOf(amount));
			break;
		case 1:
			if (isTotal) {
				this.totalBonusesText.setText(String.valueOf(amount));					
			}
			else {
				this.bonus2Text.setText(String.valueOf(amount));
			}
			break;
		case 2:
			if (isTotal) {
				this.totalBonusesText.setText(String.valueOf(amount));					
			}
			else {
				this.bonus3Text.setText(String.valueOf(amount));
			}
			break;
		case 3:
			if (isTotal) {
				this.totalBonusesText.setText(String.valueOf(amount));					
			}
			else {
				this.bonus4Text.setText(String.valueOf(amount));
			}
			break;
		case 4:
			this.totalBonusesText.setText(String.valueOf(amount));					
			break;
		}		
	}
	
	private void startBonusAnimation(int bonusIndex) {
		// One step per unit, clamped to between 1 and 30 steps. For example, 7 gives 7 steps of 1,
		// 100 gives 30 steps of 3, and 0 gives 1 step of 0.
		this.animProgress = 0;
		this.animTarget = this.bonusValues[bonusIndex];
		this.stepCount = (int) ((this.animTarget - this.animProgress) / 1);
		if(stepCount == 0){
			stepCount =1;
		}
		if(stepCount > 30){
			stepCount = 30;
		}
		this.stepAmount = (int) ((this.animTarget - this.animProgress) / this.stepCount);
		if(stepCount*stepAmount > this.animTarget - this.animProgress){
			this.stepCount++;
		}
		// The tick timer is handed 50 and the step count; its FINISHED event then hands control
		// back to handleEvent.
		this.bonusAnimTimer.setSchedule(50, this.stepCount);
		this.bonusAnimTimer.start();
		
		// play sound
		this.buildStatusMap();
		// The coin request is created in any case, but it loops only after handleExit has set
		// resumed.
		if (this.resumed) {
			SoundManager.instance.setLoop(this.coinsSound, true);
			SoundManager.instance.startSound(this.coinsSound);
		}
	}
	
	@Override public void onBackPressed() {
        this.setBonusResult();
		super.onBackPressed();
	}
	
	@Override
	public final void showGeneralError() {
        this.setBonusResult();
		this.finish();
	}
	
	private void setBonusResult() {
		Intent resultIntent = new Intent();
		DailyBonusesData data = AppManager.getInstance2().getStringTable().getDailyBonuses();
		if (data != null) {
			// The total is attached only when bonus data exists; the result code 42 is set either
			// way.
			resultIntent.putExtra("BONUS_DATA", data.total);
		}
		this.setResult(42, resultIntent);
	}
}
