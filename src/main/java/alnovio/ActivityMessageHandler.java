/*
 * Dispatches messages to the activity process by code: 1 calls c() with no payload, 2 passes a
 * PaymentToken, 3 a PaymentResult and 4 an L result; other codes are ignored.
 */
package alnovio;

import android.os.Handler;
import android.os.Message;

import com.telnerix.android.engine.process.ZongActivityProcess;

import brilezo.L;

public final class ActivityMessageHandler
  implements Handler.Callback
{
  private ZongActivityProcess process;

  public ActivityMessageHandler(ZongActivityProcess process)
  {
    this.process = process;
  }

  @Override
  public final boolean handleMessage(Message msg) 
  {
	  switch (msg.what)
	  {
	  case 1:
		  process.c();
		  break;
	  case 2:
		  process.a((brilezo.PaymentToken)msg.obj);
		  break;
	  case 3:
		  process.b((brilezo.PaymentResult)msg.obj);
		  break;
	  case 4:
		  process.a((L)msg.obj);
		  break;
	  default:
	  }
	  // Returning false lets the Handler's own handleMessage also see the message.
	  return false;
  }
}
