/*
 * Runnable posted by AdapterRefresher; it tells the refresher's adapter that its data changed.
 */
package alnovio;

final class RefreshRunnable
  implements Runnable
{
  private AdapterRefresher refresher;

  RefreshRunnable(AdapterRefresher refresher)
  {
    this.refresher = refresher;
  }

  @Override
  public final void run()
  {
    this.refresher.adapter.notifyDataSetChanged();
  }
}
