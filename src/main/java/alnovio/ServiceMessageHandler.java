/*
 * Handles messages that clients send to the service. Codes 1 to 3 start a payment flow: they
 * record the code, clear the boolean flag, keep msg.replyTo as the reply target, store the
 * ZongPaymentRequest, set logging from its settings, then run d() and either e() or f(). Code 4
 * drops the client messenger and calls g(); 5 sets the flag; 6 and 7 resend a stored message; 8
 * passes a PaymentSession to i(); 9 calls j().
 */
package alnovio;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.telnerix.android.engine.activities.ZongPaymentRequest;
import com.telnerix.android.engine.process.ZongServiceProcess;

public final class ServiceMessageHandler
  implements Handler.Callback
{
  private ZongServiceProcess process;

  public ServiceMessageHandler(ZongServiceProcess process)
  {
    this.process = process;
  }

  /**
   * Clears the boolean flag, then, when both a client messenger and a stored message exist, sends
   * the stored message again; a RemoteException is ignored.
   */
  private void restoreMessenger()
  {
	  ZongServiceProcess.a(this.process, false);
	    if ((ZongServiceProcess.a(this.process) != null) && (ZongServiceProcess.b(this.process) != null))
	    {
	      Logger.log(ZongServiceProcess.b(), "Restoring Messaging to Client", Integer.toString(ZongServiceProcess.b(this.process).what));
	      try
	      {
	    	ZongServiceProcess.a(this.process).send(ZongServiceProcess.b(this.process));
	      }
	      catch (RemoteException e)
	      {
	      }
	    }
  }

  @Override
  public final boolean handleMessage(Message msg) {
	  switch(msg.what)
	  {
	  case 5:
		  ZongServiceProcess.a(this.process, true);
		  break;
	  case 6:
		  // Code 6 resends only when h() reports true, while code 7 resends in every case.
		  if (ZongServiceProcess.h(this.process))
			  restoreMessenger();
		  break;
	  case 7:
		  restoreMessenger();
		  break;
	  case 8:
		  ZongServiceProcess.i(this.process).a((brilezo.PaymentSession)msg.obj);
		  break;
	  case 9:
		  ZongServiceProcess.j(this.process);
		  break;
	  case 1:
		  ZongServiceProcess.a(this.process, msg.what);
		  ZongServiceProcess.a(this.process, false);
		  ZongServiceProcess.a(this.process, msg.replyTo);
		  ZongServiceProcess.a(this.process, (ZongPaymentRequest)msg.obj);
		  // Logging follows the Boolean from the settings that c(process) returns, read after the
		  // new request has been stored.
		  Logger.setEnabled(ZongServiceProcess.c(process).a().booleanValue());
		  ZongServiceProcess.d(this.process);
		  // Inside case 1, msg.what is 1, so only e() runs and the checks below are not reached.
		  if (msg.what == 1)
		  {
			  ZongServiceProcess.e(this.process);
			  break;
		  }
		  if (msg.what == 2)
		  {
			  ZongServiceProcess.f(this.process);
			  break;
		  }
		  if (msg.what == 3)
			  ZongServiceProcess.f(this.process);
		  break;
	  case 2:
		  ZongServiceProcess.a(this.process, msg.what);
		  ZongServiceProcess.a(this.process, false);
		  ZongServiceProcess.a(this.process, msg.replyTo);
		  ZongServiceProcess.a(this.process, (ZongPaymentRequest)msg.obj);
		  Logger.setEnabled(ZongServiceProcess.c(process).a().booleanValue());
		  ZongServiceProcess.d(this.process);
		  // Here msg.what is 2, so the first check fails and f() runs.
		  if (msg.what == 1)
		  {
			  ZongServiceProcess.e(this.process);
			  break;
		  }
		  if (msg.what == 2)
		  {
			  ZongServiceProcess.f(this.process);
			  break;
		  }
		  if (msg.what == 3)
			  ZongServiceProcess.f(this.process);
		  break;
	  case 3:
		  ZongServiceProcess.a(this.process, msg.what);
		  ZongServiceProcess.a(this.process, false);
		  ZongServiceProcess.a(this.process, msg.replyTo);
		  ZongServiceProcess.a(this.process, (ZongPaymentRequest)msg.obj);
		  Logger.setEnabled(ZongServiceProcess.c(process).a().booleanValue());
		  ZongServiceProcess.d(this.process);
		  // With msg.what equal to 3, both earlier checks fail and f() runs, the same as for code
		  // 2.
		  if (msg.what == 1)
		  {
			  ZongServiceProcess.e(this.process);
			  break;
		  }
		  if (msg.what == 2)
		  {
			  ZongServiceProcess.f(this.process);
			  break;
		  }
		  if (msg.what == 3)
			  ZongServiceProcess.f(this.process);
		  break;
	  case 4:
		  // Code 4 clears the client messenger that codes 1 to 3 took from replyTo, then calls
		  // g().
		  ZongServiceProcess.a(this.process, (Messenger)null);
		  ZongServiceProcess.g(this.process);
	  }
	  return false;
  }
}
