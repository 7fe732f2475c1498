/*
 * Turns a JSON array of objects with text, color and style fields into a list of StyledText
 * entries. The color string goes through Color.parseColor, and style is kept as a raw integer. A
 * JSON error, such as malformed text or a missing field, makes the whole call return null instead
 * of a partial list.
 */
package alnovio;

import android.graphics.Color;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StyledText
{
    public int color;
    public int style;
    public String text;
    
    public static ArrayList parseAll(String textData)
    {
        ArrayList styledTextList = new ArrayList();
        JSONArray jArray;
        try
        {
            jArray = new JSONArray(textData);
            for(int i = 0; i < jArray.length(); i++)
            {
                JSONObject jObject = (JSONObject)jArray.get(i);
                StyledText styledText = new StyledText();
                styledText.text = jObject.getString("text");
                String colorStr = jObject.getString("color");
                styledText.color = Color.parseColor(colorStr);
                styledText.style = jObject.getInt("style");
                styledTextList.add(styledText);
            }
            return styledTextList;
        }
        catch(JSONException e)
        {
            Logger2.flush();
            return null;
        }
    }
}
