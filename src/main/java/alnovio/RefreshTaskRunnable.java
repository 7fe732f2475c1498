/*
 * Runnable posted by SlotRefreshTask; it gets the slot selection activity's adapter through the
 * static getAdapter accessor and refreshes it.
 */
package alnovio;

import com.telletia.farmslot.screens.SlotSelectionActivity;

final class RefreshTaskRunnable
  implements Runnable
{
  private SlotRefreshTask task;

  RefreshTaskRunnable(SlotRefreshTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    SlotSelectionActivity.getAdapter(this.task.activity).notifyDataSetChanged();
  }
}
