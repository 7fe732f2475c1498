package alnovio;

import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Drives an attached ProgressBar from the weighted progress of registered slots. The bar moves at
 * most one step per 50 ms tick and never passes the real percentage. Milestone and completion
 * events go to listeners.
 */
public final class ProgressTracker implements EventTarget, Runnable {
	
	/**
	 * The delegate to the EventTarget interface implementation. 
	 * 
	 * @type EventDispatcher
	 * @private
	 */
	private EventDispatcher delegate;
	
	/**
	 * A boolean value indicating if the current instance of the ProgressBar is started or not. 
	 * 
	 * @type Boolean
	 * @private
	 */
	private boolean started;
	
	/**
	 * The value of the current progress. 
	 * 
	 * @type Number
	 * @private
	 */
	private int barPosition;
	
	/**
	 * The {@link ProgressBar}  instance that this instance is managing its state.
	 *
	 * @type ProgressBar
	 * @private
	 */
	private ProgressBar progressBar;
	
	/**
	 * A boolean value used internally to identify that the progress value was updated. 
	 * 
	 * @type Boolean
	 * @private
	 */
	private boolean needsUpdate = false;
	
	/**
	 * A reference to the total progress weight of all registered progress items. 
	 * 
	 * @type Number
	 * @private
	 */
	private int totalWeight;
	
    /**
     * A Map of all the progress items registered to this instance.
     *
     * @name progressItems
     * @type HashMap
     * @private
     */
    private HashMap progressItems = new HashMap();
    
	private boolean cancelled = false;
	
	/**
	 * A boolean value signifying if the progress bar is currently paused. 
	 * 
	 * @type Boolean
	 * @private
	 */
	private boolean paused = false;
	
	/**
	 * An array containing the progress percentages where milestone events should be dispatched from this progress bar instance. 
	 * 
	 * @type Number[]
	 * @private
	 */
	private ArrayList milestones;
	
	/**
	 * Default constructor for this object. Creates the event dispatcher this instance delegates to.
	 *
	 * @name ProgressTracker
	 * @function
	 * @public
	 */
	public ProgressTracker(){
		super();
		// The dispatcher is built with this instance as the event target.
		this.delegate = new EventDispatcher(this);
	}
	
	
	
	/**
	 * Attach a ProgressBar instance to this ProgressTracker, and start tracking its progress.
	 * 
	 * @description Attach a ProgressBar instance to this ProgressTracker, and start tracking its progress.
	 * @param {ProgressBar} progressBar The ProgressBar instance to attach.
	 * @public
	 * @name attachProgressBar
	 * @function
	 */
	public final void attachProgressBar(ProgressBar progressBar){
		// Attaching sets started, so no items or milestones can be added after this.
		this.progressBar = progressBar;
		this.started = true;					
		this.scheduleUpdate();
	}
	


	
	/**
	 * Registers an object that will report progress.
	 * 
	 * @param	sInfo		SlotInfo info for the progress, holding its key and weight
	 * @public
	 * @name addProgress2
	 * @function
	 */
	public final void addProgress2(SlotInfo sInfo) {
		if (sInfo == null) {
			throw new IllegalArgumentException("addProgress(): object cannot be null!");
		}
		
		// Items must be registered before the bar is attached, because totalWeight is the divisor
		// for every percentage computed in run.
		if (started){
			throw new IllegalArgumentException("addProgress(): Trying to add progress after start of progressbar. Please don't...");
		}

		// A repeated key is ignored and its weight is not added again, so the first registration's
		// weight is the one that counts.
		if (!progressItems.containsKey(sInfo.key)) {
			progressItems.put(sInfo.key, sInfo);
			totalWeight += sInfo.weight;
		}
	}

	
	/**
	 * Informs the progress bar of progress for a specific object.
	 * 
	 * @param object The key of the object that is reporting its progress.
	 * @param progress A numeric value representing the current progress of the reporting object.
	 * @param total A numeric value representing the total progress of the reporting object.
	 * @public
	 * @name updateProgress2
	 * @function
	 */
	public final void updateProgress2(String object, int progress, int total) {
		
		if (!progressItems.containsKey(object)) {
			throw new IllegalArgumentException("updateProgress(): Can't update progress which doesn't exist!");
		}
		
		SlotInfo sInfo = (SlotInfo) progressItems.get(object);
		
		// calc curent progress
		float oldProgressCalc = 	(sInfo.total == 0 ? 0 : (float)sInfo.current / sInfo.total) * sInfo.weight;

		// calc new progress
		float newProgressCalc = (total != 0 ? (float)progress / total * sInfo.weight : 0) ;
		
		// Only forward progress is stored. A report whose weighted value is equal or lower leaves
		// the slot unchanged.
		if (newProgressCalc > oldProgressCalc){
			// update slot info
			sInfo.current = progress;
			sInfo.total = total;
		}
		
		
		// needsUpdate is set when run caught up with real progress and stopped its loop. A new
		// report restarts the loop, unless paused.
		if (progressBar != null && this.needsUpdate){
			this.needsUpdate = false;
				if (paused == false){
					scheduleUpdate();
				}
		}
	}
	
	/**
	 * @description Whether the progress bar is currently paused.
	 * @function
	 * @returns {Boolean}
	 */
	public final boolean isPaused(){
		return this.paused;
	}
	
	/**
	 * Add a milestone percentage to track. When the progress bar reaches that milestone percentage the ProgressBar instance will dispatch a ProgressEvent of type: MILESTONE with the milestone defined accordingly.
	 * 
	 * @description Add a milestone percentage to track. When the progress bar reaches that milestone percentage the ProgressBar instance will dispatch a ProgressEvent of type: MILESTONE with the milestone defined accordingly.
	 * @param {Number} milestone The numeric milestone in percentages to track.
	 * @function
	 */
	public final void addMilestone(int milestone){
		if(started){
			throw new IllegalStateException("setMilestone(): Trying to set a milestone after start of progressbar. Please don't...");
		}
		
		if(this.milestones == null){
			this.milestones = new ArrayList();
		}
		
		this.milestones.add(milestone);
	}
	
	/**
	 * Complete progress for a specific reporting object.
	 * 
	 * <b>Note:</b> This method will ensure full progress for the object that is specified while preserving its weight, but will have no effect on objects which aren't in the current progress tracker registry.
	 * 
	 * @param	{Any} object The key of the object that is reporting its completion.
	 * @public
	 * @name completeProgress
	 * @function
	 */
	public final void completeProgress(String object){
		
		SlotInfo sInfo = (SlotInfo) progressItems.get(object);
		if (sInfo == null)
			return;
		
		// Reporting 1 of 1 gives the slot its full weight, whatever total it reported before.
		updateProgress2(object, 1, 1);	// report the object as fully complete
	}

		
	/**
	 * Schedules an update on the progress bar this ProgressTracker manages.<br/>
	 * Also prevents the creation of multiple overlapping callbacks.
	 */
	private synchronized void scheduleUpdate(){
		// The scheduled flag keeps at most one run pending. It is cleared only when run stops its
		// loop.
		if (!scheduled){
			scheduled = true;
			// Drops any run still queued for this instance before posting a fresh one.
			progressBar.removeCallbacks(this);
			progressBar.post(this);
		}
	}
	
	// Synchronization
	private boolean scheduled;

	/**
	 * The progress callback method that is being invoked by the attached ProgressBar instance and which handles all the updates to the bar UI.
	 *  
	 * @function
	 */
	@Override
	public final void run(){

		if (progressBar == null) {
			scheduled = false;
			return;
		}

		Object[] os = {"** Progress", "barPosition:", barPosition, " **"};
		
		// calculate progress
		float progressSum = 0;
		for (Iterator it = progressItems.values().iterator(); it.hasNext();) {
			SlotInfo sInfo = (SlotInfo)it.next();
			float progressCalc = 	(sInfo.total == 0 ? 0 : (float)sInfo.current / sInfo.total) * sInfo.weight;
			progressSum += progressCalc;
			
			Object[] os1 = {"progress=", sInfo.key, "current=", sInfo.current, "total=", sInfo.total, "weight=", sInfo.weight};                

		}

		// go to next percent of progress (+1)
		Object[] os1 = {"calc=", progressSum / totalWeight * 100};                
		
		// With weights 1 and 3, first slot complete and second half done: (1 + 1.5) / 4 * 100 =
		// 62.5.
		float progressPercent = progressSum / totalWeight * 100; 
		// The bar advances one step per tick and is pulled back to the real value when it
		// overtakes it. At 62 with 62.5 real, 63 becomes 62 and the loop waits for new progress.
		barPosition++;

		
		// check if need to use real progress
		if (barPosition > progressPercent) {
			barPosition = (int) progressPercent;
			needsUpdate = true;
		}
		
		// Reaching the bar maximum clears started. That ends the loop below and allows items and
		// milestones to be added again.
		boolean completed = this.barPosition >= this.progressBar.getMax();
		if(completed){
			setBarProgress(this.progressBar.getMax());
			
			// if progress completed, set complete status
			this.started = false;
		}else{
			setBarProgress(this.barPosition);
		}
			
		if(this.milestones != null){
			int milestoneCount = this.milestones.size();
			for(int i = 0; i < milestoneCount; i++){
				Integer currentMilestone = (Integer) this.milestones.get(i);
				// Every passed milestone fires once, in list order, even several in one tick.
				// -1 marks one as already sent.
				if(currentMilestone != -1 && currentMilestone <= this.barPosition){
					this.dispatchEvent(new ProgressEvent(ProgressType.MILESTONE, currentMilestone));
					// mark milestone as sent
					this.milestones.set(i, -1);
				}
			}
		}
		
		if(completed){
			this.dispatchEvent(new ProgressEvent(ProgressType.COMPLETED, this.progressBar.getMax()));
		}
		
		// update progress bar
		if (started && !needsUpdate && paused == false) {
			// Keeps ticking every 50 ms only while running, not waiting for new progress and not
			// paused.
			progressBar.postDelayed(this, 50);
		} else {
			progressBar.removeCallbacks(this);
            scheduled = false;
		}
	}
	
	/**
	 * Pause the progress bar. This method will force the internal routine that handles the progress bar to terminate. To restart the routine the {@link ProgressTracker#resume} method should be invoked.  
	 * 
	 * @description Paused the progress bar. This method will force the internal routine that handles the progress bar to terminate. To restart the routine the {@link ProgressTracker#resume} method should be invoked.
	 * @function
	 * @public
	 */
	public final void pause(){
		// Only sets the flag. A loop already running ends at its next tick.
		this.paused = true;
	}
	
	/**
	 * Resume the progress bar after a {@link ProgressTracker#pause} was invoked and the internal updates routine was terminated.
	 * 
	 * @description Resume the progress bar after a {@link ProgressTracker#pause} was invoked and the internal updates routine was terminated.
	 * @function
	 * @public
	 */
	public final void resume(){
		// The posted run executes later on the bar's thread. When resume is called from that
		// thread, paused is already false by then.
		scheduleUpdate();
		this.paused = false;
	}
	
	/**
	 * Set the position of the underlying ProgressBar instance.
	 * 
	 * @description Set the position of the underlying ProgressBar instance.
	 * @private
	 * @function
	 * @param {Number} position The numeric value representing the new position of the bar.
	 */
	private void setBarProgress(int position){
		this.progressBar.setProgress(position);
	}
	
	/* (non-Javadoc)
	 * @see alnovio.Keyed#getKey()
	 */
	@Override
	public final String getKey() {
		return this.delegate.getKey();
	}
	
    /* (non-Javadoc)
     * @see alnovio.EventTarget#clearHandlers()
     */
	@Override
	public final void clearHandlers() {
		this.delegate.clearHandlers();
	}
	
	public final void registerListener(Enum type, EventHandler handler) {
		this.delegate.addListener(type, handler);
	}

    private void dispatchEvent(Event e) {
        delegate.dispatch(e);
	}
	
	/**
	 * Reset the current instance of this object.
	 * 
	 * @description Reset the current instance of this object: clears the event dispatcher and detaches the progress bar.
	 * @function
	 * @public
	 */
	public final void reset(){
		// Listeners and the bar are dropped. Registered items, milestones and barPosition are
		// kept. A run already posted returns early once the bar is detached.
		this.delegate.clearHandlers();
		
		this.started = false;
		this.progressBar = null;
	}

}
