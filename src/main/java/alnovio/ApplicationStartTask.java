/*
 * Gathers the customer settings held by the process plus SIM and network details, posts them to
 * the /zongpay/actions/androgyne action, and folds the reply into the process state. The returned
 * parameters reset and refill the process ContentValues, with msisdnValid and errorMessages
 * handled apart. When the number is reported invalid, a number read from the device replaces the
 * stored one. The filled L result is then sent to the process handler as message code 4.
 */
package alnovio;

import android.content.ContentValues;
import android.content.Context;

import com.telnerix.android.engine.process.ZongServiceProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import brilezo.OrderParam;
import brilezo.L;

public final class ApplicationStartTask
  implements Runnable
{
  private ZongServiceProcess process;
  private final L result;

  public ApplicationStartTask(ZongServiceProcess process, L result)
  {
    this.process = process;
    this.result = result;
  }

  @Override
  public final void run()
  {
    // Every value goes through nullToEmpty, so the map holds no nulls; the first five come from
    // the settings object returned by c(process).
    HashMap params = new HashMap();
    params.put("lang", AdViewHelper.nullToEmpty(ZongServiceProcess.c(this.process).e()));
    params.put("country", AdViewHelper.nullToEmpty(ZongServiceProcess.c(this.process).f()));
    params.put("msisdn", AdViewHelper.nullToEmpty(ZongServiceProcess.c(this.process).h()));
    params.put("operator", AdViewHelper.nullToEmpty(ZongServiceProcess.c(this.process).i()));
    params.put("customerKey", AdViewHelper.nullToEmpty(ZongServiceProcess.c(this.process).c()));
    // The getInstance() result is not kept; getPhoneState is static and reads a fresh SimInfo from
    // the TelephonyManager on each call.
    PhoneStateHelper.getInstance();
    SimInfo simInfo = PhoneStateHelper.getPhoneState(this.process);
    params.put("lineNumber", AdViewHelper.nullToEmpty(simInfo.getLineNumber()));
    params.put("imeaId", AdViewHelper.nullToEmpty(simInfo.getDeviceId()));
    params.put("netIsoCountry", AdViewHelper.nullToEmpty(simInfo.getNetworkCountryIso()));
    params.put("netOp", AdViewHelper.nullToEmpty(simInfo.getNetworkOperator()));
    params.put("netOpName", AdViewHelper.nullToEmpty(simInfo.getNetworkOperatorName()));
    params.put("netType", AdViewHelper.nullToEmpty(simInfo.getNetworkType().toString()));
    params.put("simIsoCountry", AdViewHelper.nullToEmpty(simInfo.getSimCountryIso()));
    params.put("simOp", AdViewHelper.nullToEmpty(simInfo.getSimOperator()));
    params.put("simOpName", AdViewHelper.nullToEmpty(simInfo.getSimOperatorName()));
    params.put("subscribeId", AdViewHelper.nullToEmpty(simInfo.getSubscriberId()));
    params.put("simSerial", AdViewHelper.nullToEmpty(simInfo.getSimSerialNumber()));

    String url = ZongServiceProcess.k(this.process).resolveUrl("/zongpay/actions/androgyne");
    ActionRequest request = new ActionRequest(url, params);
    try
    {
      ExchangeRequest exchange = request.execute();
      // A null exchange ends the task quietly: no message is sent, so the caller gets no result.
      if (exchange != null)
      {
        ArrayList items = exchange.action.getSubItems();
        if (items != null)
        {
          // A fresh ContentValues replaces the previous one before parsing, so keys from an
          // earlier reply do not survive; this happens only when the reply has sub-items.
          ZongServiceProcess.a(this.process, new ContentValues());
          Iterator iterator = items.iterator();
          while (iterator.hasNext())
          {
            OrderParam param = (OrderParam)iterator.next();
            // Names match ignoring case. msisdnValid sets the process flag, errorMessages is
            // handed with the map to ZongServiceProcess.a, and any other pair is stored trimmed,
            // e.g. name price with value ' 1.99 ' is stored as '1.99'.
            if ("msisdnValid".equalsIgnoreCase(param.getName()))
            {
              ZongServiceProcess.b(this.process, Boolean.parseBoolean(param.getValue()));
            }
            else if ("errorMessages".equalsIgnoreCase(param.getName()))
            {
              ZongServiceProcess.a(ZongServiceProcess.l(this.process), AdViewHelper.nullToEmpty(param.getValue()).trim());
            }
            else
            {
              ZongServiceProcess.l(this.process).put(param.getName(), AdViewHelper.nullToEmpty(param.getValue()).trim());
            }
          }
          // When the flag read by n() is false, the stored number from h() is passed with the
          // application context to PhoneNumberReader, and its result is stored through g().
          if (!ZongServiceProcess.n(this.process))
          {
        	Context context = this.process.getApplicationContext();
            ZongServiceProcess.c(this.process).g(PhoneNumberReader.readNumber(context, ZongServiceProcess.c(this.process).h()));
          }
        }
        // The result is filled even when items was null, in which case l(process) still holds the
        // map left from before.
        this.result.a(Boolean.valueOf(ZongServiceProcess.n(this.process)));
        this.result.a(ZongServiceProcess.l(this.process));
        this.result.c(exchange.response.getId());
        // Message code 4 carries the filled result to the process handler m.
        ZongServiceProcess.m(this.process).sendMessage(ZongServiceProcess.m(this.process).obtainMessage(4, this.result));
      }
    }
    catch (Exception e)
    {
      // Any exception from execute or parsing is logged and swallowed, so no result message is
      // sent.
      Logger.log(ZongServiceProcess.b(), "ZongWebView.applicationStart()", e);
    }
  }
}
