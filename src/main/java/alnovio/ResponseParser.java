/*
 * Parses a ZgRespond XML stream into an OrderGroup by attaching android.sax listeners that share
 * one group, then driving them with a SAX reader. Each actions/action element adds an OrderItem,
 * its message text becomes that item's description, and each params/param adds an OrderParam to
 * it. The view text becomes the group's id. Failures are logged and rethrown, and parser
 * configuration errors are wrapped in SAXException.
 */
package alnovio;

import android.sax.Element;
import android.sax.RootElement;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import brilezo.OrderGroup;

public class ResponseParser {

	public ResponseParser() {

	}

	public static OrderGroup parse(InputStream xmlSource) throws IOException,
			SAXException {
		OrderGroup response;
		response = new OrderGroup();
		// The item list has to exist before parsing, because the listeners append to it and index
		// into it.
		response.setItems(new ArrayList());
		RootElement root = new RootElement("ZgRespond");
		Element actions = root.getChild("actions");
		Element view = root.getChild("view");
		// Listeners hang only on these exact paths; other elements fire none.
		Element action = actions.getChild("action");
		Element actionMsg = action.getChild("message");
		Element params = action.getChild("params");
		action.setStartElementListener(new ActionStartListener(response));
		actionMsg.setEndTextElementListener(new MessageEndListener(response));
		params.getChild("param").setStartElementListener(new ParamStartListener(response));
		view.setEndTextElementListener(new ViewEndListener(response));
		try {
			// A namespace-aware SAX reader fed UTF-8, as android.util.Xml.parse does; that one needs
			// the native Expat parser, which the Robolectric host lacks.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(root.getContentHandler());
			InputSource source = new InputSource(xmlSource);
			source.setEncoding("UTF-8");
			reader.parse(source);
			// The same group the listeners filled is returned, complete once parse returns.
			return response;
		} catch (ParserConfigurationException pce) {
			Logger.error(TAG, "Parse ParserConfigurationException");
			throw new SAXException(pce);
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
