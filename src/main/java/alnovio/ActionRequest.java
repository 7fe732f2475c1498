/*
 * Builds a form-encoded body from the parameter map and POSTs it with 30-second connect and read
 * timeouts. A 200 answer's stream is parsed by ResponseParser. The connection is disconnected on
 * every path out, including exceptions.
 */
package alnovio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * One call to the payment service: the parameters are posted form-encoded to the URL, and the
 * ZgRespond XML answer is parsed into an ExchangeRequest.
 */
public final class ActionRequest
{
  private static final int TIMEOUT_MS = 30000;
  private final String url;
  /**
   * Keys and values are cast to String, so any other type throws ClassCastException in execute.
   */
  private final Map params;

  public ActionRequest(String url, Map params)
  {
    this.url = url;
    this.params = params;
  }

  /**
   * Returns null when the service answers with a status other than 200.
   */
  public final ExchangeRequest execute() throws IOException, SAXException
  {
    StringBuilder body = new StringBuilder();
    // A null map still posts, with an empty body.
    if (this.params != null)
    {
      for (Iterator iterator = this.params.entrySet().iterator(); iterator.hasNext();)
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        if (body.length() > 0)
          body.append('&');
        body.append(URLEncoder.encode((String)entry.getKey(), "UTF-8"));
        body.append('=');
        String value = (String)entry.getValue();
        // A null value is sent empty. For example, {"a": null, "b": "x y"} gives "a=&b=x+y",
        // because URLEncoder turns a space into '+'.
        body.append(URLEncoder.encode(value != null ? value : "", "UTF-8"));
      }
    }
    HttpURLConnection connection = (HttpURLConnection)new URL(this.url).openConnection();
    try
    {
      connection.setConnectTimeout(TIMEOUT_MS);
      connection.setReadTimeout(TIMEOUT_MS);
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      OutputStream out = connection.getOutputStream();
      try
      {
        out.write(body.toString().getBytes("UTF-8"));
      }
      finally
      {
        // The body is closed before getResponseCode, which completes the request and reads the
        // status.
        out.close();
      }
      // The body of an error answer is never read.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
        return null;
      InputStream in = connection.getInputStream();
      try
      {
        return new ExchangeRequest(ResponseParser.parse(in));
      }
      finally
      {
        in.close();
      }
    }
    finally
    {
      connection.disconnect();
    }
  }
}
