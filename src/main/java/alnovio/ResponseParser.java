package alnovio;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.SAXException;

import brilezo.OrderGroup;

public class ResponseParser {

	public ResponseParser() {

	}

	/**
	 * Expects ZgRespond with actions/action (message, params/param) and view; other elements get
	 * no listener.
	 */
	public static OrderGroup parse(InputStream xmlSource) throws IOException,
			SAXException {
		OrderGroup response;
		response = new OrderGroup();
		// Listeners append to this list, so it must exist before parsing starts.
		response.setItems(new ArrayList());
		RootElement root = new RootElement("ZgRespond");
		Element actions = root.getChild("actions");
		Element view = root.getChild("view");
		Element action = actions.getChild("action");
		Element actionMsg = action.getChild("message");
		Element params = action.getChild("params");
		action.setStartElementListener(new ActionStartListener(response));
		actionMsg.setEndTextElementListener(new MessageEndListener(response));
		params.getChild("param").setStartElementListener(new ParamStartListener(response));
		view.setEndTextElementListener(new ViewEndListener(response));
		// Failures are logged and rethrown, so no partial response is returned.
		try {
			Xml.parse(xmlSource, Xml.Encoding.UTF_8, root.getContentHandler());
			return response;
		} catch (IOException ioe) {
			Logger.error(TAG, "Parse IOException");
			throw ioe;
		} catch (SAXException se) {
			Logger.error(TAG, "Parse SAXException");
			throw se;
		}
	}

	private static final String TAG;
	static {
		TAG = (String) ResponseParser.class.getSimpleName();
	}
}
