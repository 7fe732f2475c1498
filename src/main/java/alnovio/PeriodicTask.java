/*
 * Repeating timer on the application's Handler. start posts the task after one interval. Each run
 * counts elapsed ticks from the start time, reschedules the next tick and dispatches a schedule
 * event. Once maxTicks is reached it stops and also dispatches a finished event. With notifyOnStop
 * set, every tick and every stop also posts an update-game-view message.
 */
package alnovio;

import android.os.Handler;
import android.os.SystemClock;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DataObject;

public final class PeriodicTask
	extends EventDispatcher
	implements Runnable
{
	public PeriodicTask(boolean notifyOnStop)
	{
		this.notifyOnStop = notifyOnStop;
		this.scheduleEvent = new EventWrapper(EventType.SCHEDULE);
		this.finishedEvent = new EventWrapper(EventType.FINISHED);
		final AppGenManager instance2 = AppGenManager.getInstance();
		this.handler = instance2.handler;
	}

	public final String getKey()
	{
		return name;
	}

	public final boolean isRunning()
	{
		return this.running;
	}

	/**
	 * Moves the time base without rescheduling, so tick counting restarts from now.
	 */
	public final void markStart()
	{
		this.startTime = SystemClock.elapsedRealtime();
	}

	public final void run()
	{
		// A callback still queued after stop does nothing.
		if( !this.running )
			return;
		final long now = SystemClock.elapsedRealtime();
		if( this.notifyOnStop )
			AppGenManager.getInstance().getLocalDb().postDataObjects(new DataObject[]
			{ this.updateMessage });
		// Example: a start of 0 ms, an interval of 1000 ms and now at 2050 ms give tickCount
		// round(2.05) = 2, so the next run is posted 3000 - 2050 = 950 ms later.
		this.tickCount = Math.round((now - this.startTime) / (float)this.intervalMs);
		// A maxTicks of 0 means the task runs until stop is called.
		if( this.maxTicks == 0 || this.tickCount < this.maxTicks )
		{
			this.handler.removeCallbacks((Runnable)this);
			// Aligns the next tick to the start time to avoid drift.
			this.handler.postDelayed(this, this.startTime + this.intervalMs * (this.tickCount + 1) - now);
			this.dispatchEvents(false);
		}
		else
		{
			this.stop();
			this.dispatchEvents(true);
		}
	}

	private void dispatchEvents(boolean b)
	{
		this.dispatch(this.scheduleEvent);
		if( b )
		{
			this.dispatch(this.finishedEvent);
		}
	}

	/**
	 * Must be called before start, which posts its first run after intervalMs.
	 */
	public final void setSchedule(long intervalMs, int maxTicks)
	{
		this.intervalMs = intervalMs;
		this.maxTicks = maxTicks;
	}

	public final void start()
	{
		this.startTime = SystemClock.elapsedRealtime();
		this.running = true;
		this.tickCount = 0;
		this.handler.removeCallbacks((Runnable)this);
		this.handler.postDelayed(this, this.intervalMs);
	}

	public final void stop()
	{
		this.running = false;
		this.handler.removeCallbacks((Runnable)this);
		if( this.notifyOnStop )
			AppGenManager.getInstance().getLocalDb().postDataObjects(new DataObject[]
			{ this.updateMessage });
	}

	private long startTime;

	private Handler handler;

	private long intervalMs;

	private boolean running;

	private Event scheduleEvent;

	private Event finishedEvent;

	private boolean notifyOnStop;

	private int tickCount;

	private int maxTicks;

	private DataObject updateMessage = new DataObject(new ProtocolMessage2(ProtocolMessageType.UPDATE_GAME_VIEW));
}
