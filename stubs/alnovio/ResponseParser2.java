// Stand-in for the Facebook Android SDK's Util.parseJson: parses a service answer and turns an error answer
// ({"error":{"type":..,"message":..}}, {"error_code":..,"error_msg":..} or "false") into a ResponseException.
package alnovio;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser2
{
	private ResponseParser2()
	{
	}

	public static JSONObject parseObject(String response) throws JSONException
	{
		if (response.equals("false"))
			throw new ResponseException("request failed");
		if (response.equals("true"))
			response = "{\"value\" : true}";
		JSONObject json = new JSONObject(response);
		if (json.has("error"))
		{
			JSONObject error = json.getJSONObject("error");
			throw new ResponseException(error.optString("type") + ": " + error.optString("message"));
		}
		if (json.has("error_code"))
			throw new ResponseException(json.optString("error_msg"), json.getInt("error_code"));
		return json;
	}
}
