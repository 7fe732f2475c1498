/*
 * Posts the customer settings from the process to the /zongpay/actions/androgyny action and parses
 * the reply into a fresh ContentValues on the process. The state parameter is held apart and
 * decides the Boolean in the L result. That result is then sent with the parameter map to the
 * process handler as message code 4.
 */
package alnovio;

import android.content.ContentValues;

import com.telnerix.android.engine.process.ZongServiceProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import brilezo.OrderParam;
import brilezo.L;

public final class ValidationTask
  implements Runnable
{
  private ZongServiceProcess process;
  private final L result;

  public ValidationTask(ZongServiceProcess process, L result)
  {
    this.process = process;
    this.result = result;
  }

  @Override
  public final void run() 
  {
	  // Unlike ApplicationStartTask, only the five settings fields are sent, with nulls turned
	  // into empty strings.
	  HashMap params = new HashMap();
	    params.put("lang", AdViewHelper.nullToEmpty(ZongServiceProcess.c(this.process).e()));
	    params.put("country", AdViewHelper.nullToEmpty(ZongServiceProcess.c(this.process).f()));
	    params.put("msisdn", AdViewHelper.nullToEmpty(ZongServiceProcess.c(this.process).h()));
	    params.put("operator", AdViewHelper.nullToEmpty(ZongServiceProcess.c(this.process).i()));
	    params.put("customerKey", AdViewHelper.nullToEmpty(ZongServiceProcess.c(this.process).c()));

	    String url = ZongServiceProcess.k(this.process).resolveUrl("/zongpay/actions/androgyny");
	    ActionRequest request = new ActionRequest(url, params);
	    try
	    {
	      ExchangeRequest exchange = request.execute();
	      if (exchange != null)
	      {
	        ArrayList items = exchange.action.getSubItems();
	        // Stays null when the reply has no items or no state entry, which makes the result
	        // false.
	        String state = null;
	        if (items != null)
	        {
	          ZongServiceProcess.a(this.process, new ContentValues());
	          Iterator iterator = items.iterator();
	          while (iterator.hasNext())
	          {
	            OrderParam param = (OrderParam)iterator.next();
	            // Matching the name ignores case and the value is trimmed, so ' validate ' counts
	            // but 'Validate' does not, because the later check is case-sensitive.
	            if ("state".equalsIgnoreCase(param.getName()))
	            {
	              state = AdViewHelper.nullToEmpty(param.getValue()).trim();
	            }
	            else
	            {
	              ZongServiceProcess.l(this.process).put(param.getName(), AdViewHelper.nullToEmpty(param.getValue()).trim());
	            }
	          }
	        }
	        // Only the exact string validate yields true; any other state, including empty or
	        // null, yields false.
	        this.result.a(Boolean.valueOf("validate".equals(state)));
	        // If items was null, the ContentValues is not replaced, so the map from an earlier
	        // reply is passed on.
	        this.result.a(ZongServiceProcess.l(this.process));
	        ZongServiceProcess.m(this.process).sendMessage(ZongServiceProcess.m(this.process).obtainMessage(4, this.result));
	      }
	    }
	    catch (Exception e)
	    {
	    	// Failures are logged and swallowed, so no message reaches the handler.
	    	Logger.log(ZongServiceProcess.b(), "ZongNativeView.applicationStart()", e);
	    }
	  }
}
