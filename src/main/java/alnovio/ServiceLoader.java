package alnovio;

import android.os.Handler;

import java.util.HashMap;

/**
 * Runs one payment service call on an executor thread. The parsed answer goes to the handler as
 * the obj of message 1 (message 0 when the call failed or got no answer); the listener, if any,
 * then runs on the handler's thread.
 */
public final class ServiceLoader
  implements Runnable
{
  private static final String TAG = ServiceLoader.class.getSimpleName();
  private final Handler handler;
  private final String url;
  private final HashMap params;
  private final Runnable listener;

  public ServiceLoader(Handler handler, String url, HashMap params, Runnable listener)
  {
    this.handler = handler;
    this.url = url;
    this.params = params;
    this.listener = listener;
  }

  @Override
  public final void run()
  {
    ExchangeRequest exchange = null;
    try
    {
      exchange = new ActionRequest(this.url, this.params).execute();
    }
    catch (Exception e)
    {
      Logger.logException(TAG, "ServiceLoader.run", e);
    }
    this.handler.sendMessage(this.handler.obtainMessage(exchange != null ? 1 : 0, exchange));
    if (this.listener != null)
      this.handler.post(this.listener);
  }
}
