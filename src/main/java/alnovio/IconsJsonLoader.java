/*
 * Parses a JSON array of resource groups into a list of SlotIconData. The whole stream is read
 * into one string. Each group whose Id is "Icons" has its Items turned into icon data with one
 * IconFrame per animation entry, and "Sounds" groups are passed over. The results field is
 * replaced at the start of each parse and appended to by parseIcons.
 */
package alnovio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads JSON containing the content of all the slot symbols.
 */
public class IconsJsonLoader extends HttpParser {

    /**
     * The object in which we will save the result.
     */
    private ArrayList results = null;

    /** {@inheritDoc} */
    @Override
    public final Object parse(InputStream inputStream, HttpBundle bundle) throws IOException, JSONException {
        results = new ArrayList();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        // available() only sizes the builder at the start; it grows as lines are appended.
        StringBuilder builder = new StringBuilder(inputStream.available());
        String line = null;
        // Lines are joined without separators, so line breaks between JSON tokens do not affect
        // parsing.
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }

        JSONArray json = new JSONArray(builder.toString());
        JSONObject item = null;
        for (int i = 0; i < json.length(); i++) {
            item = json.getJSONObject(i);
            final String id = item.getString("Id");
            // Groups with any other Id are skipped. A group lacking "Id" or "Items" makes the
            // getter throw JSONException, which ends the parse.
            if (id.equals("Icons")) {
                parseIcons(item.getJSONArray("Items"));
            } else if (id.equals("Sounds")) {
                parseSounds(item.getJSONArray("Items"));
            }
        }
        return results;
    }

    /**
     * Prepare for a new sequence of resources loading.
     */
    @Override
    protected final void prepare(HttpBundle bundle) {
        // Clears the previous output data before a new load starts.
        bundle.out.data = null;
    }

    /** {@inheritDoc} */
    @Override
    public final Object createResult() {
        return new ArrayList();
    }

    /**
     * Parse icons.
     */
    private void parseIcons(JSONArray json) throws JSONException {
        // Each item needs an Id and an Icon array. Each icon entry needs Name, FrameRate, Urls and
        // Sequence; otherwise a JSONException propagates out of parse.
        SlotIconData iconData = null;
        for (int i = 0; i < json.length(); i++) {
            JSONObject jsonObject = json.getJSONObject(i);
            iconData = new SlotIconData();
            iconData.id = jsonObject.getInt("Id");
            iconData.icons = new ArrayList();
            JSONArray jsonIcons = jsonObject.getJSONArray("Icon");
            for (int j = 0; j < jsonIcons.length(); j++) {
                JSONObject jsonIcon = jsonIcons.getJSONObject(j);
                JSONArray jsonUrls = jsonIcon.getJSONArray("Urls");
                // Each new IconFrame takes the next serial number, so frames get distinct serials
                // in parse order.
                final IconFrame s = new IconFrame();
                s.name = jsonIcon.getString("Name");
                s.frameRate = jsonIcon.getInt("FrameRate");

                // Parse the Urls field.
                {
                    // Urls and Sequence are copied into plain arrays sized to their JSON arrays.
                    // An empty JSON array gives a zero-length array.
                    s.urls = new String[jsonUrls.length()];
                    for (int k = 0; k < jsonUrls.length(); k++) {
                        s.urls[k] = jsonUrls.getString(k);
                    }
                }

                // Parse the Sequence field.
                {
                    JSONArray jsonSequence = jsonIcon.getJSONArray("Sequence");
                    s.sequence = new int[jsonSequence.length()];
                    for (int k = 0; k < jsonSequence.length(); k++) {
                        s.sequence[k] = jsonSequence.getInt(k);
                    }
                }

                iconData.icons.add(s);
            }
            results.add(iconData);
        }
    }

    /**
     * Parse sounds.
     */
    private void parseSounds(JSONArray json) throws JSONException {
        // Sounds are not parsed.
    }
}
