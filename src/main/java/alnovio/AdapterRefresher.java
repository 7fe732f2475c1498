/*
 * Event handler that, for any event it receives, posts a RefreshRunnable to the application's
 * handler, so the adapter refresh runs through that handler rather than on the calling thread.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

final class AdapterRefresher
  implements EventHandler
{
  final SlotAdapter adapter;

  private AdapterRefresher(SlotAdapter adapter)
  {
    this.adapter = adapter;
  }

  AdapterRefresher(SlotAdapter adapter, byte unused)
  {
    this(adapter);
  }

  @Override
  public final void handleEvent(Event event)
  {
    AppGenManager.getInstance().handler.post(new RefreshRunnable(this));
  }
}
