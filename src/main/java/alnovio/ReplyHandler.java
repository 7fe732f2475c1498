/*
 * Relays handler messages to the client Messenger held by the process, copying codes 1 to 4 into a
 * fresh Message, with code 1 sent without its object. Each reply is first stored in the process,
 * then sent only when h() is false and a messenger exists. After a successful send the stored
 * reply is cleared.
 */
package alnovio;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.telnerix.android.engine.process.ZongServiceProcess;

public final class ReplyHandler
  implements Handler.Callback
{
  private ZongServiceProcess process;

  public ReplyHandler(ZongServiceProcess process)
  {
    this.process = process;
  }

  @Override
  public final boolean handleMessage(Message msg) 
  {
	  Message reply = null;
	    switch (msg.what)
	    {
	    case 1:
	      reply = Message.obtain(null, msg.what, null);
	      break;
	    case 2:
	      reply = Message.obtain(null, msg.what, msg.obj);
	      break;
	    case 3:
	      reply = Message.obtain(null, msg.what, msg.obj);
	      break;
	    case 4:
	    	reply = Message.obtain(null, msg.what, msg.obj);
	      break;
	    default:
	    }
	    // The reply is stored before any send is tried; an unknown code stores null and sends
	    // nothing.
	    ZongServiceProcess.a(this.process, reply);
	    if ((!ZongServiceProcess.h(this.process)) && (ZongServiceProcess.a(this.process) != null) && (reply != null))
	    {
	      Logger.log(ZongServiceProcess.b(), "ReplyingTo Client", Integer.toString(msg.what));
	      try
	      {
	    	// A RemoteException skips the clearing call, so the stored reply stays in place.
	    	ZongServiceProcess.a(this.process).send(reply);
	    	ZongServiceProcess.a(this.process, (Message)null);
	      }
	      catch (RemoteException e)
	      {
	      }
	    }
	    return false;
  }
}
