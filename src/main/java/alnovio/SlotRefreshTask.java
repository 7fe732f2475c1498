/*
 * Timer task that, on each run, posts a RefreshTaskRunnable to the application's handler, so the
 * adapter refresh runs through that handler instead of on the timer thread. The activity it keeps
 * is where the adapter comes from.
 */
package alnovio;

import com.telletia.farmslot.screens.SlotSelectionActivity;
import com.telletia.infra.application.AppGenManager;

import java.util.TimerTask;

public final class SlotRefreshTask extends TimerTask
{
  SlotSelectionActivity activity;

  private SlotRefreshTask(SlotSelectionActivity activity)
  {
    this.activity = activity;
  }

  // The byte argument is unused; it only selects this constructor.
  public SlotRefreshTask(SlotSelectionActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public final void run()
  {
    AppGenManager.getInstance().handler.post(new RefreshTaskRunnable(this));
  }
}
